/*
 * Declares the callbacks that pay screens receive: the coin balance, the VIP exchange list, an
 * exchange result, currency details, coupon info, the coupon claim result, VIP use data and a VIP
 * result. ExchangeVipListener extends MemberCoinsListener, so an exchange screen takes the balance
 * too.
 */
package shared.app.feature.mvvm.contract

import com.shulin.tools.bean.Bean
import com.valrano.manhuasa.mvvm.model.bean.CouponInfo
import com.valrano.manhuasa.mvvm.model.bean.MemberCoins
import com.valrano.manhuasa.mvvm.model.bean.VipCurrencyDetails
import com.valrano.manhuasa.mvvm.model.bean.VipExchange
import com.valrano.manhuasa.mvvm.model.bean.VipUseBean

interface MemberCoinsListener {
    fun onMemberCoins(bean: Bean<MemberCoins>)
}

interface ExchangeVipListener : MemberCoinsListener {
    fun onVipExchangeList(bean: Bean<List<VipExchange>>)
    fun onExchangeResult(bean: Bean<Any>)
    fun onCurrencyDetails(bean: Bean<List<VipCurrencyDetails>>)
}

interface CouponListener {
    fun onCouponInfo(bean: Bean<CouponInfo>)
    fun onCouponResult(bean: Bean<CouponInfo>)
}

interface VipUserTimeListener {
    fun onVipUse(bean: Bean<VipUseBean>)
    fun onVipResult(bean: Bean<Any>)
}
