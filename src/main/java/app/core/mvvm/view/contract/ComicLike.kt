/*
 * Suggested comics. The model's GET answers a Bean of a comic list, the view model starts the
 * load, and the view shows the list or the error.
 */
package app.core.mvvm.view.contract

import com.shulin.tools.bean.Bean
import com.valrano.manhuasa.mvvm.model.bean.Comic
import io.reactivex.Observable
import retrofit2.http.GET

interface ComicLikeModel {
    /** The comics the server suggests to the user ("猜你喜欢"). */
    @GET("comic/like")
    fun likeComics(): Observable<Bean<List<Comic>>>
}

interface ComicLikeViewModel {
    fun loadLikeComics()
}

interface ComicLikeView {
    fun showLikeComics(bean: Bean<List<Comic>>)
    fun onError(e: Throwable)
}
