package com.valrano.manhuasa

import android.view.View
import androidx.viewbinding.ViewBinding
import androidx.viewpager.widget.ViewPager
import com.shulin.tools.base.BaseActivity
import com.shulin.tools.base.BaseFragmentPagerAdapter
import com.valrano.manhuasa.databinding.ActivityMainBinding
import com.valrano.manhuasa.mvvm.view.fragment.HomeFragment
import com.valrano.manhuasa.mvvm.view.fragment.HomeFreeFragment
import com.valrano.manhuasa.mvvm.view.fragment.MyFragment
import com.valrano.manhuasa.mvvm.view.fragment.VideoFragment
import com.valrano.manhuasa.mvvm.view.fragment.download.DownloadFragment
import common.tools.core.event.BusEvent
import org.greenrobot.eventbus.EventBus

/** The launcher: a pager of the five main pages with tabs; every page change posts BusEvent(100, index). */
class MainActivity : BaseActivity() {
    private val mainBinding by lazy { ActivityMainBinding.inflate(layoutInflater) }

    override fun createBinding(): ViewBinding = mainBinding

    override fun initView() {
        val pages = mutableListOf(HomeFragment(), HomeFreeFragment(), DownloadFragment(), VideoFragment(), MyFragment())
        mainBinding.pager.adapter =
            BaseFragmentPagerAdapter(supportFragmentManager, resources.getStringArray(R.array.main_tabs), pages)
        mainBinding.tabs.setupWithViewPager(mainBinding.pager)
        mainBinding.pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                EventBus.getDefault().post(BusEvent(100, position))
            }
        })
    }

    override fun onClick(v: View) = Unit
}
