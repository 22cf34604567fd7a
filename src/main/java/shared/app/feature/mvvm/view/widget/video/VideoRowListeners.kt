package shared.app.feature.mvvm.view.widget.video

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.valrano.manhuasa.databinding.ItemPumpkinVideoBinding
import com.valrano.manhuasa.mvvm.model.bean.VideoBean
import com.valrano.manhuasa.mvvm.view.widget.video.VideoViewAdapter

/** Once the row's video surface is available, the row takes the video's size. */
class AvailableCallback(adapter: VideoViewAdapter, private val data: VideoBean, binding: ItemPumpkinVideoBinding, position: Int) : Runnable {
    override fun run() {
        data.onVideoSizeChanged?.invoke(data.width, data.height)
    }
}

/** Shapes the row's video surface to the video. */
class VideoSizeChangedListener(private val binding: ItemPumpkinVideoBinding) : (Int, Int) -> Unit {
    override fun invoke(width: Int, height: Int) {
        val params = binding.videoView.layoutParams as ConstraintLayout.LayoutParams
        params.dimensionRatio = "$width:$height"
        binding.videoView.layoutParams = params
    }
}

/** Playing: the cover and the play icon go. */
class PlayListener(adapter: VideoViewAdapter, private val binding: ItemPumpkinVideoBinding) : Runnable {
    override fun run() {
        binding.iv.visibility = View.GONE
        binding.ivPlay.visibility = View.GONE
    }
}
