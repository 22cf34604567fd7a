/*
 * SMS and QQ login. LoginModel declares the form-encoded calls that send a code, log in with
 * mobile and code, or log in with QQ openid and access token. The presenters start the SMS steps,
 * and the views receive the Beans or the errors.
 */
package app.core.main.module.contract

import com.shulin.tools.bean.Bean
import com.valrano.manhuasa.mvvm.model.bean.UserInfo
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface LoginModel {
    /** Has the server make and keep a code for mobile (type 4: login). */
    @FormUrlEncoded
    @POST("login/sms/send")
    fun requestSmsCode(@Field("mobile") mobile: String, @Field("type") type: Int): Observable<Bean<Any>>

    @FormUrlEncoded
    @POST("login/sms")
    fun requestLoginBySms(@Field("mobile") mobile: String, @Field("code") code: String): Observable<Bean<UserInfo>>

    /**
     * On the wire the fields are named openid and access_token.
     */
    @FormUrlEncoded
    @POST("login/qq")
    fun requestLoginByQQ(@Field("openid") openid: String, @Field("access_token") accessToken: String): Observable<Bean<UserInfo>>
}

interface SmsPresenter {
    fun sendSmsCode(mobile: String, type: Int)
}

interface LoginPresenter {
    fun loginBySms(mobile: String, code: String)
}

interface SmsVerifyView {
    fun onSmsCodeSent(bean: Bean<Any>)
    fun onError(e: Throwable)
}

interface LoginView {
    fun onLoginResult(bean: Bean<UserInfo>)
    fun onError(e: Throwable)
}
