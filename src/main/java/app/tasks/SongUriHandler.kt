/*
 * Loads a picked song URI through the view model. Only when a path comes back does it leave video
 * mode, set the audio path, hide the wait indicator and clear Glide's memory cache. A null path
 * leaves all of these as they were, the wait indicator included. SongUriHandler forwards to
 * loadSongFromUri.
 */
package app.tasks

import android.net.Uri
import com.pellania.fragments.ChooseSongFragment
import com.pellania.melrarel.EditorViewModel
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

suspend fun loadSongFromUri(fragment: ChooseSongFragment, data: Uri) {
    val activity = fragment.mainActivity()
    val viewModel = activity.viewModel
    val audioPath = viewModel.loadAudioFromUri(data)
    if (audioPath != null) {
        EditorViewModel.editingVideo = false
        activity.setAudioPath(audioPath)
        activity.hidePleaseWait()
        activity.clearGlideMemory()
    }
}

/** The coroutine body ChooseSongFragment launches by this name: runs [loadSongFromUri]. */
class SongUriHandler(private val fragment: ChooseSongFragment, private val data: Uri, completion: Continuation<Unit>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = loadSongFromUri(fragment, data)
}
