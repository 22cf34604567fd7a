/*
 * Loads banners and a recommendation list for a home screen and routes each result to the view.
 * createModel builds two live-data holders, binds each to the lifecycle owner so that new values
 * reach showBanner or showRecommend, and returns the data source that the load methods query. Each
 * load checks connectivity first: online, it subscribes on the io scheduler and delivers on the
 * main thread; offline, it reports an error at once and posts a bus event.
 */
package com.valrano.manhuasa.mvvm.viewmode

import android.content.Context
import android.net.ConnectivityManager
import androidx.lifecycle.Observer
import com.valrano.manhuasa.mvvm.model.bean.BannerInfo
import com.valrano.manhuasa.mvvm.model.bean.Recommend
import com.shulin.tools.base.BaseLiveData
import com.shulin.tools.base.BaseViewModel
import com.shulin.tools.bean.Bean
import common.app.mvvm.main.contract.HomeApi
import common.app.main.mvvm.contract.HomeRecommendView
import common.app.main.mvvm.contract.HomeRecommendViewModel
import common.app.mvvm.main.model.HomeRecommendDisposable
import app.tools.core.base.ObserverAdapter
import app.tools.core.base.ResultObserver
import common.tools.core.event.BusEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

/**
 * 推荐
 */
class HomeRecommendViewModelImpl : BaseViewModel<HomeRecommendView, HomeApi>(), HomeRecommendViewModel {

    /**
     * Assigned only in createModel, so a success result arriving before that call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var recommend: BaseLiveData<Bean<List<Recommend>>>
    lateinit var banner: BaseLiveData<Bean<List<BannerInfo>>>

    override fun createModel(): HomeApi {
        banner = BaseLiveData()
        // lifecycleOwner and view are forced non-null here and inside the observer, so a null
        // owner at this point throws instead of leaving the holder unobserved.
        banner.observe(lifecycleOwner!!, Observer {
            view!!.showBanner(it)
        })

        recommend = BaseLiveData()
        recommend.observe(lifecycleOwner!!, Observer {
            view!!.showRecommend(it)
        })


        return HomeRecommendDisposable()
    }


    override fun loadBanners(type:Int) {


        // This only builds the request stream; nothing is fetched unless the network check below
        // passes.
        var modelSubscribe = model!!.banners(type)


        var resultObserve = object : ResultObserver<Bean<List<BannerInfo>>>() {
            override fun onSuccess(result: Bean<List<BannerInfo>>) {
                banner.value = result
            }

            override fun onError(e: Throwable) {
                view!!.showBannerError(e)
            }
        }
        var connManager = context!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        var networkInfo = connManager.activeNetworkInfo
        // A null activeNetworkInfo makes the safe call yield null, which fails the == true test,
        // so no network at all and an unavailable network both take the offline branch.
        if(networkInfo?.isAvailable==true){
            // The work runs on the io scheduler and results arrive on the main thread, where
            // setting banner.value reaches the observer bound in createModel.
            modelSubscribe.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(ObserverAdapter(resultObserve))
        }else{
            // The view gets a bare Throwable with no message, the same type a failed request could
            // deliver.
            resultObserve.onError(Throwable())
            // 通知网络不可用
            EventBus.getDefault().post(BusEvent(99, null))
        }
    }



    /**
     * Follows the same steps as loadBanners; the page number goes to the model as given.
     */
    override fun loadRecommend(page:Int) {


        var modelSubscribe = model!!.recommend(page)

        var resultObserve = object : ResultObserver<Bean<List<Recommend>>>() {
            override fun onSuccess(result: Bean<List<Recommend>>) {
                recommend.value = result
            }

            override fun onError(e: Throwable) {
                view!!.showRecommendError(e)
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
}
