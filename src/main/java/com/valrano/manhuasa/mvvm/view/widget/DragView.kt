/*
 * Inflates an icon and a close button from ViewDragBinding, loads the icon with Coil, and forwards
 * clicks on each to a callback.
 */
package com.valrano.manhuasa.mvvm.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import coil.load
import com.valrano.manhuasa.R
import com.valrano.manhuasa.databinding.ViewDragBinding

/** The floating ad: an icon with a close button; it steps aside while the page is touched. */
class DragView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    val mBinding = ViewDragBinding.inflate(LayoutInflater.from(context), this, true)

    fun setImageResource(icon: String) {
        // An empty URL becomes null, which makes a request with no data. home_ad serves as both
        // the loading image and the failure image.
        mBinding.ivIcon.load(icon.ifEmpty { null }) {
            placeholder(R.drawable.home_ad)
            error(R.drawable.home_ad)
        }
    }

    fun setCloseImageRes(res: Int) {
        mBinding.ivClose.setImageResource(res)
        // The close button becomes visible only once its image is set.
        mBinding.ivClose.visibility = VISIBLE
    }

    fun setClickIcon(click: () -> Unit) = mBinding.ivIcon.setOnClickListener { click() }

    fun setClickClose(click: () -> Unit) = mBinding.ivClose.setOnClickListener { click() }

    /**
     * Fades to 40% and slides right by half its width, for example 60 px for a 120 px wide view.
     */
    fun onScrollStart() = animate().alpha(0.4f).translationX(width / 2f).start()

    /**
     * Returns to full opacity and to its laid-out position.
     */
    fun onScrollStop() = animate().alpha(1f).translationX(0f).start()
}
