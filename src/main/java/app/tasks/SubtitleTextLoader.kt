/*
 * Reads subtitle text on an IO thread with SubtitleLoadTask, which fills a shared ObjectRef, then
 * puts the text into the lyrics input. SubtitleTextLoader forwards to loadSubtitleText.
 */
package app.tasks

import android.widget.EditText
import com.pellania.fragments.AddSubtitleFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Ref

suspend fun loadSubtitleText(fragment: AddSubtitleFragment) {
    val text = Ref.ObjectRef<String?>()
    withContext(Dispatchers.IO, SubtitleLoadTask(fragment, text))
    // A null result leaves the input as it was.
    if (text.element != null) { val str = text.element as String
    fragment.binding!!.lyricsInput.setText(str) }
}

/** The coroutine body AddSubtitleFragment launches by this name: runs [loadSubtitleText]. */
class SubtitleTextLoader(private val fragment: AddSubtitleFragment, completion: Continuation<Unit>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = loadSubtitleText(fragment)
}
