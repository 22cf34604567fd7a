/*
 * Shows a horizontal rank strip and a vertical comic list. Once the rank list arrives, the first
 * rank's comics are loaded. Tapping a rank loads its comics into the same list, and tapping a
 * comic opens ComicDetailsActivity. A failed answer shows the server message through dataOrToast,
 * and an error shows a load-failed toast.
 */
package com.valrano.manhuasa.mvvm.view.fragment

import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.shulin.tools.base.BaseFragment
import com.shulin.tools.bean.Bean
import com.valrano.manhuasa.databinding.FragmentHomeHotV1Binding
import com.valrano.manhuasa.mvvm.model.bean.BannerInfo
import com.valrano.manhuasa.mvvm.model.bean.LeaderboardBean
import com.valrano.manhuasa.mvvm.view.adapter.TextListAdapter
import com.valrano.manhuasa.mvvm.viewmode.LeaderboardViewModelImpl
import common.app.main.mvvm.contract.LeaderboardView
import common.app.main.mvvm.contract.LeaderboardViewModel
import java.lang.ref.WeakReference

/** 韩漫: the ranks, and the comics of the rank tapped (the first one at start). */
class HomeHotV1Fragment : BaseFragment<FragmentHomeHotV1Binding>(), LeaderboardView {
    /**
     * Set from outside to receive (viewport height, scroll offset) from rv on every scroll.
     */
    var scrollListener: ((Int, Int) -> Unit)? = null
    private lateinit var viewModel: LeaderboardViewModel
    /**
     * Its click uses viewModel, which is set only in initView; rows exist only after data arrives,
     * and that is after viewModel is set.
     */
    private val rankAdapter by lazy { TextListAdapter<LeaderboardBean>(requireContext(), { it.name }) { viewModel.loadRankDetail(it.id) } }
    private val comicAdapter by lazy { TextListAdapter<BannerInfo>(requireContext(), { it.title }) { openComic(it.id) } }

    override fun getBindingInflater(): (LayoutInflater) -> FragmentHomeHotV1Binding = FragmentHomeHotV1Binding::inflate

    override fun initView() {
        // The top padding clears the top bar. For example, a 48px status bar at density 2 gives 48
        // + 92 = 140px.
        binding.root.setPadding(0, requireContext().homeTopBarHeight(), 0, 0)
        binding.rvRank.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        binding.rvRank.adapter = rankAdapter
        binding.rv.layoutManager = LinearLayoutManager(context)
        binding.rv.adapter = comicAdapter
        binding.rv.onScrollY { height, scrollY -> scrollListener?.invoke(height, scrollY) }
        // All four fields are set before loadRankList below, so that first load runs with them in
        // place.
        viewModel = ViewModelProvider(this).get(LeaderboardViewModelImpl::class.java).apply {
            contextRef = WeakReference(requireContext())
            lifecycleOwner = this@HomeHotV1Fragment
            view = this@HomeHotV1Fragment
            model = createModel()
        }
        viewModel.loadRankList()
    }

    override fun showRankList(bean: Bean<List<LeaderboardBean>>) {
        bean.dataOrToast(context)?.let {
            rankAdapter.setData(it)
            // An empty rank list loads no detail, leaving the comic list as it was.
            it.firstOrNull()?.let { rank -> viewModel.loadRankDetail(rank.id) }
        }
    }

    override fun showRankDetail(bean: Bean<List<BannerInfo>>) {
        bean.dataOrToast(context)?.let { comicAdapter.setData(it) }
    }

    override fun showError(e: Throwable) = context.toastLoadFailed()

    override fun onClick(v: View?) = Unit
}
