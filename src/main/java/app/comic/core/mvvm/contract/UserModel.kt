/*
 * Retrofit declarations of the user's account calls. Each answers an RxJava Observable of a Bean,
 * and the request runs when the Observable is subscribed, not when the method is called.
 */
package app.comic.core.mvvm.contract

import com.shulin.tools.bean.Bean
import com.valrano.manhuasa.mvvm.model.bean.CouponStatus
import com.valrano.manhuasa.mvvm.model.bean.UserInfo
import com.valrano.manhuasa.mvvm.model.bean.VideoUnlockNum
import com.valrano.manhuasa.mvvm.model.bean.VipUseBean
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

/** The user's account calls (also the Retrofit interface behind VipUserTimeModelImpl). */
interface UserModel {
    /**
     * Takes no parameters; ApiClient's interceptor adds the token header to the request when a
     * token is stored.
     */
    @GET("mine/userInfo")
    fun requestUserInfo(): Observable<Bean<UserInfo>>

    @FormUrlEncoded
    @POST("mine/editUser")
    fun requestEditUser(@Field("nickname") nickname: String, @Field("gender") gender: Int, @Field("sign") sign: String): Observable<Bean<Any>>

    /**
     * Sends the content and contact as two form fields; the answer carries no typed data.
     */
    @FormUrlEncoded
    @POST("mine/feedback")
    fun requestFeedback(@Field("content") content: String, @Field("contact") contact: String): Observable<Bean<Any>>

    /**
     * Sends mobile, new password and verify code together in one form.
     */
    @FormUrlEncoded
    @POST("login/password/reset")
    fun requestResetPassword(@Field("mobile") mobile: String, @Field("password") password: String, @Field("verify") verify: String): Observable<Bean<Any>>

    @GET("pay/video/unlock")
    fun requestVideoUnlockNum(): Observable<Bean<VideoUnlockNum>>

    @GET("pay/coupon/status")
    fun requestCouponStatus(): Observable<Bean<CouponStatus>>

    @GET("pay/vip/time")
    fun requestVipUse(): Observable<Bean<VipUseBean>>

    /** Answers the upgrade's order id; the order stays unpaid until it is paid. */
    @POST("pay/vip/upgrade")
    fun requestVipUpgrade(): Observable<Bean<Any>>
}
