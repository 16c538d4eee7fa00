/*
 * Runs a suspend block while the default wait dialog is shown, hiding the dialog once the block
 * returns normally.
 */
package app.media

import app.tasks.BaseFragment
import kotlinx.coroutines.CoroutineScope

class ShowProgressCoroutine(
    private val host: BaseFragment,
    private val block: suspend CoroutineScope.() -> Unit
) {
    suspend fun run(coroutineScope: CoroutineScope) {
        host.mainActivity().showPleaseWait()
        coroutineScope.block()
        host.mainActivity().hidePleaseWait()
    }
}
