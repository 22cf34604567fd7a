/*
 * Sends follow and unfollow requests for a work and passes each server reply to the view through
 * LiveData. createModel must run before either request method: it creates both LiveData fields,
 * binds them to the lifecycleOwner with ShelfFollowObserver kinds 0 and 1, and returns
 * ShelfFollowHolder as the model. Each request first checks connectivity, then runs on the io
 * scheduler and delivers results on the main thread. On code 200 it posts a bus event, and then it
 * sets the LiveData so the observer forwards the reply to the view. With no network, the failure
 * callback runs at once and event 99 is posted.
 */
package com.valrano.manhuasa.mvvm.viewmode

import android.content.Context
import android.net.ConnectivityManager
import com.shulin.tools.base.BaseLiveData
import com.shulin.tools.base.BaseViewModel
import com.shulin.tools.bean.Bean
import app.comic.core.mvvm.contract.ShelfFollowModel
import app.comic.core.mvvm.contract.ShelfFollowView
import app.comic.core.mvvm.contract.ShelfFollowViewModel
import app.comic.core.mvvm.model.ShelfFollowHolder
import app.tools.core.base.ObserverAdapter
import app.tools.core.base.ResultObserver
import common.tools.core.event.BusEvent
import org.greenrobot.eventbus.EventBus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ShelfFollowViewModelImpl : BaseViewModel<ShelfFollowView, ShelfFollowModel>(),
    ShelfFollowViewModel {
    /**
     * Set only in createModel; reading it before that throws UninitializedPropertyAccessException.
     */
    lateinit var follow: BaseLiveData<Bean<String>>
    lateinit var unfollow: BaseLiveData<Bean<String>>
    override fun createModel(): ShelfFollowModel {
        follow = BaseLiveData<Bean<String>>()
        // The !! makes createModel throw when lifecycleOwner is null, unlike the other view models
        // here, which skip binding instead.
        follow.observe(lifecycleOwner!!, ShelfFollowObserver<Bean<String>>(0, this))
        unfollow = BaseLiveData<Bean<String>>()
        unfollow.observe(lifecycleOwner!!, ShelfFollowObserver<Bean<String>>(1, this))
        return ShelfFollowHolder()
    }

    override fun followWork(workId: String) {
        val context = getContext()!!
        val observable = model!!.requestFollow(workId)
        val callback: ResultObserver<Bean<String>> = object : ResultObserver<Bean<String>>() {
            override fun onFailure(error: Throwable) {
                view?.onError(error)
            }

            override fun onSuccess(bean: Bean<String>) {
                // Only code 200 triggers bus event 108, but the bean is still published below for
                // any code, so the view also receives non-200 replies.
                if (bean.code == 200) {
                    val followEvent = BusEvent(108, workId)
                    EventBus.getDefault().post(followEvent)
                }
                follow.value = bean
            }
        }
        val manager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = manager.activeNetworkInfo
        if (networkInfo != null && networkInfo.isAvailable) {
            observable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(ObserverAdapter(callback))
        } else {
            // With no network, the view gets onError with a message-less Throwable before event 99
            // goes out.
            callback.onFailure(Throwable())
            val netWorkEvent = BusEvent<Any>(99, null)
            EventBus.getDefault().post(netWorkEvent)
        }
    }

    /**
     * Follows the same path as followWork, but posts 109 instead of 108 and publishes to unfollow,
     * which reaches the view's onUnfollow.
     */
    override fun unfollowWork(workId: String) {
        val context = getContext()!!
        val observable = model!!.requestUnfollow(workId)
        val callback: ResultObserver<Bean<String>> = object : ResultObserver<Bean<String>>() {
            override fun onFailure(error: Throwable) {
                view?.onError(error)
            }

            override fun onSuccess(bean: Bean<String>) {
                if (bean.code == 200) {
                    EventBus.getDefault().post(BusEvent(109, workId))
                }
                unfollow.value = bean
            }
        }
        val manager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = manager.activeNetworkInfo
        if (networkInfo != null && networkInfo.isAvailable) {
            observable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(ObserverAdapter(callback))
        } else {
            callback.onFailure(Throwable())
            val netWorkEvent = BusEvent<Any>(99, null)
            EventBus.getDefault().post(netWorkEvent)
        }
    }
}
