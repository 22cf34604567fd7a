/*
 * Sends a password reset request and hands the reply to the view's onForgetPassword through the
 * forget LiveData. createModel creates forget, attaches an inline observer when a lifecycleOwner
 * exists, and returns VipUserTimeModelImpl as the model. resetPassword checks connectivity, runs
 * the request on io, and sets forget on the main thread. With no network, the view gets onError
 * and event 99 is posted.
 */
package com.valrano.manhuasa.mvvm.viewmode

import android.content.Context
import android.net.ConnectivityManager
import androidx.lifecycle.Observer
import com.shulin.tools.base.BaseLiveData
import com.shulin.tools.base.BaseViewModel
import com.shulin.tools.bean.Bean
import app.comic.core.mvvm.contract.UserForgetPasswordView
import app.comic.core.mvvm.contract.UserForgetPasswordViewModel
import app.comic.core.mvvm.contract.UserModel
import app.comic.core.mvvm.model.VipUserTimeModelImpl
import app.tools.core.base.ObserverAdapter
import app.tools.core.base.ResultObserver
import common.tools.core.event.BusEvent
import org.greenrobot.eventbus.EventBus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class UserForgetPasswordViewModelImpl : BaseViewModel<UserForgetPasswordView, UserModel>(),
    UserForgetPasswordViewModel {
    /**
     * Set only in createModel; resetPassword before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var forget: BaseLiveData<Bean<Any>>

    override fun createModel(): UserModel {
        forget = BaseLiveData<Bean<Any>>()
        // Without a lifecycleOwner no observer is attached, so replies are stored but
        // onForgetPassword is never called.
        lifecycleOwner?.let {
            forget.observe(it, object : Observer<Bean<Any>> {
                override fun onChanged(t: Bean<Any>) {
                    view?.onForgetPassword(t)
                }
            })
        }
        return VipUserTimeModelImpl()
    }

    /**
     * The mobile, new password and verification code go to requestResetPassword as given; nothing
     * here checks them.
     */
    override fun resetPassword(mobile: String, password: String, verify: String) {
        val context = getContext()!!
        val observable = model!!.requestResetPassword(mobile, password, verify)
        val callback: ResultObserver<Bean<Any>> = object : ResultObserver<Bean<Any>>() {

            override fun onFailure(error: Throwable) {
                view?.onError(error)
            }

            override fun onSuccess(bean: Bean<Any>) {
                // Published for any code, so the view must tell a rejected reset from a successful
                // one.
                forget.value = bean
            }
        }
        val manager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = manager.activeNetworkInfo
        if (networkInfo != null && networkInfo.isAvailable) {
            observable
                .observeOn(AndroidSchedulers.mainThread())//回调显示在主线程
                .subscribeOn(Schedulers.io())//请求数据在io线程
                .subscribe(ObserverAdapter(callback))
        } else {
            // The failure callback runs synchronously on the calling thread, before the bus event.
            callback.onFailure(Throwable())
            val netWorkEvent = BusEvent<Any>(99, null)
            EventBus.getDefault().post(netWorkEvent)
        }
    }
}
