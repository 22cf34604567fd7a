package com.valrano.manhuasa.mvvm.model.bean

/** One video of the short-video feed. */
class VideoInfoBean(val id: String)

/** A short video of a VideoViewAdapter row: its size, and the listeners the row hands it. */
class VideoBean(val width: Int = 0, val height: Int = 0) {
    var onVideoSizeChanged: ((Int, Int) -> Unit)? = null
    var onPlay: Runnable? = null
    var onPause: Runnable? = null
    var onStop: Runnable? = null
}
