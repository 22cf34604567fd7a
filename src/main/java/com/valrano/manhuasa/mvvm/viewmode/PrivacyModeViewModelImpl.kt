package com.valrano.manhuasa.mvvm.viewmode

import app.core.main.module.contract.PrivacyModel
import app.core.main.module.contract.PrivacyPresenter
import app.core.main.module.contract.PrivacyView
import app.core.main.module.model.PrivacyModelImpl
import app.tools.core.base.ResultObserver
import com.shulin.tools.base.BaseViewModel
import com.shulin.tools.bean.Bean

/** Turns privacy mode on (1, with a new password) or off (0, with the password); the answer goes to the view. */
class PrivacyModeViewModelImpl : BaseViewModel<PrivacyView, PrivacyModel>(), PrivacyPresenter {
    override fun createModel(): PrivacyModel = PrivacyModelImpl()

    override fun changePrivacyMode(mode: Int, password: String) {
        subscribeOnline(model!!.requestPrivacyMode(mode, password), object : ResultObserver<Bean<Int>>() {
            override fun onSuccess(bean: Bean<Int>) {
                view?.onPrivacyModeResult(bean)
            }

            override fun onFailure(e: Throwable) {
                view?.onError(e)
            }
        })
    }
}
