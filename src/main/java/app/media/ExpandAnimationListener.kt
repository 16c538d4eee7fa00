/*
 * Grows or shrinks a view's height as a ValueAnimator runs, passing each animated fraction on to
 * an optional callback.
 */
package app.media

import android.animation.ValueAnimator
import android.view.View
import com.pellania.audio.WaveformView

class ExpandAnimationListener(
    view: WaveformView,
    private val startHeight: Int,
    private val endHeight: Int,
    private val onProgress: ((Float) -> Unit)?
) : ValueAnimator.AnimatorUpdateListener {
    private val view: View = view

    override fun onAnimationUpdate(animation: ValueAnimator) {
        val progress = animation.animatedValue as Float
        val layoutParams = view.layoutParams
        // The cast assumes a Float animator. With start 100, end 300 and progress 0.25, the height
        // is 100 + 50 = 150.
        layoutParams.height = startHeight + ((endHeight - startHeight) * progress).toInt()
        view.requestLayout()
        onProgress?.invoke(progress)
    }
}
