/*
 * The pager is built only after the config call settles, because both its success and its failure
 * lead to showPages. setEditing changes the editing flag, the edit button's label and the download
 * fragment's edit mode together. The fragment is held in a field so the button reaches the same
 * page the pager shows.
 */
package com.valrano.manhuasa

import android.view.View
import androidx.viewbinding.ViewBinding
import androidx.viewpager.widget.ViewPager
import app.tools.core.base.ResultObserver
import com.shulin.tools.base.BaseActivity
import com.shulin.tools.base.BaseFragmentPagerAdapter
import com.shulin.tools.bean.Bean
import com.valrano.manhuasa.app.AppState
import com.valrano.manhuasa.databinding.ActivityMainBinding
import com.valrano.manhuasa.mvvm.model.bean.Config
import com.valrano.manhuasa.mvvm.view.fragment.HomeFragment
import com.valrano.manhuasa.mvvm.view.fragment.HomeFreeFragment
import com.valrano.manhuasa.mvvm.view.fragment.MyFragment
import com.valrano.manhuasa.mvvm.view.fragment.VideoFragment
import com.valrano.manhuasa.mvvm.view.fragment.download.DownloadFragment
import com.valrano.manhuasa.mvvm.viewmode.subscribeOnline
import common.tools.core.event.BusEvent
import org.greenrobot.eventbus.EventBus
import shared.app.feature.mvvm.model.AppSettingModelImpl

/**
 * The launcher: loads the app's config into AppState.config (defaults when it can't), then shows a pager of the five main pages with tabs; every page change posts BusEvent(100, index).
 * On the download page a button switches the download list's edit mode; leaving the page ends it.
 */
class MainActivity : BaseActivity() {
    /**
     * Lazy, so layoutInflater is read only once the activity exists; createBinding returns this
     * same instance.
     */
    private val mainBinding by lazy { ActivityMainBinding.inflate(layoutInflater) }

    override fun createBinding(): ViewBinding = mainBinding

    private val downloadFragment = DownloadFragment()
    private var editing = false

    override fun initView() {
        // No pages exist until this call reports back.
        subscribeOnline(AppSettingModelImpl().requestConfig(), object : ResultObserver<Bean<Config>>() {
            override fun onSuccess(bean: Bean<Config>) {
                // When data is null, AppState.config keeps its value, but the pages are still
                // shown.
                bean.data?.let { AppState.config = it }
                showPages()
            }

            // A failed config load still shows the pages with the current config.
            override fun onFailure(e: Throwable) = showPages()
        })
    }

    private fun showPages() {
        // The order fixes the indices: 0 home, 1 free, 2 downloads, 3 video and 4 mine. The
        // position 2 checks below refer to downloadFragment.
        val pages = mutableListOf(HomeFragment(), HomeFreeFragment(), downloadFragment, VideoFragment(), MyFragment())
        mainBinding.pager.adapter =
            BaseFragmentPagerAdapter(supportFragmentManager, resources.getStringArray(R.array.main_tabs), pages)
        mainBinding.tabs.setupWithViewPager(mainBinding.pager)
        mainBinding.pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // For example, while editing on page 2, swiping to page 3 ends edit mode before
                // the button hides.
                if (editing && position != 2) setEditing(false)
                mainBinding.edit.visibility = if (position == 2) View.VISIBLE else View.GONE
                EventBus.getDefault().post(BusEvent(100, position))
            }
        })
        // The activity is the click listener, and onClick acts only on R.id.edit.
        mainBinding.edit.setOnClickListener(this)
    }

    private fun setEditing(on: Boolean) {
        editing = on
        downloadFragment.setEditMode(on)
        mainBinding.edit.setText(if (on) R.string.main_done else R.string.main_edit)
    }

    override fun onClick(v: View) {
        // Toggles the mode: the first click turns edit mode on and shows main_done, and the next
        // click turns it off.
        if (v.id == R.id.edit) setEditing(!editing)
    }
}
