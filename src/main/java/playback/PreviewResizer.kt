package playback

import androidx.constraintlayout.widget.ConstraintLayout
import app.media.PlaybackController2

/** Gives the preview the aspect ratio of the background video (width x height), inside the room it has. */
class PreviewResizer(private val controller: PlaybackController2, private val width: Int, private val height: Int) : Runnable {
    override fun run() {
        val preview = controller.fragment.binding?.previewCont ?: return
        if (width <= 0 || height <= 0) return
        val params = preview.layoutParams as ConstraintLayout.LayoutParams
        params.dimensionRatio = "$width:$height"
        preview.layoutParams = params
    }
}
