/*
 * Shows a horizontal row of categories above a list of the chosen category's comics. When the
 * categories arrive, the first one is selected, which requests page 1. Refresh reloads page 1, and
 * load-more asks for page+1 through the same load method. page records the page last asked for, so
 * a reply replaces the list on page 1 and appends otherwise, and a failed request steps page back.
 */
package com.valrano.manhuasa.mvvm.view.activity

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.shulin.tools.base.BaseActivity
import com.shulin.tools.bean.Bean
import com.shulin.tools.widget.nestedscrolling.SpringLayout
import com.valrano.manhuasa.databinding.ActivityCategoryBinding
import com.valrano.manhuasa.mvvm.model.bean.Category
import com.valrano.manhuasa.mvvm.model.bean.Comic
import com.valrano.manhuasa.mvvm.model.bean.Page
import com.valrano.manhuasa.mvvm.view.adapter.TextListAdapter
import com.valrano.manhuasa.mvvm.view.fragment.dataOrToast
import com.valrano.manhuasa.mvvm.view.fragment.openComic
import com.valrano.manhuasa.mvvm.view.fragment.toastLoadFailed
import com.valrano.manhuasa.mvvm.viewmode.HomeCategoryViewModelImpl
import common.app.mvvm.main.contract.HomeCategoryView
import common.app.mvvm.main.contract.HomeCategoryViewModel

/** The categories, and the comics of the one chosen (the first at start), 30 a page. */
class CategoryActivity : BaseActivity(), HomeCategoryView {
    private val categoryBinding by lazy { ActivityCategoryBinding.inflate(layoutInflater) }
    private lateinit var viewModel: HomeCategoryViewModel
    private var category: Category? = null
    /**
     * This is the page last requested, not the page last received; onCategoryDetails reads it to
     * choose between replacing and appending.
     */
    private var page = 1
    private val categoryAdapter by lazy { TextListAdapter<Category>(this, { it.name }) { select(it) } }
    private val comicAdapter by lazy { TextListAdapter<Comic>(this, { it.title }) { openComic(it.id) } }

    override fun createBinding(): ViewBinding = categoryBinding

    override fun initView() {
        categoryBinding.rvCategory.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        categoryBinding.rvCategory.adapter = categoryAdapter
        categoryBinding.rv.layoutManager = LinearLayoutManager(this)
        categoryBinding.rv.adapter = comicAdapter
        // Wiring sets this screen as the view model's view, so it must happen before getCategory,
        // whose answer comes back through onCategoryList.
        viewModel = wire(HomeCategoryViewModelImpl::class.java)
        viewModel.getCategory()
    }

    override fun setupListeners() {
        categoryBinding.tvBack.setOnClickListener(this)
        categoryBinding.sl.setRefreshEnabled(true)
        categoryBinding.sl.setLoadMoreEnabled(true)
        categoryBinding.sl.setOnRefreshLoadMoreListener(object : SpringLayout.RefreshLoadMoreListener {
            override fun onRefresh() = load(1)
            override fun onLoadMore() = load(page + 1)
        })
    }

    private fun select(category: Category) {
        this.category = category
        load(1)
    }

    private fun load(page: Int) {
        // Before any category is selected there is nothing to load, so refresh and load-more do
        // nothing.
        val category = category ?: return
        this.page = page
        // Example: on page 2, load-more sets page to 3 and asks for 30 more comics of this
        // category's type and id.
        viewModel.getCategoryDetails(category.type, 0, category.id, page, PAGE_SIZE, 0)
    }

    override fun onCategoryList(bean: Bean<List<Category>>) {
        bean.dataOrToast(this)?.let {
            categoryAdapter.setData(it)
            // Selecting the first category loads its page 1; an empty category list leaves the
            // comic list as it was.
            it.firstOrNull()?.let(::select)
        }
    }

    override fun onCategoryDetails(bean: Bean<Page>) {
        bean.dataOrToast(this)?.list?.let { if (page == 1) comicAdapter.setData(it) else comicAdapter.addData(it) }
    }

    override fun onError(e: Throwable) {
        // Steps back after a failed load-more so the next attempt retries the same page: failing
        // on page 3 leaves page 2, and the next load-more asks for 3 again.
        if (page > 1) page--
        toastLoadFailed()
    }

    override fun onClick(v: View) = finish()

    companion object {
        const val PAGE_SIZE = 30
    }
}
