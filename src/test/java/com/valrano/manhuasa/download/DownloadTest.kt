/*
 * Checks the download page fragment and the downloaded-chapter list activity against the download
 * queue table. It covers which comics are listed, how the page reacts to bus events, the empty
 * state with liked comics, edit mode with check-all and delete, and chapter order. Tests fill the
 * table through the DAO with save and host the fragment in a plain AppCompatActivity through open.
 * tearDown winds the host down only when one was created.
 */
package com.valrano.manhuasa.download

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import app.core.mvvm.view.page.callback.RefreshCallback
import app.main.core.data.db.DbManager
import com.shulin.tools.base.FastDialogFragment
import com.valrano.manhuasa.R
import com.valrano.manhuasa.databinding.ActivityDownloadListBinding
import com.valrano.manhuasa.mvvm.model.bean.dto.ComicDownloadQueueBean
import com.valrano.manhuasa.mvvm.model.bean.dto.convert.DownloadComicBean
import com.valrano.manhuasa.mvvm.view.activity.ComicDetailsActivity
import com.valrano.manhuasa.mvvm.view.activity.DownloadListActivity
import com.valrano.manhuasa.mvvm.view.adapter.ComicList3ViewAdapter
import com.valrano.manhuasa.mvvm.view.fragment.download.DownloadFragment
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
import org.robolectric.android.controller.ActivityController
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DownloadTest {
    /**
     * Never assigned in tests that skip open, which is why tearDown checks isInitialized first.
     */
    private lateinit var host: ActivityController<AppCompatActivity>
    private lateinit var fragment: DownloadFragment
    /**
     * A getter, so it reads whichever fragment open assigned last.
     */
    private val b get() = fragment.binding
    private val adapter get() = fragment.adapter
    /**
     * Fetched from DbManager on each use.
     */
    private val dao get() = DbManager.daoSession.comicDownloadQueueBeanDao

    @Before fun setUp() { StandIn.start() }
    @After fun tearDown() {
        if (::host.isInitialized) host.pause().stop().destroy()
        StandIn.stop()
    }

    /**
     * Stores a comic with title 漫画 followed by its id, and one chapter per status, numbered from
     * 1. Example: save("a", 1, 5) stores 第1话 with status 1 and 第2话 with status 5.
     */
    private fun save(id: String, vararg status: Int) = dao.insert(ComicDownloadQueueBean(id, "漫画$id",
        status.mapIndexed { i, s -> DownloadComicBean("第${i + 1}话", i + 1, s) }.toMutableList()))

    /**
     * commitNow runs the transaction before returning, so the fragment's view exists when open
     * ends.
     */
    private fun open() {
        host = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        fragment = DownloadFragment()
        host.get().supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        StandIn.await { true }
    }

    /**
     * Advances the main looper by 50 ms, then clicks the row. The !! fails the test if that row is
     * not laid out.
     */
    private fun tap(position: Int) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        b.rv.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        StandIn.await { true }
    }

    private fun ids() = adapter.data.map { it.comicId }

    /**
     * Only a is listed, because b has no status-5 chapter. After c is saved, code 100 must leave
     * the list as it is, while code 102 reloads it to a and c and calls the refresh callback once.
     */
    @Test fun listsComicsWithADownloadedChapterAndReloadsOnEvents() {
        save("a", 1, 5)
        save("b", 1, 2)
        open()
        assertEquals(listOf("a"), ids())
        assertEquals(View.GONE, b.nsvNull.visibility)
        var refreshed = 0
        // Set after the first load, so refreshed counts only the reloads that follow.
        fragment.refreshCallback = object : RefreshCallback { override fun onRefreshed() { refreshed++ } }
        save("c", 5)
        EventBus.getDefault().post(BusEvent(100, 2))
        // Checked right after post with no await, so any reload must have finished within post.
        assertEquals(listOf("a"), ids())
        EventBus.getDefault().post(BusEvent(102, null))
        assertEquals(listOf("a", "c"), ids())
        assertEquals(1, refreshed)
    }

    /**
     * With an empty table, the empty-state view and the liked section must appear in a
     * three-column grid. Tapping the first liked comic must start ComicDetailsActivity with id
     * c01.
     */
    @Test fun withoutDownloadsShowsLikedComicsThatOpenDetails() {
        open()
        StandIn.await { b.llLike.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, b.nsvNull.visibility)
        assertEquals(3, (b.rvLike.layoutManager as GridLayoutManager).spanCount)
        assertEquals("星河列车", (b.rvLike.adapter as ComicList3ViewAdapter).data[0].title)
        b.rvLike.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val intent = shadowOf(host.get()).nextStartedActivity
        assertEquals(ComicDetailsActivity::class.java.name, intent.component!!.className)
        assertEquals("c01", intent.getStringExtra("id"))
    }

    /**
     * Works with three comics in edit mode. Delete with nothing checked opens no dialog, and
     * tapping row 0 checks only that row. Check-all toggles every row and the label. Checking row
     * 1 and confirming delete removes b. Leaving edit mode clears the remaining checks and hides
     * the bar.
     */
    @Test fun editModeChecksRowsAndDeletesTheCheckedOnes() {
        save("a", 5)
        save("b", 5)
        save("c", 5)
        open()
        fragment.setEditMode(true)
        assertEquals(View.VISIBLE, b.llBottom.visibility)
        b.llDelete.performClick()
        StandIn.await { true }
        // With no row checked, delete must not open a FastDialogFragment.
        assertTrue(host.get().supportFragmentManager.fragments.none { it is FastDialogFragment })
        tap(0)
        assertEquals(listOf(true, false, false), adapter.checkedList)
        assertTrue(fragment.anyChecked && !fragment.allChecked)
        // The first press checks all three rows; the second, at 901, clears them all.
        b.llCheckAll.performClick()
        assertEquals(listOf(true, true, true), adapter.checkedList)
        assertEquals("取消全选", b.tvCheckAll.text.toString())
        b.llCheckAll.performClick()
        assertFalse(fragment.anyChecked || fragment.allChecked)
        tap(1)
        b.llDelete.performClick()
        StandIn.await { true }
        // single() requires exactly one confirm dialog.
        val dialog = host.get().supportFragmentManager.fragments.filterIsInstance<FastDialogFragment>().single()
        dialog.requireView().findViewById<View>(R.id.tv_confirm)!!.performClick()
        StandIn.await { true }
        // b was the only checked comic, so the table and the list both keep a and c, in that
        // order.
        assertEquals(listOf("a", "c"), dao.loadAll().map { it.comicId })
        assertEquals(listOf("a", "c"), ids())
        // Row 0 is checked just before leaving edit mode so the test can show that
        // setEditMode(false) clears it.
        tap(0)
        fragment.setEditMode(false)
        // Two entries, one for each remaining row.
        assertEquals(listOf(false, false), adapter.checkedList)
        assertEquals(View.GONE, b.llBottom.visibility)
    }

    /**
     * Chapters stored in the order 3, 1, 2 must be shown by number as 1, 2, 3, including the
     * chapter with status 1. The header's count must be 2, matching the two chapters with status
     * 5.
     */
    @Test fun aRowOpensItsChaptersInPositionOrder() {
        dao.insert(ComicDownloadQueueBean("a", "星河列车", mutableListOf(DownloadComicBean("第3话", 3, 5),
            DownloadComicBean("第1话", 1, 5), DownloadComicBean("第2话", 2, 1))))
        open()
        tap(0)
        // Builds the list activity from the intent the row tap started, so it gets the extras the
        // fragment put there.
        val list = Robolectric.buildActivity(DownloadListActivity::class.java, shadowOf(host.get()).nextStartedActivity).setup().get()
        val lb = ActivityDownloadListBinding.bind(list.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0))
        assertEquals(listOf("第1话", "第2话", "第3话"), list.adapter.data.map { it.chapterName })
        assertEquals("星河列车", lb.tvName.text.toString())
        assertEquals("共2章", lb.tvCount.text.toString())
        // The finish icon must finish the activity.
        lb.ivFinish.performClick()
        assertTrue(list.isFinishing)
    }

    /**
     * Opened directly with an id that has no table row and a count of 0. The list must be empty
     * and the name blank.
     */
    @Test fun anUnknownComicShowsAnEmptyList() {
        val list = Robolectric.buildActivity(DownloadListActivity::class.java,
            Intent().putExtra("COMIC_ID", "none").putExtra("COMIC_COMPLETE_COUNT", "0")).setup().get()
        val lb = ActivityDownloadListBinding.bind(list.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0))
        assertEquals(0, list.adapter.itemCount)
        assertEquals("", lb.tvName.text.toString())
    }
}
