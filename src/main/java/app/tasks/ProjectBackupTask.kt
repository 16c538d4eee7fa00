/*
 * Exports a project to a document URI on an IO thread through ProjectExportJob, then acts on the
 * code the job leaves in a shared LongRef. -1 deletes the document, -2 shows a generic error, and
 * zero or above shows a success toast at the top. ProjectBackupTask forwards to backupProject.
 */
package app.tasks

import android.content.Context
import android.net.Uri
import android.provider.DocumentsContract
import android.view.Gravity
import android.widget.Toast
import com.pellania.fragments.MainFragment
import com.pellania.melrarel.R
import kotlinx.coroutines.CoroutineScope
import toast.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Ref

suspend fun backupProject(fragment: MainFragment, uri: Uri) { val result = Ref.LongRef()
    // The preset -2 means that if the job never writes a result, the generic error branch runs.
    result.element = -2
    withContext(Dispatchers.IO) { ProjectExportJob(fragment, uri, result, null).invokeSuspend(Unit) }
    val c = result.element
    // Values below -2 match no branch, and nothing is shown.
    if (c == -1L) {
        val context: Context = fragment.mainActivity()
        try {
            // Any failure to delete the document is caught and ignored.
            DocumentsContract.deleteDocument(context.contentResolver, uri)
        } catch (e: Exception) {}
    } else if (c ==  -2L  ) {
        fragment.mainActivity().showGenericError()
    } else if (c >= 0L) { val activity = fragment.mainActivity()
        val message = activity.getString(R.string.projects_backed_up)
        ToastUtils.showToast(64, activity, Toast.makeText(activity, message, Toast.LENGTH_SHORT), Gravity.TOP, 0)
    }
}

/** The coroutine body MainFragment launches by this name: runs [backupProject]. */
class ProjectBackupTask(private val fragment: MainFragment, private val uri: Uri, completion: Continuation<Unit>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = backupProject(fragment, uri)
}
