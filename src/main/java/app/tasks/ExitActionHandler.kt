package app.tasks

import androidx.work.WorkInfo
import com.pellania.fragments.VideoRendererFragment
import com.pellania.melrarel.MainActivity
import com.pellania.melrarel.R
import com.pellania.melrarel.VideoRendererWorker

/**
 * Observer of the render work on the rendering screen (see launchVideoRenderer). While the work runs
 * it shows the step the worker reports ("work_progress_type": 0 images, where "work_progress" is a
 * frame count, 1 audio, 2 creating, where it is a percent). When it ends: a cancelled render leaves for the
 * video list, as onResume does once "rs" is no longer 1; otherwise the created video is shown
 * (MainActivity.pendingUri, set by the worker), or, without one, the video list too. Nothing is done once
 * the screen's views are gone.
 */
class ExitActionHandler(private val fragment: VideoRendererFragment) : (WorkInfo) -> Unit {
    override fun invoke(info: WorkInfo) {
        if (fragment.binding == null) return
        when (info.state) {
            WorkInfo.State.RUNNING -> {
                val type = info.progress.getInt("work_progress_type", -1)
                val progress = info.progress.getInt("work_progress", 0)
                val title = when (type) {
                    0 -> R.string.processing_images
                    1 -> R.string.processing_audio
                    2 -> R.string.creating_video
                    else -> return
                }
                if (type == 0) fragment.updateProgress(fragment.getString(title), 0, "1/3", progress.toString())
                else fragment.updateProgress(fragment.getString(title), progress, "${type + 1}/3", "$progress%")
            }
            WorkInfo.State.SUCCEEDED, WorkInfo.State.FAILED, WorkInfo.State.CANCELLED -> {
                val uri = MainActivity.pendingUri
                if (VideoRendererWorker.cancelled || info.state == WorkInfo.State.CANCELLED) {
                    fragment.mainActivity().hidePleaseWait()
                    fragment.onPageSelected(R.id.destination_my_videos)
                } else if (uri != null) {
                    fragment.showCreatedVideo(uri)
                } else {
                    fragment.onPageSelected(R.id.destination_my_videos)
                }
            }
            else -> {}
        }
    }
}
