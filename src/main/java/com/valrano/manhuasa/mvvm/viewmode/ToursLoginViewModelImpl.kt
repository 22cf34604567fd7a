/*
 * Runs the login request for a token and spreads a successful reply in a fixed order. The user
 * fields are copied into AppState first. The bean then goes to AppState.userInfoData and the local
 * userInfo LiveData. The user data is written as JSON, and finally bus event 103 with "TOURS" is
 * posted. createModel binds userInfo to the view's onLoginResult. With no active network, the
 * error reaches the view at once and event 99 is posted.
 */
package com.valrano.manhuasa.mvvm.viewmode

import android.content.Context
import android.net.ConnectivityManager
import androidx.lifecycle.Observer
import com.valrano.manhuasa.mvvm.model.bean.UserInfo
import com.shulin.tools.base.BaseLiveData
import com.shulin.tools.base.BaseViewModel
import com.shulin.tools.bean.Bean
import app.comic.core.mvvm.contract.LoginPresenter2
import app.comic.core.mvvm.contract.LoginSmsView
import app.comic.core.mvvm.contract.ToursLoginModel
import app.comic.core.mvvm.model.ToursLoginHolder
import com.valrano.manhuasa.app.AppState
import app.tools.core.base.ObserverAdapter
import app.tools.core.base.ResultObserver
import common.tools.core.event.BusEvent
import app.tools.core.util.JsonUtils
import org.greenrobot.eventbus.EventBus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Logs in with a token and keeps the returned user and token in AppState and shared preferences.
 */
class ToursLoginViewModelImpl : BaseViewModel<LoginSmsView, ToursLoginModel>(), LoginPresenter2 {
    val userInfo = BaseLiveData<Bean<UserInfo>>()
    override fun createModel(): ToursLoginModel {
        // Without a lifecycleOwner no observer is attached, so the view never gets onLoginResult.
        lifecycleOwner?.let {
            userInfo.observe(it, object : Observer<Bean<UserInfo>> {
                override fun onChanged(t: Bean<UserInfo>) {
                    view?.onLoginResult(t)
                }
            })
        }
        return ToursLoginHolder()
    }

    override fun login(token: String) {
        val context = getContext()!!
        val observable = model!!.requestLogin(token)
        val callback = object : ResultObserver<Bean<UserInfo>>() {
            override fun onFailure(error: Throwable) {
                view?.onError(error)
            }
            override fun onSuccess(bean: Bean<UserInfo>) {
                // When data is null the AppState saves are skipped, yet the bean is still
                // published below, so observers can receive a bean without a user.
                bean.data?.run {
                    // The stored strings come from toString, so they hold whatever text form id
                    // and access_token have.
                    AppState.saveUserId(id.toString())
                    AppState.saveToken(access_token.toString())
                    AppState.userInfo = this
                    AppState.accessToken =this .access_token
                }
                AppState.userInfoData.value = bean
                userInfo.value = bean
                // The labelled this reaches the view model's context from inside the callback
                // object; if that context is null, nothing is persisted.
                this@ToursLoginViewModelImpl.getContext()?.run {
                    val obj = bean.data
                    // If toJson yields null, nothing is written and any previously stored user
                    // stays in the preferences.
                    JsonUtils.toJson(obj)?.let { content ->
                        // keep the logged-in user for later launches
                        getSharedPreferences("userInfo", Context.MODE_PRIVATE)
                            .edit()
                            .putString("userInfo", content)
                            .apply()
                    }
                }

                // Event 103 is posted on every success, whatever the bean's code or data.
                BusEvent(103, "TOURS").run {
                    EventBus.getDefault().post(this)
                }
            }
        }
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = manager.activeNetworkInfo
        if (networkInfo != null && networkInfo.isAvailable) {
            observable
                .observeOn(AndroidSchedulers.mainThread()) //回调显示在主线程
                .subscribeOn(Schedulers.io()) //请求数据在io线程
                .subscribe(ObserverAdapter(callback))
        } else {
            // The failure path skips every AppState update, so earlier login state stays as it
            // was.
            callback.onFailure(Throwable())
            val netWorkEvent = BusEvent<Any>(99, null)
            EventBus.getDefault().post(netWorkEvent)
        }
    }

}
