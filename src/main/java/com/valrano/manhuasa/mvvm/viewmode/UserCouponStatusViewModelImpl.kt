/*
 * Loads the user's coupon status and the number of video unlocks, and hands each reply to the view
 * through its own LiveData. createModel binds couponStatus to CouponStatusObserver and
 * videoUnlockNum to VideoUnlockObserver, each with this view model. It does so only when a
 * lifecycleOwner exists, and returns a VipUserTimeModelImpl as the model. Both load methods follow
 * the same steps: check connectivity, run the request on the io scheduler, and set the LiveData on
 * the main thread. With no network, view.onError gets a bare Throwable and event 99 is posted.
 */
package com.valrano.manhuasa.mvvm.viewmode

import android.content.Context
import android.net.ConnectivityManager
import com.valrano.manhuasa.mvvm.model.bean.CouponStatus
import com.valrano.manhuasa.mvvm.model.bean.VideoUnlockNum
import com.shulin.tools.base.BaseLiveData
import com.shulin.tools.base.BaseViewModel
import com.shulin.tools.bean.Bean
import app.comic.core.mvvm.contract.UserCouponStatusView
import app.comic.core.mvvm.contract.UserCouponStatusViewModel
import app.comic.core.mvvm.contract.UserModel
import app.comic.core.mvvm.model.VipUserTimeModelImpl
import app.comic.core.mvvm.observer.CouponStatusObserver
import app.comic.core.mvvm.observer.VideoUnlockObserver
import app.tools.core.base.ObserverAdapter
import app.tools.core.base.ResultObserver
import common.tools.core.event.BusEvent
import org.greenrobot.eventbus.EventBus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class UserCouponStatusViewModelImpl : BaseViewModel<UserCouponStatusView, UserModel>(),
    UserCouponStatusViewModel {
    val couponStatus = BaseLiveData<Bean<CouponStatus>>()
    val videoUnlockNum = BaseLiveData<Bean<VideoUnlockNum>>()
    /**
     * Both observers are attached only when lifecycleOwner is non-null; otherwise the loads still
     * run and set values, but the view is never told.
     */
    override fun createModel(): UserModel {
        val vipUserTime = VipUserTimeModelImpl()
        lifecycleOwner?.let {
            couponStatus.observe(it, CouponStatusObserver<Bean<CouponStatus>>(this))
        }
        lifecycleOwner?.let {
            videoUnlockNum.observe(it, VideoUnlockObserver<Bean<VideoUnlockNum>>(this))
        }
        return vipUserTime
    }

    /**
     * Uses requestVideoUnlockNum from the model, so model must already be set or the !! throws.
     */
    override fun loadVideoUnlockNum() {
        val context = getContext()!!
        val observable = model!!.requestVideoUnlockNum()
        val callback: ResultObserver<Bean<VideoUnlockNum>> = object : ResultObserver<Bean<VideoUnlockNum>>() {
            override fun onFailure(error: Throwable) {
                view?.onError(error)
            }

            override fun onSuccess(bean: Bean<VideoUnlockNum>) {
                // The bean is stored whatever its code; any check on success is left to
                // VideoUnlockObserver and the view.
                videoUnlockNum.value = bean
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
            // Reports the missing network through the same onError path as a failed request, then
            // tells bus listeners with event 99.
            callback.onFailure(Throwable())
            val netWorkEvent = BusEvent<Any>(99, null)
            EventBus.getDefault().post(netWorkEvent)
        }
    }

    /**
     * Same steps as loadVideoUnlockNum, using requestCouponStatus and couponStatus instead.
     */
    override fun loadCouponStatus() {
        val context = getContext()!!
        val observable = model!!.requestCouponStatus()
        val callback: ResultObserver<Bean<CouponStatus>> = object : ResultObserver<Bean<CouponStatus>>() {
            override fun onFailure(error: Throwable) {
                view?.onError(error)
            }

            override fun onSuccess(bean: Bean<CouponStatus>) {
                // No bus event is posted here on success, unlike the follow and login view models.
                couponStatus.value = bean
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
