/*
 * Checks the comic details and reader screens against a StandIn server. It covers following and
 * unfollowing, paged comments and posting one, commenting on a chapter from the reader, and the
 * signed-out and offline paths. setUp starts a fresh server and registers with EventBus for each
 * test, and tearDown undoes both in reverse order.
 */
package com.valrano.manhuasa.comic

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.view.ViewGroup
import com.valrano.manhuasa.R
import com.valrano.manhuasa.databinding.ActivityComicDetailsBinding
import com.valrano.manhuasa.databinding.ActivityComicReadBinding
import com.valrano.manhuasa.mvvm.view.activity.ComicDetailsActivity
import com.valrano.manhuasa.mvvm.view.activity.ComicReadActivity
import com.valrano.manhuasa.mvvm.view.activity.LoginSmsActivity
import com.valrano.manhuasa.mvvm.view.adapter.CommentViewAdapter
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.ComicRoutes
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
class ComicTest {
    /**
     * Set anew in each setUp, so routes reads the current test's server.
     */
    private lateinit var server: StandInServer
    /**
     * A getter, so each use asks the server for ComicRoutes again instead of keeping one.
     */
    private val routes get() = server.routes(ComicRoutes::class.java)
    /**
     * The codes of each BusEvent received between setUp and tearDown, in arrival order.
     */
    private val events = mutableListOf<Int>()

    @Subscribe fun onEvent(e: BusEvent<Any>) { events += e.code }

    @Before fun setUp() {
        server = StandIn.start()
        EventBus.getDefault().register(this)
    }

    @After fun tearDown() {
        EventBus.getDefault().unregister(this)
        StandIn.stop()
    }

    /**
     * The first child of fl_content is the screen's layout, which the tests bind with a view
     * binding.
     */
    private fun content(a: Activity) = a.findViewById<ViewGroup>(R.id.fl_content)!!.getChildAt(0)

    /**
     * Opens the details of comic c01 through Robolectric's full setup lifecycle and binds its
     * layout.
     */
    private fun details(): Pair<Activity, ActivityComicDetailsBinding> {
        val a = Robolectric.buildActivity(ComicDetailsActivity::class.java, Intent().putExtra("id", "c01")).setup().get()
        return a to ActivityComicDetailsBinding.bind(content(a))
    }

    /**
     * A logged-in user taps follow twice. The label must change both times, and the server's set
     * for that user must first hold c01 and then be empty.
     */
    @Test fun followAndUnfollowAreStoredAndAnnounced() {
        val user = StandIn.login(server, "13800000001")
        val (_, b) = details()
        b.tvFollow.performClick()
        StandIn.await { b.tvFollow.text.toString() == "已关注 · 点击取消" }
        assertEquals(setOf("c01"), routes.follows[user.id])
        b.tvFollow.performClick()
        StandIn.await { b.tvFollow.text.toString() == "关注" }
        assertEquals(emptySet<String>(), routes.follows[user.id])
        // Other codes are filtered out; 108 must appear once, before a single 109.
        assertEquals(listOf(108, 109), events.filter { it == 108 || it == 109 })
    }

    /**
     * The first page must show 10 comments and the more button. Loading more gives 11 and hides
     * the button. Sending then puts the new comment at the top with the expected nickname.
     */
    @Test fun commentsArePagedAndASentOneShowsFirst() {
        StandIn.login(server, "13800000002")
        val (_, b) = details()
        val adapter = b.rv.adapter as CommentViewAdapter
        StandIn.await { adapter.itemCount == 10 }
        assertEquals("收藏了", adapter.data[0].content)
        assertEquals(View.VISIBLE, b.tvMore.visibility)
        b.tvMore.performClick()
        StandIn.await { adapter.itemCount == 11 }
        assertEquals(View.GONE, b.tvMore.visibility)
        b.etComment.setText("好看")
        b.tvSend.performClick()
        StandIn.await { adapter.data[0].content == "好看" }
        assertEquals("用户0002", adapter.data[0].nickname)
        // 12 = the 11 comments paged in, plus the one just sent.
        assertEquals(12, routes.comments["c01"]!!.size())
    }

    /**
     * The reader opens comic c02 at chapter 7. The comment must be stored under the key c02/7 and
     * nothing under the book key c02.
     */
    @Test fun theReaderCommentsOnItsChapter() {
        StandIn.login(server, "13800000003")
        val a = Robolectric.buildActivity(ComicReadActivity::class.java,
            Intent().putExtra("comicId", "c02").putExtra("chapterId", "7")).setup().get()
        val b = ActivityComicReadBinding.bind(content(a))
        b.etComment.setText("第七话好看")
        b.tvSend.performClick()
        // The test waits for the toast text before it reads the server's stored comments.
        StandIn.await { ShadowToast.getTextOfLatestToast() == "评论成功" }
        assertEquals("第七话好看", routes.comments["c02/7"]!![0].asJsonObject["content"].asString)
        assertNull(routes.comments["c02"])
    }

    /**
     * Without a login, tapping follow must start LoginSmsActivity. With no active network, sending
     * must show the network-error toast, and code 99 must have been posted.
     */
    @Test fun signedOutOpensLoginAndOfflineReachesTheView() {
        val (a, b) = details()
        b.tvFollow.performClick()
        StandIn.await { shadowOf(a).peekNextStartedActivity() != null }
        assertEquals(LoginSmsActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        // Clears the active network of the activity's ConnectivityManager shadow.
        shadowOf(a.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        b.etComment.setText("离线")
        b.tvSend.performClick()
        // Checked right after the click with no await, so the toast must already be shown when
        // performClick returns.
        assertEquals("网络异常，请稍后再试", ShadowToast.getTextOfLatestToast())
        assertTrue(99 in events)
    }
}
