/*
 * Loads the exchange list once when the screen opens, and loads the coins and coin details through
 * refresh. Each exchange button requests its own exchange. A successful result shows a done
 * message and calls refresh again, so the coins and details update while the exchange buttons stay
 * as they are.
 */
package com.valrano.manhuasa.mvvm.view.activity

import android.widget.Button
import com.shulin.tools.bean.Bean
import com.valrano.manhuasa.R
import com.valrano.manhuasa.databinding.ActivityWalletBinding
import com.valrano.manhuasa.mvvm.model.bean.MemberCoins
import com.valrano.manhuasa.mvvm.model.bean.VipCurrencyDetails
import com.valrano.manhuasa.mvvm.model.bean.VipExchange
import com.valrano.manhuasa.mvvm.viewmode.ExchangeVipViewModelImpl
import shared.app.feature.mvvm.contract.ExchangeVipListener
import shared.app.feature.mvvm.contract.ExchangeVipModel

/** The member's coins, the coin exchanges and the coin details. */
class WalletActivity : TitleActivity("我的钱包"), ExchangeVipListener {
    private val views by lazy { ActivityWalletBinding.inflate(layoutInflater, titleBinding.flContent, true) }
    private val viewModel by lazy { wire(ExchangeVipViewModelImpl::class.java) }
    private val model get() = viewModel.model as ExchangeVipModel

    override fun initView() {
        super.initView()
        views.tvMsg.request(model.requestExchangeList()) { viewModel.exchangeListLiveData.value = it }
        refresh()
    }

    /**
     * Reloads only the balance and the details; the exchange list is not requested again.
     */
    private fun refresh() {
        views.tvMsg.request(model.requestMemberCoins()) { viewModel.memberCoinsLiveData.value = it }
        views.tvMsg.request(model.requestCurrencyDetails()) { viewModel.currencyDetailsLiveData.value = it }
    }

    override fun onMemberCoins(bean: Bean<MemberCoins>) {
        views.tvMsg.ok(bean)?.let { views.tvCoins.text = getString(R.string.pay_coins, it.coins) }
    }

    override fun onVipExchangeList(bean: Bean<List<VipExchange>>) {
        // Appends one button per exchange to llExchange without removing earlier ones.
        views.tvMsg.ok(bean)?.forEach { item ->
            views.llExchange.addView(Button(this).apply {
                text = getString(R.string.pay_exchange_item, item.title, item.coins)
                setOnClickListener {
                    views.tvMsg.request(model.requestExchange(item.id)) { viewModel.exchangeResultLiveData.value = it }
                }
            })
        }
    }

    override fun onExchangeResult(bean: Bean<Any>) {
        // When ok yields null, both the done message and the refresh are skipped.
        views.tvMsg.ok(bean) ?: return
        views.tvMsg.setText(R.string.pay_exchanged)
        refresh()
    }

    override fun onCurrencyDetails(bean: Bean<List<VipCurrencyDetails>>) {
        // Builds one line per entry with the fields joined by two spaces. For example, time t,
        // title Daily and coins 10 give "t  Daily  10".
        views.tvMsg.ok(bean)?.let { list -> views.tvDetails.text = list.joinToString("\n") { "${it.time}  ${it.title}  ${it.coins}" } }
    }
}
