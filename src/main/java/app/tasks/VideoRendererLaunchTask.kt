package app.tasks

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.google.android.gms.internal.play_billing.q1_2
import com.google.common.util.concurrent.ListenableFuture
import com.pellania.fragments.VideoRendererFragment
import com.pellania.melrarel.JNI
import com.pellania.melrarel.EditorViewModel
import com.pellania.melrarel.K
import com.pellania.melrarel.MainActivity
import com.pellania.melrarel.VideoRendererWorker
import filters.FadeFilter
import filters.TrimFilter
import kotlinx.coroutines.CoroutineScope
import t8.t_2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.UUID
import kotlin.coroutines.Continuation

suspend fun launchVideoRenderer(fragment: VideoRendererFragment) {
    val activity = fragment.mainActivity()

    val viewModel = activity.viewModel.audioEditor
    // Fades are added only when a trim filter is present.
    if (viewModel != null && viewModel.allFilters.any { it is TrimFilter }) {
        viewModel.computeBufferSize()
        val source = viewModel.source!!
        var transitionLength = source.sampleRate / 2
        val pixelsPerSecond = viewModel.progress
        // Above 4 the zoom is 0.5, above 2 it is 0.25, otherwise progress/8.
        val zoom = if (pixelsPerSecond > 4.0f) 0.5f else if (pixelsPerSecond > 2.0f) 0.25f else pixelsPerSecond / 8.0f
        val proximityButter = (zoom * source.totalSamples).toInt()
        // Transition is the smaller of half the frame count and zoom*totalSamples; e.g. progress
        // 3, 1000 samples, 800 frames gives min(400, 250) = 250.
        transitionLength = if (transitionLength > proximityButter) proximityButter else transitionLength
        // The 2.5% margin widens the fade window on both sides, e.g. 40000 samples gives 1000.
        val recalculateAugment = (source.totalSamples * 0.025f).toInt()
        val fadeInStartFrame = viewModel.pixelsToSamples(viewModel.startOffset) - recalculateAugment
        val fadeOutEndFrame = viewModel.pixelsToSamples(viewModel.endOffset) + recalculateAugment

        // Start is clamped to 0 so the fade-in never begins before the first sample.
        val fadeInStart = if (fadeInStartFrame < 0) 0 else fadeInStartFrame
        val fadeOutEnd = if (fadeOutEndFrame > source.totalSamples) source.totalSamples else fadeOutEndFrame

        viewModel.allFilters.add(FadeFilter(0f, 1f, fadeInStart, fadeInStart + transitionLength))
        viewModel.allFilters.add(FadeFilter(1f, 0f, fadeOutEnd - transitionLength, fadeOutEnd))
        viewModel.rebuildVisibleFilters()
    }

    // The render settings the worker reads (t_2): the song or video, the mode and the frame count. A render
    // offered again or rejoined from the notification finds no song open and keeps the settings it ran with.
    activity.viewModel.audioSource?.let { source ->
        t_2.y = source.path
        t_2.D = EditorViewModel.editingVideo
        t_2.B = ((activity.viewModel.audioEditor?.progress ?: 0f) * t_2.q).toInt()
    }

    // On the first resume the session is saved first, with whether a project is open (pref "ars").
    if (activity.isFirstResume) {
        withContext(Dispatchers.IO) {
            // A new render encodes again: the done flags of the last one ("mc", "mcf", "ccf") go.
            q1_2.K(activity, "mc", false)
            q1_2.K(activity, "mcf", false)
            q1_2.M(activity, "ccf", null)
            activity.viewModel.saveState()
            q1_2.K(activity, "ars", MainActivity.hasProject)
        }
    }
    // Only this launch continues an earlier render: the next export is a new render again.
    activity.isFirstResume = true

    activity.releaseResources()
    JNI.release()
    val manager = WorkManager.getInstance(activity)
    val future: ListenableFuture<List<WorkInfo>> = manager.getWorkInfosByTag(K.VIDEO_RENDERER_WORKER)
    // get() blocks an IO thread, not the main one, until WorkManager answers.
    val infoList = withContext(Dispatchers.IO) { future.get() }
    // Only the first tagged entry is checked; if it is running it is observed instead of enqueuing
    // a second render.
    val workId: UUID? = if (infoList.size > 0 && infoList[0].state == WorkInfo.State.RUNNING)
        infoList[0].id else null

    if (workId != null) {
        val statusLiveData: LiveData<WorkInfo> = WorkManager.getInstance(activity)
            .getWorkInfoByIdLiveData(workId)
        statusLiveData.observe(
            fragment.viewLifecycleOwner,
            Observer(ExitActionHandler(fragment))
        )
    } else {
        val workRequest: OneTimeWorkRequest.Builder = OneTimeWorkRequest.Builder(VideoRendererWorker::class.java)
        workRequest.addTag("videoRenderedWorker")
        val videoRendererWorker = workRequest.build()
        val workManager = WorkManager.getInstance(activity)
        val statusLiveData = workManager.getWorkInfoByIdLiveData(videoRendererWorker.id)
        // The observer is registered before the request is enqueued.
        statusLiveData.observe(
            fragment.viewLifecycleOwner,
            Observer(ExitActionHandler(fragment))
        )
        setPrefFlag(activity, "key_rr", true)
        workManager.enqueue(videoRendererWorker)
    }

    activity.hidePleaseWait()
}

/** Stores a boolean preference (q1_2.K). */
fun setPrefFlag(context: Context, key: String, value: Boolean) = q1_2.K(context, key, value)

/** The coroutine body VideoRendererFragment launches by this name: runs [launchVideoRenderer]. */
class VideoRendererSetup(private val fragment: VideoRendererFragment, completion: Continuation<Unit>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = launchVideoRenderer(fragment)
}
