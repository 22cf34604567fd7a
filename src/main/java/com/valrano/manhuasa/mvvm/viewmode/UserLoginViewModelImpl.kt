/*
 * Holds signIn, which the SMS login here and QQLoginListener both use, and the view model that
 * sends mobile and code to LoginModelImpl.
 */
package com.valrano.manhuasa.mvvm.viewmode

import app.core.main.module.contract.LoginModel
import app.core.main.module.contract.LoginPresenter
import app.core.main.module.contract.LoginView
import app.core.main.module.model.LoginModelImpl
import app.tools.core.base.ResultObserver
import com.shulin.tools.base.BaseViewModel
import com.shulin.tools.bean.Bean
import com.valrano.manhuasa.app.AppState
import com.valrano.manhuasa.mvvm.model.bean.UserInfo
import common.tools.core.event.BusEvent
import org.greenrobot.eventbus.EventBus

/** A signed-in user is saved as the app's user and BusEvent(103, via) closes the login screens. */
fun signIn(bean: Bean<UserInfo>, via: String) {
    // Needs both a 200 code and user data. Otherwise nothing is saved and no event is posted.
    if (bean.code == 200 && bean.data != null) {
        AppState.saveUserInfo(bean)
        // via names the login method, for example "SMS" or "QQ".
        EventBus.getDefault().post(BusEvent(103, via))
    }
}

/** Logs in with mobile and SMS code. */
class UserLoginViewModelImpl : BaseViewModel<LoginView, LoginModel>(), LoginPresenter {
    override fun createModel(): LoginModel = LoginModelImpl()

    override fun loginBySms(mobile: String, code: String) {
        // When offline, subscribeOnline fails at once, and the failure arrives in onFailure.
        subscribeOnline(model!!.requestLoginBySms(mobile, code), object : ResultObserver<Bean<UserInfo>>() {
            override fun onSuccess(bean: Bean<UserInfo>) {
                // The view sees every answer first, refusals included. signIn then acts only on a
                // 200 answer with data.
                view?.onLoginResult(bean)
                signIn(bean, "SMS")
            }

            override fun onFailure(e: Throwable) {
                view?.onError(e)
            }
        })
    }
}
