/*
 * Decodes the thumbnail bitmap for one index on the IO dispatcher, with BitmapDecodeTask filling a
 * shared holder. After the switch back, the callback receives the decoded result, and it is
 * skipped when the holder is still null.
 */
package app.media

import com.pellania.fragments.MainFragment
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FetchResultCoroutine(
    private val store: ThumbnailFrame,
    private val fragment: MainFragment,
    private val index: Int,
    private val callback: (BitmapWithPath) -> Unit,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>? = null
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = run()

    suspend fun run() {
        val holder = Ref.ObjectRef<BitmapWithPath?>()
        withContext(Dispatchers.IO) {
            BitmapDecodeTask(store, fragment, holder, index).run()
        }
        val result = holder.element
        // The callback runs after withContext returns, so it runs on the caller's dispatcher, not
        // on IO.
        if (result != null) {
            callback.invoke(result)
        }
    }
}
