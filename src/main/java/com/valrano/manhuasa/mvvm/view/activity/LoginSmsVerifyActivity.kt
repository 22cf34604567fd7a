/*
 * Lets the user log in with an SMS code sent to the mobile number passed in the intent extras. On
 * start it either resumes the 60-second resend countdown, when AppState shows a code went to the
 * same number less than 60 seconds ago, or it requests a new code and starts a full countdown.
 * Four or more typed characters enable the login button, which calls loginBySms. Both presenters
 * are lazily built ViewModels that point their view back at this activity, so results come back
 * through onSmsCodeSent, onLoginResult and onError. A bus event with code 103 closes the screen.
 */
package com.valrano.manhuasa.mvvm.view.activity

import android.content.Context
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding

import com.valrano.manhuasa.R
import com.valrano.manhuasa.databinding.ActivityLoginSmsVerifyBinding
import com.valrano.manhuasa.mvvm.model.bean.UserInfo
import com.valrano.manhuasa.mvvm.viewmode.UserLoginViewModelImpl
import com.valrano.manhuasa.mvvm.viewmode.UserVerifyViewModelImpl
import com.shulin.tools.base.BaseActivity
import com.shulin.tools.bean.Bean

import com.valrano.manhuasa.app.AppState
import app.core.main.module.common.util.AppContextHolder
import com.valrano.manhuasa.mvvm.view.utils.StringUtils
import com.valrano.manhuasa.mvvm.view.utils.ToastUtils
import app.core.main.module.contract.LoginPresenter
import app.core.main.module.contract.LoginView
import app.core.main.module.contract.SmsPresenter
import app.core.main.module.contract.SmsVerifyView
import common.tools.core.event.BusEvent

