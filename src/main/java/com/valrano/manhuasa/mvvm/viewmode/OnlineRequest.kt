/*
 * The BaseViewModel form looks up the view model's context, which must not be null, and delegates
 * to the Context form that performs the connectivity check.
 */
package com.valrano.manhuasa.mvvm.viewmode

import android.content.Context
import android.net.ConnectivityManager
import app.tools.core.base.ObserverAdapter
import app.tools.core.base.ResultObserver
import com.shulin.tools.base.BaseViewModel
import com.valrano.manhuasa.R
import common.tools.core.event.BusEvent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

/** Sends request when a network is up; offline the observer fails at once and BusEvent(99) is posted. */
fun <T> BaseViewModel<*, *>.subscribeOnline(request: Observable<T>, observer: ResultObserver<T>) =
    getContext()!!.subscribeOnline(request, observer)

/**
 * Reads the platform's active network. Having none, or one that is not available, counts as
 * offline.
 */
fun <T> Context.subscribeOnline(request: Observable<T>, observer: ResultObserver<T>) {
    val manager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    if (manager.activeNetworkInfo?.isAvailable == true) {
        // Subscribes on IO and observes on the main thread, so the observer's callbacks run on the
        // UI thread.
        request.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(ObserverAdapter(observer))
    } else {
        // The failure's message is the localized network_unavailable string, which is ready for a
        // toast.
        observer.onFailure(Throwable(getString(R.string.network_unavailable)))
        EventBus.getDefault().post(BusEvent<Any>(99, null))
    }
}
