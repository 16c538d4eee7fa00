/*
 * Seeks the activity's player to the frame stored in a shared LongRef. The value is read when the
 * coroutine runs, not when it is created. PlaybackDelayTask only forwards.
 */
package app.tasks

import com.pellania.fragments.MainFragment
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Ref

suspend fun seekPlayerToFrame(fragment: MainFragment, result: Ref.LongRef) {
    // The !! throws if playerController is null at that moment.
    fragment.mainActivity().playerController!!
        .seekToFrame(result.element)
}

/** The coroutine body ThumbnailCallback launches by this name: runs [seekPlayerToFrame]. */
class PlaybackDelayTask(private val fragment: MainFragment, private val result: Ref.LongRef, completion: Continuation<Unit>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = seekPlayerToFrame(fragment, result)
}
