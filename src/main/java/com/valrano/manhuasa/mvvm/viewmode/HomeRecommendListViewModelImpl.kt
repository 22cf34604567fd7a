/*
 * Loads one page of recommended banners for a type through a HomeRecommendDisposable model and
 * passes them to a HomeRecommendListView. getRecommendList checks connectivity first. When online,
 * it subscribes on the io scheduler, observes on the main thread, and stores a success in
 * recommendList, whose observer from createModel calls view.onRecommendList. When offline, it
 * calls view.onError and posts a bus event instead.
 */
package com.valrano.manhuasa.mvvm.viewmode

import android.content.Context
import android.net.ConnectivityManager
import androidx.lifecycle.Observer
import com.valrano.manhuasa.mvvm.model.bean.BannerInfo
import com.shulin.tools.base.BaseLiveData
import com.shulin.tools.base.BaseViewModel
import com.shulin.tools.bean.Bean
import common.app.mvvm.main.contract.HomeApi
import common.app.mvvm.main.contract.HomeRecommendListView
import common.app.mvvm.main.contract.HomeRecommendListViewModel
import common.app.mvvm.main.model.HomeRecommendDisposable
import common.tools.core.event.BusEvent
import app.tools.core.base.ObserverAdapter
import app.tools.core.base.ResultObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

/**
 * Fetches the recommend list for a type and page and forwards it to view.onRecommendList.
 * createModel must run before a result arrives, since recommendList is lateinit.
 */
class HomeRecommendListViewModelImpl : BaseViewModel<HomeRecommendListView, HomeApi>(),
    HomeRecommendListViewModel {

    lateinit var recommendList: BaseLiveData<Bean<List<BannerInfo>>>

    override fun createModel(): HomeApi {

        recommendList = BaseLiveData()
        // Skipped when no lifecycle owner exists, in which case results are stored in
        // recommendList but never forwarded.
        lifecycleOwner?.let { owner ->
            recommendList.observe(owner, Observer {
                view?.onRecommendList(it)
            })
        }

        return HomeRecommendDisposable()
    }

    /**
     * type, page and pageSize go to the model unchanged; no page state is kept, so each call
     * fetches exactly the page the caller asks for.
     */
    override fun getRecommendList(type: String, page: Int, pageSize: Int) {
        val activity = getContext()!!
        val observable = model!!.getRecommendList(type, page, pageSize)
        val observer = object : ResultObserver<Bean<List<BannerInfo>>>() {
            override fun onError(throwable: Throwable) {
                view?.onError(throwable)
            }

            override fun onSuccess(bean: Bean<List<BannerInfo>>) {
                recommendList.value = bean
            }
        }

        val connectivityManager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        // A null activeNetworkInfo counts as offline, the same as a network that is not available.
        if (activeNetworkInfo != null && activeNetworkInfo.isAvailable) {
            observable.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(ObserverAdapter(observer))
        } else {
            // Offline: fail the request and broadcast the no-network event
            observer.onError(Throwable())
            // view.onError has already run with a message-less Throwable by the time this event is
            // posted.
            EventBus.getDefault().post(BusEvent(99, null))
        }
    }

}
