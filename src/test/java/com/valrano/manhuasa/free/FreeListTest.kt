/*
 * Robolectric tests drive the free and VIP comic lists through their fragments, and the free list
 * view model directly, against the server that StandIn.start() brings up before each test. The
 * helpers find the first fragment of a type, read comic titles from the adapter's data, imitate a
 * pull with a nested scroll followed by a stop, and click a bound row. Loads are asynchronous, so
 * each check that follows a load waits in StandIn.await first. Only the offline test registers
 * this instance on the default EventBus, and onEvent then records each BusEvent code into events.
 */
package com.valrano.manhuasa.free

import android.app.AlertDialog
import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.main.mvvm.view.contract.HomeFreeListView
import com.shulin.tools.base.BaseRecyclerViewAdapter
import com.shulin.tools.bean.Bean
import com.shulin.tools.widget.nestedscrolling.SpringLayout
import com.valrano.manhuasa.MainActivity
import com.valrano.manhuasa.R
import com.valrano.manhuasa.databinding.ActivityFreeBinding
import com.valrano.manhuasa.mvvm.model.bean.Comic
import com.valrano.manhuasa.mvvm.model.bean.Page
import com.valrano.manhuasa.mvvm.view.activity.ComicDetailsActivity
import com.valrano.manhuasa.mvvm.view.activity.FreeActivity
import com.valrano.manhuasa.mvvm.view.activity.HomeVipActivity
import com.valrano.manhuasa.mvvm.view.fragment.HomeFreeFragment
import com.valrano.manhuasa.mvvm.view.fragment.HomeVipFragment
import com.valrano.manhuasa.mvvm.viewmode.HomeFreeListViewModelImpl
import com.valrano.manhuasa.testing.StandIn
import common.tools.core.event.BusEvent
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
import java.lang.ref.WeakReference

@RunWith(RobolectricTestRunner::class)
class FreeListTest {
    /**
     * Codes of every BusEvent received while registered; it stays empty in every test except the
     * offline one, because only that test registers.
     */
    private val events = mutableListOf<Int>()

    @Subscribe fun onEvent(e: BusEvent<Any>) { events += e.code }

    @Before fun setUp() { StandIn.start() }
    @After fun tearDown() = StandIn.stop()

    /**
     * first() throws NoSuchElementException if no fragment of type F is attached, so the activity
     * must already be set up.
     */
    private inline fun <reified F> fragment(a: FragmentActivity) = a.supportFragmentManager.fragments.filterIsInstance<F>().first()
    /**
     * Every adapter item is cast to Comic, so this only works on lists whose data holds Comic
     * beans.
     */
    private fun titles(rv: RecyclerView) = (rv.adapter as BaseRecyclerViewAdapter<*, *>).data.map { (it as Comic).title }
    /**
     * Sends an unconsumed vertical scroll of dy pixels from the first child and then ends the
     * gesture. In these tests a positive dy loads the next page (page goes to 2) and a negative dy
     * reloads page 1.
     */
    private fun pull(s: SpringLayout, dy: Int) {
        s.onNestedScroll(s.getChildAt(0), 0, 0, 0, dy, ViewCompat.TYPE_TOUCH, IntArray(2))
        s.onStopNestedScroll(s.getChildAt(0), ViewCompat.TYPE_TOUCH)
    }
    /**
     * The !! fails unless the list has been measured and laid out, because no view holder is bound
     * before that.
     */
    private fun tap(rv: RecyclerView, i: Int) = rv.findViewHolderForAdapterPosition(i)!!.itemView.performClick()

    @Test fun mainPageLoadsWhenShownPagesAndOpensDetails() {
        val main = StandIn.main()
        val free = fragment<HomeFreeFragment>(main)
        // Idles once while the free page is not current; the next line shows that nothing was
        // loaded before the pager reaches index 1.
        StandIn.await { true }
        assertEquals(0, free.adapter.itemCount)
        // Making pager index 1 current starts the free fragment's first load, which brings in 30
        // comics.
        main.findViewById<ViewPager>(R.id.pager)!!.currentItem = 1
        val rv = free.binding.rv
        StandIn.await { free.adapter.itemCount == 30 }
        assertEquals(View.VISIBLE, free.binding.fl.visibility)
        // This pull happens while StandIn.offline is active, so its request fails. The following
        // pull appends 2 items: 30 + 2 = 32, with page at 2.
        StandIn.offline { pull(free.binding.refresh, 400) }
        pull(free.binding.refresh, 400)
        StandIn.await { free.adapter.itemCount == 32 }
        assertEquals(2, free.page)
        // Pulling the other way reloads from page 1 and replaces the list with the 30 first-page
        // items.
        pull(free.binding.refresh, -400)
        StandIn.await { free.page == 1 && free.adapter.itemCount == 30 }
        assertEquals("星河列车 第1部", titles(rv)[0])
        // A 480 by 800 layout binds row 0 so that tap can click it.
        rv.measure(0, 0); rv.layout(0, 0, 480, 800)
        tap(rv, 0)
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(ComicDetailsActivity::class.java.name, intent.component!!.className)
        assertEquals("f01", intent.getStringExtra("id"))
    }

