/*
 * Collects the first entry of a four-character privacy password and hands it to
 * PrivacyPasswordReconfirmActivity. bindListeners watches the input field and enables the confirm
 * button only while the text is exactly four characters long, switching its background and text
 * colour to match. Tapping the button passes the current text as the "password" extra. The screen
 * closes itself when an EventBus event with code 135 arrives, so it does not stay behind once the
 * flow ends.
 */
package com.valrano.manhuasa.mvvm.view.activity

import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBinding
import com.valrano.manhuasa.R
import com.valrano.manhuasa.databinding.ActivityPrivacyPasswordBinding
import com.shulin.tools.base.BaseActivity
import common.tools.core.event.BusEvent
import app.tools.core.util.ActivityRouter
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PrivacyPasswordActivity : BaseActivity() {
    /**
     * Written only by the text listener; onClick does not read it, so the button's enabled state
     * is what keeps short entries from being sent.
     */
    private var passwordComplete = false

    override fun bindListeners() {
        (binding as ActivityPrivacyPasswordBinding).ivQuit.setOnClickListener(this)
        (binding as ActivityPrivacyPasswordBinding).et.setOnTextChangeListener { content ->
            passwordComplete = content.length == 4
            // Length 4 enables the button, while 3 or 5 characters disable it again, so a click
            // can only come with a four-character entry.
            if (passwordComplete) {
                (binding as ActivityPrivacyPasswordBinding).tv.setBackgroundResource(R.drawable.btn_primary)
                (binding as ActivityPrivacyPasswordBinding).tv.setTextColor(ContextCompat.getColor(this@PrivacyPasswordActivity, R.color.white))
                (binding as ActivityPrivacyPasswordBinding).tv.isEnabled = true
            } else {
                (binding as ActivityPrivacyPasswordBinding).tv.setBackgroundResource(R.drawable.btn_unchecked)
                (binding as ActivityPrivacyPasswordBinding).tv.setTextColor(ContextCompat.getColor(this@PrivacyPasswordActivity, R.color.color_333_dark))
                (binding as ActivityPrivacyPasswordBinding).tv.isEnabled = false
            }
        }
        (binding as ActivityPrivacyPasswordBinding).tv.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ivQuit -> finish()
            R.id.tv -> {
                // The text is read at click time and travels under the "password" key that the
                // reconfirm screen reads in its initView.
                ActivityRouter.startActivity(PrivacyPasswordReconfirmActivity::class.java, Bundle().apply { putString("password", (binding as ActivityPrivacyPasswordBinding).et.text) })
            }
            else -> {}
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: BusEvent<Any>) {
        when (event.code) {
            // Code 135 is posted by the reconfirm screen on success, so this earlier screen closes
            // along with it.
            135 -> { finish() }
            else -> {}
        }
    }

    override fun createBinding(): ViewBinding {
        return ActivityPrivacyPasswordBinding.inflate(layoutInflater)
    }

    override fun initView() {
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        (binding as ActivityPrivacyPasswordBinding).fl.setPadding(0, if (resourceId > 0) resources.getDimensionPixelSize(resourceId) else -1, 0, 0)
        setLightStatusBar(true)
        (binding as ActivityPrivacyPasswordBinding).et.run {
            // Making the field focusable and requesting focus before showSoftInput lets the
            // keyboard open on the field as soon as the screen appears.
            isFocusable = true
            isFocusableInTouchMode = true
            val manager = context.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            requestFocus()
            manager.showSoftInput(this, 0)
        }
    }
}
