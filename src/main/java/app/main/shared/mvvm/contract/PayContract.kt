/*
 * VIP purchase. PayModel declares the Retrofit calls for pay items, the VIP list, order creation,
 * the payment URL and payment results. PayViewModel starts them, and PayView shows each Bean or
 * the error.
 */
package app.main.shared.mvvm.contract

import com.shulin.tools.bean.Bean
import com.valrano.manhuasa.mvvm.model.bean.PayItem
import com.valrano.manhuasa.mvvm.model.bean.PayResult
import com.valrano.manhuasa.mvvm.model.bean.UserInfo
import com.valrano.manhuasa.mvvm.model.bean.VipListBean
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** The VIP purchase calls (also the Retrofit interface behind PayModelImpl). */
interface PayModel {
    @FormUrlEncoded
    @POST("pay/order/create")
    fun createOrder(@Field("payType") payType: String?, @Field("count") count: Int, @Field("commodityId") commodityId: String): Observable<Bean<String>>

    @GET("pay/items")
    fun loadPayItems(@Query("type") type: Int): Observable<Bean<List<PayItem>>>

    @GET("pay/items/default")
    fun loadDefaultPayItem(): Observable<Bean<PayItem>>

    @GET("pay/order/url")
    fun requestPayUrl(@Query("orderId") orderId: String): Observable<Bean<String>>

    @GET("pay/vip/list")
    fun loadVipList(): Observable<Bean<VipListBean>>

    /**
     * Takes no order id, unlike queryPaymentStatus.
     */
    @GET("pay/order/result")
    fun queryPayResult(): Observable<Bean<PayResult>>

    /** The paid order's user, now a member. */
    @GET("pay/order/status")
    fun queryPaymentStatus(@Query("orderId") orderId: String): Observable<Bean<UserInfo>>
}

/**
 * The result types match those of the PayModel calls; the user result of queryPaymentStatus has no
 * callback here.
 */
interface PayView {
    fun showPayItems(bean: Bean<List<PayItem>>)
    fun showVipList(bean: Bean<VipListBean>)
    fun showPayItem(bean: Bean<PayItem>)
    fun showPayStatus(bean: Bean<PayResult>)
    fun showOrderInfo(bean: Bean<String>)
    fun showPaymentInfo(bean: Bean<String>)
    fun onError(e: Throwable)
}

interface PayViewModel {
    /**
     * Has the same parameters as PayModel.createOrder, including the nullable payType.
     */
    fun createOrder(payType: String?, count: Int, commodityId: String)
    fun loadPayItems(type: Int)
    fun loadDefaultPayItem()
    fun requestPayUrl(orderId: String)
    fun loadVipList()
    fun queryPayResult(orderId: String?)
}
