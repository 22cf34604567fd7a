/*
 * Fetches the ads of a position type through an AdDisposable model and passes the result or the
 * error to the view.
 */
package com.valrano.manhuasa.mvvm.viewmode

import android.content.Context
import android.net.ConnectivityManager
import app.tools.core.base.ObserverAdapter
import app.tools.core.base.ResultObserver
import com.shulin.tools.base.BaseViewModel
import com.shulin.tools.bean.Bean
import com.valrano.manhuasa.mvvm.model.bean.AD
import common.tools.core.event.BusEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import lib.app.core.ui.ad.AdApi
import lib.app.core.ui.ad.AdCallback
import lib.app.core.ui.ad.AdDisposable
import lib.app.core.ui.ad.AdvertisementContract
import org.greenrobot.eventbus.EventBus

/** Loads the ads of one position for its AdCallback. */
class AdvertisementContractImpl : BaseViewModel<AdCallback, AdApi>(), AdvertisementContract {
    override fun createModel(): AdApi = AdDisposable()

    override fun loadAd(type: String) {
        val observer = object : ResultObserver<Bean<List<AD>>>() {
            override fun onSuccess(t: Bean<List<AD>>) {
                view?.onAdLoaded(t)
            }

            override fun onError(e: Throwable) {
                view?.onError(e)
            }
        }
        // Checks connectivity first. getContext() must return a context before loadAd is called,
        // or the !! throws.
        val connManager = getContext()!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        if (connManager.activeNetworkInfo?.isAvailable == true) {
            // The request subscribes on the IO scheduler and delivers on the main thread, so the
            // view callbacks can touch the UI.
            model!!.ads(type).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(ObserverAdapter(observer))
        } else {
            // When offline, onError receives a bare Throwable at once and BusEvent code 99 is
            // posted for any subscriber that reacts to the missing network.
            observer.onError(Throwable())
            EventBus.getDefault().post(BusEvent(99, null))
        }
    }
}
