/*
 * Moves thumbnails on the IO dispatcher through ThumbnailMoveTask. Afterwards it hides the wait
 * dialog and reports the outcome to the user and to the optional callback.
 */
package app.media

import android.view.Gravity
import android.widget.Toast
import com.pellania.melrarel.MainActivity
import com.pellania.melrarel.R
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import toast.ToastUtils

class SaveResultCoroutine(
    private val activity: MainActivity,
    private val callback: ((Boolean) -> Unit)?,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>? = null
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = run()

    suspend fun run() {
        val result = Ref.IntRef()
        withContext(Dispatchers.IO) {
            ThumbnailMoveTask(activity, result).run()
        }
        activity.hidePleaseWait()
        // Here zero means success, unlike the deletion and rename workers. Success shows a saved
        // toast at the top and calls callback(true). Any other value shows the generic error and
        // calls callback(false).
        if (result.element == 0) {
            val message = activity.getString(R.string.saved_exc)
            ToastUtils.show(64, activity, Toast.makeText(activity, message, Toast.LENGTH_SHORT), Gravity.TOP, 0)
            callback?.invoke(true)
        } else {
            activity.showSomethingWentWrong()
            callback?.invoke(false)
        }
    }
}
