package com.valrano.manhuasa.mvvm.view.widget.video

import android.content.Context
import android.util.AttributeSet
import android.view.View

/** A short-video row's surface: it calls back once it is on screen, the moment a player could draw on it. */
class PumpkinVideoView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private var available: Runnable? = null

    fun setAvailable(callback: Runnable) {
        available = callback
        if (isAttachedToWindow) callback.run()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        available?.run()
    }
}
