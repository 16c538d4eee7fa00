/*
 * Loads media handed in by an Intent into the editor. The intent's URIs go through the view
 * model's buildSubtitleList; the String entries go to ImageCopier on a Default thread, and then
 * ActivityPersistTask runs on an IO thread. Each withContext suspends until its work returns, so
 * the thumbnail refresh, the playback reset and the re-seek only happen after both steps.
 * IntentLoadTask forwards to loadIntentMedia.
 */
package app.tasks

import android.content.Intent
import app.media.ActivityPersistTask
import app.media.ImageCopier
import app.media.PlaybackController2
import app.melrarel.util.VideoFileHelper
import com.pellania.fragments.MainFragment
import com.pellania.melrarel.EditorViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

suspend fun loadIntentMedia(intent: Intent, fragment: MainFragment) {
    val uris = VideoFileHelper.getUrisFromIntent(intent)
    val viewModel = fragment.mainActivity().viewModel
    val imagePaths = viewModel.buildSubtitleList(uris)

    // filterIsInstance drops any entry that is not a String, nulls included, so ImageCopier gets
    // only real paths.
    withContext(Dispatchers.Default) { ImageCopier(viewModel, imagePaths.filterIsInstance<String>()) }

    withContext(Dispatchers.IO) { ActivityPersistTask(viewModel, null).invokeSuspend(Unit) }
    fragment.thumbnailsAdapter.refresh(true)
    if (viewModel.thumbnails.isNotEmpty()) {
        // -1 stands for no position yet, so playback is put at the start only in that case.
        if (fragment.getPlaybackPosition() == -1) {
            fragment.setPlaybackPosition(0.0f)
        }
        fragment.updateDurationLabel(true)
        val playerFragment = fragment.player.fragment
        val offsetMs = PlaybackController2.currentTime

        // Outside video editing no line is selected (-1); otherwise it is the thumbnail under the
        // player's current position.
        PlaybackController2.lineIndex = if (EditorViewModel.editingVideo)
            playerFragment.findCurrentThumbnailIndex() else -1

        // Seeks back to the time read above, so the player stays where it was after the thumbnails
        // change.
        fragment.player.seekTo(offsetMs, true, true)
    }
    fragment.updateQuickMenuState()
    fragment.updateMenuVisibility()
}

/** The coroutine body MainFragment launches by this name: runs [loadIntentMedia]. */
class IntentLoadTask(private val intent: Intent, private val fragment: MainFragment, completion: Continuation<Unit>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = loadIntentMedia(intent, fragment)
}
