/*
 * Declares the comment endpoints and the contracts between comment screens and their view models.
 * CommentApi posts a comment as form fields and fetches one page of a comment list.
 * CommentListViewModel and CommentListView cover listing and sending, while CommentViewModel and
 * CommentView cover sending alone.
 */
package common.app.mvvm.main.contract

import com.shulin.tools.bean.Bean
import com.valrano.manhuasa.mvvm.model.bean.comment.CommentList
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface CommentApi {
    /** A null chapterId makes it a comment on the book. */
    @FormUrlEncoded
    @POST("comment/send")
    fun sendComment(@Field("bookId") bookId: String, @Field("chapterId") chapterId: String?, @Field("content") content: String): Observable<Bean<Any>>

    /** chapterType 0: the book's comments; otherwise those of chapter chapterId. */
    @GET("comment/list")
    fun getCommentList(@Query("bookId") bookId: String, @Query("chapterType") chapterType: Int, @Query("chapterId") chapterId: Int, @Query("page") pageIndex: Int): Observable<Bean<List<CommentList>>>
}

interface CommentListViewModel {
    fun sendComment(bookId: String, chapterId: String?, content: String)
    fun getCommentList(bookId: String, chapterType: Int, chapterId: Int, pageIndex: Int)
}

interface CommentListView {
    fun onCommentList(bean: Bean<List<CommentList>>)
    fun onSendComment(bean: Bean<Any>)
    /**
     * onCommentAction has an empty default body, so a view overrides it only when needed; the
     * other callbacks must be implemented.
     */
    fun onCommentAction(bean: Bean<Any>) {}
    fun onError(e: Throwable)
}

interface CommentViewModel {
    /**
     * Unlike CommentListViewModel.sendComment, chapterId here cannot be null.
     */
    fun sendComment(bookId: String, chapterId: String, content: String)
}

interface CommentView {
    fun onSendComment(bean: Bean<Any>)
    fun onError(e: Throwable)
}
