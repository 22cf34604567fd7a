/*
 * Fetches joint-member data for a user and shows it. createModel creates the live-data holder,
 * observes it through the lifecycle owner when one exists, and returns the data source.
 * loadJointMember then requests data for the given user, position and action, and stores a success
 * in the holder so the observer calls showJointMember. Without an available network it reports an
 * error to the view and posts a bus event instead of sending a request.
 */
package com.valrano.manhuasa.mvvm.viewmode

import android.content.Context
import android.net.ConnectivityManager
import androidx.lifecycle.Observer
import com.valrano.manhuasa.mvvm.model.bean.JointMemberBean
import com.shulin.tools.base.BaseLiveData
import com.shulin.tools.base.BaseViewModel
import com.shulin.tools.bean.Bean
import common.app.main.mvvm.contract.JointMemberApi
import common.app.main.mvvm.contract.JointMemberView
import common.app.main.mvvm.contract.JointMemberViewModel
import common.app.main.mvvm.model.JointMemberDisposable
import app.tools.core.base.ObserverAdapter
import app.tools.core.base.ResultObserver
import common.tools.core.event.BusEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

/**
 * 联合会员
 */
class JointMemberViewModelImpl : BaseViewModel<JointMemberView, JointMemberApi>(), JointMemberViewModel {


    /**
     * Assigned only in createModel, which must run before loadJointMember can succeed.
     */
    lateinit var jointMember: BaseLiveData<Bean<JointMemberBean>>

    override fun createModel(): JointMemberApi {
        jointMember = BaseLiveData()
        // A null owner leaves jointMember unobserved, so results are stored but never shown; the
        // view is also null-checked inside the observer.
        lifecycleOwner?.let { owner ->
            jointMember.observe(owner, Observer {
                view?.showJointMember(it)
            })
        }

        return JointMemberDisposable()
    }

    override fun loadJointMember(userId: String, position: String?, action: String?) {


        // position and action may be null and are forwarded as given; only userId is non-null by
        // signature.
        var modelSubscribe = model!!.jointMember(userId,position,action)


        var resultObserve = object : ResultObserver<Bean<JointMemberBean>>() {
            override fun onSuccess(result: Bean<JointMemberBean>) {
                jointMember.value = result
            }

            override fun onError(e: Throwable) {
                view?.showError(e)
            }
        }


        var connManager = context!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        var networkInfo = connManager.activeNetworkInfo
        // Null network info counts as offline because null == true is false.
        if(networkInfo?.isAvailable==true){
            modelSubscribe.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(ObserverAdapter(resultObserve))
        }else{
            resultObserve.onError(Throwable())
            // 通知网络不可用
            EventBus.getDefault().post(BusEvent(99, null))
        }
    }
}
