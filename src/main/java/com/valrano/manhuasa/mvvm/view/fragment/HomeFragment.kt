/*
 * Builds the home screen: a tabbed ViewPager of child pages under a top bar that fades in as a
 * page scrolls, plus a draggable floating ad and a teenager-mode screen that replaces the content.
 * init must run first. It reads AppState.config to build the fragments and titles lists, creates
 * the ad view model with this fragment as its view, and wires the TabLayout and ViewPager.
 * setListeners then uses the lateinit pages from init and gives every child a scroll callback that
 * stores its own offset and redraws the bar. Selecting a tab replays that page's stored offset.
 * showFloatingAd asks for ad slots by VIP level, and the results come back through onAdLoaded.
 */
package com.valrano.manhuasa.mvvm.view.fragment

import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.os.Handler
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.google.android.material.tabs.TabLayout
import com.bytedance.applog.AppLog
import com.valrano.manhuasa.R
import com.valrano.manhuasa.app.AppState
import com.valrano.manhuasa.databinding.FragmentHomeBinding
import com.valrano.manhuasa.databinding.HomeTabUpdateBinding
import com.valrano.manhuasa.mvvm.model.bean.AD
import com.valrano.manhuasa.mvvm.model.bean.UserInfo
import com.valrano.manhuasa.mvvm.view.activity.CategoryActivity
import com.valrano.manhuasa.mvvm.view.activity.SearchActivity
import com.valrano.manhuasa.mvvm.view.utils.VipUtils
import com.valrano.manhuasa.mvvm.viewmode.AdvertisementContractImpl
import com.shulin.tools.base.BaseFragment
import com.shulin.tools.base.BaseFragmentPagerAdapter
import com.shulin.tools.bean.Bean
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import lib.app.core.data.AppCache
import lib.app.core.ui.ad.AdCallback
import lib.app.core.ui.ad.AdvertisementContract
import lib.app.core.ui.common.util.AdClickHandler
import lib.app.core.ui.common.util.InterstitialHelper
import lib.app.core.ui.common.util.PageTracker
import lib.app.core.ui.common.view.popup.UpgradePopup
import common.tools.core.event.BusEvent
import app.tools.core.util.ActivityRouter
import app.tools.core.util.AnalyticsTracker
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import java.lang.ref.WeakReference

/**
 * Implements AdCallback because init sets the ad view model's view to this fragment, so load
 * results come back to onAdLoaded and onError here.
 */
