/*
 * Robolectric tests cover sign-in: SMS-code login, resuming the resend countdown, one-key login,
 * password reset, QQ sign-in and offline failures. Tests that need the server call StandIn.start()
 * themselves, while the shared setup registers on the EventBus and tearDown unregisters and stops
 * StandIn. opened() follows navigation: it checks the class of the next started activity and
 * builds that activity from the same intent, so its extras carry over. AppState is read after
 * flows finish to check the stored user and token.
 */
package com.valrano.manhuasa.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.text.Spanned
import android.text.style.*
import android.view.View
import android.widget.*
import androidx.viewpager.widget.ViewPager
import app.comic.core.mvvm.contract.LoginSmsView
import app.comic.core.mvvm.contract.UserForgetPasswordView
import com.shulin.tools.bean.Bean
import com.valrano.manhuasa.R
import com.valrano.manhuasa.app.AppState
import com.valrano.manhuasa.mvvm.model.bean.UserInfo
import com.valrano.manhuasa.mvvm.view.activity.*
import com.valrano.manhuasa.mvvm.view.fragment.MyFragment
import com.valrano.manhuasa.mvvm.viewmode.*
import com.valrano.manhuasa.testing.StandIn
import common.tools.core.event.BusEvent
import org.greenrobot.eventbus.*
import org.json.JSONObject
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import com.valrano.manhuasa.mvvm.view.utils.ShanYanUtils
import org.robolectric.shadows.*
import standin.LoginRoutes
import java.lang.ref.WeakReference
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    private val events = mutableListOf<BusEvent<*>>()

    @Subscribe fun on(e: BusEvent<Any>) {
        events += e
    }

    /**
     * The countdown test and the offline test never start StandIn, so they run without a server.
     */
    @Before fun register() = EventBus.getDefault().register(this)

    @After fun tearDown() {
        EventBus.getDefault().unregister(this)
        StandIn.stop()
    }

    private fun loginScreen() = Robolectric.buildActivity(LoginSmsActivity::class.java).setup().get()

    /**
     * Building from the captured intent keeps extras such as the mobile number that the next
     * screen reads.
     */
    private fun <T : Activity> Activity.opened(cls: Class<T>): T {
        val intent = shadowOf(this).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    private fun View.type(id: Int, text: String) = requireViewById<EditText>(id).setText(text)

    @Test fun smsCodeLogsInAndClosesBothScreens() {
        val server = StandIn.start()
        val login = loginScreen()
        val send = login.requireViewById<View>(R.id.tvSend)
        // A ten-digit number and an eleven-digit number starting with 2 both leave the send button
        // disabled.
        for (mobile in listOf("1380000002", "23800000020")) {
            login.window.decorView.type(R.id.et, mobile)
            assertFalse(send.isEnabled)
        }
        val protocol = login.requireViewById<TextView>(R.id.tvProtocol)
        // Each link is 4 characters long, starting at offset 9 and at offset 14. Each carries one
        // color span and one clickable span, and clicking it shows a dialog with the matching
        // text.
        for ((start, text) in listOf(9 to R.string.user_agreement_text, 14 to R.string.privacy_policy_text)) {
            val spanned = protocol.text as Spanned
            assertEquals(1, spanned.getSpans(start, start + 4, ForegroundColorSpan::class.java).size)
            spanned.getSpans(start, start + 4, ClickableSpan::class.java).single().onClick(protocol)
            assertEquals(login.getString(text), ShadowDialog.getLatestDialog().requireViewById<TextView>(android.R.id.message).text)
        }
        login.requireViewById<View>(R.id.ivClear).performClick()
        assertEquals("", login.requireViewById<EditText>(R.id.et).text.toString())
        login.window.decorView.type(R.id.et, "13800000020")
        assertTrue(send.isEnabled)
        send.performClick()
        val verify = login.opened(LoginSmsVerifyActivity::class.java)
        val routes = server.routes(LoginRoutes::class.java)
        StandIn.await { ShadowToast.getTextOfLatestToast() == verify.getString(R.string.sign_account_code_send_success) }
        // Reads the code that the server recorded for this number when the send request arrived.
        val code = routes.codeFor("13800000020")!!
        val root = verify.window.decorView
        val submit = verify.requireViewById<View>(R.id.tv_login)
        // A 3-character code keeps submit disabled.
        root.type(R.id.et, "123")
        assertFalse(submit.isEnabled)
        // Picks a wrong code that can never equal the real one: "1111" if the real code is "0000",
        // otherwise "0000".
        root.type(R.id.et, if (code == "0000") "1111" else "0000")
        submit.performClick()
        StandIn.await { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        root.type(R.id.et, code)
        submit.performClick()
        StandIn.await { verify.isFinishing && login.isFinishing }
        // The signed-in id matches the stored user, and the last event has code 103.
        assertEquals(server.store.userByMobile("13800000020", false).id, AppState.userInfoData.value!!.data!!.id)
        assertEquals(103, events.last().code)
        // Restores AppState from storage before opening the main screen; pager index 4 is the page
        // that shows the username.
        AppState.restore(login)
        val main = StandIn.main()
        main.requireViewById<ViewPager>(R.id.pager).currentItem = 4
        val mine = main.supportFragmentManager.fragments.filterIsInstance<MyFragment>().single()
        assertEquals(server.store.userByMobile("13800000020", false).info.get("username").asString, mine.binding.tvNackName.text.toString())
    }

    @Test fun aCodeSentUnder60sAgoResumesItsCountdown() {
        AppState.smsMobile = "13800000021"
        // The code was sent 15 s ago. After 40 more seconds, 15 + 40 = 55 is still under 60 and
        // resend stays disabled; after 6 more, 61 passes 60 and it is enabled.
        AppState.smsSendTime = System.currentTimeMillis() - 15_000
        val verify = Robolectric.buildActivity(LoginSmsVerifyActivity::class.java, Intent().putExtra("mobile", "13800000021")).setup().get()
        val resend = verify.requireViewById<View>(R.id.tv_resend)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40))
        assertFalse(resend.isEnabled)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        assertTrue(resend.isEnabled)
    }

    @Test fun oneKeyLoginStoresTheUserAndPostsTours() {
        StandIn.start()
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Opening login from a plain Activity leads to LoginSmsActivity.
        ShanYanUtils.openLogin(host)
        val login = host.opened(LoginSmsActivity::class.java)
        login.requireViewById<View>(R.id.ivOneKey).performClick()
        assertTrue(login.isFinishing)
        // One-key login posts 103 with "TOURS" and stores a user with isTourist 1.
        StandIn.await { events.any { it.code == 103 && it.data == "TOURS" } }
        assertEquals(1, AppState.userInfoData.value!!.data!!.isTourist)
        // The JSON saved under the "userInfo" preference holds the same access_token as AppState.
        val stored = login.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("userInfo", null)!!
        assertEquals(AppState.accessToken, JSONObject(stored).getString("access_token"))
    }

    @Test fun passwordIsResetWithAnSmsCode() {
        val server = StandIn.start()
        // The user is created before the flow, so the password change can be read from this same
        // object.
        val user = server.store.userByMobile("13800000022", true)
        val login = loginScreen()
        login.requireViewById<View>(R.id.tvPwdLogin).performClick()
        val reset = login.opened(LoginPasswordActivity::class.java)
        val root = reset.window.decorView
        root.type(R.id.etMobile, "13800000022")
        root.requireViewById<View>(R.id.tvSendCode).performClick()
        val routes = server.routes(LoginRoutes::class.java)
        // Waits until the server has recorded a code for the number before typing it.
        StandIn.await { routes.codeFor("13800000022") != null }
        root.type(R.id.etCode, routes.codeFor("13800000022")!!)
        root.type(R.id.etPassword, "secret88")
        root.requireViewById<View>(R.id.tvSubmit).performClick()
        StandIn.await { reset.isFinishing }
        assertEquals("secret88", user.password)
    }

    @Test fun qqSignInFromTheLoginScreenAndACancelChangesNothing() {
        StandIn.start()
        val login = loginScreen()
        login.requireViewById<View>(R.id.ivQQ).performClick()
        login.opened(QQEntryActivity::class.java).requireViewById<View>(R.id.tvCancel).performClick()
        StandIn.await { true }
        // Cancelling posts no events, stores no user and keeps the login screen open.
        assertTrue(events.isEmpty() && AppState.userInfo == null && !login.isFinishing)
        login.requireViewById<View>(R.id.ivQQ).performClick()
        login.opened(QQEntryActivity::class.java).requireViewById<View>(R.id.tvAuthorize).performClick()
        StandIn.await { login.isFinishing }
        // Authorizing finishes the login screen with event 103 and data "QQ".
        assertEquals(103 to "QQ", events.last().code to events.last().data)
        AppState.restore(login)
        assertEquals(AppState.accessToken, AppState.userInfoData.value!!.data!!.access_token)
    }

    @Test fun offlineNothingOpensAndViewModelsReport() {
        val login = loginScreen()
        // The network is removed after setup; because StandIn was never started, only the
        // connection check is exercised.
        shadowOf(login.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        login.requireViewById<View>(R.id.tvPwdLogin).performClick()
        login.requireViewById<View>(R.id.ivQQ).performClick()
        // While offline, neither button opens any activity.
        assertNull(shadowOf(login).nextStartedActivity)
        val errors = mutableListOf<Throwable>()
        // One object implements both view contracts, so both view models report into the same
        // errors list.
        val screen = object : LoginSmsView, UserForgetPasswordView {
            override fun onLoginResult(bean: Bean<UserInfo>) {}
            override fun onForgetPassword(bean: Bean<Any>) {}
            override fun onError(e: Throwable) { errors += e }
        }
        // Context, view and model are set before the request is made.
        ToursLoginViewModelImpl().apply { contextRef = WeakReference(login); view = screen; model = createModel() }.login("t")
        UserForgetPasswordViewModelImpl().apply { contextRef = WeakReference(login); view = screen; model = createModel() }
            .resetPassword("13800000023", "secret88", "0000")
        // Each view model reports one error and posts one code-99 event.
        assertEquals(2, errors.size)
        assertEquals(listOf(99, 99), events.map { it.code })
    }
}
