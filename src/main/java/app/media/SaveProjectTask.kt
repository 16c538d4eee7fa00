/*
 * Runs VideoImporter on the IO dispatcher, then acts on the result code it leaves. Code 0 shows a
 * saved toast and calls the listener with true. Code 1 shows an error and calls it with false. Any
 * other code shows a cancelled toast without calling the listener.
 */
package app.media

import android.view.Gravity
import android.widget.Toast
import com.pellania.melrarel.MainActivity
import com.pellania.melrarel.R
import toast.ToastUtils
import java.io.File
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun SaveProjectTask(activity: MainActivity, listener: ((Boolean) -> Unit)?, importDir: File, title: String) {
    val result = Ref.IntRef()
    // VideoImporter clears hasProject when it starts, so the old value is kept to put back when
    // the save fails or is cancelled.
    val previousHasProgress = MainActivity.hasProject
    withContext(Dispatchers.IO) {
        VideoImporter(activity, importDir, result, title)
    }
    activity.hidePleaseWait()
    // The IntRef starts at 0 and VideoImporter only ever writes 1 or 2, so an import that never
    // sets it lands in the success branch.
    when (result.element) {
        0 -> {
            activity.viewModel.selectedIndex.value = 100
            ToastUtils.show(
                64,
                activity,
                Toast.makeText(activity, activity.getString(R.string.saved_exc), Toast.LENGTH_SHORT),
                Gravity.TOP,
                0
            )
            listener?.invoke(true)
        }

        1 -> {
            activity.showSomethingWentWrong()
            MainActivity.hasProject = previousHasProgress
            listener?.invoke(false)
        }

        else -> {
            MainActivity.hasProject = previousHasProgress
            ToastUtils.show(
                64,
                activity,
                Toast.makeText(activity, activity.getString(R.string.cancelled), Toast.LENGTH_SHORT),
                Gravity.TOP,
                0
            )
        }
    }
}

/** Coroutine body for Java callers: launching it runs SaveProjectTask above. */
class SaveProjectTask(
    private val activity: MainActivity,
    private val listener: ((Boolean) -> Unit)?,
    private val importDir: File,
    private val title: String,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    /**
     * The completion argument is ignored; invoking runs the suspend function with the stored
     * arguments.
     */
    override suspend fun invoke(scope: CoroutineScope) = SaveProjectTask(activity, listener, importDir, title)
}
