package app.tasks

import app.melrarel.util.VideoFileHelper
import app.projects.ProjectEntity
import com.pellania.fragments.MyProjectsFragment
import com.pellania.melrarel.MainActivity
import com.pellania.melrarel.R
import kotlinx.coroutines.CoroutineScope

/**
 * The coroutine body MyProjectsFragment.openProject launches: the saved project at [oldName] is unpacked
 * into the current project (MyProjectsFragment.countProjects runs ImportProjectTask) and, when that worked,
 * becomes the editor's project and the screen goes back to the editor; otherwise project_not_found is shown.
 */
class OpenProjectTask(
    private val entity: ProjectEntity,
    private val fragment: MyProjectsFragment,
    private val oldName: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val activity = fragment.mainActivity()
        MainActivity.showPleaseWaitDefault(activity, null, null, 3)
        // ImportProjectTask leaves 0 on success and a negative code on failure.
        val result = fragment.countProjects(oldName)
        activity.hidePleaseWait()
        if (result >= 0) {
            activity.viewModel.projectInfo = entity
            MainActivity.hasProject = false
            activity.navigateBack()
        } else {
            VideoFileHelper.showToast(activity, R.string.project_not_found, true)
        }
    }
}
