/*
 * Pairs the category screen's requests with callbacks whose types match HomeApi.getCategory and
 * getCategoryDetails, whose six parameters the request repeats.
 */
package common.app.mvvm.main.contract

import com.shulin.tools.bean.Bean
import com.valrano.manhuasa.mvvm.model.bean.Category
import com.valrano.manhuasa.mvvm.model.bean.Page

interface HomeCategoryView {
    fun onCategoryList(bean: Bean<List<Category>>)
    fun onCategoryDetails(bean: Bean<Page>)
    fun onError(e: Throwable)
}

interface HomeCategoryViewModel {
    fun getCategoryDetails(type: Int, subType: Int, subTypeId: Int, pageNum: Int, pageSize: Int, sort: Int)
    fun getCategory()
}
