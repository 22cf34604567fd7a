/*
 * One-key login. The model posts the SDK token as a form field and answers the signed-in user,
 * LoginPresenter2 takes the token, and LoginSmsView receives the user Bean or the error.
 */
package app.comic.core.mvvm.contract

import com.shulin.tools.bean.Bean
import com.valrano.manhuasa.mvvm.model.bean.UserInfo
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ToursLoginModel {
    /** One-key login with the token the one-key login SDK handed out. */
    @FormUrlEncoded
    @POST("login/tours")
    fun requestLogin(@Field("token") token: String): Observable<Bean<UserInfo>>
}

interface LoginPresenter2 {
    fun login(token: String)
}

interface LoginSmsView {
    fun onLoginResult(bean: Bean<UserInfo>)
    fun onError(e: Throwable)
}
