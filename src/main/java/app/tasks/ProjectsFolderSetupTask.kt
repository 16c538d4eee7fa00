package app.tasks

import app.melrarel.util.VideoFileHelper
import com.pellania.fragments.MyProjectsFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import kotlin.coroutines.Continuation

/**
 * Deletes the selected projects of My projects (the confirm of ProjectOpenAction): ProjectDeleteAction
 * removes their rows, folders (under the projects directory) and thumbnails (files/thumbnails) on IO; then
 * selection mode ends, the list is reloaded and the please-wait overlay goes.
 */
suspend fun deleteSelectedProjects(fragment: MyProjectsFragment) {
    val activity = fragment.mainActivity()
    val projectsDir = VideoFileHelper.getProjectsDir(activity)
    val thumbsDir = File(activity.filesDir, "thumbnails")
    withContext(Dispatchers.IO) { ProjectDeleteAction(fragment, projectsDir, thumbsDir, null).invokeSuspend(Unit) }
    val adapter = fragment.adapter
    adapter.selectedCount = 0
    adapter.selectionMode = false
    adapter.clearSelection()
    fragment.updateMenuVisibility(0)
    fragment.viewModel.loadVideos()
    activity.hidePleaseWait()
}

/** The coroutine body ProjectOpenAction launches by this name: runs [deleteSelectedProjects]. */
class ProjectsFolderSetupTask(private val fragment: MyProjectsFragment, completion: Continuation<Unit>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = deleteSelectedProjects(fragment)
}
