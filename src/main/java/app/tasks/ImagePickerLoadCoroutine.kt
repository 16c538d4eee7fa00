package app.tasks

import android.net.Uri
import app.media.ActivityPersistTask
import app.media.ImageCopier
import com.pellania.fragments.ImagePickerFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

/**
 * Takes the images picked on ImagePickerFragment into the project, the way loadIntentMedia takes shared
 * ones: their paths are resolved, the files copied into currProj/images and the project saved; then the
 * screen goes back to the editor, which shows them.
 */
suspend fun loadPickedImages(fragment: ImagePickerFragment, uris: List<Uri>) {
    val activity = fragment.getMainActivity()
    val viewModel = activity.viewModel
    // The view model's list helpers are typed loosely (they take the Uris and give back the paths).
    @Suppress("UNCHECKED_CAST")
    val imagePaths = viewModel.buildSubtitleList(uris as List<Nothing>)

    // The persist step runs only after the images have been copied.
    withContext(Dispatchers.Default) { ImageCopier(viewModel, imagePaths as List<Nothing>) }

    withContext(Dispatchers.IO) { ActivityPersistTask(viewModel, null).invokeSuspend(Unit) }
    activity.hidePleaseWait()
    activity.navigateBack()
}

/** The coroutine body ImagePickerFragment launches by this name: runs [loadPickedImages]. */
class ImagePickerLoadCoroutine(private val fragment: ImagePickerFragment, private val uris: List<Uri>, completion: Continuation<Unit>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = loadPickedImages(fragment, uris)
}
