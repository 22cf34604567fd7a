/*
 * Submits the feedback content and contact through VipUserTimeModelImpl and passes the server's
 * answer or the error to the view.
 */
package com.valrano.manhuasa.mvvm.viewmode

import app.comic.core.mvvm.contract.UserModel
import app.comic.core.mvvm.model.VipUserTimeModelImpl
import app.main.core.ui.contract.MyFeedbackView
import app.main.core.ui.contract.MyFeedbackViewModel
import app.tools.core.base.ObserverAdapter
import app.tools.core.base.ResultObserver
import com.shulin.tools.base.BaseViewModel
import com.shulin.tools.bean.Bean
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/** Sends the user's feedback; the answer goes to the view. */
class MyFeedbackViewModelImpl : BaseViewModel<MyFeedbackView, UserModel>(), MyFeedbackViewModel {
    override fun createModel(): UserModel = VipUserTimeModelImpl()

    override fun submitFeedback(content: String, contact: String) {
        // No connectivity check here. The request is always sent on the IO scheduler and handled
        // on the main thread, and the model must already have been created.
        model!!.requestFeedback(content, contact)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(ObserverAdapter(object : ResultObserver<Bean<Any>>() {
                override fun onSuccess(bean: Bean<Any>) {
                    // The Bean goes to the view whatever its code, so a refused submission arrives
                    // here rather than in onFailure.
                    view?.onFeedbackSubmitted(bean)
                }

                override fun onFailure(e: Throwable) {
                    view?.onError(e)
                }
            }))
    }
}
