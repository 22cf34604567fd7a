/*
 * Tests the wallet, welfare, special-event, Vip2 and VipUpdate screens against the server: coin
 * balances, task completion, order creation, payment queries, the VIP flag and offline errors.
 * Some steps call model classes directly and block on their first emission to set up or check
 * server state without the UI. PayRoutes.markPaid moves an order from unpaid to paid on the server
 * between queries. minePage() opens the main activity on its fifth page to check what MyFragment
 * shows after these flows.
 */
package com.valrano.manhuasa.pay

import android.app.Activity
import android.net.ConnectivityManager
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import app.comic.core.mvvm.model.VipUserTimeModelImpl
import app.main.shared.mvvm.contract.PayView
import app.main.shared.mvvm.model.MyHomeModelImpl
import app.main.shared.mvvm.model.PayModelImpl
import com.shulin.tools.bean.Bean
import com.valrano.manhuasa.R
import com.valrano.manhuasa.mvvm.view.activity.*
import com.valrano.manhuasa.mvvm.view.adapter.MyFragmentViewAdapter
import com.valrano.manhuasa.mvvm.view.fragment.MyFragment
import com.valrano.manhuasa.mvvm.view.utils.VipUtils
import com.valrano.manhuasa.mvvm.viewmode.PayViewModelImpl
import com.valrano.manhuasa.testing.StandIn
import common.tools.core.event.BusEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Before
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.PayRoutes
import standin.StandInServer
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class PayTest {
    private lateinit var server: StandInServer
    private val codes = mutableListOf<Int>()

    @Subscribe fun onEvent(e: BusEvent<Any>) { codes += e.code }

    @Before fun setUp() { server = StandIn.start() }

    /**
     * Unregisters here rather than inside a test, so an assertion that fails cannot leave this
     * instance subscribed for the next test.
     */
    @After fun tearDown() {
        EventBus.getDefault().unregister(this)
        StandIn.stop()
    }

    /**
     * Logs in before building the activity, so its first requests carry the new session.
     */
    private fun <T : Activity> open(cls: Class<T>, mobile: String): T {
        StandIn.login(server, mobile)
        return Robolectric.buildActivity(cls).setup().get()
    }

    /**
     * Selects pager index 4, idles, and returns the only MyFragment. single() throws if there is
     * not exactly one.
     */
    private fun minePage(): MyFragment = StandIn.main().also { it.findViewById<ViewPager>(R.id.pager)!!.currentItem = 4; StandIn.await { true } }
        .supportFragmentManager.fragments.filterIsInstance<MyFragment>().single()
    private fun Activity.text(id: Int) = findViewById<TextView>(id)!!.text.toString()
    /**
     * Maps every child of the container to a Button, and the cast throws if any child is not one.
     */
    private fun Activity.buttons(id: Int) = findViewById<ViewGroup>(id)!!.run { (0 until childCount).map { getChildAt(it) as Button } }
    private fun Activity.click(id: Int) = findViewById<View>(id)!!.performClick()

    @Test fun walletSpendsCoinsOnAnExchange() {
        StandIn.login(server, "13900000001")
        // Completing the share task returns the new balance of 60 coins.
        assertEquals(60, MyHomeModelImpl().completeTask("share", "1").blockingFirst().data)
        val a = Robolectric.buildActivity(WalletActivity::class.java).setup().get()
        StandIn.await { a.text(R.id.tv_coins) == a.getString(R.string.pay_coins, 60) && a.buttons(R.id.ll_exchange).size == 2 }
        // Option 1 is refused for lack of coins. Option 0 costs 20, leaving 60 - 20 = 40 coins and
        // two detail lines.
        a.buttons(R.id.ll_exchange)[1].performClick()
        StandIn.await { a.text(R.id.tv_msg) == "金币不足" }
        a.buttons(R.id.ll_exchange)[0].performClick()
        StandIn.await { a.text(R.id.tv_coins) == a.getString(R.string.pay_coins, 40) && a.text(R.id.tv_details).lines().size == 2 }
        assertEquals(a.getString(R.string.pay_exchanged), a.text(R.id.tv_msg))
        // The exchange granted one video unlock, read straight from the model.
        assertEquals(1, VipUserTimeModelImpl().requestVideoUnlockNum().blockingFirst().data.num)
        val mine = minePage()
        // The same drag as MyFragmentTest's pull(), so the refreshed row 0 shows the balance of
        // 40.
        mine.binding.springLayout.run { listOf(MotionEvent.ACTION_DOWN to 100f, MotionEvent.ACTION_MOVE to 300f, MotionEvent.ACTION_MOVE to 600f, MotionEvent.ACTION_UP to 600f).forEach { (action, y) -> dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100f, y, 0)) } }
        StandIn.await { (mine.binding.rv.adapter as MyFragmentViewAdapter).data[0].subTitle == "40" }
    }

    @Test fun welfareCompletesATaskOnceAndShowsItsCoins() {
        val a = open(WelfareActivity::class.java, "13900000002")
        // Welfare starts with three task buttons and 0 coins. Finishing task 1 adds 20 coins and
        // disables its button.
        StandIn.await { a.buttons(R.id.ll_tasks).size == 3 && a.text(R.id.tv_coins) == a.getString(R.string.pay_coins, 0) }
        a.buttons(R.id.ll_tasks)[1].performClick()
        StandIn.await { a.text(R.id.tv_coins) == a.getString(R.string.pay_coins, 20) && !a.buttons(R.id.ll_tasks)[1].isEnabled }
        assertEquals(a.getString(R.string.pay_task_done, 20), a.text(R.id.tv_msg))
        // A later completion request for "read" returns the already-done message.
        assertEquals("任务已完成", MyHomeModelImpl().completeTask("read", "0").blockingFirst().msg)
    }

    @Test fun vipOrderStaysUnpaidUntilATestPaysItThenTheUserIsVip() {
        val a = open(SpecialEventActivity::class.java, "13900000003")
        // Waits for all three asynchronous parts: the items, the unlock count and the coupon
        // status.
        StandIn.await { a.buttons(R.id.ll_items).size == 3 && a.text(R.id.tv_unlock).isNotEmpty() && a.text(R.id.tv_coupon_status).isNotEmpty() }
        assertTrue(a.text(R.id.tv_vip_list).isNotEmpty())
        assertEquals(a.getString(R.string.pay_default_item, "季卡VIP", "68"), a.text(R.id.tv_default))
        assertEquals(a.getString(R.string.pay_unlock, 0), a.text(R.id.tv_unlock))
        assertEquals(a.getString(R.string.pay_coupon_none), a.text(R.id.tv_coupon_status))
        a.click(R.id.btn_coupon)
        StandIn.await { a.text(R.id.tv_coupon_status) == a.getString(R.string.pay_coupon_received) }
        // Once the coupon is received, its button stays disabled.
        assertFalse(a.findViewById<View>(R.id.btn_coupon)!!.isEnabled)
        a.buttons(R.id.ll_items)[0].performClick()
        StandIn.await { a.text(R.id.tv_pay_url).isNotEmpty() }
        // The pay URL ends with the order id, so the text after the last '/' is the id.
        val orderId = a.text(R.id.tv_pay_url).substringAfterLast('/')
        assertEquals(a.getString(R.string.pay_order, orderId), a.text(R.id.tv_order))
        a.click(R.id.btn_query)
        StandIn.await { a.text(R.id.tv_status) == a.getString(R.string.pay_unpaid) }
        // Sleeps and idles again so a late response can arrive, then checks that the unpaid order
        // raised no toast and did not make the user VIP.
        Thread.sleep(200)
        StandIn.await { true }
        assertNull(ShadowToast.getLatestToast())
        assertFalse(VipUtils.isVip())
        // Marks the order paid on the server, after which the next query makes the user VIP.
        server.routes(PayRoutes::class.java).markPaid(orderId)
        a.click(R.id.btn_query)
        StandIn.await { VipUtils.isVip() }
        assertEquals(a.getString(R.string.pay_paid), a.text(R.id.tv_status))
    }

    @Test fun aPaidOrderIsFollowedUpOnlyWithItsId() {
        StandIn.login(server, "13900000004")
        // The order is created and paid on the server before Vip2Activity exists, so the screen
        // never created it.
        val orderId = PayModelImpl().createOrder(null, 1, "vip30").blockingFirst().data
        server.routes(PayRoutes::class.java).markPaid(orderId)
        val a = Robolectric.buildActivity(Vip2Activity::class.java).setup().get()
        a.click(R.id.btn_query)
        StandIn.await { a.text(R.id.tv_status) == a.getString(R.string.pay_paid) }
        Thread.sleep(200)
        StandIn.await { true }
        // The screen's own query shows paid but leaves the user non-VIP. Only queryPayResult with
        // this order id changes that.
        assertFalse(VipUtils.isVip())
        ViewModelProvider(a).get(PayViewModelImpl::class.java).queryPayResult(orderId)
        StandIn.await { VipUtils.isVip() }
        val mine = minePage()
        mine.binding.tvMyVip3.performClick()
        // Builds VipUpdateActivity from the intent the VIP button started, so its extras carry
        // over.
        val up = Robolectric.buildActivity(VipUpdateActivity::class.java, shadowOf(mine.requireActivity()).nextStartedActivity).setup().get()
        up.click(R.id.btn_upgrade)
        // The upgrade is the second order on this server, so its id is PO10002.
        StandIn.await { up.text(R.id.tv_msg) == up.getString(R.string.pay_upgrade_order, "PO10002") }
        server.routes(PayRoutes::class.java).markPaid("PO10002")
        // Paying the upgrade order sets isvip to 7 on the server user.
        assertEquals(7, server.store.userByMobile("13900000004", false).info.get("isvip").asInt)
    }

    @Test fun vipUpdateShowsTheTimeAndOrdersAnUpgrade() {
        val user = StandIn.login(server, "13900000005")
        var a = Robolectric.buildActivity(VipUpdateActivity::class.java).setup().get()
        StandIn.await { a.text(R.id.tv_vip_time) == a.getString(R.string.pay_not_vip) }
        a.click(R.id.btn_upgrade)
        StandIn.await { a.text(R.id.tv_msg) == "当前会员不可升级" }
        // The server user becomes isvip 2 with an end date, and a new activity is built so the
        // screen reads the changed user.
        user.info.addProperty("isvip", 2)
        user.info.addProperty("vipetime", "2030-01-01")
        a = Robolectric.buildActivity(VipUpdateActivity::class.java).setup().get()
        StandIn.await { a.text(R.id.tv_vip_time) == a.getString(R.string.pay_vip_time, "2030-01-01", 0) }
        a.click(R.id.btn_upgrade)
        // This is the first order on this server, so its id is PO10001.
        StandIn.await { a.text(R.id.tv_msg) == a.getString(R.string.pay_upgrade_order, "PO10001") }
    }

    @Test fun offlineEachCallReportsItsErrorAndPosts99() {
        StandIn.login(server, "13900000006")
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        EventBus.getDefault().register(this)
        val welfare = Robolectric.buildActivity(WelfareActivity::class.java).setup().get()
        val vip = Robolectric.buildActivity(Vip2Activity::class.java).setup().get()
        assertEquals(welfare.getString(R.string.network_unavailable), welfare.text(R.id.tv_msg))
        assertEquals(vip.getString(R.string.network_unavailable), vip.text(R.id.tv_msg))
        // With no network, both screens show network_unavailable, and their failed calls together
        // post eight code-99 events.
        assertEquals(8, codes.count { it == 99 })
    }

    @Test fun payObserverKindsPickTheirCallback() {
        val seen = mutableListOf<String>()
        val vm = PayViewModelImpl()
        // A dynamic proxy records each PayView method name called and returns null for all of
        // them.
        vm.view = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(PayView::class.java)) { _, m, _ -> seen += m.name; null } as PayView
        PayViewModelImpl.PayObserver(0, vm).onChanged(Bean())
        PayViewModelImpl.PayObserver(1, vm).onChanged(Bean())
        assertEquals(listOf("showOrderInfo", "showPaymentInfo"), seen)
        // Kind 0 calls showOrderInfo and kind 1 calls showPaymentInfo. Kind 2 is expected to throw
        // NullPointerException.
        assertThrows(NullPointerException::class.java) { PayViewModelImpl.PayObserver(2, vm).onChanged(Bean()) }
    }
}
