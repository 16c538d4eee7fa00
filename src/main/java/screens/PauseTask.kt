package screens

import com.pellania.fragments.MainFragment
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/** Launched once playback paused: the thumbnail strip comes back to the thumbnail under the playhead. */
class PauseTask(private val fragment: MainFragment, completion: Continuation<Unit>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = MainFragment.syncThumbnailsScroll(fragment)
}