import java.lang.ref.WeakReference

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LoginSmsVerifyActivity : BaseActivity(), SmsVerifyView, LoginView {

    /**
     * Holds the most recently started timer so that onDestroy can cancel it; each startCountDown
     * call assigns a new one.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * Stays true from a login request until onLoginResult or onError clears it, so repeated taps
     * on the login button send only one request.
     */
    private var verifying = false
    /**
     * Filled from the "mobile" extra, or left empty when the extra is absent; it is used both to
     * send codes and to match AppState.smsMobile.
     */
    private var mobile = ""

    /**
     * The lazy initializer objects below run on first access, which is the sendSmsCode or
     * loginBySms call.
     */
    private val smsPresenter: SmsPresenter by lazy(VerifyViewModelInitializer())
    private val loginPresenter: LoginPresenter by lazy(LoginViewModelInitializer())
    /**
     * Valid only after the base class has stored the binding returned by createViewBinding.
     */
    private val getBinding get() = getViewBinding() as ActivityLoginSmsVerifyBinding

    override fun createViewBinding(): ViewBinding {
        return ActivityLoginSmsVerifyBinding.inflate(layoutInflater)
    }

    override fun initListener() {
        getBinding.close.setOnClickListener(this)
        getBinding.et.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Example: "123" makes the button gray and disabled, while "1234" or longer makes it
            // main-colored and enabled. If AppContextHolder has lost its context, the text color
            // falls back to 0.
            override fun afterTextChanged(editable: Editable?) {
                if (editable.toString().length >= 4) {
                    getBinding.tvLogin.setBackgroundResource(R.drawable.shape_corner_solid_main)
                    getBinding.tvLogin.setTextColor(
                        AppContextHolder.context.get()?.let {
                            ContextCompat.getColor(it, R.color.white)
                        } ?: 0
                    )
                    getBinding.tvLogin.setEnabled(true)
                } else {
                    getBinding.tvLogin.setBackgroundResource(R.drawable.shape_corner_solid_main_gray)
                    getBinding.tvLogin.setTextColor(
                        AppContextHolder.context.get()?.let {
                            ContextCompat.getColor(it, R.color.gray_line)
                        } ?: 0
                    )
                    getBinding.tvLogin.setEnabled(false)
                }
            }
        })
        getBinding.tvResend.setOnClickListener(this)
        getBinding.tvLogin.setOnClickListener(this)
    }

    /**
     * Sets both the length of the resend countdown and the window in which reopening the screen
     * resumes it instead of sending again.
     */
    private val countdownMillis = 60000L

    override fun initView() {

        setImmersiveStatusBar(true)

        // Keep the top bar below the status bar
        getBinding.fl.run {
            // Reads the platform's status bar height resource so the top bar can be padded below
            // it.
            val identifier = this@LoginSmsVerifyActivity.resources.getIdentifier("status_bar_height", "dimen", "android")
            setPadding(
                0,
                if (identifier > 0) this@LoginSmsVerifyActivity.resources.getDimensionPixelSize(identifier) else -1,
                0,
                0
            )
        }
        intent.extras?.run {
            mobile = getString("mobile") ?: ""
            getBinding.tvMobile.text = mobile
        }
        getBinding.et.run {
            getBinding.et.setFocusable(true)
            getBinding.et.setFocusableInTouchMode(true)
            with(getContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager) {
                getBinding.et.requestFocus()
                showSoftInput(getBinding.et, 0)
            }
        }
        val currentTime = System.currentTimeMillis()
        // Counts the milliseconds since the last full countdown started, as recorded in AppState.
        val elapsed = currentTime - AppState.smsSendTime
        // Resume the running countdown if a code was sent to this number recently
        if (mobile == AppState.smsMobile) {
            // Example: if a code went to this number 20000 ms ago, the countdown resumes with
            // 40000 ms left and no new SMS is requested.
            if (elapsed <= countdownMillis) {
                startCountDown(countdownMillis - elapsed)
                return
            }
        }
        smsPresenter.sendSmsCode(mobile, 4)
        startCountDown(countdownMillis)
    }

    private fun startCountDown(time: Long) {
        // Only a full-length start counts as a new send. A resumed countdown leaves the stored
        // number and send time unchanged, so the remaining time still counts from the real send.
        if (time == countdownMillis) {
            AppState.saveSmsMobile(mobile)
            AppState.smsSendTime = System.currentTimeMillis()
        }
        // Ticks once per second and rebuilds the resend label on each tick.
        countDownTimer = object : CountDownTimer(time, 1000) {
            override fun onFinish() {
                getBinding.tvResend.isEnabled = true
                getBinding.tvResend.text = getString(R.string.sign_account_send)?.let { StringUtils.convert(it, "lf") } ?: ""
                getBinding.tvResend.setTextColor(ContextCompat.getColor(this@LoginSmsVerifyActivity, R.color.main))
            }

            override fun onTick(millisUntilFinished: Long) {
                // Example: 59400 ms left gives 59 + 1, shown as "60s", so the label never shows 0s
                // before onFinish.
                val s = "${(millisUntilFinished / 1000 + 1)}s"
                getBinding.tvResend.text = s
            }
        }
        // Resend stays disabled until onFinish turns it back on.
        getBinding.tvResend.isEnabled = false
        getBinding.tvResend.setTextColor(ContextCompat.getColor(this, R.color.gray_line))
        countDownTimer?.start()
    }

    override fun onDestroy() {
        // A reopened screen resumes the countdown from AppState's send time.
        countDownTimer?.cancel()
        super.onDestroy()
    }

    override fun onLoginResult(bean: Bean<UserInfo>) {
        // Clearing the flag lets the user tap login again. Only a failed response, meaning a code
        // other than 200 or null data, produces a toast here.
        verifying = false
        if (bean.code != 200 || bean.data == null) {
            ToastUtils.show(this, bean.msg)
        }
    }

    override fun onSmsCodeSent(bean: Bean<Any>) {
        if (bean.code == 200) {
            ToastUtils.show(this, getString(R.string.sign_account_code_send_success)?.let { s -> StringUtils.convert(s, "lf") } ?: "")
        }
    }

    override fun onError(e: Throwable) {
        // Clears the flag so a failed request does not block further login attempts.
        verifying = false

        ToastUtils.show(this, e.message)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.close -> {
                finish()
            }
            R.id.tv_login -> {
                if (!verifying) {
                    loginPresenter.loginBySms(mobile, getBinding.et.text.toString())
                    verifying = true
                }
            }
            R.id.tv_resend -> {
                // Sends a new code and restarts the full countdown, which also records the new
                // send time in AppState.
                smsPresenter.sendSmsCode(mobile, 4)
                startCountDown(countdownMillis)
            }
        }
    }

    /**
     * Delivered on the main thread, so finish() runs on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: BusEvent<Any>) {
        if (event.code == 103) {

            finish()
        }
    }

    private inner class VerifyViewModelInitializer : Function0<UserVerifyViewModelImpl> {
        override fun invoke(): UserVerifyViewModelImpl {
            // Fetches the activity-scoped ViewModel and wires its context, lifecycle owner, view
            // callback and model before the presenter is first used.
            return ViewModelProvider(this@LoginSmsVerifyActivity).get(UserVerifyViewModelImpl::class.java).apply {
                contextRef = WeakReference(this@LoginSmsVerifyActivity.baseContext)
                lifecycleOwner = this@LoginSmsVerifyActivity
                view = this@LoginSmsVerifyActivity
                model = createModel()
            }
        }
    }

    private inner class LoginViewModelInitializer : Function0<UserLoginViewModelImpl> {
        override fun invoke(): UserLoginViewModelImpl {
            return ViewModelProvider(this@LoginSmsVerifyActivity).get(UserLoginViewModelImpl::class.java).apply {
                contextRef = WeakReference(this@LoginSmsVerifyActivity.baseContext)
                lifecycleOwner = this@LoginSmsVerifyActivity
                view = this@LoginSmsVerifyActivity
                model = createModel()
            }
        }
    }

    companion object {
        const val defaultFlag = 0
    }
}
