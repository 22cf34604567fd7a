/*
 * Lets the user enter a code to change the privacy mode. CodeInputListener enables the Next button
 * only when the input is exactly 4 characters long. Next sends changePrivacyMode(0, code) through
 * a lazily built ViewModel whose view is this activity. A result of 1 posts bus events 132 and
 * 135, and code 135 is also the event this activity's onEvent finishes on. A result of 2 shows a
 * wrong-code toast.
 */
package com.valrano.manhuasa.mvvm.view.activity

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding

import com.valrano.manhuasa.R
import com.valrano.manhuasa.databinding.ActivityPrivacyCloseBinding
import com.valrano.manhuasa.mvvm.viewmode.PrivacyModeViewModelImpl
import com.shulin.tools.base.BaseActivity
import com.shulin.tools.bean.Bean

import com.valrano.manhuasa.mvvm.view.utils.StringUtils
import com.valrano.manhuasa.mvvm.view.utils.ToastUtils
import app.core.main.module.contract.PrivacyPresenter
import app.core.main.module.contract.PrivacyView
import common.tools.core.event.BusEvent

import java.lang.ref.WeakReference

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PrivacyCloseActivity : BaseActivity(), PrivacyView {

    private val privacyPresenter: PrivacyPresenter by lazy(PrivacyViewModelInitializer())
    /**
     * Set only by CodeInputListener: true exactly when the input has 4 characters.
     */
    private var codeValid = false
    private val getBinding get() = getViewBinding() as ActivityPrivacyCloseBinding

    override fun createViewBinding(): ViewBinding {
        return ActivityPrivacyCloseBinding.inflate(layoutInflater)
    }

    override fun initListener() {
        getBinding.close.setOnClickListener(this)
        // This input view reports its whole current text as a String on each change, instead of
        // using a TextWatcher.
        getBinding.et.setOnTextChangeListener(CodeInputListener())
        getBinding.tvNext.setOnClickListener(this)
    }

    override fun initView() {

        // Keep the top bar below the status bar
        getBinding.fl.run {
            val identifier = this@PrivacyCloseActivity.resources.getIdentifier("status_bar_height", "dimen", "android")
            setPadding(
                0,
                if (identifier > 0) this@PrivacyCloseActivity.resources.getDimensionPixelSize(identifier) else -1,
                0,
                0
            )
        }

        setImmersiveStatusBar(true)

        // Gives the code field focus and opens the soft keyboard so the user can type right away.
        getBinding.et.run {
            getBinding.et.setFocusable(true)
            getBinding.et.setFocusableInTouchMode(true)
            with(getContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager) {
                getBinding.et.requestFocus()
                showSoftInput(getBinding.et, 0)
            }
        }
    }

    /**
     * Errors are ignored here: nothing is shown and the screen stays open.
     */
    override fun onError(e: Throwable) {
    }

    /**
     * Only a response with code 200 is handled. Data values other than 1 or 2 do nothing.
     */
    override fun onPrivacyModeResult(b: Bean<Int>) {
        if (b.code == 200) {
            when (b.data) {
                1 -> {

                    EventBus.getDefault().post(BusEvent<Any>(132, true))
                    // Code 135 is the same code onEvent below matches, so this screen also closes
                    // through the bus.
                    EventBus.getDefault().post(BusEvent<Any>(135, 0))
                }
                2 -> {
                    ToastUtils.showText(getString(R.string.widget_verify_code_error)?.let { StringUtils.convert(it, "lf") } ?: "")
                }
            }
        }
    }

    /**
     * Example: "123" gives gray and disabled, "1234" gives enabled, and "12345" is disabled again,
     * since this check needs an exact length and not a minimum.
     */
    private inner class CodeInputListener : Function1<String, Unit> {
        override fun invoke(content: String) {
            codeValid = content.length == 4
            if (codeValid) {
                getBinding.tvNext.setBackgroundResource(R.drawable.shape_corner_solid_main)
                getBinding.tvNext.setTextColor(ContextCompat.getColor(this@PrivacyCloseActivity, R.color.white))
                getBinding.tvNext.setEnabled(true)
            } else {
                getBinding.tvNext.setBackgroundResource(R.drawable.shape_corner_solid_gray_mode)
                getBinding.tvNext.setTextColor(ContextCompat.getColor(this@PrivacyCloseActivity, R.color.gray))
                getBinding.tvNext.setEnabled(false)
            }
        }

    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.close -> {
                finish()
            }
            R.id.tv_next -> {
                // Sends 0 and the raw input text. The button is enabled only for 4-character
                // input, so this click runs only then.
                privacyPresenter.changePrivacyMode(
                    0,
                    getBinding.et.text
                )
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: BusEvent<Any>) {
        // Closes the screen on event 135, including the one this activity posts after a successful
        // mode change.
        if (event.code == 135) {
            finish()
        }
    }

    private inner class PrivacyViewModelInitializer : Function0<PrivacyModeViewModelImpl> {
        override fun invoke(): PrivacyModeViewModelImpl {
            // Fetches the activity-scoped ViewModel and wires its context, lifecycle owner, view
            // callback and model before changePrivacyMode is first called.
            return ViewModelProvider(this@PrivacyCloseActivity).get(PrivacyModeViewModelImpl::class.java).apply {
                contextRef = WeakReference(this@PrivacyCloseActivity.baseContext)
                lifecycleOwner = this@PrivacyCloseActivity
                view = this@PrivacyCloseActivity
                model = createModel()
            }
        }
    }
}
