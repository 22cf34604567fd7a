/*
 * Runs comment requests for a book through a CommentDisposable model and delivers the results to a
 * CommentListView. Each request checks connectivity first. When online, it subscribes on the io
 * scheduler and observes on the main thread, and a success is written into a LiveData field whose
 * observer, registered in createModel, calls the matching view method. When offline, it reports an
 * error to the view at once and posts a bus event. List results go through a plain lambda
 * observer, while send and action results share CommentListObserver, which picks the view callback
 * by an integer kind.
 */
package com.valrano.manhuasa.mvvm.viewmode

import android.content.Context
import android.net.ConnectivityManager
import androidx.lifecycle.Observer
import com.valrano.manhuasa.mvvm.model.bean.comment.CommentList
import com.shulin.tools.base.BaseLiveData
import com.shulin.tools.base.BaseViewModel
import com.shulin.tools.bean.Bean
import common.app.mvvm.main.contract.CommentApi
import common.app.mvvm.main.contract.CommentListView
import common.app.mvvm.main.contract.CommentListViewModel
import common.app.mvvm.main.model.CommentDisposable
import common.tools.core.event.BusEvent
import app.tools.core.base.ObserverAdapter
import app.tools.core.base.ResultObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

/**
 * Forwards comment-list, send and action results to the view through three LiveData fields. The
 * fields are lateinit and set only here in createModel, so createModel must run before any request
 * completes.
 */
class CommentListViewModelImpl : BaseViewModel<CommentListView, CommentApi>(), CommentListViewModel {

    lateinit var commentListData: BaseLiveData<Bean<List<CommentList>>>
    lateinit var sendCommentData: BaseLiveData<Bean<Any>>
    lateinit var commentAction: BaseLiveData<Bean<Any>>

    override fun createModel(): CommentApi {

        commentListData = BaseLiveData()
        // The observer is registered only when a lifecycle owner exists at this point; otherwise
        // values set later are held in the field but never reach the view.
        lifecycleOwner?.let { owner ->
            commentListData.observe(owner, Observer {
                view?.onCommentList(it)
            })
        }

        sendCommentData = BaseLiveData()
        lifecycleOwner?.let { owner ->
            sendCommentData.observe(owner, CommentListObserver(0, this))
        }

        commentAction = BaseLiveData()
        // Kind 1 routes each value to view.onCommentAction; 0 and 1 are the only kinds this file
        // creates, so the else branch in onChanged is not reached from here.
        lifecycleOwner?.let { owner ->
            commentAction.observe(owner, CommentListObserver(1, this))
        }

        return CommentDisposable()
    }

    /**
     * chapterId may be null here, unlike CommentViewModelImpl.sendComment, and is passed to the
     * model unchanged; getContext()!! throws before any request is built if there is no context.
     */
    override fun sendComment(bookId: String, chapterId: String?, content: String) {
        val activity = getContext()!!

        // The observable is built even when offline but is subscribed only in the online branch,
        // so nothing is sent in that case.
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
        // A null activeNetworkInfo means there is no active network, so both the null case and the
        // not-available case take the offline branch.
        if (activeNetworkInfo != null && activeNetworkInfo.isAvailable) {
            // The request runs on the io scheduler and its result is observed on the main thread,
            // where onSuccess writes sendCommentData.
            observable.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(ObserverAdapter(observer))
        } else {
            // Offline: fail the request and broadcast the no-network event
            observer.onError(Throwable())
            // The view's onError has already run synchronously, with a Throwable that carries no
            // message, before this event is posted.
            EventBus.getDefault().post(BusEvent(99, null))
        }
    }

    /**
     * Follows the same flow as sendComment; all four arguments go straight to the model, and no
     * page state is kept here.
     */
    override fun getCommentList(bookId: String, chapterType: Int, chapterId: Int, pageIndex: Int) {
        val activity = getContext()!!
        val observable = model!!.getCommentList(bookId,chapterType,chapterId,pageIndex)
        val observer = object : ResultObserver<Bean<List<CommentList>>>() {
            override fun onError(throwable: Throwable) {
                view?.onError(throwable)
            }

            override fun onSuccess(bean: Bean<List<CommentList>>) {
                commentListData.value = bean
            }
        }

        val connectivityManager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        if (activeNetworkInfo != null && activeNetworkInfo.isAvailable) {
            observable.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(ObserverAdapter(observer))
        } else {
            // Offline: fail the request and broadcast the no-network event
            observer.onError(Throwable())
            EventBus.getDefault().post(BusEvent(99, null))
        }
    }

    private class CommentListObserver<T : Any> constructor(
        private val kind: Int, private val viewModel: CommentListViewModelImpl
    ) : Observer<T> {

        /**
         * Both kinds are registered on fields typed Bean<Any>, so the casts below match what those
         * fields hold.
         */
        override fun onChanged(t: T) {
            when (kind) {
                0 -> {
                    val bean = t as Bean<Any>
                    viewModel.view?.onSendComment(bean)
                }
                1 -> {
                    val bean = t as Bean<Any>
                    viewModel.view?.onCommentAction(bean)
                }
                else -> throw NullPointerException()
            }
        }
    }
}
