/*
 * Renames a media entry to baseName on the IO dispatcher through MediaRenameTask, then hides the
 * wait dialog. A zero left in the IntRef shows a failure message.
 */
package app.media

import androidx.lifecycle.lifecycleScope
import com.pellania.melrarel.MainActivity
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ScanFolderCoroutine(
    private val activity: MainActivity,
    private val entry: MediaItem2,
    private val baseName: String,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>? = null
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = run()

    suspend fun run() {
        val result = Ref.IntRef()

        withContext(Dispatchers.IO) {
            MediaRenameTask(entry, baseName, result, activity).run()
        }

        activity.hidePleaseWait()

        if (result.element == 0) {
            MainActivity.showOperationFailed(activity)
        } else if (entry.id == -1L) {
            val fragment = activity.currentFragment
            if (fragment != null) {
                // The refresh waits until the fragment is at least started, and it is skipped when
                // there is no current fragment.
                fragment.lifecycleScope.launchWhenStarted(DataRefreshTask(fragment, null) as suspend CoroutineScope.() -> Unit)
            }
        }
    }
}
