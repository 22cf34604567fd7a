/*
 * Robolectric tests of the video feed page inside MainActivity and of the row adapter behind it.
 * videoPage starts the StandIn server and can give the test user a VIP property. It then logs in,
 * opens MainActivity, moves its pager to index 3 and returns the VideoFragment found there, and
 * tearDown stops StandIn after every test. The tests drive the fragment through clicks, pager
 * moves, EventBus posts and the static loadNextPage and refreshPage, and read private fields of
 * SpringLayout and ViewPager2 by reflection. The last test binds one VideoViewAdapter row without
 * the server.
 */
package com.valrano.manhuasa.video

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import com.shulin.tools.bean.Bean
import com.shulin.tools.widget.nestedscrolling.SpringLayout
import com.valrano.manhuasa.MainActivity
import com.valrano.manhuasa.R
import com.valrano.manhuasa.app.AppState
import com.valrano.manhuasa.databinding.ItemPumpkinVideoBinding
import com.valrano.manhuasa.mvvm.model.bean.VideoBean
import com.valrano.manhuasa.mvvm.model.bean.VoucherDetail
import com.valrano.manhuasa.mvvm.view.activity.SpecialEventActivity
import com.valrano.manhuasa.mvvm.view.activity.Vip2Activity
import com.valrano.manhuasa.mvvm.view.fragment.VideoFragment
import com.valrano.manhuasa.mvvm.view.widget.video.VideoViewAdapter
import com.valrano.manhuasa.testing.StandIn
import common.VideoPlayer.*
import common.tools.core.event.BusEvent
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.PayRoutes
import standin.StandInServer
import standin.VideoRoutes
import java.util.Base64

@RunWith(RobolectricTestRunner::class)
class VideoTest {
    /**
     * Both fields are set only inside videoPage, so the adapter test, which never calls it, must
     * not read them.
     */
    private lateinit var main: MainActivity
    private lateinit var server: StandInServer

    @After fun tearDown() = StandIn.stop()

    /**
     * Only the VIP path waits for the first page of 30 holders before returning; the non-VIP
     * fragment is returned as soon as it is found.
     */
    private fun videoPage(vip: Boolean): VideoFragment {
        server = StandIn.start()
        if (vip) server.store.userByMobile("13900000020", true).info.addProperty("isvip", 7)
        StandIn.login(server, "13900000020")
        main = StandIn.main()
        main.findViewById<ViewPager>(R.id.pager)!!.currentItem = 3
        // single() throws if the fragment manager holds no VideoFragment or more than one.
        val f = main.supportFragmentManager.fragments.filterIsInstance<VideoFragment>().single()
        if (vip) StandIn.await { f.viewHolders.size == 30 }
        return f
    }