class HomeFragment :
    BaseFragment<FragmentHomeBinding>(),
    AdCallback {


    /**
     * The order is fixed by init: optional 新作, then hot, then recommend, then optional union.
     * Pager positions and the tab-position mapping both depend on this order.
     */
    private lateinit var fragments: MutableList<Fragment>
    /**
     * Mutable because init inserts "新作" at index 0. The pager adapter receives a copy of it as an
     * array.
     */
    private val titles = arrayListOf("韩漫", "耽美", "联合会员")
    /**
     * Lazy, but setListeners reads it, so it is always created even when versionControl leaves it
     * out of the pager.
     */
    private val newWorksFragment by lazy { HomeUpdateFragment() }
    /**
     * Created by setListeners in the same way, even when coMember keeps it out of the pager.
     */
    private val unionFragment by lazy { JoIntFragment() }
    /**
     * Assigned only inside init's context block. setListeners reads it and fails if that block did
     * not run.
     */
    private lateinit var homeRecommendFragment: HomeRecommendV1Fragment
    private lateinit var homeHotFragment: HomeHotV1Fragment
    /**
     * Null until the end of init's context block, so every earlier use is a safe call.
     */
    private var pagerAdapter: BaseFragmentPagerAdapter? = null

    // 顶部状态栏是深色
    private var topBarDark: Boolean = false

    /**
     * The raw tab position, not adjusted for a missing 新作 page. This raw value is what gets posted
     * with code 101.
     */
    private var selectedTab: Int = 0
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment.
     */
    private val handler = Handler()
    /**
     * Posted 500 ms after a finger lifts. A new ACTION_UP removes the pending copy first, so only
     * the latest release counts.
     */
    private val hideDragViewTask = Runnable {
        binding.dragView.onScrollStop()
    }

    // recommend偏移
    private var recommendOffset = 0F
    // hot偏移
    private var hotOffset = 0F
    // newWorks偏移
    private var newWorksOffset = 0F
    // vipUnion偏移
    private var vipUnionOffset = 0F
    /**
     * Goes from 0 to 1 the first time slot 25 is requested, so that slot is asked for at most once
     * per fragment instance.
     */
    private var popupShownCount = 0

    /**
     * Written only through setTeenagerMode, which also swaps the visible views.
     */
    var isTeenagerMode = false
    /**
     * Set in init. showFloatingAd's posted runnable calls it, so init must have reached that
     * assignment first.
     */
    private lateinit var advertisementViewModel: AdvertisementContract

    /**
     * The last user info seen. The observer compares against it to skip repeated deliveries of the
     * same value.
     */
    private var userInfo: UserInfo? = null

    /**
     * Receives (progress, scrollY) from whichever child page is scrolling, after the top bar has
     * been updated.
     */
    var scrollListener: ((Int, Int) -> Unit)? = null

    /**
     * 1 shows the drag view and any other value hides it. The change is posted to the decor view,
     * so nothing happens when there is no activity.
     */
    private fun setDragViewVisible(visible: Int) {
        activity?.window?.decorView?.post {
            binding.dragView.visibility = if (visible == 1) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    override fun getBindingInflater(): (LayoutInflater) -> FragmentHomeBinding {
        return FragmentHomeBinding::inflate
    }

    /**
     * The public var isTeenagerMode already generates a JVM setter called
     * setTeenagerMode(boolean). The renamed JVM name keeps this private function from clashing
     * with it.
     */
    @JvmName("applyTeenagerMode")
    private fun setTeenagerMode(status: Boolean) {
        this.isTeenagerMode = status
        // The teenager layout and the normal content are always shown one at a time.
        binding.llTeenager.visibility = if (this.isTeenagerMode) View.VISIBLE else View.GONE
        binding.flContent.visibility = if (this.isTeenagerMode) View.GONE else View.VISIBLE
    }

    override fun init() {
        // Taking a snapshot first means the observer's first delivery of the same user does not
        // call showFloatingAd again, since the end of init already calls it.
        userInfo = AppState.userInfo

        context?.let { context ->
            AppState.userInfoData.observe(this@HomeFragment) {
                // Uses equals, so a new object with the same contents does not reload ads.
                if (userInfo != it.data) {
                    userInfo = it.data
                    // A change to null updates the snapshot but requests no ads.
                    if (userInfo != null) {
                        showFloatingAd()
                    }
                }
            }
            // 获取状态栏高度
            val statusBarHeightId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
            // getIdentifier returns 0 when the resource is missing, and the padding then becomes
            // -1.
            val statusBarHeight = if (statusBarHeightId > 0) {
                context.resources.getDimensionPixelSize(statusBarHeightId)
            } else {
                -1
            }
            // Both top layers get the same padding so they line up below the status bar.
            binding.fl.setPadding(0, statusBarHeight, 0, 0)
            binding.flTop.setPadding(0, statusBarHeight, 0, 0)

            // 创建各个Fragment
            fragments = ArrayList()
            homeRecommendFragment = HomeRecommendV1Fragment()
            homeHotFragment = HomeHotV1Fragment()
            // versionControl 不为 1 时添加新作
            if (AppState.config.versionControl != 1) {
                titles.add(0, "新作")
                fragments.add(newWorksFragment)
            }
            // 添加Fragment到列表
            fragments.add(homeHotFragment)
            fragments.add(homeRecommendFragment)
            // Compared as a string. A value other than "1" or "0" leaves the page list unchanged.
            when (AppState.config.coMember) {
                "1" -> {
                    // The union page comes last, with or without "新作" at position 0. The size
                    // check stops the union page being appended twice.
                    titles[titles.lastIndex] = "联合会员"
                    if (fragments.size < 4) {
                        fragments.add(unionFragment)
                        unionFragment.isEmbedded = true
                        unionFragment.source = "vipUnionTab"
                        // On the first pass pagerAdapter is still null, so this does nothing and
                        // the adapter created below takes the list instead.
                        pagerAdapter?.forceUpdate = true
                        pagerAdapter?.setData(
                            titles.toTypedArray(),
                            fragments
                        )
                    }
                }

                "0" -> {
                    // 不展示 联合会员
                    if (fragments.size > 3) {
                        // 移除 联合会员
                        if (fragments[3] is JoIntFragment) {
                            // Removes index 3 only when it holds the union page, so the other
                            // pages are never dropped.
                            fragments.removeAt(3)
                            pagerAdapter?.forceUpdate = true
                            pagerAdapter?.setData(
                                titles.toTypedArray(),
                                fragments
                            )
                        }
                    }
                }
            }

            // Scoped to this fragment as ViewModelStoreOwner, so the same instance comes back
            // while that owner lives.
            advertisementViewModel = ViewModelProvider(
                this@HomeFragment
            ).get(AdvertisementContractImpl::class.java).apply {
                val host: Any = this@HomeFragment
                if (host is Activity) {
                    // The context is held weakly inside the view model.
                    contextRef = WeakReference(host.baseContext)
                } else {
                    contextRef = WeakReference(context)
                }
                this.lifecycleOwner = this@HomeFragment
                // Makes this fragment the AdCallback receiver for loadAd results.
                this.view = this@HomeFragment
                this.model = createModel()
            }

            // 添加tab点击事件
            binding.tabLayout.addOnTabSelectedListener(object :
                TabLayout.OnTabSelectedListener {

                override fun onTabSelected(tab: TabLayout.Tab) {
                    // Stored before the mapping below, which adds 1 when 新作 is absent. For
                    // example, raw position 0 without 新作 maps to case 1, the hot page.
                    selectedTab = tab.position

                    val tabView = tab.view
                    // Enlarges and lifts the selected tab. onTabUnselected reverses it.
                    tabView.animate()
                        .scaleX(1.3f)
                        .scaleY(1.3f)
                        .translationY(-6f)
                        .start()
                    // Positions follow the order built in init: 新作, hot, recommend, union. Without
                    // 新作 each page sits one position earlier.
                    when (if (fragments[0] is HomeUpdateFragment) selectedTab else selectedTab + 1) {
                        0 -> {// 选中新作
                            // 隐藏图标
                            val customView = tab.customView
                            // The custom view exists only while the 新作 icon is showing. Clearing
                            // it after the first selection makes the icon disappear for good.
                            if (customView != null) {
                                customView.findViewById<ImageView>(R.id.iv_update)
                                    ?.visibility = View.GONE
                                customView.findViewById<TextView>(R.id.tv_title)?.setTypeface(null, Typeface.NORMAL)
                                tab.customView = null
                            }
                            // 新作展示
                            val pageShow = JSONObject(linkedMapOf("newWorksShow" to "showSuccess"))
                            AnalyticsTracker.addCommonParams(pageShow)
                            // Logs a PageShow event with the common parameters added by
                            // AnalyticsTracker.
                            AppLog.onEventV3("PageShow", pageShow)

                            // Shown at most once per key across the app, because the flag lives in
                            // AppCache.
                            showInterstitialOnce(38, "interstitialNewWork")
                            // Restores the bar from the page's stored offset, so switching tabs
                            // never shows another page's fade level.
                            updateTopBar(newWorksOffset > 0.5f, newWorksOffset)

                            // 更新tabLayout状态
                            updateTabColors(newWorksOffset > 0.5f)
                        }

                        1 -> {// 选中热榜图标
                            PageTracker.track("hotShow")
                            showInterstitialOnce(0, "interstitialAdByHot")
                            updateTabColors(hotOffset > 0.5f)
                            updateTopBar(hotOffset > 0.5f, hotOffset)
                        }

                        2 -> {// 选中推荐
                            PageTracker.track("recommendShow")
                            showInterstitialOnce(1, "interstitialAdByTanmei")

                            updateTopBar(recommendOffset > 0.5f, recommendOffset)
                            updateTabColors(recommendOffset > 0.5f)
                        }

                        3 -> {// 选中联合会员
                            showInterstitialOnce(5, "interstitialAdByBookStore")
                            // Posts code 134 after 100 ms inside lifecycleScope, so the post is
                            // cancelled if the lifecycle ends first.
                            lifecycleScope.launch {
                                delay(100)
                                EventBus.getDefault().post(BusEvent<Any>(134, null))
                            }
                            PageTracker.track("vipUnionShow")
                            updateTopBar(vipUnionOffset > 0.5, vipUnionOffset)

                            // 更新tabLayout状态
                            updateTabColors(vipUnionOffset > 0.5)
                        }
                    }
                    // Runs for every selection, whichever case matched, and carries the raw
                    // position.
                    EventBus.getDefault().post(BusEvent<Any>(101, selectedTab))
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {
                    tab.view.animate()
                        .scaleX(1.0f)
                        .scaleY(1.0f)
                        .translationY(0f)
                        .start()
                }

                // Reselecting a tab does nothing.
                override fun onTabReselected(tab: TabLayout.Tab) {
                }
            })

            // 设置ViewPager的适配器和Fragment列表
            pagerAdapter =
                BaseFragmentPagerAdapter(
                    childFragmentManager,
                    titles.toTypedArray(),
                    fragments
                )
            // The adapter gets the titles as they are now. Later list changes reach it only
            // through setData.
            binding.vp.adapter = pagerAdapter
            val cls = Class.forName("androidx.viewpager.widget.ViewPager")
            val curItem = cls.getDeclaredField("mCurItem")
            curItem.isAccessible = true
            // Writing ViewPager's private mCurItem field starts the pager on the hot page before the
            // tabs are attached, without firing a page-change callback. The lookup is by field
            // name, so a renamed field throws NoSuchFieldException here.
            curItem.setInt(binding.vp, fragments.indexOf(homeHotFragment))
            // Keeps every page alive, so each page's scroll offset and listener survive tab
            // switches. With 4 pages the limit is 3.
            binding.vp.offscreenPageLimit = fragments.size - 1

            // 关联ViewPager到TabLayout
            binding.tabLayout.setupWithViewPager(binding.vp)
            // 设置新tab
            binding.tabLayout.post {
                // Posted so it runs after setupWithViewPager has created the tabs. Only a 新作 page
                // at position 0 gets the custom view.
                val updateTab = binding.tabLayout.getTabAt(0)
                if (updateTab != null && fragments[0] is HomeUpdateFragment) {
                    val tabBinding = HomeTabUpdateBinding.inflate(layoutInflater)
                    updateTab.customView = tabBinding.root
                }
            }


            // Reads the saved flag, defaulting to off. Code 124 in onEvent can change it later.
            setTeenagerMode(
                context.getSharedPreferences("teenagerStatus", Context.MODE_PRIVATE)
                    .getBoolean("teenagerStatus", false)
            )
        }
        // 首页触发第一次展示
        showFloatingAd()

        // 检查是否已安装微信
        val weChatIntent = requireContext().packageManager.getLaunchIntentForPackage("com.tencent.mm")
        // 检查是否已安装支付宝
        val aliPayIntent = requireContext().packageManager.getLaunchIntentForPackage("com.eg.android.AlipayGphone")

    }

    /**
     * Reads homeRecommendFragment and homeHotFragment, so it needs init to have assigned them
     * first.
     */
    override fun setListeners() {
        // A press starts the drag view's scroll state. A release schedules its stop 500 ms later.
        binding.flContent.setDisTouchEvent {
            when (it.action) {
                MotionEvent.ACTION_DOWN -> {
                    binding.dragView.onScrollStart()
                }

                MotionEvent.ACTION_UP -> {
                    handler.removeCallbacks(hideDragViewTask)
                    handler.postDelayed(hideDragViewTask, 500)
                }
            }
        }
        // Ratio of scroll to the collapsible height, capped at 1. For example, height 600 and fl
        // height 100 give progress 500, so scrollY 250 gives 0.5, the point where the bar turns
        // dark.
        homeRecommendFragment.scrollListener = { height, scrollY ->
            val progress = height - binding.fl.height
            val progressOffset = scrollY * 1f / progress
            val offset = if (progressOffset > 1) 1f else progressOffset
            recommendOffset = offset
            updateTopBar(offset > 0.5f, offset)
            scrollListener?.invoke(progress, scrollY)
        }
        // Same formula as the recommend callback, but it stores hotOffset. When progress is 0 and
        // scrollY is positive, the ratio is infinite and the cap turns it into 1.
        homeHotFragment.scrollListener = { height, scrollY ->
            val progress = height - binding.fl.height
            val progressOffset = scrollY * 1f / progress
            val offset = if (progressOffset > 1) 1f else progressOffset
            hotOffset = offset
            updateTopBar(offset > 0.5f, offset)
            scrollListener?.invoke(progress, scrollY)
        }

        // Same formula, stored in newWorksOffset for the 新作 tab to restore.
        newWorksFragment.scrollListener = { height, scrollY ->
            val progress = height - binding.fl.height
            val progressOffset = scrollY * 1f / progress
            val offset = if (progressOffset > 1) 1f else progressOffset
            newWorksOffset = offset
            updateTopBar(offset > 0.5f, offset)
            scrollListener?.invoke(progress, scrollY)
        }

        // Same formula, stored in vipUnionOffset.
        unionFragment.scrollListener = { height, scrollY ->
            val progress = height - binding.fl.height
            val progressOffset = scrollY * 1f / progress
            val offset = if (progressOffset > 1) 1f else progressOffset
            vipUnionOffset = offset
            updateTopBar(offset > 0.5f, offset)
            scrollListener?.invoke(progress, scrollY)
        }
        // Both icons go to onClick below.
        binding.ivSearch.setOnClickListener(this)
        binding.ivBack.setOnClickListener(this)
    }

    /**
     * Reads config now but applies it in a posted runnable. floatingAd 0 hides the drag view, and
     * any other value, null included, shows it.
     */
    private fun showFloatingAd() {
        val config = AppState.config
        activity?.window?.decorView?.post {
            binding.dragView.visibility = if (config.adDisplay?.floatingAd == 0) View.GONE else View.VISIBLE
            // 判断是否展示会员入口
            val vip = AppState.userInfo?.isvip
            // For these isvip values, slot 25 is requested on the first call only and slot 24 on
            // every call. Any other value, null included, requests slot 26.
            if (vip == 2 || vip == 3 || vip == 4 || vip == 5 || vip == 10) {
                if (popupShownCount == 0) {
                    popupShownCount++
                    advertisementViewModel.loadAd(25.toString())
                }
                advertisementViewModel.loadAd(24.toString())
            } else {
                advertisementViewModel.loadAd(26.toString())
            }
        }
    }

    override fun onAdLoaded(bean: Bean<List<AD>>) {
        // Responses with any code other than 200 are ignored.
        if (bean.code == 200) {
            bean.data?.takeIf { it.isNotEmpty() }?.let {
                // Only the first entry of the returned list is used; an empty list shows nothing.
                val itemValue = it[0]
                // Slot 25 opens a popup, and the VIP check is repeated here because the user may
                // have changed since the request.
                if (itemValue.adId == 25) {
                    val vip = AppState.userInfo?.isvip
                    if (vip == 2 || vip == 3 || vip == 4 || vip == 5 || vip == 10) {
                        UpgradePopup(requireContext(), itemValue).show("upgradePopShow")
                    }

                } else {
                    // Every other slot fills the floating drag view with the ad's icon.
                    binding.dragView.setImageResource(itemValue.icon)
                    if (itemValue.adId == 24) {
                        val pageShow = JSONObject(linkedMapOf("upgradeClick" to "upgradeFloatCouponShow"))
                        AnalyticsTracker.addCommonParams(pageShow)
                        AppLog.onEventV3("PageShow", pageShow)
                        binding.dragView.setCloseImageRes(R.drawable.ic_float_vip_close)
                    } else {
                        // Slots other than 24 hide the close button.
                        binding.dragView.mBinding.ivClose.visibility = View.GONE
                    }
                    // The handlers capture this itemValue. A later load replaces them.
                    binding.dragView.setClickIcon {
                        if (itemValue.adId == 24) {
                            val pageClick = JSONObject(linkedMapOf("upgradeClick" to "upgradeFloatCouponClick"))
                            AnalyticsTracker.addCommonParams(pageClick)
                            AppLog.onEventV3("pageClick", pageClick)
                        }
                        // Every icon click, tracked or not, is passed to AdClickHandler.
                        AdClickHandler.handle(itemValue, "upgradeActivity")
                    }
                    binding.dragView.setClickClose {
                        if (itemValue.adId == 24) {
                            val pageClick = JSONObject(linkedMapOf("upgradeClick" to "upgradeFloatCouponCloseClick"))
                            AnalyticsTracker.addCommonParams(pageClick)
                            AppLog.onEventV3("pageClick", pageClick)
                        }
                        // Closing hides the drag view through a posted change.
                        setDragViewVisible(0)
                    }
                }
            }
        }
    }

    /**
     * Load errors are ignored, so the drag view keeps its earlier state.
     */
    override fun onError(e: Throwable) {
    }

    // 直接更新 TabLayout 的文字颜色
    private fun updateTabColors(selected: Boolean) {
        // true applies homeTabFont to selected and unselected text and to the indicator. false
        // applies white.
        if (selected) {
            binding.tabLayout.setSelectedTabIndicatorColor(resources.getColor(R.color.homeTabFont))

            // 设置文字颜色（根据选中状态）
            binding.tabLayout.setTabTextColors(
                resources.getColor(R.color.homeTabFont),
                resources.getColor(R.color.homeTabFont)
            )
            // The custom view at position 0 is not styled by setTabTextColors, so its title is
            // coloured directly.
            val tab = binding.tabLayout.getTabAt(0)
            if (tab != null) {
                tab.customView?.findViewById<TextView>(R.id.tv_title)?.setTextColor(
                    ContextCompat.getColor((requireActivity()), R.color.homeTabFont)
                )
            }
        } else {

            // 设置文字颜色（根据选中状态）
            binding.tabLayout.setTabTextColors(
                resources.getColor(R.color.white),
                resources.getColor(R.color.white)
            )
            val tab = binding.tabLayout.getTabAt(0)
            if (tab != null) {
                tab.customView?.findViewById<TextView>(R.id.tv_title)?.setTextColor(
                    ContextCompat.getColor((requireActivity()), R.color.white)
                )
            }
            binding.tabLayout.setSelectedTabIndicatorColor(resources.getColor(R.color.white))
        }
    }

    // 滚动偏移的时候顶部bar
    private fun updateTopBar(dark: Boolean, alpha: Float) {
        // Icons and elevation change only when the dark state flips. For example, offsets 0.4 then
        // 0.6 switch once, and 0.7 then 0.8 change nothing.
        if (dark) {
            if (!topBarDark) {
                binding.ivSearch.setImageResource(R.drawable.icon_header_back)
                binding.ivBack.setImageResource(R.drawable.ic_search)
                binding.fl.elevation = 2F
                binding.flTop.elevation = 2F
            }
        } else {
            if (topBarDark) {
                binding.ivSearch.setImageResource(R.drawable.icon_header_back_white)
                binding.ivBack.setImageResource(R.drawable.ic_search_white)
                binding.fl.elevation = 0F
                binding.flTop.elevation = 0F
            }
        }
        // The bar's alpha follows the offset on every call, from transparent at 0 to opaque at 1.
        binding.fl.alpha = alpha
        topBarDark = dark
    }

    private fun showInterstitialOnce(index: Int, ssp: String) {
        // Both VipUtils.canShowAd and an unset flag for this ssp are required.
        if (VipUtils.canShowAd()) {
            if (AppCache.shownFlags[ssp] != true) {
                // The flag is set before showing, so a show that fails is not tried again.
                AppCache.shownFlags[ssp] = true
                InterstitialHelper.show(requireContext())
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {

            // The two icons open the category and search screens through ActivityRouter.
            R.id.iv_back -> {
                ActivityRouter.startActivity(CategoryActivity::class.java)
            }

            R.id.iv_search -> {
                ActivityRouter.startActivity(SearchActivity::class.java)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Delivered on the main thread, since every branch touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onEvent(event: BusEvent<Any>) {
        when (event.code) {

            100 -> {
                // The data must be an Int, or the cast throws. Status 0 reposts the current tab
                // with code 101, and any other value posts -1.
                val status = event.data as Int
                if (status == 0) {
                    EventBus.getDefault().post(BusEvent<Any>(101, selectedTab))
                } else {
                    EventBus.getDefault().post(BusEvent<Any>(101, -1))
                }
            }

            124 -> {
                // The data must be a Boolean. It switches the teenager layout at once.
                val isTeenager = event.data as Boolean
                setTeenagerMode(isTeenager)
            }

            125 -> {
                // Maps the value onto 0 to 1 by dividing by 200, and the alpha is 1 minus that.
                // For example, 100 gives 0.5 and alpha 0.5, and 300 gives 1.5, capped to 1, so
                // alpha is 0.
                val offset = event.data as Float / 200
                binding.flTop.alpha = 1 - (if (offset > 1) 1F else offset)
            }
        }
    }
}
