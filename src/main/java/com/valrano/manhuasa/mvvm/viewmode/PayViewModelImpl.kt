/*
 * Drives a payment screen: it creates orders, fetches payment URLs, lists pay items and VIP plans,
 * loads a default item and queries payment results through a PayModelImpl. Each request method
 * checks connectivity, runs the model's observable on the I/O scheduler and delivers on the main
 * thread. It then stores a success in one of six live-data fields whose observers, registered in
 * createModel, forward the value to the view. Order info and payment info share the PayObserver
 * class, told apart by kind. Errors go to view.onError, and offline calls also post a bus event
 * with code 99.
 */
package com.valrano.manhuasa.mvvm.viewmode

import android.content.Context
import android.net.ConnectivityManager

import androidx.lifecycle.Observer

import com.valrano.manhuasa.mvvm.model.bean.PayItem
import com.valrano.manhuasa.mvvm.model.bean.PayResult
import com.valrano.manhuasa.mvvm.model.bean.VipListBean
import com.shulin.tools.base.BaseLiveData
import com.shulin.tools.base.BaseViewModel
import com.shulin.tools.bean.Bean

import app.main.shared.mvvm.util.livedata.LiveDataUtils
import app.main.shared.mvvm.contract.PayModel
import app.main.shared.mvvm.contract.PayView
import app.main.shared.mvvm.contract.PayViewModel
import app.main.shared.mvvm.model.PayModelImpl
import app.main.shared.mvvm.observer.PaymentStatusObserver
import app.tools.core.base.ObserverAdapter
import app.tools.core.base.ResultObserver
import common.tools.core.event.BusEvent

