package app.media

import app.video.FrameDecoder
import com.pellania.melrarel.MainActivity

/** Opens the project's video (the file behind its soundtrack) with the frame decoder (VideoLoader). */
fun PlayerSetupCoroutine(activity: MainActivity) {
    activity.playerController = FrameDecoder(activity, activity.viewModel.audioSource!!.path, false)
}
