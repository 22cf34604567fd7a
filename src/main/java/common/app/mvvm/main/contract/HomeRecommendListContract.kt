/*
 * A request with HomeApi.getRecommendList's parameters, and a view taking its List<BannerInfo>
 * result or an error.
 */
package common.app.mvvm.main.contract

import com.shulin.tools.bean.Bean
import com.valrano.manhuasa.mvvm.model.bean.BannerInfo

interface HomeRecommendListView {
    fun onRecommendList(bean: Bean<List<BannerInfo>>)
    fun onError(e: Throwable)
}

interface HomeRecommendListViewModel {
    fun getRecommendList(type: String, page: Int, pageSize: Int)
}
