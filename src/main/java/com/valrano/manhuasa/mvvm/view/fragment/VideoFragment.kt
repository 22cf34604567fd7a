/*
 * Shows a vertical ViewPager2 of videos whose ids come from a view model in pages of 30, and ties
 * play, refresh and load-more to VIP status. Each response is decoded, parsed into a list of id
 * strings and turned into VideoHolder items, kept index-aligned in videoIds and viewHolders, which
 * the adapter then shows. A page-1 response releases and replaces every holder and re-attaches
 * VideoPageCallback. That callback plays the selected holder and reads and writes currentPosition
 * and page here. Playback runs only while pageState is 3, which observeData and bus event 100 set,
 * and it pauses on onPause, for non-VIP users and in any other state.
 */
package com.valrano.manhuasa.mvvm.view.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.viewpager2.widget.ViewPager2
import app.tools.core.util.ActivityRouter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valrano.manhuasa.R
import com.valrano.manhuasa.app.AppState
import com.valrano.manhuasa.databinding.FragmentVideoBinding
import com.valrano.manhuasa.mvvm.contract.VideoListVideoModel
import com.valrano.manhuasa.mvvm.contract.VideoListView
import com.valrano.manhuasa.mvvm.model.bean.UserInfo
import com.valrano.manhuasa.mvvm.model.bean.VideoInfoBean
import com.valrano.manhuasa.mvvm.view.activity.SpecialEventActivity
import com.valrano.manhuasa.mvvm.view.activity.Vip2Activity
import com.valrano.manhuasa.mvvm.view.adapter.holder.VideoHolder
import com.valrano.manhuasa.mvvm.view.utils.StringUtils
import com.valrano.manhuasa.mvvm.view.utils.VipUtils
import com.valrano.manhuasa.mvvm.viewmode.VideoListVideoModelImpl
import com.shulin.tools.base.BaseFragment
import com.shulin.tools.bean.Bean
import com.shulin.tools.widget.nestedscrolling.SpringLayout
import common.tools.core.event.BusEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap

