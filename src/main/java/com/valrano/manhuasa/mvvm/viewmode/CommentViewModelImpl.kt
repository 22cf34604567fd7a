/*
 * Sends one chapter comment through a CommentDisposable model and reports the result to a
 * CommentView. sendComment checks connectivity first. With a network, it subscribes on the io
 * scheduler, observes on the main thread, and writes a success into sendCommentData, whose
 * observer from createModel calls view.onSendComment. Without one, it reports an error to the view
 * and posts a bus event.
 */
package com.valrano.manhuasa.mvvm.viewmode

import android.content.Context
import android.net.ConnectivityManager
import androidx.lifecycle.Observer
import com.shulin.tools.base.BaseLiveData
import com.shulin.tools.base.BaseViewModel
import com.shulin.tools.bean.Bean
import common.app.mvvm.main.contract.CommentApi
import common.app.mvvm.main.contract.CommentView
import common.app.mvvm.main.contract.CommentViewModel
import common.app.mvvm.main.model.CommentDisposable
import common.tools.core.event.BusEvent
import app.tools.core.base.ObserverAdapter
import app.tools.core.base.ResultObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

/**
 * Sends a chapter comment and hands the result to the view. createModel must run first, because
 * sendCommentData is lateinit and is written on success.
 */
class CommentViewModelImpl : BaseViewModel<CommentView, CommentApi>(), CommentViewModel {

    lateinit var sendCommentData: BaseLiveData<Bean<Any>>

    override fun createModel(): CommentApi {

        sendCommentData = BaseLiveData()
        // Without a lifecycle owner here no observer is attached, so successes are stored but
        // never reach onSendComment.
        lifecycleOwner?.let { owner ->
            sendCommentData.observe(owner, Observer {
                view?.onSendComment(it)
            })
        }

        return CommentDisposable()
    }

    /**
     * chapterId is non-null here; getContext()!! and model!! both throw before the network check
     * if either is missing.
     */
    override fun sendComment(bookId: String, chapterId: String, content: String) {
        val activity = getContext()!!

        val observable = model!!.sendComment(bookId, chapterId, content)
        val observer = object : ResultObserver<Bean<Any>>() {
            override fun onError(throwable: Throwable) {
                view?.onError(throwable)
            }

            override fun onSuccess(bean: Bean<Any>) {
                sendCommentData.value = bean
            }
        }

        val connectivityManager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        // A null activeNetworkInfo means no active network and takes the offline branch, where the
        // observable above is never subscribed.
        if (activeNetworkInfo != null && activeNetworkInfo.isAvailable) {
            observable.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(ObserverAdapter(observer))
        } else {
            // Offline: fail the request and broadcast the no-network event
            observer.onError(Throwable())
            // The view's onError has already run with a message-less Throwable before this event
            // is posted.
            EventBus.getDefault().post(BusEvent(99, null))
        }
    }
}