    @Test fun nonVipSeesTheMaskAndTheButtonOpensTheVipScreen() {
        val f = videoPage(false)
        assertEquals(View.VISIBLE, f.binding.vMask.visibility)
        assertEquals(View.VISIBLE, f.binding.clOpen.visibility)
        // SpringLayout exposes only a setter for this flag, so it is read by reflection; without
        // VIP, pull-to-refresh must be off.
        val refresh = SpringLayout::class.java.getDeclaredField("refreshEnabled").apply { isAccessible = true }
        assertFalse(refresh.getBoolean(f.binding.springLayout))
        f.binding.vip.performClick()
        // nextStartedActivity takes the intent off Robolectric's queue, so the check after the
        // second click sees only that click's intent.
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(Vip2Activity::class.java.name, intent.component!!.className)
        assertEquals("youLiao", intent.getStringExtra("form"))
        assertEquals("", intent.getStringExtra("comicId"))
        // Once AppState holds a voucher detail, the same button must open SpecialEventActivity
        // instead of Vip2Activity.
        AppState.voucherDetail = VoucherDetail(3)
        f.binding.vip.performClick()
        assertEquals(SpecialEventActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test fun vipGetsTheFeedAndLaterPagesAddOnlyNewIds() {
        val f = videoPage(true)
        assertEquals(View.GONE, f.binding.vMask.visibility)
        assertEquals(View.GONE, f.binding.clOpen.visibility)
        // Every list request now throws, so the next load fails, and the fragment's page is then
        // expected to be 1.
        server.route("video/list") { throw IllegalStateException("down") }
        VideoFragment.loadNextPage(f)
        StandIn.await { f.page == 1 }
        // Registering VideoRoutes again puts the normal list route back for the retry.
        server.routes(VideoRoutes::class.java).register(server)
        VideoFragment.loadNextPage(f)
        // 45 is the first page of 30 plus one more page of 15.
        StandIn.await { f.viewHolders.size == 45 }
        val ids = Base64.getEncoder().encodeToString("[\"v045\",\"v046\"]".toByteArray())
        // The data is Base64 of a JSON array of ids. v045 is already in the list and v046 is new,
        // so only v046 may be appended, giving v001 to v046 in order.
        f.onVideoListLoaded(Bean<String>().apply { code = 200; data = ids })
        assertEquals((1..46).map { "v%03d".format(it) }, f.viewHolders.map { it.info.id })
        VideoFragment.refreshPage(f)
        StandIn.await { f.viewHolders.size == 30 }
        // ViewPager2 keeps external page-change callbacks in a private composite list. Exactly one
        // must be registered after the loads and the refresh, so a callback added again on every
        // load would fail here.
        val callbacks = ViewPager2::class.java.getDeclaredField("mExternalPageChangeCallbacks").apply { isAccessible = true }.get(f.binding.vp2)
        assertEquals(1, (callbacks.javaClass.getDeclaredField("mCallbacks").apply { isAccessible = true }.get(callbacks) as List<*>).size)
    }

    @Test fun pageChangesPlayStopReleaseAndPreload() {
        val f = videoPage(true)
        val h = f.viewHolders
        StandIn.await { h[0].player.state == PLAYING }
        f.binding.vp2.setCurrentItem(1, false)
        // Going from 0 to 1 to 2 releases holder 0, which is now two away, and stops holder 1,
        // which was just left. Holder 2 plays and holder 3, never played, stays IDLE.
        f.binding.vp2.setCurrentItem(2, false)
        assertEquals(listOf(RELEASED, STOPPED, PLAYING, IDLE), h.take(4).map { it.player.state })
        // Back at 1, holder 1 plays again and holder 2 is stopped. Holder 3, now two away, is
        // released, and holder 0 stays released.
        f.binding.vp2.setCurrentItem(1, false)
        assertEquals(listOf(RELEASED, PLAYING, STOPPED, RELEASED), h.take(4).map { it.player.state })
        // Event 100 with value 4 must pause the current player, and value 3 must resume it.
        EventBus.getDefault().post(BusEvent(100, 4))
        assertEquals(PAUSED, h[1].player.state)
        EventBus.getDefault().post(BusEvent(100, 3))
        assertEquals(PLAYING, h[1].player.state)
        // With 30 rows, position 20 (ten from the end) must not start a load, while position 21
        // (nine from the end) must add the next 15.
        f.binding.vp2.setCurrentItem(20, false)
        StandIn.await { true }
        assertEquals(30, h.size)
        f.binding.vp2.setCurrentItem(21, false)
        StandIn.await { h.size == 45 }
    }

    @Test fun afterBuyingVipTheFeedRefreshesStaysUnmaskedAndPlaysAfterARefresh() {
        val f = videoPage(false)
        f.binding.vip.performClick()
        val pay = Robolectric.buildActivity(Vip2Activity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        StandIn.await { pay.requireViewById<ViewGroup>(R.id.ll_items).childCount == 3 }
        pay.requireViewById<ViewGroup>(R.id.ll_items).getChildAt(0).performClick()
        val url = pay.requireViewById<TextView>(R.id.tv_pay_url)
        StandIn.await { url.text.isNotEmpty() }
        // The order id is the part of the shown pay URL after its last slash. It is marked paid on
        // the server before the query button is pressed.
        server.routes(PayRoutes::class.java).markPaid(url.text.substring(url.text.lastIndexOf('/') + 1))
        pay.requireViewById<View>(R.id.btn_query).performClick()
        // After the query, the feed must load 30 rows and play the first one without any tab
        // switch.
        StandIn.await { f.viewHolders.size == 30 && f.viewHolders[0].player.state == PLAYING }
        val flags = listOf("refreshEnabled", "loadMoreEnabled").map { SpringLayout::class.java.getDeclaredField(it).apply { isAccessible = true } }
        assertEquals(listOf(true, true), flags.map { it.getBoolean(f.binding.springLayout) })
        val pager = main.findViewById<ViewPager>(R.id.pager)!!
        // Leaving the video tab and coming back must keep the first row playing and the mask
        // hidden.
        pager.currentItem = 0
        pager.currentItem = 3
        StandIn.await { f.viewHolders[0].player.state == PLAYING }
        assertEquals(View.GONE, f.binding.vMask.visibility)
        VideoFragment.refreshPage(f)
        // old is captured only after refreshPage returns. So the wait can end only if the list is
        // replaced later by a new holder at index 0 that also plays.
        val old = f.viewHolders[0]
        StandIn.await { f.viewHolders[0] !== old && f.viewHolders[0].player.state == PLAYING }
    }

    @Test fun videoViewAdapterBindsARowWhoseListenersActOnIt() {
        val adapter = VideoViewAdapter::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val b = adapter.onCreateViewHolder(FrameLayout(host), 0).binding as ItemPumpkinVideoBinding
        val video = VideoBean(720, 1280)
        // bindItem must set onPlay, onPause and onStop on the bean, since the steps below call
        // them with !!.
        adapter.bindItem(b, video, 0)
        assertEquals(View.VISIBLE, b.iv.visibility)
        assertEquals(View.GONE, b.ivPlay.visibility)
        host.setContentView(b.root)
        // The ratio is width:height taken from the bean, here 720 and 1280.
        assertEquals("720:1280", (b.videoView.layoutParams as ConstraintLayout.LayoutParams).dimensionRatio)
        // Play hides both the cover and the play icon. Pause shows the icon again. Stop shows the
        // cover and hides the icon.
        video.onPlay!!.run()
        assertEquals(listOf(View.GONE, View.GONE), listOf(b.iv.visibility, b.ivPlay.visibility))
        video.onPause!!.run()
        assertEquals(View.VISIBLE, b.ivPlay.visibility)
        video.onStop!!.run()
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(b.iv.visibility, b.ivPlay.visibility))
    }
}
