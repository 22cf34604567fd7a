/*
 * Drives playback as the vertical pager changes page. When pageState is 3 and the position really
 * changed, it stops the page just left, releases the one two pages behind, plays the new page for
 * VIP users, stores it as currentPosition and loads the next page once fewer than 10 pages remain
 * from there.
 */
package com.valrano.manhuasa.mvvm.view.fragment

import androidx.viewpager2.widget.ViewPager2
import com.valrano.manhuasa.mvvm.view.adapter.holder.VideoHolder
import com.valrano.manhuasa.mvvm.view.utils.VipUtils

class VideoPageCallback(private val fragment: VideoFragment) :
    ViewPager2.OnPageChangeCallback() {

    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)

        // Ignores selections while the pager has no child views laid out.
        if (fragment.binding.vp2.childCount > 0)
            if (fragment.pageState == 3 && position != fragment.currentPosition) {
                (fragment.getAdapter().items[position] as VideoHolder).run {
                    // 释放资源
                    if (fragment.currentPosition > position) {
                        // Moving back from 5 to 4 releases 6 and stops 5; the bounds checks skip
                        // indexes past the end.
                        if (fragment.getAdapter().itemCount > position + 2 && position + 2 >= 0) {
                            (fragment.getAdapter().items[position + 2] as VideoHolder).release() // 释放资源
                        }
                        if (fragment.getAdapter().itemCount > position + 1 && position + 1 >= 0) {
                            (fragment.getAdapter().items[position + 1] as VideoHolder).stop()
                        }
                    } else if (fragment.currentPosition < position) {
                        // Moving forward from 4 to 5 releases 3 and stops 4; from -1 to 0 after a
                        // reload, both indexes are negative and nothing is touched.
                        if (fragment.getAdapter().itemCount > position - 2 && position - 2 >= 0) {
                            (fragment.getAdapter().items[position - 2] as VideoHolder).release() // 释放资源
                        }
                        if (fragment.getAdapter().itemCount > position - 1 && position - 1 >= 0) {
                            (fragment.getAdapter().items[position - 1] as VideoHolder).stop()
                        }
                    }

                    // 播放当前视频
                    if (VipUtils.isVip()) {
                        autoPlay = true
                        play()
                    }
                    fragment.currentPosition = position

                    // 预加载
                    if (fragment.getAdapter().itemCount - position < 10) {
                        VideoFragment.loadNextPage(fragment)
                    }
                }
            }
    }
}
