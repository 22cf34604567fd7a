package com.valrano.manhuasa.mvvm.view.adapter.holder

import android.view.View
import android.widget.TextView
import com.shulin.tools.base.BaseRichRecyclerViewAdapter
import com.valrano.manhuasa.R
import com.valrano.manhuasa.mvvm.model.bean.VideoInfoBean
import common.VideoPlayer

/** One page of the video feed: its own player, shown on the row it is bound to. */
class VideoHolder(val info: VideoInfoBean) : BaseRichRecyclerViewAdapter.Item(R.layout.item_video) {
    val player = VideoPlayer()

    /** Set when the feed starts this video itself. */
    var autoPlay = false
    private var row: TextView? = null

    override fun onBind(view: View, position: Int) {
        view.tag = this
        row = view as TextView
        show()
    }

    fun play() = player.play().also { show() }
    fun pause() = player.pause().also { show() }
    fun resume() = player.resume().also { show() }
    fun stop() = player.stop().also { show() }
    fun release() = player.release().also { show() }

    private fun show() {
        row?.takeIf { it.tag === this }?.run {
            text = context.getString(R.string.video_row, info.id, resources.getStringArray(R.array.video_states)[player.state])
        }
    }
}
