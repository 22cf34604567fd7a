/*
 * Sends a profile edit and passes the reply to the view. createModel creates profileData and
 * editUserInfo, binds them to UserEditObserver kinds 0 and 1 when a lifecycleOwner exists, and
 * returns VipUserTimeModelImpl as the model. editUser checks connectivity, runs the request on io,
 * and sets editUserInfo on the main thread, which reaches onEditUserInfo. No method here sets
 * profileData.
 */
package com.valrano.manhuasa.mvvm.viewmode

import android.content.Context
import android.net.ConnectivityManager
import com.shulin.tools.base.BaseLiveData
import com.shulin.tools.base.BaseViewModel
import com.shulin.tools.bean.Bean
import app.comic.core.mvvm.contract.UserEditView
import app.comic.core.mvvm.contract.UserEditViewModel
import app.comic.core.mvvm.contract.UserModel
import app.comic.core.mvvm.model.VipUserTimeModelImpl
import app.tools.core.base.ObserverAdapter
import app.tools.core.base.ResultObserver
import common.tools.core.event.BusEvent
import org.greenrobot.eventbus.EventBus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class UserEditViewModelImpl: BaseViewModel<UserEditView, UserModel>(), UserEditViewModel {
    /**
     * Created in createModel; accessing either field before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var profileData: BaseLiveData<Bean<Any>>
    lateinit var editUserInfo: BaseLiveData<Bean<Any>>

    override fun createModel(): UserModel {
        profileData = BaseLiveData<Bean<Any>>()
        val profileObserver = UserEditObserver<Bean<Any>>(0, this)
        // Both fields are created even without a lifecycleOwner, so editUser can still set values;
        // they just reach no view.
        lifecycleOwner?.let {
            profileData.observe(it, profileObserver)
        }
        editUserInfo = BaseLiveData<Bean<Any>>()
        val editObserver = UserEditObserver<Bean<Any>>(1, this)
        lifecycleOwner?.let {
            editUserInfo.observe(it, editObserver)
        }
        return VipUserTimeModelImpl()
    }

    /**
     * The nickname, gender and sign are passed to requestEditUser unchanged, with no checks here.
     */
    override fun editUser(nickname: String, gender: Int, sign: String) {
        val context = getContext()!!
        val observable = model!!.requestEditUser(nickname, gender, sign)
        val callback  : ResultObserver<Bean<Any>> = object : ResultObserver<Bean<Any>>(){

            override fun onFailure(error: Throwable) {
                view?.onError(error)
            }
            override fun onSuccess(bean: Bean<Any>) {
                editUserInfo.value = bean
            }
        }
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = manager.activeNetworkInfo
        if (networkInfo != null && networkInfo.isAvailable) {
            observable
                .observeOn(AndroidSchedulers.mainThread())//回调显示在主线程
                .subscribeOn(Schedulers.io())//请求数据在io线程
                .subscribe(ObserverAdapter(callback))
        } else {
            // On no network, view.onError gets a bare Throwable and event 99 is posted.
            callback.onFailure(Throwable())
            val netWorkEvent = BusEvent<Any>(99, null)
            EventBus.getDefault().post(netWorkEvent)
        }
    }
}
