/*
 * Runs TypefacePreviewTask for a list of fonts on an IO thread, then shows the font picker with
 * that same list. MainListUpdater only forwards to updateMainList.
 */
package app.tasks

import adapters.FontItem
import app.media.TypefacePreviewTask
import com.pellania.fragments.MainFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

suspend fun updateMainList(fragment: MainFragment, list: List<FontItem>) {
    val activity = fragment.mainActivity()

    // withContext suspends until the task returns, so the picker never opens before it finishes.
    withContext(Dispatchers.IO) { TypefacePreviewTask(activity, list, null).invokeSuspend(Unit) }

    fragment.showFontPicker(list)
}

/** The coroutine body MainFragment launches by this name: runs [updateMainList]. */
class MainListUpdater(private val fragment: MainFragment, private val list: List<FontItem>, completion: Continuation<Unit>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = updateMainList(fragment, list)
}
