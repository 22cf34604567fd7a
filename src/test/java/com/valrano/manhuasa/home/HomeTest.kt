/*
 * Robolectric tests cover the home screen: its tabs and once-only interstitial flags, the floating
 * ad, teenager mode, the update, hot, recommend and joint-offer pages hosted as child fragments,
 * and the category and search screens. Each test starts StandIn, clears AppCache.shownFlags and
 * registers on the EventBus; tearDown unregisters and then stops StandIn. Routes on the returned
 * server are changed before home() builds the screen, so the first load already gets the changed
 * data. events keeps whole BusEvents, so tests can check a payload as well as a code.
 */
package com.valrano.manhuasa.home

import ad.InterstitialAd
import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.applog.AppLog
import com.shulin.tools.base.BaseRecyclerViewAdapter
import com.shulin.tools.widget.nestedscrolling.SpringLayout
import com.valrano.manhuasa.R
import com.valrano.manhuasa.databinding.ActivityCategoryBinding
import com.valrano.manhuasa.databinding.ActivitySearchBinding
import com.valrano.manhuasa.mvvm.model.bean.BannerInfo
import com.valrano.manhuasa.mvvm.model.bean.Comic
import com.valrano.manhuasa.mvvm.model.bean.LeaderboardBean
import com.valrano.manhuasa.mvvm.view.activity.*
import com.valrano.manhuasa.mvvm.view.fragment.*
import com.valrano.manhuasa.testing.StandIn
import common.tools.core.event.BusEvent
import lib.app.core.data.AppCache
import io.reactivex.plugins.RxJavaPlugins
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.HomeRoutes
import standin.MineRoutes
import standin.StandInServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    private val events = mutableListOf<BusEvent<*>>()
    private lateinit var server: StandInServer

    @Subscribe fun onEvent(e: BusEvent<Any>) { events += e }

    @Before fun setUp() {
        server = StandIn.start()
        // Without this clear, flags set by an earlier test would suppress the interstitial that
        // this test expects to appear once.
        AppCache.shownFlags.clear()
        EventBus.getDefault().register(this)
    }

    @After fun tearDown() {
        EventBus.getDefault().unregister(this)
        StandIn.stop()
    }

    /**
     * coMember is written to the MineRoutes config before the main activity is built. With "1" the
     * tab bar gains a fourth tab and the JoIntFragment page, and with the default "0" there are
     * three tabs.
     */
    private fun home(coMember: String = "0"): HomeFragment {
        server.routes(MineRoutes::class.java).config.addProperty("coMember", coMember)
        val main = StandIn.main()
        // Idles once after the fragment is found so that its first requests are answered.
        return main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().first().also { StandIn.await { true } }
    }
    /**
     * Pages are children of HomeFragment's own fragment manager, not the activity's.
     */
    private inline fun <reified F> page(h: HomeFragment) = h.childFragmentManager.fragments.filterIsInstance<F>().first()
    @Suppress("UNCHECKED_CAST")
    private fun <T> items(rv: RecyclerView) = (rv.adapter as BaseRecyclerViewAdapter<*, *>).data as List<T>
    private fun pull(s: SpringLayout, dy: Int) {
        // Advances the main looper by 300 ms before each gesture, so work the page has already
        // scheduled runs first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        s.onNestedScroll(s.getChildAt(0), 0, 0, 0, dy, ViewCompat.TYPE_TOUCH, IntArray(2))
        s.onStopNestedScroll(s.getChildAt(0), ViewCompat.TYPE_TOUCH)
    }
    private fun tap(rv: RecyclerView, i: Int) {
        rv.measure(0, 0); rv.layout(0, 0, 480, 800)
        rv.findViewHolderForAdapterPosition(i)!!.itemView.performClick()
    }
    private fun started(from: android.app.Activity) = shadowOf(from).nextStartedActivity

    @Test fun tabsTrackInterstitialOnceAndAnnounce() {
        val tabs = home("1").binding.tabLayout
        assertEquals(listOf("新作", "韩漫", "耽美", "联合会员"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text })
        assertEquals(View.VISIBLE, tabs.getTabAt(0)!!.customView!!.findViewById<View>(R.id.iv_update)!!.visibility)
        // The counter is read before the tap so that the increment can be checked.
        val before = InterstitialAd.shown
        tabs.getTabAt(2)!!.select()
        // Selecting index 2 sets the "interstitialAdByTanmei" flag and shows one interstitial, so
        // the count becomes before + 1.
        assertEquals(true to before + 1, AppCache.shownFlags["interstitialAdByTanmei"] to InterstitialAd.shown)
        assertTrue(AppLog.events.any { it.name == "PageShow" && it.params.has("recommendShow") })
        // Event 101 carries the selected tab index, 2, as its data.
        assertTrue(events.any { it.code == 101 && it.data == 2 })
        tabs.getTabAt(3)!!.select()
        // Code 134 only shows up after 150 ms of looper time have run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150))
        assertTrue(events.any { it.code == 134 })
        tabs.getTabAt(0)!!.select()
        // Returning to tab 0 removes its custom view, whose iv_update was VISIBLE at start.
        assertNull(tabs.getTabAt(0)!!.customView)
        val shown = InterstitialAd.shown
        tabs.getTabAt(2)!!.select()
        // A second visit to index 2 shows no interstitial because its flag is already set.
        assertEquals(shown, InterstitialAd.shown)
    }

    @Test fun withoutNewWorksTheHotTabLeadsAndTabsKeepTheirPages() {
        // versionControl 1 removes the first tab, which leaves three. Index 0 is then selected at
        // start and its interstitial flag is set without a tap.
        server.routes(MineRoutes::class.java).config.addProperty("versionControl", 1)
        val tabs = home("1").binding.tabLayout
        assertEquals(listOf("韩漫", "耽美", "联合会员"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text })
        assertTrue(tabs.getTabAt(0)!!.isSelected && tabs.getTabAt(0)!!.customView == null)
        assertEquals(true, AppCache.shownFlags["interstitialAdByHot"])
        tabs.getTabAt(1)!!.select()
        // After one more selection, exactly two flags exist.
        assertEquals(setOf("interstitialAdByHot", "interstitialAdByTanmei"), AppCache.shownFlags.keys)
    }

    @Test fun anEmptyAdAnswerShowsNoAdAndDoesNotCrash() {
        val crashes = mutableListOf<Throwable>()
        // Errors that RxJava routes to its global handler are collected here instead of crashing
        // the test. The reset restores default handling before the assertions.
        RxJavaPlugins.setErrorHandler { crashes += it }
        // Empties the seeded ads array in place before the home screen requests it.
        server.routes(HomeRoutes::class.java).seed.getAsJsonArray("ads").run { while (size() > 0) remove(0) }
        val drag = home().binding.dragView
        StandIn.await { true }
        RxJavaPlugins.reset()
        assertEquals(listOf<Throwable>() to View.VISIBLE, crashes to drag.mBinding.ivClose.visibility)
    }

    @Test fun floatingAdFollowsVipLevel() {
        val h = home()
        val drag = h.binding.dragView
        // Before any login, ivClose stays GONE and the icon opens Vip2Activity.
        StandIn.await { drag.mBinding.ivClose.visibility == View.GONE }
        drag.mBinding.ivIcon.performClick()
        assertEquals(Vip2Activity::class.java.name, started(h.requireActivity()).component!!.className)
        // Sets isvip to 2 on that user before logging in as them. After login, a dialog appears
        // and the close button becomes VISIBLE.
        server.store.userByMobile("13800000002", true).info.addProperty("isvip", 2)
        StandIn.login(server, "13800000002")
        StandIn.await { ShadowDialog.getLatestDialog() != null && drag.mBinding.ivClose.visibility == View.VISIBLE }
        assertEquals("会员升级特惠", ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message)!!.text.toString())
        drag.mBinding.ivClose.performClick()
        StandIn.await { drag.visibility == View.GONE }
    }

    @Test fun teenagerModeAndTopBarFade() {
        // commit() writes the flag synchronously, so it is stored before the home screen reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("teenagerStatus", Context.MODE_PRIVATE).edit().putBoolean("teenagerStatus", true).commit()
        val h = home()
        assertEquals(View.GONE, h.binding.flContent.visibility)
        // Event 124 with false restores the content and hides the teenager layout.
        EventBus.getDefault().post(BusEvent(124, false))
        assertEquals(View.VISIBLE, h.binding.flContent.visibility)
        assertEquals(View.GONE, h.binding.llTeenager.visibility)
        // Event 125 carrying 100f is expected to leave flTop at alpha 0.5.
        EventBus.getDefault().post(BusEvent(125, 100f))
        assertEquals(0.5f, h.binding.flTop.alpha, 0.001f)
        // Calls the hot page's scroll listener directly, with a first argument 500 past fl's
        // height; fl's alpha is expected to be 0.5 afterwards.
        page<HomeHotV1Fragment>(h).scrollListener!!(h.binding.fl.height + 500, 250)
        assertEquals(0.5f, h.binding.fl.alpha, 0.001f)
    }

    @Test fun updatesPagedCachedAndOpenTheReader() {
        val up = page<HomeUpdateFragment>(home())
        StandIn.await { up.getAdapter().itemCount == 30 }
        // The offline pull fails. The next pull appends 6 items: 30 + 6 = 36.
        StandIn.offline { pull(up.getBinding().sl, 400) }
        pull(up.getBinding().sl, 400)
        StandIn.await { up.getAdapter().itemCount == 36 }
        pull(up.getBinding().sl, -400)
        StandIn.await { up.page == 1 && up.getAdapter().itemCount == 30 }
        // Row 0 opens the reader with both a comic id and a chapter id.
        tap(up.getBinding().rv, 0)
        val intent = started(up.requireActivity())
        assertEquals(ComicReadActivity::class.java.name, intent.component!!.className)
        assertEquals(listOf("c01", "c01-3"), listOf(intent.getStringExtra("comicId"), intent.getStringExtra("chapterId")))
        val app = RuntimeEnvironment.getApplication()
        // With no network, a second home screen still shows the 30 cached items, posts code 99 and
        // shows the load-failed toast.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        // Cleared here so that the code 99 checked below can only come from the second home
        // screen.
        events.clear()
        val again = page<HomeUpdateFragment>(home())
        assertEquals(30, again.getAdapter().itemCount)
        assertTrue(events.any { it.code == 99 })
        assertEquals(app.getString(R.string.home_load_failed), ShadowToast.getTextOfLatestToast())
    }

    @Test fun hotShowsRanksAndTheTappedRanksComics() {
        val hot = page<HomeHotV1Fragment>(home())
        StandIn.await { items<BannerInfo>(hot.binding.rv).size == 4 }
        assertEquals(listOf("人气榜", "新作榜"), items<LeaderboardBean>(hot.binding.rvRank).map { it.name })
        // Tapping rank 1 replaces the banner list with that rank's three comics, in the given
        // order.
        tap(hot.binding.rvRank, 1)
        StandIn.await { items<BannerInfo>(hot.binding.rv).map { it.id } == listOf("c12", "c10", "c09") }
    }

    @Test fun recommendShowsBannersAndPages() {
        val rec = page<HomeRecommendV1Fragment>(home())
        // The first load gives 10 items and 2 banners. After a failed offline pull, the next pull
        // adds 2, making 12.
        StandIn.await { items<Any>(rec.binding.rv).size == 10 && items<Any>(rec.binding.rvBanner).size == 2 }
        StandIn.offline { pull(rec.binding.sl, 400) }
        pull(rec.binding.sl, 400)
        StandIn.await { items<Any>(rec.binding.rv).size == 12 }
    }

    @Test fun jointOfferNeedsTheSignedInUser() {
        val joint = page<JoIntFragment>(home("1"))
        // Inside home the offer is embedded; JointMemberActivity hosts it with isEmbedded false.
        assertTrue(joint.isEmbedded)
        StandIn.await { joint.binding.tvTitle.text.toString() == "请先登录" }
        StandIn.login(server, "13800000003")
        // After logging in, the test posts event 134, and the page then shows the signed-in title.
        EventBus.getDefault().post(BusEvent(134, null))
        StandIn.await { joint.binding.tvTitle.text.toString() == "联合会员" }
    }

    @Test fun categoryAndSearchScreens() {
        val h = home()
        // In this layout ivBack opens CategoryActivity.
        h.binding.ivBack.performClick()
        assertEquals(CategoryActivity::class.java.name, started(h.requireActivity()).component!!.className)
        h.binding.ivSearch.performClick()
        assertEquals(SearchActivity::class.java.name, started(h.requireActivity()).component!!.className)
        val cat = Robolectric.buildActivity(CategoryActivity::class.java).setup().get()
        val b = cat.binding as ActivityCategoryBinding
        // The default category lists c01, c04, c07 and c10. Tapping category 1 puts c02 first, and
        // tapping that row opens details with id "c02".
        StandIn.await { items<Comic>(b.rv).map { it.id } == listOf("c01", "c04", "c07", "c10") }
        tap(b.rvCategory, 1)
        StandIn.await { items<Comic>(b.rv).firstOrNull()?.id == "c02" }
        tap(b.rv, 0)
        assertEquals("c02", started(cat).getStringExtra("id"))
        val search = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        (search.binding as ActivitySearchBinding).tvBack.performClick()
        assertTrue(search.isFinishing)
    }
}
