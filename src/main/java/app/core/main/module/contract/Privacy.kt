package app.core.main.module.contract

import com.shulin.tools.bean.Bean
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface PrivacyModel {
    /** mode 1 turns privacy mode on with password, 0 off; data 1 is done, 2 a wrong password. */
    @FormUrlEncoded
    @POST("privacy/mode")
    fun requestPrivacyMode(@Field("mode") mode: Int, @Field("password") password: String): Observable<Bean<Int>>
}

interface PrivacyPresenter {
    fun changePrivacyMode(mode: Int, password: String)
}

interface PrivacyView {
    fun onPrivacyModeResult(b: Bean<Int>)
    fun onError(e: Throwable)
}
