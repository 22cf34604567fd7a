/*
 * Loads one page of update entries and hands it to the view through a live-data holder.
 * createModel binds the holder to the lifecycle owner with a LiveDataObserver built from this view
 * model, if an owner exists, and returns the data source that loadUpdateList queries. Loads run
 * only when a network is available; otherwise the view's onError gets a bare Throwable and a bus
 * event is posted.
 */
package com.valrano.manhuasa.mvvm.viewmode

import android.content.Context
import android.net.ConnectivityManager
import com.valrano.manhuasa.mvvm.model.bean.HomeUpdateBean
import com.shulin.tools.base.BaseLiveData
import com.shulin.tools.base.BaseViewModel
import com.shulin.tools.bean.Bean
import common.app.mvvm.main.contract.HomeApi
import common.app.main.mvvm.contract.HomeUpdateListView
import common.app.main.mvvm.contract.HomeUpdateListViewModel
import common.app.mvvm.main.model.HomeRecommendDisposable
import common.app.main.mvvm.util.LiveDataObserver
import app.tools.core.base.ObserverAdapter
import app.tools.core.base.ResultObserver
import common.tools.core.event.BusEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

class HomeUpdateListViewModelImpl : BaseViewModel<HomeUpdateListView, HomeApi>(), HomeUpdateListViewModel {

    /**
     * Created eagerly, so results are kept even if createModel never runs or finds no owner.
     */
    var updateList: BaseLiveData<Bean<List<HomeUpdateBean>>> = BaseLiveData()

    override fun createModel(): HomeApi {
        // A null owner skips registration without throwing, unlike the forced owner in the
        // recommend screen.
        lifecycleOwner?.let { owner -> updateList.observe(owner, LiveDataObserver(this)) }
        return HomeRecommendDisposable()
    }

    override fun loadUpdateList(page: Int, pageSize: Int) {
        var modelSubscribe = model!!.updateList(page, pageSize)

        var resultObserve = object : ResultObserver<Bean<List<HomeUpdateBean>>>() {
            override fun onSuccess(result: Bean<List<HomeUpdateBean>>) {
                updateList.value = result
            }

            override fun onError(e: Throwable) {
                // The view is null-checked here, so an error that arrives after the view is gone
                // is dropped rather than throwing.
                view?.onError(e)
            }
        }


        val connManager = context!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connManager.activeNetworkInfo
        // page and pageSize are passed through unchecked; with no network info, or an unavailable
        // network, the call goes to the offline branch instead.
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
