/*
 * Shows a three-column grid of updated books, loaded page by page from a view model, with
 * pull-to-refresh and load-more handled by a SpringLayout. When the view is created, any cached
 * list is shown first and then page 1 is requested. Each load-more raises `page` before asking for
 * 30 more items. onSuccess either replaces the adapter data and stores it as JSON (page 1) or
 * appends it (later pages). onError rolls `page` back, so the next load-more asks for the same
 * page again.
 */
package com.valrano.manhuasa.mvvm.view.fragment

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import common.app.main.mvvm.contract.HomeUpdateListView
import common.app.main.mvvm.contract.HomeUpdateListViewModel
import app.tools.core.util.CacheUtils
import app.tools.core.util.JsonUtils
import com.google.gson.reflect.TypeToken
import com.valrano.manhuasa.databinding.FragmentHomeUpdateBinding
import com.valrano.manhuasa.mvvm.model.bean.HomeUpdateBean
import com.valrano.manhuasa.mvvm.view.adapter.UpdateBookViewAdapter
import com.valrano.manhuasa.mvvm.viewmode.HomeUpdateListViewModelImpl
import com.shulin.tools.base.BaseFragment
import com.shulin.tools.bean.Bean
import com.shulin.tools.widget.nestedscrolling.SpringLayout
import java.lang.ref.WeakReference

/**
 * 更新数据
 */
class HomeUpdateFragment :
    BaseFragment<FragmentHomeUpdateBinding>(), HomeUpdateListView {
    /**
     * Starts at 0, but loadFirstPage sets it to 1 before any request, so requested pages run 1, 2,
     * 3 and so on.
     */
    var page = INITIAL_PAGE
    /**
     * Receives (height, scrollY) from the recycler view's scroll callback, and is set by whatever
     * hosts the fragment.
     */
    var scrollListener: ((Int, Int) -> Unit)? = null
    private var books: List<HomeUpdateBean>? = null
    override fun getBindingInflater() = bindingInflater

    override fun initView() {
        // The cached list fills the grid while page 1 is still loading; books stays null if
        // nothing is cached.
        books = CacheUtils.load(
            requireContext(),
            "${HomeUpdateFragment::class.java}comicList",
            object : TypeToken<List<HomeUpdateBean>>() {})
        getBinding().rv.apply {
            layoutManager = GridLayoutManager(activity, 3)
            adapter = this@HomeUpdateFragment.getAdapter()
        }
        books?.let {
            getAdapter().setData(it)
        }
        loadFirstPage()
        val context: Context = this.requireContext()
        // If the system dimen is missing, -1 stays and the margin comes out 1px short of 46dp.
        var statusBarHeight = -1f   //获取status_bar_height资源的ID
        val resourceId = context.resources
            .getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) { //根据资源ID获取响应的尺寸值
            statusBarHeight = context.resources.getDimensionPixelSize(resourceId).toFloat()
        }
        // Example: at density 3 with a 72px status bar, 46dp is 138px, so the top margin is 210px.
        val topMargin = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            46f,
            Resources.getSystem().displayMetrics
        ) + statusBarHeight
        val springLayout = getBinding().sl
        val layoutParams = springLayout.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.setMargins(0, topMargin.toInt(), 0, 0)
        springLayout.layoutParams = layoutParams
    }

    override fun initListener() {
        getBinding().sl.apply {
            setLoadMoreEnabled(true)
            setRefreshEnabled(true)
            setFlingLoadMoreEnable(true)
            setOnOutOfBoundsListener(OutOfBoundsListener())
            setOnRefreshLoadMoreListener(object : SpringLayout.RefreshLoadMoreListener {
                override fun onRefresh() {
                    loadFirstPage()
                }

                override fun onLoadMore() {
                    // Raised before the request is made; onError lowers it again for pages above
                    // 1.
                    page++
                    viewModel.loadUpdateList(page, 30)
                }
            })
        }
        getAdapter().onItemClickListener = ItemClickListener()
        getBinding().rv.onScrollY { height, scrollY -> scrollListener?.invoke(height, scrollY) }
    }

    fun loadFirstPage() {
        page = 1
        viewModel.loadUpdateList(page, 30)
    }

    private val bindingInflater: (LayoutInflater) -> FragmentHomeUpdateBinding =
        FragmentHomeUpdateBinding::inflate

    private val viewModel: HomeUpdateListViewModel by lazy {
        val vm = ViewModelProvider(this).get(HomeUpdateListViewModelImpl::class.java)
        val owner: Any = this
        if (owner is Activity) {
            vm.contextRef = WeakReference(owner.baseContext)
        } else {
            vm.contextRef = WeakReference(context)
        }
        // The view model reports results back through vm.view, so this fragment's onSuccess and
        // onError receive them. The lazy block first runs from loadFirstPage in initView.
        vm.lifecycleOwner = this
        vm.view = this
        vm.model = vm.createModel()
        vm
    }

    /**
     * Built once per fragment instance and reached everywhere through getAdapter, so setData and
     * addData act on the same list the grid shows.
     */
    private val bookAdapter by lazy { UpdateBookViewAdapter(requireContext()) }
    override fun onError(e: Throwable) {
        // A failed later page is asked for again by the next load-more.
        if (page > 1) page--
    }

    override fun onSuccess(bean: Bean<List<HomeUpdateBean>>) {
        // A code other than 200, or null data, leaves both the adapter and page unchanged.
        if (bean.code == 200) {
            val list = bean.data
            if (list != null) {
                if (page == 1) {
                    getAdapter().setData(list)
                    // cache the first page as JSON in SharedPreferences
                    val context: Context = requireContext()
                    // Matches the key read in initView, and serves as both the preferences file
                    // name and the entry key.
                    val title = "${HomeUpdateFragment::class.java}comicList"
                    val content = JsonUtils.toJson(list)
                    // If serialising gives null, the earlier cached list is kept.
                    if (content != null) {
                        context.getSharedPreferences(title, Context.MODE_PRIVATE)
                            .edit()
                            .putString(title, content)
                            .apply()
                    }
                } else {
                    // Later pages are appended after the rows already shown.
                    getAdapter().addData(list)
                }
            }
        }
    }

    fun getAdapter() = bookAdapter

    override fun onClick(v: View?) {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    companion object {
        const val INITIAL_PAGE = 0
    }

}
