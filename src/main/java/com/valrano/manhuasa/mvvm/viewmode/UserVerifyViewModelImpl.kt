/*
 * Sends the mobile number and a code type through LoginModelImpl and passes the server's answer or
 * the error to the view.
 */
package com.valrano.manhuasa.mvvm.viewmode

import app.core.main.module.contract.LoginModel
import app.core.main.module.contract.SmsPresenter
import app.core.main.module.contract.SmsVerifyView
import app.core.main.module.model.LoginModelImpl
import app.tools.core.base.ResultObserver
import com.shulin.tools.base.BaseViewModel
import com.shulin.tools.bean.Bean

/** Asks the server to send an SMS code; the answer goes to the view. */
class UserVerifyViewModelImpl : BaseViewModel<SmsVerifyView, LoginModel>(), SmsPresenter {
    override fun createModel(): LoginModel = LoginModelImpl()

    override fun sendSmsCode(mobile: String, type: Int) {
        // type is passed to requestSmsCode unchanged. When offline, subscribeOnline fails at once
        // with the network_unavailable message.
        subscribeOnline(model!!.requestSmsCode(mobile, type), object : ResultObserver<Bean<Any>>() {
            override fun onSuccess(bean: Bean<Any>) {
                view?.onSmsCodeSent(bean)
            }

            override fun onFailure(e: Throwable) {
                view?.onError(e)
            }
        })
    }
}
