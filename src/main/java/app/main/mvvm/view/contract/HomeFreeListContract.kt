/*
 * Paged list loading: the view model asks for a page of a given size, and the view gets the Page
 * Bean or the error.
 */
package app.main.mvvm.view.contract

import com.shulin.tools.bean.Bean
import com.valrano.manhuasa.mvvm.model.bean.Page

interface HomeFreeListView {
    fun onComicListLoaded(bean: Bean<Page>)
    fun onError(e: Throwable)
}

interface HomeFreeListViewModel {
    fun loadList(page: Int, size: Int)
}
