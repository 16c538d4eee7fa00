package app.tasks

import app.melrarel.util.VideoFileHelper
import app.projects.ProjectEntity
import java.io.File
import com.pellania.fragments.MyProjectsFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

/**
 * Renames a project of My projects (RenameDialog, NavActionHandler type 6): UpdateProjectTitleTask stores
 * the new title on IO, then the list is reloaded and the please-wait overlay goes.
 */
suspend fun renameProject(project: ProjectEntity, fragment: MyProjectsFragment, title: String) {
    withContext(Dispatchers.IO) {
        UpdateProjectTitleTask(project, fragment, title, null).invokeSuspend(Unit)
        // The folder's info file names the project too: restoring a back-up rebuilds the rows from it.
        val info = File(VideoFileHelper.getProjectsDir(fragment.mainActivity()), "${project.path}/info")
        if (info.exists()) info.writeText(title + info.readText().dropWhile { it != '\n' })
    }
    fragment.viewModel.loadVideos()
    fragment.mainActivity().hidePleaseWait()
}

/** The coroutine body NavActionHandler launches by this name: runs [renameProject]. */
class MyProjectsRefreshCoroutine(private val project: ProjectEntity, private val fragment: MyProjectsFragment,
                                 private val title: String, completion: Continuation<Unit>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = renameProject(project, fragment, title)
}
