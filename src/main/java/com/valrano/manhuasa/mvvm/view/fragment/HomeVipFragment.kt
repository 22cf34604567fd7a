/*
 * Shows the VIP recommend list in a RecyclerView with pull-to-refresh and load-more. initViews
 * wires a HomeRecommendListViewModelImpl to this fragment as its view and then loads page 1. The
 * refresh layout's callbacks call load with 1 or with page + 1. load records the requested page
 * before it asks, so onRecommendList and onError read page to choose between replacing and
 * appending, or to step back after a failed load-more.
 */
package com.valrano.manhuasa.mvvm.view.fragment

import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.shulin.tools.base.BaseFragment
import com.shulin.tools.bean.Bean
import com.shulin.tools.widget.nestedscrolling.SpringLayout
import com.valrano.manhuasa.databinding.FragmentHomeVipBinding
import com.valrano.manhuasa.mvvm.model.bean.BannerInfo
import com.valrano.manhuasa.mvvm.model.bean.Comic
import com.valrano.manhuasa.mvvm.view.adapter.ComicList1ViewAdapter
import com.valrano.manhuasa.mvvm.viewmode.HomeRecommendListViewModelImpl
import common.app.mvvm.main.contract.HomeRecommendListView
import common.app.mvvm.main.contract.HomeRecommendListViewModel
import java.lang.ref.WeakReference

/** The VIP recommend list, 30 a page: page 1 replaces the list, later pages append; a tap opens the comic's details. */
class HomeVipFragment : BaseFragment<FragmentHomeVipBinding>(), HomeRecommendListView {
    private lateinit var viewModel: HomeRecommendListViewModel
    private lateinit var adapter: ComicList1ViewAdapter
    /**
     * The page last requested. load writes it before each request so the callbacks know which page
     * answered.
     */
    private var page = 1

    override fun getBindingInflater(): (LayoutInflater) -> FragmentHomeVipBinding = FragmentHomeVipBinding::inflate

    override fun initViews() {
        // Context, lifecycle owner and view are all set on the view model before its model is
        // created and before load(1) sends the first request.
        val vm = ViewModelProvider(this).get(HomeRecommendListViewModelImpl::class.java)
        vm.contextRef = WeakReference(requireContext())
        vm.lifecycleOwner = this
        vm.view = this
        vm.model = vm.createModel()
        viewModel = vm
        adapter = ComicList1ViewAdapter(requireContext())
        // Taps are handled by HomeFreeFragment's listener class, which is shared rather than
        // defined here.
        adapter.onItemClickListener = HomeFreeFragment.ItemClickListener()
        binding.rv.layoutManager = LinearLayoutManager(requireContext())
        binding.rv.adapter = adapter
        load(1)
    }

    override fun setListeners() {
        binding.refresh.setRefreshEnabled(true)
        binding.refresh.setLoadMoreEnabled(true)
        binding.refresh.setOnRefreshLoadMoreListener(object : SpringLayout.RefreshLoadMoreListener {
            override fun onRefresh() = load(1)

            // Asks for the next page. For example, after page 2 has loaded, page is 2 and this
            // loads page 3.
            override fun onLoadMore() = load(page + 1)
        })
    }

    private fun load(p: Int) {
        page = p
        viewModel.getRecommendList("vip", p, 30)
    }

    override fun onRecommendList(bean: Bean<List<BannerInfo>>) {
        // Each BannerInfo becomes a Comic of its id and title. A non-200 code or a missing data
        // list leaves the adapter as it was.
        val list = bean.data?.map { Comic(it.id, it.title) }
        if (bean.code != 200 || list == null) return
        if (page == 1) adapter.setData(list) else adapter.addData(list)
    }

    override fun onError(e: Throwable) {
        // A failed load-more steps page back, so the next onLoadMore asks for the same page again.
        // For example, page 3 fails, page returns to 2, and the retry requests 3. A failed page 1
        // leaves page at 1.
        if (page > 1) page--
    }

    override fun onClick(v: View) = Unit
}
