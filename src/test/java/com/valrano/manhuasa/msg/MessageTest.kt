/*
 * Tests MessageActivity and its single MessageInteractFragment against the server: the first load
 * and unread count, paging and refresh driven by nested scrolls, an empty first page, and the
 * offline path of MessageViewModelImpl. login() must run before open() so the first request
 * carries the session. The fragment is taken as the activity's only fragment, and its adapter,
 * page and unreadCount fields are read directly. Bus events are collected only while a test has
 * registered this object.
 */
package com.valrano.manhuasa.msg

import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import androidx.core.view.ViewCompat
import app.main.mvvm.view.contract.MessageView
import com.google.gson.JsonArray
import com.shulin.tools.bean.Bean
import com.shulin.tools.widget.nestedscrolling.SpringLayout
import com.valrano.manhuasa.databinding.ActivityMessageBinding
import com.valrano.manhuasa.mvvm.model.bean.message.InteractMessage
import com.valrano.manhuasa.mvvm.model.bean.message.MessageList
import com.valrano.manhuasa.mvvm.model.bean.message.SystemMessage
import com.valrano.manhuasa.mvvm.view.activity.MessageActivity
import com.valrano.manhuasa.mvvm.view.fragment.MessageInteractFragment
import com.valrano.manhuasa.mvvm.viewmode.MessageViewModelImpl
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
import standin.MessageRoutes
import standin.StandInServer
import java.lang.ref.WeakReference

@RunWith(RobolectricTestRunner::class)
class MessageTest {
    private lateinit var server: StandInServer
    private lateinit var a: MessageActivity
    private lateinit var b: ActivityMessageBinding
    private lateinit var f: MessageInteractFragment
    /**
     * This list is filled by onEvent only while the test has registered this object with EventBus.
     */
    private val events = mutableListOf<Int>()

    @Subscribe fun onEvent(e: BusEvent<Any>) { events += e.code }

    @Before fun setUp() { server = StandIn.start() }
    @After fun tearDown() = StandIn.stop()

    private fun open() {
        a = Robolectric.buildActivity(MessageActivity::class.java).setup().get()
        b = a.binding as ActivityMessageBinding
        // single() throws if the activity holds zero fragments or more than one.
        f = a.supportFragmentManager.fragments.single() as MessageInteractFragment
    }

    /**
     * Simulates a nested scroll of dy coming from the list, then ends the scroll. The tests use
     * positive dy to load the next page and negative dy to refresh.
     */
    private fun pull(dy: Int) {
        val s: SpringLayout = f.binding.springLayout
        s.onNestedScroll(f.binding.rv, 0, 0, 0, dy, ViewCompat.TYPE_TOUCH, IntArray(2))
        s.onStopNestedScroll(f.binding.rv, ViewCompat.TYPE_TOUCH)
    }

    @Test fun showsTheUsersMessagesAndUnreadCount() {
        StandIn.login(server, "13800000001")
        open()
        // The first page holds 30 rows, matching a load of page 1 with size 30, and the server
        // reports 3 unread messages.
        StandIn.await { b.tvUnread.text == "未读 3" }
        assertSame(a, f.listener)
        assertEquals(30, f.adapter.itemCount)
        assertEquals("小鹿", f.adapter.data[0].nickname)
    }

    @Test fun pagesAppendRefreshReplacesAndATapReadsAMessage() {
        StandIn.login(server, "13800000002")
        open()
        StandIn.await { f.adapter.itemCount == 30 }
        // The first load-more runs offline and fails. The next pull(400) must still bring page 2,
        // giving 30 + 2 = 32 rows.
        StandIn.offline { pull(400) }
        pull(400)
        StandIn.await { f.adapter.itemCount == 32 }
        pull(-400)
        // A refresh resets page to 1 and replaces the 32 rows with the first 30.
        StandIn.await { f.page == 1 && f.adapter.itemCount == 30 }
        // Measures and lays out the list so row 0 has a view holder to click.
        f.binding.rv.measure(0, 0); f.binding.rv.layout(0, 0, 480, 3000)
        f.binding.rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Reading one message drops unread from 3 to 2, both on the activity's label and in the
        // fragment's counter.
        assertEquals("未读 2", b.tvUnread.text)
        assertEquals(2, f.unreadCount)
    }

    @Test fun anEmptyFirstPageClearsTheListAndShowsTheEmptyView() {
        val user = StandIn.login(server, "13800000003")
        open()
        StandIn.await { f.adapter.itemCount == 30 }
        // Gets the server's live list for this user and empties it in place, so the next refresh
        // returns an empty first page.
        val all: JsonArray = server.routes(MessageRoutes::class.java).interact(user)
        while (all.size() > 0) all.remove(0)
        pull(-400)
        StandIn.await { f.adapter.itemCount == 0 }
        assertEquals(View.VISIBLE, f.binding.llCommentNull.visibility)
        assertEquals("未读 0", b.tvUnread.text)
    }

    @Test fun offlineTheErrorReachesTheViewAndEvent99IsPosted() {
        val cm = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Removing the active network makes every request in this test fail.
        shadowOf(cm).setActiveNetworkInfo(null)
        EventBus.getDefault().register(this)
        val errors = mutableListOf<Throwable>()
        val vm = MessageViewModelImpl()
        vm.contextRef = WeakReference(RuntimeEnvironment.getApplication())
        vm.view = object : MessageView {
            override fun onActionResult(bean: Bean<Any>) = fail()
            override fun onInteractMessagesLoaded(bean: Bean<MessageList<InteractMessage>>) = fail()
            override fun onSystemMessagesLoaded(bean: Bean<MessageList<SystemMessage>>) = fail()
            override fun onError(e: Throwable) { errors += e }
        }
        // contextRef, view and model are all assigned before loadInteractMessages runs. Each
        // success callback calls fail(), so only onError may be reached.
        vm.model = vm.createModel()
        vm.loadInteractMessages(1, 30)
        open()
        StandIn.await { true }
        // Unregisters before asserting so no later post can change events. The expected two 99s
        // are one from the hand-built view model and one from the activity's own load.
        EventBus.getDefault().unregister(this)
        assertEquals(1, errors.size)
        assertEquals(listOf(99, 99), events)
    }
}