    @Test fun turningTheDeviceOnTheFreePageLoadsItsListAgain() {
        // Built through the controller instead of StandIn.main() because recreate() needs the
        // controller.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        StandIn.await { main.get().findViewById<ViewPager>(R.id.pager)!!.adapter != null }
        main.get().findViewById<ViewPager>(R.id.pager)!!.currentItem = 1
        main.recreate()
        // After recreation the fragment manager may hold more than one HomeFreeFragment, so the
        // wait passes as soon as any of them has 30 items.
        StandIn.await { main.get().supportFragmentManager.fragments.filterIsInstance<HomeFreeFragment>().any { it.adapter?.itemCount == 30 } }
    }

    @Test fun firstPageIsCachedAndShownAtNextStartBeforeTheServerAnswers() {
        val first = fragment<HomeFreeFragment>(Robolectric.buildActivity(FreeActivity::class.java).setup().get())
        StandIn.await { first.adapter.itemCount == 30 }
        // With StandIn stopped, the second screen can only show titles stored by the first load,
        // and it must show them by the end of setup.
        StandIn.stop()
        val next = fragment<HomeFreeFragment>(Robolectric.buildActivity(FreeActivity::class.java).setup().get())
        assertEquals(titles(first.binding.rv), titles(next.binding.rv))
    }

    @Test fun freeActivityShowsDialogLoadsAtOnceAndClosesOnTap() {
        val activity = Robolectric.buildActivity(FreeActivity::class.java).setup().get()
        // FreeActivity shows its dialog during setup, so the latest dialog is that one.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        StandIn.await { !dialog.isShowing }
        val free = fragment<HomeFreeFragment>(activity)
        // Here the fl container is GONE, whereas the free page inside the main pager shows it as
        // VISIBLE.
        assertEquals(View.GONE, free.binding.fl.visibility)
        StandIn.await { free.adapter.itemCount == 30 }
        (activity.binding as ActivityFreeBinding).flContent.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test fun vipActivityListsPagesAndOpensDetails() {
        val activity = Robolectric.buildActivity(HomeVipActivity::class.java).setup().get()
        // One idle pass before looking up the fragment and its list.
        StandIn.await { true }
        val vip = fragment<HomeVipFragment>(activity)
        val rv = vip.binding.rv
        StandIn.await { rv.adapter!!.itemCount == 8 }
        assertEquals("会员精选 · 星河列车", titles(rv)[0])
        // A next-page pull on the VIP list leaves the count at 8, so it appends nothing.
        pull(vip.binding.refresh, 400)
        StandIn.await { true }
        assertEquals(8, rv.adapter!!.itemCount)
        rv.measure(0, 0); rv.layout(0, 0, 480, 800)
        tap(rv, 1)
        assertEquals("v02", shadowOf(activity).nextStartedActivity.getStringExtra("id"))
    }

    @Test fun offlineTheErrorReachesTheViewAndEvent99IsPosted() {
        // Clearing the active network info before any request makes every load in this test see no
        // connection.
        val cm = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(cm).setActiveNetworkInfo(null)
        EventBus.getDefault().register(this)
        val errors = mutableListOf<Throwable>()
        val vm = HomeFreeListViewModelImpl()
        // Wires the view model by hand: context reference, then a view that fails on success and
        // collects errors, then the model. The model has to be in place before loadList runs.
        vm.contextRef = WeakReference(RuntimeEnvironment.getApplication())
        vm.view = object : HomeFreeListView {
            override fun onComicListLoaded(bean: Bean<Page>) = fail()
            override fun onError(e: Throwable) { errors += e }
        }
        vm.model = vm.createModel()
        vm.loadList(1, 30)
        val free = fragment<HomeFreeFragment>(Robolectric.buildActivity(FreeActivity::class.java).setup().get())
        StandIn.await { true }
        EventBus.getDefault().unregister(this)
        assertEquals(1, errors.size)
        // Exactly one error reaches the hand-made view, while two code-99 events are expected
        // across the direct loadList and the fragment's own load.
        assertEquals(listOf(99, 99), events)
        assertEquals(0, free.adapter.itemCount)
    }
}
