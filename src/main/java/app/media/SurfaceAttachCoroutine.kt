package app.media

import com.pellania.melrarel.MainActivity

/** Points the decoder at the capture surface (VideoLoader); false when the decoder cannot be set up. */
fun SurfaceAttachCoroutine(activity: MainActivity): Boolean {
    val surface = activity.playbackJob ?: return false
    return activity.playerController?.configureDecoder(surface.surface) ?: false
}