import org.greenrobot.eventbus.EventBus

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class PayViewModelImpl : BaseViewModel<PayView, PayModel>(), PayViewModel {

    /**
     * All six holders are created with the instance, so a success callback never meets an
     * uninitialized field even if it arrives before createModel has registered observers.
     */
    var payItemList: BaseLiveData<Bean<List<PayItem>>> = BaseLiveData()

    var vipList: BaseLiveData<Bean<VipListBean>> = BaseLiveData()

    var payItem: BaseLiveData<Bean<PayItem>> = BaseLiveData()

    var paymentInfo: BaseLiveData<Bean<String>> = BaseLiveData()

    var orderInfo: BaseLiveData<Bean<String>> = BaseLiveData()

    var payStatus: BaseLiveData<Bean<PayResult>> = BaseLiveData()

    override fun createModel(): PayModel {
        // Kind 0 binds orderInfo to showOrderInfo, and the paymentInfo registration below uses
        // kind 1; these are the only kinds this class creates.
        LiveDataUtils.observe(this, orderInfo, PayObserver(0, this));
        LiveDataUtils.observe(this, payItemList, object : Observer<Bean<List<PayItem>>> {
            override fun onChanged(bean: Bean<List<PayItem>>) {
                // The safe call drops the value when no view is attached, where
                // MyTaskViewModelImpl's !! would throw.
                view?.showPayItems(bean)
            }
        })

        LiveDataUtils.observe(this, vipList, object : Observer<Bean<VipListBean>> {
            override fun onChanged(bean: Bean<VipListBean>) {
                view?.showVipList(bean)
            }
        })

        LiveDataUtils.observe(this, payItem, object : Observer<Bean<PayItem>> {
            override fun onChanged(bean: Bean<PayItem>) {
                view?.showPayItem(bean)
            }
        })

        LiveDataUtils.observe(this, paymentInfo, PayObserver(1, this));

        LiveDataUtils.observe(this, payStatus, object : Observer<Bean<PayResult>> {
            override fun onChanged(bean: Bean<PayResult>) {
                view?.showPayStatus(bean)
            }
        })

        return PayModelImpl()
    }

    /**
     * payType may be null and is handed to the model unchanged; the resulting order string reaches
     * the view through orderInfo and PayObserver kind 0.
     */
    override fun createOrder(payType: String?, count: Int, commodityId: String) {
        val context = getContext()!!
        val observable = model!!.createOrder(payType, count, commodityId)
        val observer = object : ResultObserver<Bean<String>>() {
            public override fun onSuccess(bean: Bean<String>) {
                orderInfo.value = bean
            }

            override fun onError(e: Throwable) {
                view?.onError(e)
            }

        }
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = cm.activeNetworkInfo
        // Offline means activeNetworkInfo is null or not available. Otherwise subscribeOn runs the
        // model call on the I/O scheduler, and observeOn brings onSuccess back to the main thread,
        // where orderInfo.value is set.
        if (activeNetwork != null && activeNetwork.isAvailable) {
            observable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(ObserverAdapter(observer))
        } else {
            // No network: report the error and post event 99
            observer.onError(Throwable())
            EventBus.getDefault().post(BusEvent(99, null))
        }
    }

    override fun loadPayItems(type: Int) {
        val context = getContext()!!
        val observable = model!!.loadPayItems(type)
        val observer = object : ResultObserver<Bean<List<PayItem>>>() {
            public override fun onSuccess(bean: Bean<List<PayItem>>) {
                payItemList.value = bean
            }

            override fun onError(e: Throwable) {
                view?.onError(e)
            }

        }
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = cm.activeNetworkInfo
        if (activeNetwork != null && activeNetwork.isAvailable) {
            observable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(ObserverAdapter(observer))
        } else {
            // On this path view.onError runs synchronously on the caller's thread with a
            // message-less Throwable, before the bus event is posted.
            observer.onError(Throwable())
            EventBus.getDefault().post(BusEvent(99, null))
        }
    }

    override fun loadDefaultPayItem() {
        val context = getContext()!!
        val observable = model!!.loadDefaultPayItem()
        val observer = object : ResultObserver<Bean<PayItem>>() {
            public override fun onSuccess(bean: Bean<PayItem>) {
                payItem.value = bean
            }

            override fun onError(e: Throwable) {
                view?.onError(e)
            }

        }
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = cm.activeNetworkInfo
        if (activeNetwork != null && activeNetwork.isAvailable) {
            observable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(ObserverAdapter(observer))
        } else {
            observer.onError(Throwable())
            EventBus.getDefault().post(BusEvent(99, null))
        }
    }


    /**
     * The fetched payment string goes through paymentInfo to PayObserver kind 1 and then to
     * showPaymentInfo.
     */
    override fun requestPayUrl(orderId: String) {
        val context = getContext()!!
        val observable = model!!.requestPayUrl(orderId)
        val observer = object : ResultObserver<Bean<String>>() {
            public override fun onSuccess(bean: Bean<String>) {
                paymentInfo.value = bean
            }

            override fun onError(e: Throwable) {
                view?.onError(e)
            }

        }
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = cm.activeNetworkInfo
        if (activeNetwork != null && activeNetwork.isAvailable) {
            observable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(ObserverAdapter(observer))
        } else {
            observer.onError(Throwable())
            EventBus.getDefault().post(BusEvent(99, null))
        }
    }

    override fun loadVipList() {
        val context = getContext()!!
        val observable = model!!.loadVipList()
        val observer = object : ResultObserver<Bean<VipListBean>>() {
            public override fun onSuccess(bean: Bean<VipListBean>) {
                vipList.value = bean
            }

            override fun onError(e: Throwable) {
                view?.onError(e)
            }

        }
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = cm.activeNetworkInfo
        if (activeNetwork != null && activeNetwork.isAvailable) {
            observable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(ObserverAdapter(observer))
        } else {
            observer.onError(Throwable())
            EventBus.getDefault().post(BusEvent(99, null))
        }
    }

    /**
     * orderId is not sent with the result query, which takes no arguments. It is used only to
     * start the follow-up status request below.
     */
    override fun queryPayResult(orderId: String?) {
        val context = getContext()!!
        val observable = model!!.queryPayResult()
        val observer = object : ResultObserver<Bean<PayResult>>() {
            public override fun onSuccess(bean: Bean<PayResult>) {
                // A completed order with a known id triggers a follow-up status request
                if (bean.data?.orderStatus == 1) {
                    if (!orderId.isNullOrEmpty()) {
                        // These locals shadow the outer context, observable and observer. The
                        // follow-up result goes to PaymentStatusObserver and to no field here, so
                        // this class never forwards it to the view.
                        val context = getContext()!!
                        val observable = model!!.queryPaymentStatus(orderId)
                        val observer = PaymentStatusObserver()
                        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                        val activeNetwork = cm.activeNetworkInfo
                        if (activeNetwork != null && activeNetwork.isAvailable) {
                            observable
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeOn(Schedulers.io())
                                .subscribe(ObserverAdapter(observer))
                        } else {
                            // When the follow-up finds no network, the failure goes to
                            // PaymentStatusObserver rather than view.onError, yet the same bus
                            // event is posted.
                            observer.onError(Throwable())
                            EventBus.getDefault().post(BusEvent(99, null))
                        }
                    }
                }
                // This is set once the follow-up is subscribed, not finished, so the view gets
                // this status whatever the follow-up's outcome. Statuses other than 1 are passed
                // on the same way.
                payStatus.value = bean
            }

            override fun onError(e: Throwable) {
                view?.onError(e)
            }

        }
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = cm.activeNetworkInfo
        if (activeNetwork != null && activeNetwork.isAvailable) {
            observable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(ObserverAdapter(observer))
        } else {
            observer.onError(Throwable())
            EventBus.getDefault().post(BusEvent(99, null))
        }
    }

    // Forwards order info (kind 0) or payment info (kind 1) to the view
    class PayObserver(
        val kind: Int,
        val viewModel: PayViewModelImpl
    ) : Observer<Bean<String>> {
        /**
         * kind is fixed at construction; any value other than 0 or 1 makes every change throw
         * NullPointerException.
         */
        override fun onChanged(bean: Bean<String>) {
            when (kind) {
                0 -> {
                    viewModel.view?.showOrderInfo(bean)
                }
                1 -> {
                    viewModel.view?.showPaymentInfo(bean)
                }
                else -> throw NullPointerException()
            }
        }
    }
}
