/*
 * Runs a suspend block while the wait dialog is shown, using the given message resource or the
 * default one, plus an optional cancel action.
 */
package app.media

import app.tasks.BaseFragment
import com.pellania.melrarel.R
import kotlinx.coroutines.CoroutineScope

class RunWorkCoroutine(
    private val host: BaseFragment,
    private val message: Int?,
    private val onCancel: (() -> Unit)?,
    private val block: suspend CoroutineScope.() -> Unit
) {
    suspend fun run(coroutineScope: CoroutineScope) {
        host.mainActivity().showPleaseWait(message ?: R.string.please_wait, onCancel)
        coroutineScope.block()
        // This line runs only if block completes normally.
        host.mainActivity().hidePleaseWait()
    }
}