class VideoFragment :
    BaseFragment<FragmentVideoBinding>(), VideoListView {
    override fun getBindingInflater(): (LayoutInflater) -> FragmentVideoBinding = FragmentVideoBinding::inflate

    /**
     * Created on the first getAdapter() call, so the context is read then rather than at
     * construction.
     */
    private val adapterDelegate: Lazy<VideoAdapter> = lazy {
        VideoAdapter(requireContext())
    }
    /**
     * Ids in pager order, index-aligned with viewHolders; later pages skip ids already present
     * here.
     */
    var videoIds: MutableList<String> = ArrayList()
    /**
     * One VideoHolder per id, given to the adapter as its items; page 1 releases every holder
     * before clearing.
     */
    var viewHolders: MutableList<VideoHolder> = ArrayList()

    /**
     * Runs once per fragment instance, on the first refreshPage or loadNextPage. It fetches the
     * ViewModel scoped to this fragment and gives it the fragment's current context, the fragment
     * as view and lifecycle owner, and a fresh model.
     */
    private val viewModelDelegate: Lazy<VideoListVideoModel> = lazy {
        val owner: Any = this
        val viewModel = ViewModelProvider(owner as ViewModelStoreOwner).get(VideoListVideoModelImpl::class.java)
        if (owner is Activity) {
            viewModel.contextRef = WeakReference(owner.baseContext)
        } else {
            viewModel.contextRef = WeakReference((owner as Fragment).context)
        }
        viewModel.lifecycleOwner = this
        viewModel.view = this
        viewModel.model = viewModel.createModel()
        viewModel
    }

    override fun onLazyLoad() = Unit

    companion object {
        @JvmStatic
        fun refreshPage(videoFragment: VideoFragment) {
            videoFragment.run {
                page = 1
                viewModelDelegate.value.loadVideoList(page, 30)
            }
        }

        @JvmStatic
        fun loadNextPage(videoFragment: VideoFragment) {
            videoFragment.run {
                page++
                viewModelDelegate.value.loadVideoList(page, 30)
            }
        }
    }

    /**
     * Resumes only for VIP users; currentPosition is -1 until a page is selected after a page-1
     * reload, so nothing plays then.
     */
    fun playCurrent() {
        if (VipUtils.isVip() && currentPosition >= 0) {
            getAdapter().items[currentPosition].let {
                it as VideoHolder
                it.resume()
            }
        }
    }

    /**
     * Pauses whatever the VIP status, so losing VIP or leaving state 3 always stops playback.
     */
    fun pauseCurrent() {
        if (currentPosition >= 0) {
            getAdapter().items[currentPosition].let {
                it as VideoHolder
                it.pause()
            }
        }
    }

    // 订阅某些事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onEvent(busEvent: BusEvent<Any>) {
        // Code 100 carries the new page state as an Int; state 3 resumes the current video and any
        // other value pauses it.
        when (busEvent.code) {
            100 -> {
                pageState = busEvent.data as Int
                if (pageState == 3) {
                    playCurrent()
                } else {
                    pauseCurrent()
                }
            }

        }
    }

    /**
     * Read by playCurrent callers, onResume and VideoPageCallback; only the value 3 lets playback
     * start.
     */
    var pageState = 0
    private var userInfo: UserInfo? = null
    override fun observeData() {
        // Acts only when VipUtils reports a different user; a rebuilt view (the layout shows the
        // mask) counts every user as new. A VIP user gets a reloaded first page with the mask
        // hidden; others get the mask and a paused video. Refresh and load-more follow VIP status.
        userInfo = null
        AppState.userInfoData.observe(this, object : Observer<Any> {
            override fun onChanged(t: Any) {
                val bean = t as Bean<UserInfo>
                if (VipUtils.isUserChanged(userInfo, bean.data)) {
                    userInfo = bean.data
                    binding.springLayout.setRefreshEnabled(VipUtils.isVip())
                    binding.springLayout.setLoadMoreEnabled(VipUtils.isVip())
                    if (VipUtils.isVip()) {
                        refreshPage(this@VideoFragment)
                        binding.vMask.visibility = View.GONE
                        binding.clOpen.visibility = View.GONE
                    } else {
                        binding.vMask.visibility = View.VISIBLE
                        binding.clOpen.visibility = View.VISIBLE
                        pauseCurrent()
                    }
                }
            }
        })
        // Marks the page as playing, so later page selections and onResume can start videos until
        // bus event 100 changes it.
        pageState = 3
    }
    override fun initViews() {
        binding.vip.setOnClickListener(this)
        binding.vMask.setOnClickListener(this)
        // Refresh and load-more follow VIP status, read here and again whenever the user changes.
        binding.springLayout.setRefreshEnabled(VipUtils.isVip())
        binding.springLayout.setLoadMoreEnabled(VipUtils.isVip())
        binding.springLayout.setOnRefreshLoadMoreListener(object : SpringLayout.RefreshLoadMoreListener {
            override fun onRefresh() {
                refreshPage(this@VideoFragment)
            }

            override fun onLoadMore() {
                loadNextPage(this@VideoFragment)
            }
        })

        // offscreenPageLimit 1 keeps one neighbouring page built on each side; VideoPageCallback
        // stops the page just left and releases the one two away.
        binding.vp2.adapter = getAdapter()
        binding.vp2.orientation = ViewPager2.ORIENTATION_VERTICAL
        binding.vp2.offscreenPageLimit = 1
    }

    var page = 1
    var currentPosition = -1
    /**
     * A single lazy instance, so the unregister and register pair on page 1 never attaches it
     * twice.
     */
    private val pageCallback by lazy { VideoPageCallback(this) }
    @SuppressLint("NotifyDataSetChanged")
    override fun onVideoListLoaded(bean: Bean<String>) {
        if (bean.code == 200) {

            // Data is decoded by StringUtils, then parsed as a JSON array of id strings. Null data
            // or a parse failure leaves entity null, so the lists stay as they were, though the
            // adapter is still reset and notified.
            val json = bean.data?.let { data -> StringUtils.decode(data) }
            var entity: List<String>? = null
            if (json != null) {
                try {
                    entity = Gson().fromJson(json, object : TypeToken<List<String>>() {}.type)
                } catch (e: Exception) {
                    // unparsable data is treated as no data
                }
            }
            val list = entity
            if (list != null) {
                // Computed before page 1 clears videoIds, so only later pages use it: with
                // existing [a, b] and a page-2 response [b, c], only c is appended.
                val newIds = list.filter {
                    !videoIds.contains(it)
                }
                // 去重 判断页数
                if (page == 1) {
                    // Old holders are released before being dropped; currentPosition goes back to
                    // -1 so the next selection, even of position 0, counts as a change in
                    // VideoPageCallback.
                    viewHolders.onEach { it.release() }.clear()
                    currentPosition = -1
                    videoIds.clear()
                    this@VideoFragment.videoIds.addAll(list)
                    this@VideoFragment.videoIds.forEach {
                        this@VideoFragment.viewHolders.add(VideoHolder(VideoInfoBean(it)))
                    }
                } else {
                    this@VideoFragment.videoIds.addAll(newIds)
                    newIds.forEach {
                        this@VideoFragment.viewHolders.add(VideoHolder(VideoInfoBean(it)))
                    }
                }
            }
            // The lists change in arbitrary places (full replace or append), so the whole data set
            // is re-notified.
            getAdapter().setData(viewHolders)
            getAdapter().notifyDataSetChanged()
            // The one page-change callback is registered, once per pager, when a page-1 response
            // arrives. A page 1 that replaces shown pages is not reported again for the same
            // position, so its current page is selected here.
            if (page == 1) {
                binding.vp2.unregisterOnPageChangeCallback(pageCallback)
                binding.vp2.registerOnPageChangeCallback(pageCallback)
                pageCallback.onPageSelected(binding.vp2.currentItem)
            }
          "======${videoIds}"
        }
    }

    /**
     * With page 1 nothing is undone, since refreshPage always sets it again.
     */
    override fun onError(e: Throwable) {
        // A failed later page is asked for again by the next load-more.
        if (page > 1) page--
    }

    /**
     * For the vip button, SpecialEventActivity opens when voucherDetail has type 3; otherwise
     * Vip2Activity opens, including when voucherDetail is null, because null?.type != 3 is true.
     * Both get form and an empty comicId.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.vip -> {
                val bundle = Bundle().apply {
                    putString("form", "youLiao")
                    putString("comicId", "")
                }
                if (AppState.voucherDetail?.type == 3) ActivityRouter.startActivity(SpecialEventActivity::class.java, bundle)
                if (AppState.voucherDetail?.type != 3) ActivityRouter.startActivity(Vip2Activity::class.java, bundle)
                val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                val curDate = Date(System.currentTimeMillis())
                HashMap<String, String>().apply {
                    put("time", formatter.format(curDate))
                }

            }

        }
    }

    fun getAdapter() = adapterDelegate.value
    /**
     * Always pauses, even when pageState is not 3.
     */
    override fun onPause() {
        super.onPause()
        pauseCurrent()
    }

    /**
     * Resumes only in state 3, and playCurrent further requires VIP and a selected page.
     */
    override fun onResume() {
        super.onResume()
        if (pageState == 3) playCurrent()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
