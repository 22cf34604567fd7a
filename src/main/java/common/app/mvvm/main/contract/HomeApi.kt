/*
 * Declares the home-page REST calls as Retrofit GET endpoints, each returning an RxJava Observable
 * of a Bean-wrapped result: category browsing, the free list, recommendation lists, banners, the
 * update feed and rankings. The paging parameter is named differently per call: pageNum for
 * category details and the free list, and page for recommend, the recommend list and the update
 * list.
 */
package common.app.mvvm.main.contract

import com.shulin.tools.bean.Bean
import com.valrano.manhuasa.mvvm.model.bean.BannerInfo
import com.valrano.manhuasa.mvvm.model.bean.Category
import com.valrano.manhuasa.mvvm.model.bean.HomeUpdateBean
import com.valrano.manhuasa.mvvm.model.bean.LeaderboardBean
import com.valrano.manhuasa.mvvm.model.bean.Page
import com.valrano.manhuasa.mvvm.model.bean.Recommend
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

/** Every home call (also the Retrofit interface behind HomeRecommendDisposable). */
interface HomeApi {
    /**
     * All six parameters are non-null Ints, so every one of them is sent as a query value.
     */
    @GET("home/categoryDetails")
    fun getCategoryDetails(@Query("type") type: Int, @Query("subType") subType: Int, @Query("subTypeId") subTypeId: Int,
                           @Query("pageNum") pageNum: Int, @Query("pageSize") pageSize: Int, @Query("sort") sort: Int): Observable<Bean<Page>>

    @GET("home/category")
    fun getCategory(): Observable<Bean<List<Category>>>

    @GET("free/list")
    fun getFreeList(@Query("pageNum") pageNum: Int, @Query("pageSize") pageSize: Int): Observable<Bean<Page>>

    /**
     * type is a String here, while banners takes an Int type.
     */
    @GET("free/recommendList")
    fun getRecommendList(@Query("type") type: String, @Query("page") page: Int, @Query("pageSize") pageSize: Int): Observable<Bean<List<BannerInfo>>>

    @GET("home/banners")
    fun banners(@Query("type") type: Int): Observable<Bean<List<BannerInfo>>>

    @GET("home/recommend")
    fun recommend(@Query("page") page: Int): Observable<Bean<List<Recommend>>>

    @GET("home/update")
    fun updateList(@Query("page") page: Int, @Query("pageSize") pageSize: Int): Observable<Bean<List<HomeUpdateBean>>>

    @GET("home/rank")
    fun rankList(): Observable<Bean<List<LeaderboardBean>>>

    /**
     * Rank details come back as BannerInfo, the same item type that banners returns.
     */
    @GET("home/rankDetail")
    fun rankDetail(@Query("id") id: String): Observable<Bean<List<BannerInfo>>>
}
