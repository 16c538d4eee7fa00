package app.tasks

import android.content.Intent
import android.net.Uri
import app.melrarel.util.VideoFileHelper
import com.pellania.fragments.MainFragment
import com.pellania.melrarel.EditorViewModel
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

suspend fun handleIntentVideo(data: Intent?, fragment: MainFragment) {
    // Only the first URI is used; with no intent or no URIs the function returns without changes.
    val path: Uri = run {
        val data2 = data
        val uris = data2?.let { VideoFileHelper.getUrisFromIntent(it) }
        if (!uris.isNullOrEmpty()) uris[0] else null
    } ?: return

    val audioPath = fragment.mainActivity().viewModel.loadAudioFromUri(path)
    if (audioPath != null) {
        // Video editing is on only when the intent's MIME type starts with video/.
        EditorViewModel.editingVideo = data?.type?.startsWith("video/") == true
        val activity = fragment.mainActivity()
        // A video, as MainActivity.openVideo (after the song it replaces is let go): the home screen builds its sound
        // track (updateSoundTrack), then its frames.
        if (EditorViewModel.editingVideo) {
            fragment.releaseAudioResources()
            activity.openVideo(audioPath as String)
        } else activity.setAudioPath(audioPath)
        activity.updateBitmaps()
        // The strip of pictures needs the song (MainFragment sets it up in onViewCreated once a song is there).
        fragment.setupThumbnails()
        fragment.updateSoundTrack()
    }
}

/** The coroutine body MainFragment launches by this name: runs [handleIntentVideo]. */
class IntentVideoHandler(private val data: Intent?, private val fragment: MainFragment, completion: Continuation<Unit>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = handleIntentVideo(data, fragment)
}
