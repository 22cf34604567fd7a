/*
 * Drives the VIP purchase screen. initView fires every load, and the callbacks from the pay,
 * coupon and status view models fill text views. Buying runs as a chain: a pay item button creates
 * an order, showOrderInfo stores its id and asks for the pay URL, and the query button later
 * checks that id's pay result. The coupon button claims the coupon id stored by onCouponInfo, and
 * a successful claim reloads the coupon status. Each callback passes its Bean through tvMsg.ok and
 * skips the update when that yields null.
 */
package com.valrano.manhuasa.mvvm.view.activity

import android.view.View
import android.widget.Button
import app.comic.core.mvvm.contract.UserCouponStatusView
import app.main.shared.mvvm.contract.PayView
import com.shulin.tools.bean.Bean
import com.valrano.manhuasa.R
import com.valrano.manhuasa.databinding.ActivityVip2Binding
import com.valrano.manhuasa.mvvm.model.bean.CouponInfo
import com.valrano.manhuasa.mvvm.model.bean.CouponStatus
import com.valrano.manhuasa.mvvm.model.bean.PayItem
import com.valrano.manhuasa.mvvm.model.bean.PayResult
import com.valrano.manhuasa.mvvm.model.bean.VideoUnlockNum
import com.valrano.manhuasa.mvvm.model.bean.VipListBean
import com.valrano.manhuasa.mvvm.viewmode.CouponViewModelImpl
import com.valrano.manhuasa.mvvm.viewmode.PayViewModelImpl
import com.valrano.manhuasa.mvvm.viewmode.UserCouponStatusViewModelImpl
import shared.app.feature.mvvm.contract.CouponListener
import shared.app.feature.mvvm.contract.CouponModel

/** Buying VIP: the VIP list and pay items, an order and its pay URL and result, the event coupon, the video unlock count. */
open class Vip2Activity(screenTitle: String = "开通VIP") : TitleActivity(screenTitle), PayView, CouponListener, UserCouponStatusView {
    /**
     * Inflated into the title layout's flContent on first use, which is in initView just after
     * super.initView.
     */
    private val views by lazy { ActivityVip2Binding.inflate(layoutInflater, titleBinding.flContent, true) }
    private val payViewModel by lazy { wire(PayViewModelImpl::class.java) }
    private val couponViewModel by lazy { wire(CouponViewModelImpl::class.java) }
    private val statusViewModel by lazy { wire(UserCouponStatusViewModelImpl::class.java) }
    /**
     * A getter, so the cast runs on every access rather than once.
     */
    private val couponModel get() = couponViewModel.model as CouponModel
    /**
     * Null until an order has been created, so a query before that passes null.
     */
    private var orderId: String? = null
    /**
     * Stays 0 until onCouponInfo delivers a coupon; the coupon button claims whatever id is here.
     */
    private var couponId = 0

    override fun initView() {
        super.initView()
        views.btnQuery.setOnClickListener(this)
        views.btnCoupon.setOnClickListener(this)
        payViewModel.loadVipList()
        payViewModel.loadPayItems(1)
        payViewModel.loadDefaultPayItem()
        // Its answer is put into couponLiveData rather than handled here, as the claim's answer
        // goes into couponResultLiveData.
        views.tvMsg.request(couponModel.requestCoupon()) { couponViewModel.couponLiveData.value = it }
        statusViewModel.loadCouponStatus()
        statusViewModel.loadVideoUnlockNum()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_query -> payViewModel.queryPayResult(orderId)
            R.id.btn_coupon -> views.tvMsg.request(couponModel.receiveCoupon(couponId)) { couponViewModel.couponResultLiveData.value = it }
            else -> super.onClick(v)
        }
    }

    override fun showVipList(bean: Bean<VipListBean>) {
        views.tvMsg.ok(bean)?.let { views.tvVipList.text = it.list.joinToString("\n") }
    }

    override fun showPayItems(bean: Bean<List<PayItem>>) {
        // Adds one button per item to llItems and leaves any buttons already there.
        views.tvMsg.ok(bean)?.forEach { item ->
            views.llItems.addView(Button(this).apply {
                text = getString(R.string.pay_item, item.title, item.price)
                // Each button orders its own item; the first two createOrder arguments are the
                // same for every item.
                setOnClickListener { payViewModel.createOrder(null, 1, item.id) }
            })
        }
    }

    override fun showPayItem(bean: Bean<PayItem>) {
        views.tvMsg.ok(bean)?.let { views.tvDefault.text = getString(R.string.pay_default_item, it.title, it.price) }
    }

    override fun showOrderInfo(bean: Bean<String>) {
        // The id is stored before the pay URL is requested, so the query button can check this
        // order later.
        val id = views.tvMsg.ok(bean) ?: return
        orderId = id
        views.tvOrder.text = getString(R.string.pay_order, id)
        payViewModel.requestPayUrl(id)
    }

    override fun showPaymentInfo(bean: Bean<String>) {
        views.tvMsg.ok(bean)?.let { views.tvPayUrl.text = it }
    }

    override fun showPayStatus(bean: Bean<PayResult>) {
        // orderStatus 1 shows paid; any other value shows unpaid.
        views.tvMsg.ok(bean)?.let { views.tvStatus.setText(if (it.orderStatus == 1) R.string.pay_paid else R.string.pay_unpaid) }
    }

    override fun onCouponInfo(bean: Bean<CouponInfo>) {
        val coupon = views.tvMsg.ok(bean) ?: return
        couponId = coupon.id
        views.tvCoupon.text = getString(R.string.pay_coupon, coupon.title, coupon.amount)
        // The claim button is enabled only while the coupon's status is 0.
        views.btnCoupon.isEnabled = coupon.status == 0
    }

    override fun onCouponResult(bean: Bean<CouponInfo>) {
        // A claim answer is shown like coupon info. Only code 200 also reloads the coupon status,
        // so a failed claim leaves that line as it was.
        onCouponInfo(bean)
        if (bean.code == 200) statusViewModel.loadCouponStatus()
    }

    override fun onCouponStatus(bean: Bean<CouponStatus>) {
        // status 1 shows received; any other value shows none.
        views.tvMsg.ok(bean)?.let { views.tvCouponStatus.setText(if (it.status == 1) R.string.pay_coupon_received else R.string.pay_coupon_none) }
    }

    override fun onVideoUnlockNum(bean: Bean<VideoUnlockNum>) {
        views.tvMsg.ok(bean)?.let { views.tvUnlock.text = getString(R.string.pay_unlock, it.num) }
    }

    override fun onError(e: Throwable) = views.tvMsg.showError(e)
}
