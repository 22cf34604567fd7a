/*
 * Robolectric tests that host MyFragment in a bare AppCompatActivity against the StandIn server
 * and check its header, VIP card and menu rows, and which activity each tap starts. Each test
 * first arranges AppState (login, config version, co-member flag, voucher) and then calls open(),
 * because the fragment is built from that state. Later changes reach the fragment through
 * AppState.userInfoData or EventBus, and StandIn.await then drains the main looper. The b and
 * items getters work only after open(). opens() takes the next started intent, so every tap that
 * starts an activity needs one matching opens() call, in the same order.
 */
package com.valrano.manhuasa.mine

import android.content.Context
import android.content.Intent
import android.view.MotionEvent
import android.view.MotionEvent.ACTION_DOWN
import android.view.MotionEvent.ACTION_MOVE
import android.view.MotionEvent.ACTION_UP
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.shulin.tools.bean.Bean
import com.valrano.manhuasa.R
import com.valrano.manhuasa.app.AppState
import com.valrano.manhuasa.mvvm.model.bean.Config
import com.valrano.manhuasa.mvvm.model.bean.UserInfo
import com.valrano.manhuasa.mvvm.model.bean.VoucherDetail
import com.valrano.manhuasa.mvvm.view.activity.*
import com.valrano.manhuasa.mvvm.view.adapter.MyFragmentViewAdapter
import com.valrano.manhuasa.mvvm.view.fragment.MyFragment
import com.valrano.manhuasa.mvvm.view.widget.dialog.UpdateDialog
import com.valrano.manhuasa.testing.StandIn
import common.tools.core.event.BusEvent
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
class MyFragmentTest {
    private lateinit var server: StandInServer
    private lateinit var host: AppCompatActivity
    private lateinit var fragment: MyFragment
    /**
     * This is a getter, not a stored value, so it reads fragment.binding again on each use and
     * throws until open() has set fragment.
     */
    private val b get() = fragment.binding
    /**
     * These are the rows behind the RecyclerView, which the tests index by position: 0 shows the
     * score, 3 the update hint and 5 the privacy mode. The cast fails if the adapter is any other
     * type.
     */
    private val items get() = (b.rv.adapter as MyFragmentViewAdapter).data

    /**
     * Each test gets a fresh server on a free port. start() points the base-URL property at it
     * before any fragment is created.
     */
    @Before fun setUp() { server = StandIn.start() }
    @After fun tearDown() = StandIn.stop()

    private fun open() {
        // setup() takes the activity through create, start and resume, so the fragment added next
        // joins a resumed host.
        host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        fragment = MyFragment()
        // commitNow runs the transaction at once, so the fragment's view and binding exist when
        // open() returns.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // An always-true condition idles the main looper once, which lets posted work and already
        // answered requests settle.
        StandIn.await { true }
    }

    private fun opens(cls: Class<*>, vararg extras: Pair<String, String>): Intent {
        // nextStartedActivity is null when nothing was started, so the !! on the next line throws
        // instead of passing.
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        for ((k, v) in extras) assertEquals(v, intent.getStringExtra(k))
        return intent
    }

