/*
 * Requests the current user through VipUserTimeModelImpl and passes every answer or error to the
 * view.
 */
package com.valrano.manhuasa.mvvm.viewmode

import app.comic.core.mvvm.contract.MyInfoView
import app.comic.core.mvvm.contract.UserModel
import app.comic.core.mvvm.contract.UserRefreshViewModel
import app.comic.core.mvvm.model.VipUserTimeModelImpl
import app.tools.core.base.ObserverAdapter
import app.tools.core.base.ResultObserver
import com.shulin.tools.base.BaseViewModel
import com.shulin.tools.bean.Bean
import com.valrano.manhuasa.app.AppState
import com.valrano.manhuasa.mvvm.model.bean.UserInfo
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/** Reloads the signed-in user; a code-200 answer is saved as the app's user. */
class UserRefreshViewModelImpl : BaseViewModel<MyInfoView, UserModel>(), UserRefreshViewModel {
    override fun createModel(): UserModel = VipUserTimeModelImpl()

    override fun refreshUserInfo() {
        // There is no connectivity check. The request runs on IO and its result is handled on the
        // main thread, and the model must already exist.
        model!!.requestUserInfo()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(ObserverAdapter(object : ResultObserver<Bean<UserInfo>>() {
                override fun onSuccess(bean: Bean<UserInfo>) {
                    // The save is called before onUserInfo, and only for code 200. Other answers
                    // still reach the view but leave AppState as it was.
                    if (bean.code == 200) AppState.saveUserInfo(bean)
                    view?.onUserInfo(bean)
                }

                override fun onFailure(e: Throwable) {
                    view?.onError(e)
                }
            }))
    }
}
