/*
 * Wraps a single EditText that fills the width, takes at most four characters and uses a numeric
 * password input type. The outer view passes focus requests to the inner field and exposes the
 * field's text and a change callback.
 */
package com.valrano.manhuasa.mvvm.view.widget

import android.content.Context
import android.graphics.Rect
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatEditText

/** Entry of a four-digit code; focus and the soft keyboard go to its input. */
class CodeInputView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val input = object : AppCompatEditText(context) {
        // Accepts the outer CodeInputView as a proxy for this field's input connection, so a
        // connection made through the wrapper is treated as the field's own.
        override fun checkInputConnectionProxy(view: View?) = view === this@CodeInputView
    }

    val text: String get() = input.text.toString()

    init {
        // Four characters at most. The filter cuts off a fifth character, whether typed or pasted.
        input.filters = arrayOf(InputFilter.LengthFilter(4))
        input.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
        input.gravity = Gravity.CENTER
        input.letterSpacing = 1f
        addView(input, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
    }

    /**
     * Focus requests on the wrapper go straight to the field, and the field's result is returned.
     */
    override fun requestFocus(direction: Int, previouslyFocusedRect: Rect?) = input.requestFocus(direction, previouslyFocusedRect)

    fun setOnTextChangeListener(listener: (String) -> Unit) = input.addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        // Called after every edit with the whole current text, for example "12" after the second
        // digit. Each call adds another watcher rather than replacing the previous one.
        override fun afterTextChanged(s: Editable?) = listener(s.toString())
    })
}
