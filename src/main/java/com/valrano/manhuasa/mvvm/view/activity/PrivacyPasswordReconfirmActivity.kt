/*
 * Asks for the privacy password a second time and compares it with the one passed from
 * PrivacyPasswordActivity; on a match it asks the presenter to turn privacy mode on. The presenter
 * is created lazily from PrivacyModeViewModelImpl and wired back to this activity as its view, so
 * its result comes back through onPrivacyModeResult. A successful result with data 1 posts two
 * EventBus events, code 132 with true and code 135 with 1. The 135 event closes this screen and
 * the first password screen and triggers analytics logging in PrivacyModeActivity.
 */
package com.valrano.manhuasa.mvvm.view.activity

import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import com.valrano.manhuasa.R
import com.valrano.manhuasa.databinding.ActivityPrivacyPasswordReconfirmBinding
import com.valrano.manhuasa.mvvm.viewmode.PrivacyModeViewModelImpl
import com.shulin.tools.base.BaseActivity
import com.shulin.tools.bean.Bean
import com.valrano.manhuasa.mvvm.view.utils.StringUtils
import com.valrano.manhuasa.mvvm.view.utils.ToastUtils
import app.core.main.module.contract.PrivacyPresenter
import app.core.main.module.contract.PrivacyView
import common.tools.core.event.BusEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.lang.ref.WeakReference

class PrivacyPasswordReconfirmActivity : BaseActivity(), PrivacyView {
    private var passwordComplete = false
    /**
     * Set from the "password" extra in initView; if the extra is missing it stays null and every
     * confirm tap shows the mismatch toast.
     */
    private var password: String? = null
    /**
     * Built on the first access to value, which only a matching confirm tap makes; context, owner,
     * view and model are all set before the instance is returned, so the presenter is fully wired
     * for its first call.
     */
    private val viewModel: Lazy<PrivacyPresenter?> = lazy {
        val impl = ViewModelProvider(this).get(PrivacyModeViewModelImpl::class.java)
        impl.contextRef = WeakReference(baseContext)
        impl.lifecycleOwner = this
        impl.view = this
        impl.model = impl.createModel()
        impl
    }

    override fun bindListeners() {
        (binding as ActivityPrivacyPasswordReconfirmBinding).ivQuit.setOnClickListener(this)
        (binding as ActivityPrivacyPasswordReconfirmBinding).et.setOnTextChangeListener { content ->
            passwordComplete = content.length == 4
            if (passwordComplete) {
                (binding as ActivityPrivacyPasswordReconfirmBinding).tv.setBackgroundResource(R.drawable.btn_primary)
                (binding as ActivityPrivacyPasswordReconfirmBinding).tv.setTextColor(ContextCompat.getColor(this@PrivacyPasswordReconfirmActivity, R.color.white))
                (binding as ActivityPrivacyPasswordReconfirmBinding).tv.isEnabled = true
            } else {
                (binding as ActivityPrivacyPasswordReconfirmBinding).tv.setBackgroundResource(R.drawable.btn_unchecked)
                (binding as ActivityPrivacyPasswordReconfirmBinding).tv.setTextColor(ContextCompat.getColor(this@PrivacyPasswordReconfirmActivity, R.color.color_333_dark))
                (binding as ActivityPrivacyPasswordReconfirmBinding).tv.isEnabled = false
            }
        }
        (binding as ActivityPrivacyPasswordReconfirmBinding).tv.setOnClickListener(this)
    }

    /**
     * Only code 200 with data 1 counts as success; any other code or data is ignored and no
     * message is shown.
     */
    override fun onPrivacyModeResult(result: Bean<Int>) {
        when (result.code) {
            200 -> {
                if (result.data == 1) {
                    // Both events go out on the default bus; the 135 event is the one every screen
                    // in this flow listens for to close or log.
                    EventBus.getDefault().post(BusEvent(132, true))
                    EventBus.getDefault().post(BusEvent(135, 1))
                }
            }
        }
    }

    override fun onError(t: Throwable) {
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ivQuit -> finish()
            R.id.tv -> {
                // Example: first entry 1234 and second 1234 calls changePrivacyMode(1, "1234"),
                // while a second entry of 1243 or a null password shows the mismatch toast
                // instead.
                if (password != null && password == (binding as ActivityPrivacyPasswordReconfirmBinding).et.text) viewModel.value?.changePrivacyMode(1, password.toString()) else ToastUtils.show(getString(R.string.difference_password_prompt)?.let { StringUtils.convert(it, "lf") } ?: "")
            }
            else -> {}
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: BusEvent<Any>) {
        when (event.code) {
            // Closes this screen once the success event it posted itself is delivered back on the
            // main thread.
            135 -> { finish() }
            else -> {}
        }
    }

    override fun createBinding(): ViewBinding {
        return ActivityPrivacyPasswordReconfirmBinding.inflate(layoutInflater)
    }

    override fun initView() {
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        (binding as ActivityPrivacyPasswordReconfirmBinding).fl.setPadding(0, if (resourceId > 0) resources.getDimensionPixelSize(resourceId) else -1, 0, 0)
        setLightStatusBar(true)
        (binding as ActivityPrivacyPasswordReconfirmBinding).et.run {
            isFocusable = true
            isFocusableInTouchMode = true
            val manager = context.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            requestFocus()
            manager.showSoftInput(this, 0)
        }

        // The first entry is read here rather than in bindListeners, so it is in place before any
        // confirm tap compares against it.
        intent.apply {
            extras?.let {
                password = it.getString("password")
            }
        }
    }
}