    /**
     * Sends a down, two moves and an up through the SpringLayout, dragging from y=100 to y=600
     * (500 px down). The refresh tests rely on this drag.
     */
    private fun pull() = listOf(ACTION_DOWN to 100f, ACTION_MOVE to 300f, ACTION_MOVE to 600f, ACTION_UP to 600f).forEach { (action, y) ->
        b.springLayout.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100f, y, 0))
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, and the !!
     * then throws.
     */
    private fun tapItem(position: Int) = b.rv.findViewHolderForAdapterPosition(position)!!.itemView.performClick()

    /**
     * Publishes the user both as AppState.userInfo and, wrapped in a code-200 Bean, through
     * userInfoData, the same way StandIn.login does. The await lets observers run.
     */
    private fun user(isvip: Int) = UserInfo(id = 1, username = "u", isvip = isvip, vipetime = "2030-01-01").also {
        AppState.userInfo = it
        AppState.userInfoData.value = Bean<UserInfo>().apply { code = 200; data = it }
        StandIn.await { true }
    }

    @Test fun loggedOutShowsDefaultsAndAccountEntriesOpenLogin() {
        open()
        assertEquals("点击登录", b.tvNackName.text.toString())
        assertEquals(View.GONE, b.tvIdNumber.visibility)
        assertEquals("开通会员", b.tvMyVip3.text.toString())
        assertEquals("登录后同步你的阅读记录", b.tvIntroduction.text.toString())
        // Drawable instances differ on each load, so the check compares their constantState to
        // prove it is the same resource.
        assertEquals(host.getDrawable(R.mipmap.ic_mine_avatar)!!.constantState, b.ivAvatar.drawable.constantState)
        // Logged out, each header view and menu rows 1 and 4 must each start LoginSmsActivity
        // exactly once.
        for (v in listOf(b.ivAvatar, b.tvNackName, b.tvIdNumber, b.tvMyVip3)) {
            v.performClick()
            opens(LoginSmsActivity::class.java)
        }
        for (position in listOf(1, 4)) {
            tapItem(position)
            opens(LoginSmsActivity::class.java)
        }
    }

    @Test fun pullToRefreshShowsTheServersUser() {
        val u = StandIn.login(server, "13800000001")
        open()
        // The server user is changed after open(), so the new score, privacy flag and sign-in flag
        // can reach the screen only through the refresh that pull() triggers.
        u.info.addProperty("score", 42)
        u.info.addProperty("privacyMode", 1)
        u.info.addProperty("todaySign", 1)
        pull()
        // Waits until the refreshed user is in AppState. The view checks below expect the same
        // idle pass to have updated the screen.
        StandIn.await { AppState.userInfoData.value!!.data!!.score == 42 }
        assertEquals(u.info.get("username").asString, b.tvNackName.text.toString())
        assertEquals("ID:${u.id}", b.tvIdNumber.text.toString())
        assertEquals("这个人很懒，什么都没有写", b.tvIntroduction.text.toString())
        assertEquals("已签到", b.tvSign.text.toString())
        assertEquals("42", items[0].subTitle)
        assertEquals("已开启", items[5].subTitle)
        // The default is true, so this check also fails if the fragment never writes the key.
        assertFalse(host.getSharedPreferences("user_is_vip", Context.MODE_PRIVATE).getBoolean("user_is_vip", true))
    }

    @Test fun vipCardFollowsIsvip() {
        open()
        // Each user() call replaces the previous user. isvip 7, 3 and 0 give three different
        // VIP-card states.
        user(7)
        assertEquals(View.GONE, b.tvMyVip3.visibility)
        assertEquals(View.VISIBLE, b.ivTips.visibility)
        // The default is false here, so only a stored true passes.
        assertTrue(host.getSharedPreferences("user_is_vip", Context.MODE_PRIVATE).getBoolean("user_is_vip", false))
        user(3)
        assertEquals("立即升级", b.tvMyVip3.text.toString())
        assertEquals("会员至：2030-01-01", b.tvTips.text.toString())
        user(0)
        assertEquals("立即开通", b.tvMyVip3.text.toString())
        assertEquals(View.GONE, b.ivVipSymbol.visibility)
    }

    @Test fun menuEntriesOpenTheirScreens() {
        StandIn.login(server, "13800000002")
        // The version is set before open() because row 3's subtitle is fixed when the rows are
        // built.
        AppState.config.version = Config.Version(278)
        open()
        assertEquals(listOf("我的钱包", "在线客服", "设置", "检查更新", "意见反馈", "隐私模式"), items.map { it.title })
        assertEquals("新版本提醒", items[3].subTitle)
        tapItem(0); opens(WalletActivity::class.java, "form" to "minePage", "comicId" to "")
        tapItem(1); opens(ServiceActivity::class.java)
        tapItem(2); opens(SetUpActivity::class.java)
        tapItem(4); opens(FeedbackActivity::class.java)
        tapItem(5); opens(PrivacyModeActivity::class.java, "form" to "0")
        // The update row is tapped last because it shows an UpdateDialog tagged "update" instead
        // of starting an activity.
        tapItem(3)
        StandIn.await { host.supportFragmentManager.findFragmentByTag("update") is UpdateDialog }
    }

    @Test fun noUpdateAtVersionCode277() {
        AppState.config.version = Config.Version(277)
        open()
        assertEquals("暂无新版本", items[3].subTitle)
        tapItem(3)
        // Idles once so that any dialog transaction has run before checking that none was added.
        StandIn.await { true }
        assertNull(host.supportFragmentManager.findFragmentByTag("update"))
    }

    @Test fun messageDotShowsUnreadMessages() {
        StandIn.login(server, "13800000003")
        open()
        // The dot comes from a later request, so the test waits on the row data and then checks
        // the bound view.
        StandIn.await { items[1].dotVisibility == View.VISIBLE }
        val row = b.rv.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.v_dot)!!.visibility)
    }

    @Test fun jointMemberSignAndVipButtons() {
        // coMember is set before open() so that the joint-member image is shown.
        AppState.config.coMember = "1"
        StandIn.login(server, "13800000004")
        open()
        assertEquals(View.VISIBLE, b.ivJointMember.visibility)
        b.ivJointMember.performClick(); opens(JointMemberActivity::class.java)
        b.tvSign.performClick(); opens(WelfareActivity::class.java)
        b.tvMyVip3.performClick(); opens(Vip2Activity::class.java, "form" to "minePage")
        // With a voucherDetail set, the same button leads to SpecialEventActivity, and the extra
        // key is "from" rather than "form".
        AppState.voucherDetail = VoucherDetail(3)
        b.tvMyVip3.performClick(); opens(SpecialEventActivity::class.java, "from" to "minePage")
        // Event code 136 hides the joint-member image.
        EventBus.getDefault().post(BusEvent(136, null))
        assertEquals(View.GONE, b.ivJointMember.visibility)
        user(3)
        b.tvMyVip3.performClick(); opens(VipUpdateActivity::class.java, "form" to "mineVipUpdate")
    }
}
