/*
 * Shows banners and a paged recommend list with pull-to-refresh and load-more. load records the
 * page, asks for banners only on page 1 and asks for that page of recommends. showRecommend then
 * replaces the list for page 1 and appends otherwise. A failed later page steps the page back.
 */
package com.valrano.manhuasa.mvvm.view.fragment

import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.shulin.tools.base.BaseFragment
import com.shulin.tools.bean.Bean
import com.shulin.tools.widget.nestedscrolling.SpringLayout
import com.valrano.manhuasa.databinding.FragmentHomeRecommendV1Binding
import com.valrano.manhuasa.mvvm.model.bean.BannerInfo
import com.valrano.manhuasa.mvvm.model.bean.Recommend
import com.valrano.manhuasa.mvvm.view.adapter.TextListAdapter
import com.valrano.manhuasa.mvvm.viewmode.HomeRecommendViewModelImpl
import common.app.main.mvvm.contract.HomeRecommendView
import common.app.main.mvvm.contract.HomeRecommendViewModel
import java.lang.ref.WeakReference

/** 耽美: its banners and the recommend list, page 1 replacing the list and later pages appended. */
class HomeRecommendV1Fragment : BaseFragment<FragmentHomeRecommendV1Binding>(), HomeRecommendView {
    var scrollListener: ((Int, Int) -> Unit)? = null
    /**
     * Holds the last page requested. showRecommend reads it to choose between replacing and
     * appending, so an answer is placed according to whatever load ran last.
     */
    private var page = 1
    private lateinit var viewModel: HomeRecommendViewModel
    private val bannerAdapter by lazy { TextListAdapter<BannerInfo>(requireContext(), { it.title }) { openComic(it.id) } }
    private val recommendAdapter by lazy { TextListAdapter<Recommend>(requireContext(), { it.title }) { openComic(it.id) } }

    override fun getBindingInflater(): (LayoutInflater) -> FragmentHomeRecommendV1Binding = FragmentHomeRecommendV1Binding::inflate

    override fun initView() {
        binding.root.setPadding(0, requireContext().homeTopBarHeight(), 0, 0)
        binding.rvBanner.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        binding.rvBanner.adapter = bannerAdapter
        binding.rv.layoutManager = LinearLayoutManager(context)
        binding.rv.adapter = recommendAdapter
        binding.rv.onScrollY { height, scrollY -> scrollListener?.invoke(height, scrollY) }
        binding.sl.setRefreshEnabled(true)
        binding.sl.setLoadMoreEnabled(true)
        binding.sl.setOnRefreshLoadMoreListener(object : SpringLayout.RefreshLoadMoreListener {
            override fun onRefresh() = load(1)
            // Asks for the page after the last one requested, for example 3 when page is 2.
            override fun onLoadMore() = load(page + 1)
        })
        viewModel = ViewModelProvider(this).get(HomeRecommendViewModelImpl::class.java).apply {
            contextRef = WeakReference(requireContext())
            lifecycleOwner = this@HomeRecommendV1Fragment
            view = this@HomeRecommendV1Fragment
            model = createModel()
        }
        load(1)
    }

    private fun load(page: Int) {
        // Set before the requests go out, so showRecommend sees the page of this load.
        this.page = page
        // Banners are reloaded only with the first page, so load-more leaves them unchanged.
        if (page == 1) viewModel.loadBanners(BANNER_TYPE)
        viewModel.loadRecommend(page)
    }

    override fun showBanner(bean: Bean<List<BannerInfo>>) {
        // A non-200 banner answer toasts its message and keeps the old banners.
        bean.dataOrToast(context)?.let { bannerAdapter.setData(it) }
    }

    override fun showRecommend(bean: Bean<List<Recommend>>) {
        bean.dataOrToast(context)?.let { if (page == 1) recommendAdapter.setData(it) else recommendAdapter.addData(it) }
    }

    override fun showBannerError(e: Throwable) = context.toastLoadFailed()

    override fun showRecommendError(e: Throwable) {
        // Steps back so the next load-more asks for the failed page again. For example, if page 3
        // fails, page returns to 2 and the next load-more asks for 3; a failed page 1 stays 1.
        if (page > 1) page--
        context.toastLoadFailed()
    }

    override fun onClick(v: View?) = Unit

    companion object {
        /**
         * Passed unchanged to loadBanners on every first-page load.
         */
        const val BANNER_TYPE = 2
    }
}
