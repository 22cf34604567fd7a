/*
 * Tests privacy mode end to end. A non-VIP user is prompted to buy VIP. A VIP user turns the mode
 * on with a four-digit password typed twice and turns it off with that password. Closing is
 * rejected on a wrong password. The offline error path of PrivacyModeViewModelImpl is also
 * covered. Each test starts its own server and tearDown stops it. Results are checked on the
 * server user's privacyMode and on the screens. opened() chains screens by taking the next started
 * intent and building that activity from it, so every step must start exactly one activity.
 */
package com.valrano.manhuasa.privacy

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.viewpager.widget.ViewPager
import androidx.fragment.app.DialogFragment
import app.core.main.module.contract.PrivacyView
import com.bytedance.applog.AppLog
import com.shulin.tools.bean.Bean
import com.valrano.manhuasa.R
import com.valrano.manhuasa.mvvm.view.activity.*
import com.valrano.manhuasa.mvvm.view.adapter.MyFragmentViewAdapter
import com.valrano.manhuasa.mvvm.view.fragment.MyFragment
import com.valrano.manhuasa.mvvm.view.widget.CodeInputView
import com.valrano.manhuasa.mvvm.viewmode.*
import com.valrano.manhuasa.testing.StandIn
import common.tools.core.event.BusEvent
import org.greenrobot.eventbus.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.StandInServer
import java.lang.ref.WeakReference

@RunWith(RobolectricTestRunner::class)
class PrivacyTest {
    private val events = mutableListOf<Int>()

    @Subscribe fun on(e: BusEvent<Any>) {
        events += e.code
    }

    @After fun tearDown() = StandIn.stop()

    /**
     * Sets isvip 7 on the server user before logging in, so the login copies a VIP user into
     * AppState.
     */
    private fun vip(server: StandInServer, mobile: String) = server.store.userByMobile(mobile, true).also {
        it.info.addProperty("isvip", 7)
        StandIn.login(server, mobile)
    }

    /**
     * Supplies the "form" extra with "0", as the mine page's privacy row does.
     */
    private fun modeScreen() = Robolectric.buildActivity(PrivacyModeActivity::class.java, Intent().putExtra("form", "0")).setup().get()

