/*
 * Paged interaction messages. MessageApi declares a GET with page and pageSize query parameters,
 * and MessageModel delegates it to an ApiClient Retrofit proxy.
 */
package app.main.mvvm.model

import app.tools.core.base.ModelHolder
import app.tools.core.net.ApiClient
import com.shulin.tools.bean.Bean
import com.valrano.manhuasa.mvvm.model.bean.message.InteractMessage
import com.valrano.manhuasa.mvvm.model.bean.message.MessageList
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

/** The message calls (the Retrofit interface behind MessageModel). */
interface MessageApi {
    /**
     * Both values go in the query string, for example page=2&pageSize=20.
     */
    @GET("message/interact")
    fun interactMessages(@Query("page") page: Int, @Query("pageSize") pageSize: Int): Observable<Bean<MessageList<InteractMessage>>>
}

class MessageModel : ModelHolder(), MessageApi by ApiClient.create(MessageApi::class.java)
