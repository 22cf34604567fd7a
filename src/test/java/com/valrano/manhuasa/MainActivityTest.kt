/*
 * Runs the main activity under Robolectric and checks its first screen, its pager and the bus
 * events it posts. It also checks two behaviors: the mine page's update row opens the update
 * dialog, and the download page's edit button toggles edit mode. Events are collected through the
 * @Subscribe method only while the test is registered with EventBus.
 */
package com.valrano.manhuasa

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.valrano.manhuasa.databinding.ActivityMainBinding
import com.valrano.manhuasa.mvvm.view.adapter.MyFragmentViewAdapter
import com.valrano.manhuasa.mvvm.view.fragment.MyFragment
import com.valrano.manhuasa.mvvm.view.widget.dialog.UpdateDialog
import com.valrano.manhuasa.testing.StandIn
import common.tools.core.event.BusEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Starts the app as Android would (the README's start command runs this) and prints the first screen. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * Holds each BusEvent delivered while the test is registered.
     */
    private val events = mutableListOf<BusEvent<*>>()

    /**
     * Runs after each test, so every test calls StandIn.start itself.
     */
    @After fun tearDown() = StandIn.stop()

    @Subscribe fun onEvent(e: BusEvent<Any>) { events += e }

    @Test fun startsWithFivePagesAndPostsPageChanges() {
        StandIn.start()
        val activity = StandIn.main()
        val binding = activity.binding as ActivityMainBinding
        // The pager adapter and the tab layout must both report five pages.
        assertEquals(5, binding.pager.adapter!!.count)
        assertEquals(5, binding.tabs.tabCount)
        StandIn.await { true }
        // Collects the visible, non-blank texts of the whole window so the expected label can be
        // found.
        val shown = texts(activity.window.decorView)
        println("First screen shows: " + shown.joinToString(" | "))
        assertTrue("联合会员" in shown)
        // Registering only around the switch to page 3 keeps events from the launch out of the
        // list.
        EventBus.getDefault().register(this)
        binding.pager.currentItem = 3
        EventBus.getDefault().unregister(this)
        // Only code-100 events are compared. Exactly one is expected, and its data must be the new
        // page index, 3.
        assertEquals(listOf<Any?>(3), events.filter { it.code == 100 }.map { it.data })
        binding.pager.currentItem = 4
        StandIn.await { true }
        // single() fails unless exactly one MyFragment is attached after the switch to page 4.
        val mine = activity.supportFragmentManager.fragments.filterIsInstance<MyFragment>().single()
        assertEquals("新版本提醒", (mine.binding.rv.adapter as MyFragmentViewAdapter).data[3].subTitle)
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the !!
        // fails the test there.
        mine.binding.rv.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        // The click must end with a fragment tagged update that is an UpdateDialog.
        StandIn.await { activity.supportFragmentManager.findFragmentByTag("update") is UpdateDialog }
    }

    /**
     * On page 2, pressing edit must show the bottom bar and change the button text. Moving to page
     * 1 must then hide both the bar and the edit button.
     */
    @Test fun theDownloadPageButtonSwitchesEditModeAndLeavingEndsIt() {
        StandIn.start()
        val activity = StandIn.main()
        val binding = activity.binding as ActivityMainBinding
        binding.pager.currentItem = 2
        val bottom = activity.findViewById<View>(R.id.llBottom)!!
        binding.edit.performClick()
        assertEquals(View.VISIBLE to "完成", bottom.visibility to binding.edit.text)
        binding.pager.currentItem = 1
        assertEquals(listOf(View.GONE, View.GONE), listOf(bottom.visibility, binding.edit.visibility))
    }

    /**
     * Walks the view tree depth first. Views that are not VISIBLE (INVISIBLE as well as GONE) are
     * skipped with their children. A TextView contributes its text if that text is not blank, and
     * a ViewGroup joins its children's texts in order. Example: a visible layout holding a visible
     * TextView with text and a GONE TextView yields one string.
     */
    private fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is TextView -> listOfNotNull(v.text?.toString()?.takeIf { it.isNotBlank() })
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }
}
