package com.valrano.manhuasa.testing

import android.net.ConnectivityManager
import android.os.Looper
import androidx.viewpager.widget.ViewPager
import com.google.gson.Gson
import com.shulin.tools.bean.Bean
import com.valrano.manhuasa.MainActivity
import com.valrano.manhuasa.R
import com.valrano.manhuasa.app.AppState
import com.valrano.manhuasa.mvvm.model.bean.UserInfo
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.StandInServer
import java.util.function.BooleanSupplier

/** Test support: the stand-in server on a free port, waiting on the main looper, and a test's own login. */
object StandIn {
    private var server: StandInServer? = null

    @JvmStatic fun start(): StandInServer = StandInServer.start(0).also {
        server = it
        System.setProperty("manhuasa.baseUrl", it.baseUrl())
    }

    @JvmStatic fun stop() {
        server?.stop()
        server = null
        System.clearProperty("manhuasa.baseUrl")
    }

    @JvmStatic fun await(condition: BooleanSupplier) {
        val deadline = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition.asBoolean) return
            if (System.currentTimeMillis() > deadline) fail("condition not met in 10 s")
            Thread.sleep(20)
        }
    }

    /** Starts the launcher as Android would and waits until the config's answer has brought its pages. */
    @JvmStatic fun main(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        .also { await { it.findViewById<ViewPager>(R.id.pager)!!.adapter != null } }

    /** Runs block with no network, as a dropped connection does, and then brings the network back. */
    @JvmStatic fun offline(block: () -> Unit) {
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
        val online = cm.activeNetworkInfo
        shadowOf(cm).setActiveNetworkInfo(null)
        block()
        shadowOf(cm).setActiveNetworkInfo(online)
    }

    /** Makes the user on the stand-in and sets AppState as a login does; returns the stand-in's user. */
    @JvmStatic fun login(server: StandInServer, mobile: String): standin.Store.User {
        val user = server.store.newSession(server.store.userByMobile(mobile, true))
        val info = Gson().fromJson(user.info, UserInfo::class.java)
        AppState.accessToken = user.token
        AppState.userInfo = info
        AppState.userInfoData.value = Bean<UserInfo>().apply { code = 200; data = info }
        return user
    }
}
