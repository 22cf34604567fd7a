package com.valrano.manhuasa.mvvm.viewmode

import android.content.Context
import android.net.ConnectivityManager
import androidx.lifecycle.Observer
import com.valrano.manhuasa.mvvm.model.bean.Page
import com.shulin.tools.base.BaseLiveData
import com.shulin.tools.base.BaseViewModel
import com.shulin.tools.bean.Bean
import common.app.mvvm.main.contract.HomeApi
import app.main.mvvm.view.contract.HomeFreeListView
import app.main.mvvm.view.contract.HomeFreeListViewModel
import common.app.mvvm.main.model.HomeRecommendDisposable
import common.tools.core.event.BusEvent
import app.tools.core.base.ObserverAdapter
import app.tools.core.base.ResultObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

/**
 * freeList is created only in createModel, which is declared after loadList here. A success
 * arriving before createModel has run throws on the lateinit field.
 */
class HomeFreeListViewModelImpl : BaseViewModel<HomeFreeListView, HomeApi>(), HomeFreeListViewModel {

    lateinit var freeList: BaseLiveData<Bean<Page>>

    public override fun loadList(pageNum: Int, pageSize: Int) {
        // Throws if no context or model is attached.
        val activity = getContext()!!
        val observable = model!!.getFreeList(pageNum, pageSize)
        val observer = object : ResultObserver<Bean<Page>>() {
            override fun onError(throwable: Throwable) {
                view?.onError(throwable)
            }

            override fun onSuccess(bean: Bean<Page>) {
                freeList.value = bean
            }
        }

        val connectivityManager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        if (activeNetworkInfo != null && activeNetworkInfo.isAvailable) {
            // The call runs on io and its result is delivered on the main thread, where
            // freeList.value is set.
            observable.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(ObserverAdapter(observer))
        } else {
            // Offline: fail the request and broadcast the no-network event
            observer.onError(Throwable())
            EventBus.getDefault().post(BusEvent(99, null))
        }
    }

    override fun createModel(): HomeApi {

        freeList = BaseLiveData()
        // With no lifecycle owner, results are kept in freeList but never forwarded to onComicListLoaded.
        lifecycleOwner?.let { owner ->
            freeList.observe(owner, Observer {
                view?.onComicListLoaded(it)
            })
        }

        return HomeRecommendDisposable()
    }
}
