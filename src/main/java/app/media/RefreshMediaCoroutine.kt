/*
 * Deletes the given media items on the IO dispatcher, then hides the wait dialog and acts on the
 * result. VideoDeleter reports through an IntRef: zero shows a failure message, and any other
 * value reloads the current fragment when refresh is set.
 */
package app.media

import androidx.lifecycle.lifecycleScope
import com.pellania.melrarel.MainActivity
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RefreshMediaCoroutine(
    private val activity: MainActivity,
    private val refresh: Boolean,
    private val items: List<MediaItem2>,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>? = null
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = run()

    suspend fun run() {
        val result = Ref.IntRef()
        withContext(Dispatchers.IO) {
            // The deleter gets its own ArrayList copy, so later changes to items do not affect it.
            VideoDeleter(result, activity, ArrayList(items)).run()
        }
        activity.hidePleaseWait()
        if (result.element == 0) {
            MainActivity.showOperationFailed(activity)
        } else if (refresh) {
            val fragment = activity.currentFragment
            if (fragment != null) {
                // launchWhenStarted holds the reload until the fragment is at least started. With
                // no current fragment, nothing is reloaded.
                fragment.lifecycleScope.launchWhenStarted(TrimLoadContinuation(fragment, null) as suspend CoroutineScope.() -> Unit)
            }
        }
    }
}
