/*
 * Passes each touch event to an optional listener before normal dispatch, without consuming the
 * event.
 */
package com.valrano.manhuasa.mvvm.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

/** A FrameLayout that reports every touch event it dispatches. */
class TouchFrameLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private var onTouch: ((MotionEvent) -> Unit)? = null

    fun setDisTouchEvent(block: (MotionEvent) -> Unit) {
        onTouch = block
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // The listener sees every event, including those that children go on to consume. Nothing
        // it does changes the dispatch result.
        onTouch?.invoke(ev)
        return super.dispatchTouchEvent(ev)
    }
}
