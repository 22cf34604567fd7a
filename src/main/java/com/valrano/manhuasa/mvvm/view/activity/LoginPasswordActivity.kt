/*
 * Resets a password. One button asks for an SMS code for the typed number, and another submits the
 * number, the new password and the code. Each reply is shown as a toast, and a successful reset
 * closes the screen.
 */
package com.valrano.manhuasa.mvvm.view.activity

import android.view.View
import androidx.viewbinding.ViewBinding
import app.comic.core.mvvm.contract.UserForgetPasswordView
import app.core.main.module.contract.SmsVerifyView
import com.shulin.tools.base.BaseActivity
import com.shulin.tools.bean.Bean
import com.valrano.manhuasa.R
import com.valrano.manhuasa.databinding.ActivityLoginPasswordBinding
import com.valrano.manhuasa.mvvm.view.utils.ToastUtils
import com.valrano.manhuasa.mvvm.viewmode.UserForgetPasswordViewModelImpl
import com.valrano.manhuasa.mvvm.viewmode.UserVerifyViewModelImpl

/** Sets a new password for a registered number, confirmed with an SMS code. */
class LoginPasswordActivity : BaseActivity(), UserForgetPasswordView, SmsVerifyView {
    /**
     * Casts the base class's binding, so it works only once the base class has stored the binding
     * from createBinding.
     */
    private val views get() = binding as ActivityLoginPasswordBinding

    private val smsPresenter by lazy { wire(UserVerifyViewModelImpl::class.java) }

    private val forgetPresenter by lazy { wire(UserForgetPasswordViewModelImpl::class.java) }

    override fun createBinding(): ViewBinding = ActivityLoginPasswordBinding.inflate(layoutInflater)

    override fun initView() {
        views.ivBack.setOnClickListener(this)
        views.tvSendCode.setOnClickListener(this)
        views.tvSubmit.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // The number is read on every click, including back, and empty input is passed on
        // unchecked.
        val mobile = views.etMobile.text.toString()
        when (v.id) {
            R.id.ivBack -> finish()
            R.id.tvSendCode -> smsPresenter.sendSmsCode(mobile, 4)
            R.id.tvSubmit -> forgetPresenter.resetPassword(mobile, views.etPassword.text.toString(), views.etCode.text.toString())
        }
    }

    override fun onSmsCodeSent(bean: Bean<Any>) {
        // Any code other than 200 shows the server's msg as given.
        ToastUtils.show(this, if (bean.code == 200) getString(R.string.sign_account_code_send_success) else bean.msg)
    }

    override fun onForgetPassword(bean: Bean<Any>) {
        ToastUtils.show(this, if (bean.code == 200) getString(R.string.password_reset_success) else bean.msg)
        // Closes only on 200, so a wrong code leaves the fields filled for another try.
        if (bean.code == 200) finish()
    }

    override fun onError(e: Throwable) {
        // Shows the throwable's own message, which can be null.
        ToastUtils.show(this, e.message)
    }
}
