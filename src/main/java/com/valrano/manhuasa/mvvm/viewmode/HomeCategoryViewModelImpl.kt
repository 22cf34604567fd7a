/*
 * Fetches the home category list and one page of category details through a
 * HomeRecommendDisposable model and hands each result to a HomeCategoryView. Both requests follow
 * one pattern: a connectivity check, then a subscription on the io scheduler observed on the main
 * thread. A success is written to a LiveData field and forwarded by the observer set up in
 * createModel. When offline, the request instead calls view.onError immediately and posts a bus
 * event. The two calls are independent, and neither needs the other to have run.
 */
package com.valrano.manhuasa.mvvm.viewmode

import android.content.Context
import android.net.ConnectivityManager
import androidx.lifecycle.Observer
import com.valrano.manhuasa.mvvm.model.bean.Category
import com.valrano.manhuasa.mvvm.model.bean.Page
import com.shulin.tools.base.BaseLiveData
import com.shulin.tools.base.BaseViewModel
import com.shulin.tools.bean.Bean
import common.app.mvvm.main.contract.HomeApi
import common.app.mvvm.main.contract.HomeCategoryView
import common.app.mvvm.main.contract.HomeCategoryViewModel
import common.app.mvvm.main.model.HomeRecommendDisposable
import common.tools.core.event.BusEvent
import app.tools.core.base.ObserverAdapter
import app.tools.core.base.ResultObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

/**
 * Loads the category list and paged category details into two LiveData fields, each forwarded to
 * its own view callback. Both fields are lateinit, so createModel must run before either request
 * completes.
 */
class HomeCategoryViewModelImpl : BaseViewModel<HomeCategoryView, HomeApi>(), HomeCategoryViewModel {

    lateinit var categoryList: BaseLiveData<Bean<List<Category>>>
    lateinit var categoryDetails: BaseLiveData<Bean<Page>>

    override fun createModel(): HomeApi {

        categoryList = BaseLiveData()
        // With no lifecycle owner no observer is attached, so a later categoryList value is kept
        // but onCategoryList is never called.
        lifecycleOwner?.let { owner ->
            categoryList.observe(owner, Observer {
                view?.onCategoryList(it)
            })
        }

        categoryDetails = BaseLiveData()
        // The same rule applies to categoryDetails and onCategoryDetails.
        lifecycleOwner?.let { owner ->
            categoryDetails.observe(owner, Observer {
                view?.onCategoryDetails(it)
            })
        }

        return HomeRecommendDisposable()
    }

    /**
     * All six arguments go to the model unchanged; paging is not tracked here, so the caller must
     * pass the next pageNum itself.
     */
    override fun getCategoryDetails(type: Int, subType: Int, subTypeId: Int, pageNum: Int, pageSize: Int, sort: Int) {
        val activity = getContext()!!
        val observable = model!!.getCategoryDetails(type, subType, subTypeId, pageNum, pageSize, sort)
        val observer = object : ResultObserver<Bean<Page>>() {
            override fun onError(throwable: Throwable) {
                view?.onError(throwable)
            }

            override fun onSuccess(bean: Bean<Page>) {
                categoryDetails.value = bean
            }
        }

        val connectivityManager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        // Only a non-null, available active network starts the request; otherwise the observable
        // built above is never subscribed.
        if (activeNetworkInfo != null && activeNetworkInfo.isAvailable) {
            observable.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(ObserverAdapter(observer))
        } else {
            // Offline: fail the request and broadcast the no-network event
            observer.onError(Throwable())
            // This is posted after view.onError has already run synchronously with a Throwable
            // that has no message.
            EventBus.getDefault().post(BusEvent(99, null))
        }
    }

    /**
     * Takes no arguments and uses the same online and offline paths as getCategoryDetails, ending
     * in categoryList and onCategoryList.
     */
    override fun getCategory() {
        val activity = getContext()!!
        val observable = model!!.getCategory()
        val observer = object : ResultObserver<Bean<List<Category>>>() {
            override fun onError(throwable: Throwable) {
                view?.onError(throwable)
            }

            override fun onSuccess(bean: Bean<List<Category>>) {
                categoryList.value = bean
            }
        }

        val connectivityManager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        if (activeNetworkInfo != null && activeNetworkInfo.isAvailable) {
            // Subscribed on the io scheduler and observed on the main thread, so onSuccess sets
            // categoryList there.
            observable.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(ObserverAdapter(observer))
        } else {
            // Offline: fail the request and broadcast the no-network event
            observer.onError(Throwable())
            EventBus.getDefault().post(BusEvent(99, null))
        }
    }
}
