/*
 * Retrofit declarations for the Mine page's message info and the task list, plus a form-encoded
 * POST that completes a task.
 */
package app.main.shared.mvvm.contract

import com.shulin.tools.bean.Bean
import com.valrano.manhuasa.mvvm.model.bean.Task
import com.valrano.manhuasa.mvvm.model.bean.message.MyInfo
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

/** The Mine page's and the task screen's calls (also the Retrofit interface behind MyHomeModelImpl). */
interface MyHomeModel {
    @GET("mine/messageInfo")
    fun requestMyInfo(): Observable<Bean<MyInfo>>

    @GET("pay/task/list")
    fun loadTaskList(): Observable<Bean<Task>>

    /**
     * task_id and isDouble are both sent as string form fields, and the answer's data is an Int.
     */
    @FormUrlEncoded
    @POST("pay/task/complete")
    fun completeTask(@Field("task_id") task_id: String, @Field("isDouble") isDouble: String): Observable<Bean<Int>>
}
