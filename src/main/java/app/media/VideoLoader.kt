/*
 * Sets up the player for the current audio source and, when it can play, sizes the frame bitmaps
 * to fit within maxWidth by maxHeight and attaches a FrameCaptureSurface, all behind a please-wait
 * overlay. The listener finally gets true only if playerController is still non-null. It is
 * cleared when the source is unplayable or the surface attach fails.
 */
package app.media

import com.google.android.gms.internal.play_billing.q1_2
import com.pellania.fragments.MainFragment
import com.pellania.melrarel.MainActivity
import com.pellania.melrarel.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.video.FrameCaptureSurface
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

suspend fun VideoLoader(activity: MainActivity, maxWidth: Int, maxHeight: Int, listener: ((Boolean) -> Unit)?) {
    MainActivity.showPleaseWaitDefault(activity)
    withContext(Dispatchers.IO) {
        PlayerSetupCoroutine(activity)
    }
    if (!activity.playerController!!.playable) {
        // For an unplayable source, the message depends on whether the audio source path ends in
        // .mp4, and a MainFragment is sent back to a new project.
        activity.playerController = null
        val audioSource = activity.viewModel.audioSource!!
        val message = if (audioSource.path.endsWith(".mp4"))
            R.string.couldnt_open_video
        else {
            R.string.couldnt_open_video_try_with_mp4
        }
        q1_2.T(activity, null, message, null, 5)
        val frag = activity.currentFragment
        if (frag is MainFragment)
            frag.startNewProject()
    } else {
        val videoWidth = activity.playerController!!.videoWidth
        val frameAspectRatio =
            videoWidth.toFloat() / activity.playerController!!.videoHeight
        // Fits the box while keeping the aspect ratio: 1920x1080 into 1280x600 first gives
        // 1280x720, then the height is capped to 600 and the width becomes 1066.
        var bw = minOf(maxWidth, videoWidth)
        var bh = (bw / frameAspectRatio).toInt()
        if (bh > maxHeight) {
            bh = maxHeight
            bw = (bh * frameAspectRatio).toInt()
        }
        MainActivity.bitmapWidth = bw
        MainActivity.bitmapHeight = bh
        activity.updateBitmaps()

        activity.playbackJob = FrameCaptureSurface(MainActivity.bitmapWidth, MainActivity.bitmapHeight)

        val deferred = withContext(Dispatchers.Default) { SurfaceAttachCoroutine(activity) }

        // SurfaceAttachCoroutine returned false, so both the controller and the surface are
        // dropped.
        if (!deferred) {
            activity.playerController = null // release
            activity.playbackJob?.release()
            activity.playbackJob = null
        }
    }
    activity.hidePleaseWait()
    listener?.invoke(activity.playerController != null)
}

/** Coroutine body for Java callers: launching it runs VideoLoader above. */
class VideoLoader(
    private val activity: MainActivity,
    private val maxWidth: Int,
    private val maxHeight: Int,
    private val listener: ((Boolean) -> Unit)?,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = VideoLoader(activity, maxWidth, maxHeight, listener)
}