    /**
     * Fails unless the next started activity is of class cls, then builds that activity with the
     * same intent so its extras apply.
     */
    private fun <T : Activity> Activity.opened(cls: Class<T>): T {
        val intent = shadowOf(this).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /**
     * Types into the first child EditText of the CodeInputView. setText replaces any earlier code.
     */
    private fun Activity.enter(code: String) = (requireViewById<CodeInputView>(R.id.et).getChildAt(0) as EditText).setText(code)

    private fun privacyMode(server: StandInServer, mobile: String) = server.store.userByMobile(mobile, false).info.get("privacyMode").asInt

    @Test fun withoutVipTheButtonPromptsForVip() {
        StandIn.login(StandIn.start(), "13800000030")
        val mode = modeScreen()
        assertEquals("隐私模式", mode.requireViewById<TextView>(R.id.tvTitle).text)
        mode.requireViewById<View>(R.id.tvOpen).performClick()
        // Idles so the dialog fragment is shown and can be found by its tag "prompt".
        shadowOf(Looper.getMainLooper()).idle()
        val prompt = mode.supportFragmentManager.findFragmentByTag("prompt") as DialogFragment
        (prompt.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idles again so the positive button's click has started Vip2Activity before the check.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("mineVipPrivacy", mode.opened(Vip2Activity::class.java).intent.getStringExtra("form"))
    }

    @Test fun vipTurnsModeOnWithThePasswordTwiceAndOffInTheSameVisit() {
        val server = StandIn.start()
        vip(server, "13800000031")
        val main = StandIn.main()
        main.requireViewById<ViewPager>(R.id.pager).currentItem = 4
        StandIn.await { true }
        val mine = main.supportFragmentManager.fragments.filterIsInstance<MyFragment>().single()
        // Reads the adapter's list once. The later rows[5] checks expect updates to reach this
        // same list object.
        val rows = (mine.binding.rv.adapter as MyFragmentViewAdapter).data
        mine.binding.rv.findViewHolderForAdapterPosition(5)!!.itemView.performClick()
        val mode = main.opened(PrivacyModeActivity::class.java)
        mode.requireViewById<View>(R.id.tvOpen).performClick()
        val first = mode.opened(PrivacyPasswordActivity::class.java)
        val next = first.requireViewById<View>(R.id.tv)
        // Three digits leave the next button disabled and four enable it.
        first.enter("123")
        assertFalse(next.isEnabled)
        first.enter("1234")
        assertTrue(next.isEnabled)
        next.performClick()
        val again = first.opened(PrivacyPasswordReconfirmActivity::class.java)
        // A different confirmation shows a mismatch toast, and even after a short wait the
        // server's privacyMode is still 0.
        again.enter("4321")
        again.requireViewById<View>(R.id.tv).performClick()
        assertEquals(again.getString(R.string.difference_password_prompt), ShadowToast.getTextOfLatestToast())
        Thread.sleep(200)
        assertEquals(0, privacyMode(server, "13800000031"))
        again.enter("1234")
        again.requireViewById<View>(R.id.tv).performClick()
        // A matching confirmation finishes both password screens and sets privacyMode to 1 on the
        // server.
        StandIn.await { again.isFinishing && first.isFinishing }
        assertEquals(1, privacyMode(server, "13800000031"))
        // Turning the mode on also logs a PageShow event with a privacyTurnOn parameter.
        assertTrue(AppLog.events.any { it.name == "PageShow" && it.params.has("privacyTurnOn") })
        StandIn.await { mode.requireViewById<TextView>(R.id.tvTitle).text == "已开启" }
        assertEquals("已开启", rows[5].subTitle)
        // With the mode on, the same button now leads to PrivacyCloseActivity.
        mode.requireViewById<View>(R.id.tvOpen).performClick()
        val close = mode.opened(PrivacyCloseActivity::class.java)
        close.enter("1234")
        close.requireViewById<View>(R.id.tv_next).performClick()
        StandIn.await { mode.requireViewById<TextView>(R.id.tvTitle).text == "隐私模式" }
        assertEquals(mode.getString(R.string.privacy_off_hint), mode.requireViewById<TextView>(R.id.tvOpen).text.toString())
        assertEquals("未开启", rows[5].subTitle)
    }

    @Test fun closingNeedsTheRightPassword() {
        val server = StandIn.start()
        vip(server, "13800000032")
        // Turns the mode on with password 1234 through the view model directly, skipping the two
        // password screens.
        PrivacyModeViewModelImpl().apply {
            contextRef = WeakReference(RuntimeEnvironment.getApplication())
            model = createModel()
        }.changePrivacyMode(1, "1234")
        StandIn.await { privacyMode(server, "13800000032") == 1 }
        val close = Robolectric.buildActivity(PrivacyCloseActivity::class.java).setup().get()
        close.enter("9999")
        close.requireViewById<View>(R.id.tv_next).performClick()
        // A wrong code shows the verify-error toast and leaves the screen open.
        StandIn.await { ShadowToast.getTextOfLatestToast() == close.getString(R.string.widget_verify_code_error) }
        assertFalse(close.isFinishing)
        close.enter("1234")
        close.requireViewById<View>(R.id.tv_next).performClick()
        StandIn.await { close.isFinishing }
        assertEquals(0, privacyMode(server, "13800000032"))
    }

    @Test fun offlineErrorReachesViewAnd99IsPosted() {
        val app = RuntimeEnvironment.getApplication()
        // No server is started in this test, because the call is expected to fail on the missing
        // network.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val errors = mutableListOf<Throwable>()
        EventBus.getDefault().register(this)
        PrivacyModeViewModelImpl().apply {
            contextRef = WeakReference(app)
            view = object : PrivacyView {
                override fun onPrivacyModeResult(b: Bean<Int>) = fail()
                override fun onError(e: Throwable) { errors += e }
            }
            model = createModel()
        }.changePrivacyMode(0, "1234")
        // Unregisters before asserting, so exactly one error and one code-99 event must have come
        // from this call.
        EventBus.getDefault().unregister(this)
        assertEquals(1, errors.size)
        assertEquals(listOf(99), events)
    }
}
