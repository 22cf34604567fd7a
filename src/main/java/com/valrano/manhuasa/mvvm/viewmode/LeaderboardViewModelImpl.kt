/*
 * Loads a ranking list and the details of one ranking for a leaderboard screen. createModel
 * creates one live-data holder per result, observes each through the lifecycle owner when one is
 * present, and returns the home data source. loadRankList and loadRankDetail each build a request,
 * run it on the io scheduler with delivery on the main thread when a network is available, and
 * push a success into their own holder so the matching show method runs. Both report errors
 * through showError, and when offline both post the same bus event.
 */
package com.valrano.manhuasa.mvvm.viewmode

import android.content.Context
import android.net.ConnectivityManager
import androidx.lifecycle.Observer
import com.valrano.manhuasa.mvvm.model.bean.BannerInfo
import com.valrano.manhuasa.mvvm.model.bean.LeaderboardBean
import com.shulin.tools.base.BaseLiveData
import com.shulin.tools.base.BaseViewModel
import com.shulin.tools.bean.Bean
import common.app.mvvm.main.contract.HomeApi
import common.app.main.mvvm.contract.LeaderboardView
import common.app.main.mvvm.contract.LeaderboardViewModel
import common.app.mvvm.main.model.HomeRecommendDisposable
import app.tools.core.base.ObserverAdapter
import app.tools.core.base.ResultObserver
import common.tools.core.event.BusEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

/**
 * 排行榜
 */
class LeaderboardViewModelImpl : BaseViewModel<LeaderboardView, HomeApi>(), LeaderboardViewModel {

    /**
     * Both fields are assigned only in createModel, which must run before either load succeeds.
     */
    lateinit var rankList: BaseLiveData<Bean<List<LeaderboardBean>>>
    /**
     * rankDetail carries BannerInfo items, the same type the home banners use, not LeaderboardBean
     * entries.
     */
    lateinit var rankDetail: BaseLiveData<Bean<List<BannerInfo>>>

    override fun createModel(): HomeApi {

        rankList = BaseLiveData()
        // Each holder is bound separately; without an owner neither is observed, and results are
        // stored but never shown.
        lifecycleOwner?.let { owner ->
            rankList.observe(owner, Observer {
                view?.showRankList(it)
            })
        }

        rankDetail = BaseLiveData()
        lifecycleOwner?.let { owner ->
            rankDetail.observe(owner, Observer {
                view?.showRankDetail(it)
            })
        }

        return HomeRecommendDisposable()
    }

    override fun loadRankList() {

        var modelSubscribe = model!!.rankList()


        var resultObserve = object : ResultObserver<Bean<List<LeaderboardBean>>>() {
            override fun onSuccess(result: Bean<List<LeaderboardBean>>) {
                rankList.value = result
            }

            override fun onError(e: Throwable) {
                // The same callback serves loadRankDetail, so the callback alone does not say
                // which request failed.
                view?.showError(e)
            }
        }


        var connManager = context!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        var networkInfo = connManager.activeNetworkInfo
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

    /**
     * id is passed to the model unchecked; an empty id still sends a request when online.
     */
    override fun loadRankDetail(id: String) {

        var modelSubscribe = model!!.rankDetail(id)

        var resultObserve = object : ResultObserver<Bean<List<BannerInfo>>>() {
            override fun onSuccess(result: Bean<List<BannerInfo>>) {
                rankDetail.value = result
            }

            override fun onError(e: Throwable) {
                view?.showError(e)
            }
        }


        var connManager = context!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        var networkInfo = connManager.activeNetworkInfo
        // Null network info fails the == true test and is handled as offline.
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
