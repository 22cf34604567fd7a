/*
 * Declares the pay endpoints as Retrofit calls returning RxJava Observables. They read the coin
 * balance, the exchange options and the coin details, post an exchange, and read or claim the
 * coupon. Both POST calls send the chosen id as a form field, which @FormUrlEncoded requires.
 */
package shared.app.feature.mvvm.contract

import com.shulin.tools.bean.Bean
import com.valrano.manhuasa.mvvm.model.bean.CouponInfo
import com.valrano.manhuasa.mvvm.model.bean.MemberCoins
import com.valrano.manhuasa.mvvm.model.bean.VipCurrencyDetails
import com.valrano.manhuasa.mvvm.model.bean.VipExchange
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

/** Coins and their exchanges (also the Retrofit interface behind ExchangeVipModelImpl). */
interface ExchangeVipModel {
    @GET("pay/coins")
    fun requestMemberCoins(): Observable<Bean<MemberCoins>>

    @GET("pay/exchange/list")
    fun requestExchangeList(): Observable<Bean<List<VipExchange>>>

    /** Answers the coins left. */
    @FormUrlEncoded
    @POST("pay/exchange")
    fun requestExchange(@Field("id") id: Int): Observable<Bean<Any>>

    @GET("pay/coins/details")
    fun requestCurrencyDetails(): Observable<Bean<List<VipCurrencyDetails>>>
}

/** The event coupon (also the Retrofit interface behind CouponModelImpl). */
interface CouponModel {
    @GET("pay/coupon")
    fun requestCoupon(): Observable<Bean<CouponInfo>>

    /**
     * Answers with the same CouponInfo type as requestCoupon.
     */
    @FormUrlEncoded
    @POST("pay/coupon/receive")
    fun receiveCoupon(@Field("id") id: Int): Observable<Bean<CouponInfo>>
}
