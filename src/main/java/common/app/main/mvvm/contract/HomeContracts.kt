/*
 * Declares paired contracts for the parts of the home page. Each ...ViewModel interface names the
 * loads a part can start, and the matching ...View interface names the callbacks that take a Bean
 * result or a Throwable. The arguments of each load match the query parameters of the endpoint
 * with the same result type. JointMemberApi declares the joint-member endpoint itself.
 */
package common.app.main.mvvm.contract

import com.shulin.tools.bean.Bean
import com.valrano.manhuasa.mvvm.model.bean.BannerInfo
import com.valrano.manhuasa.mvvm.model.bean.HomeUpdateBean
import com.valrano.manhuasa.mvvm.model.bean.JointMemberBean
import com.valrano.manhuasa.mvvm.model.bean.LeaderboardBean
import com.valrano.manhuasa.mvvm.model.bean.Recommend
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface HomeRecommendView {
    fun showBanner(bean: Bean<List<BannerInfo>>)
    fun showRecommend(bean: Bean<List<Recommend>>)
    /**
     * Banner and recommend failures have separate callbacks, so a view can tell which of the two
     * loads failed.
     */
    fun showBannerError(e: Throwable)
    fun showRecommendError(e: Throwable)
}

interface HomeRecommendViewModel {
    fun loadBanners(type: Int)
    fun loadRecommend(page: Int)
}

interface HomeUpdateListView {
    fun onSuccess(bean: Bean<List<HomeUpdateBean>>)
    fun onError(e: Throwable)
}

interface HomeUpdateListViewModel {
    fun loadUpdateList(page: Int, pageSize: Int)
}

interface LeaderboardView {
    fun showRankList(bean: Bean<List<LeaderboardBean>>)
    fun showRankDetail(bean: Bean<List<BannerInfo>>)
    fun showError(e: Throwable)
}

interface LeaderboardViewModel {
    fun loadRankList()
    fun loadRankDetail(id: String)
}

/** The joint-member offer call (also the Retrofit interface behind JointMemberDisposable). */
interface JointMemberApi {
    @GET("home/jointMember")
    fun jointMember(@Query("userId") userId: String, @Query("position") position: String?,
                    @Query("action") action: String?): Observable<Bean<JointMemberBean>>
}

interface JointMemberView {
    fun showJointMember(bean: Bean<JointMemberBean>)
    fun showError(e: Throwable)
}

interface JointMemberViewModel {
    fun loadJointMember(userId: String, position: String?, action: String?)
}
