package app.tasks

import android.net.Uri
import android.view.Gravity
import android.widget.Toast
import app.media.FileCopier
import com.pellania.fragments.MainFragment
import com.pellania.melrarel.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Ref
import toast.ToastUtils

/** Restores the projects from a back-up zip (the mirror of backupProject); a cancelled restore says nothing. */
suspend fun restoreProjects(fragment: MainFragment, uri: Uri) {
    val result = Ref.ObjectRef<Any?>()
    val restored = Ref.BooleanRef()
    // The IO step (unzip into the projects folder, rebuild of the project table) never suspends.
    withContext(Dispatchers.IO) { CopyUriTask(result, fragment, uri, restored, null).invoke(this, null) }
    if (FileCopier.cancelled) return
    val activity = fragment.mainActivity()
    if (restored.element) {
        val message = activity.getString(R.string.projects_restored)
        ToastUtils.show(64, activity, Toast.makeText(activity, message, Toast.LENGTH_SHORT), Gravity.TOP, 0)
    } else {
        activity.showGenericError()
    }
}

/** The coroutine body MainFragment launches by this name: runs [restoreProjects]. */
class RestoreProjectsTask(private val fragment: MainFragment, private val uri: Uri, completion: Continuation<Unit>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = restoreProjects(fragment, uri)
}
