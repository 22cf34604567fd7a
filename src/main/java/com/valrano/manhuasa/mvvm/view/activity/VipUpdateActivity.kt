/*
 * Loads the member's VIP state when the screen opens and requests an upgrade when the button is
 * tapped. Each request goes through tvMsg.request, and its answer is put into the view model's
 * live data. onVipUse and onVipResult then write the results into the screen.
 */
package com.valrano.manhuasa.mvvm.view.activity

import android.view.View
import com.shulin.tools.bean.Bean
import com.valrano.manhuasa.R
import com.valrano.manhuasa.databinding.ActivityVipUpdateBinding
import com.valrano.manhuasa.mvvm.model.bean.VipUseBean
import com.valrano.manhuasa.mvvm.viewmode.VipUserTimeViewModelImpl
import shared.app.feature.mvvm.contract.VipUserTimeListener

/** The member's VIP time and the upgrade, whose order stays unpaid until paid. */
class VipUpdateActivity : TitleActivity("会员升级"), VipUserTimeListener {
    private val views by lazy { ActivityVipUpdateBinding.inflate(layoutInflater, titleBinding.flContent, true) }
    private val viewModel by lazy { wire(VipUserTimeViewModelImpl::class.java) }

    override fun initView() {
        super.initView()
        views.btnUpgrade.setOnClickListener(this)
        views.tvMsg.request(viewModel.model.requestVipUse()) { viewModel.vipUseLiveData.value = it }
    }

    override fun onClick(v: View) {
        if (v.id == R.id.btn_upgrade) views.tvMsg.request(viewModel.model.requestVipUpgrade()) { viewModel.vipResultLiveData.value = it }
        else super.onClick(v)
    }

    override fun onVipUse(bean: Bean<VipUseBean>) {
        val use = views.tvMsg.ok(bean) ?: return
        // isvip 0 shows the not-VIP text. Any other value shows the end time, or an empty string
        // when it is null, together with the day count.
        views.tvVipTime.text = if (use.isvip == 0) getString(R.string.pay_not_vip) else getString(R.string.pay_vip_time, use.vipetime ?: "", use.days)
    }

    override fun onVipResult(bean: Bean<Any>) {
        // The upgrade answer replaces the message line itself.
        views.tvMsg.ok(bean)?.let { views.tvMsg.text = getString(R.string.pay_upgrade_order, it) }
    }
}
