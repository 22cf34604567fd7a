/*
 * Follows and unfollows a work by its id. ShelfFollowModel declares the two form-encoded POST
 * calls, the view model takes the work id, and the view receives each call's Bean result or the
 * error.
 */
package app.comic.core.mvvm.contract

import com.shulin.tools.bean.Bean
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ShelfFollowModel {
    @FormUrlEncoded
    @POST("comic/follow")
    fun requestFollow(@Field("workId") workId: String): Observable<Bean<String>>

    @FormUrlEncoded
    @POST("comic/unfollow")
    fun requestUnfollow(@Field("workId") workId: String): Observable<Bean<String>>
}

interface ShelfFollowViewModel {
    fun followWork(workId: String)
    fun unfollowWork(workId: String)
}

interface ShelfFollowView {
    fun onFollow(bean: Bean<String>)
    fun onUnfollow(bean: Bean<String>)
    fun onError(e: Throwable)
}
