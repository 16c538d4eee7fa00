/*
 * Copies the audio behind sourceUri into the app's private currProj/audio folder, creating the
 * folder if needed. It posts copy progress to the view model while UriHelper works, then stores
 * the resulting path in the shared reference for the caller.
 */
package app.media

import android.app.Application
import android.net.Uri
import com.pellania.melrarel.EditorViewModel
import java.io.File
import kotlin.jvm.internal.Ref

class CopyAudioCoroutine(
    private val viewModel: EditorViewModel,
    private val result: Ref.ObjectRef<in String?>,
    private val sourceUri: Uri
) {
    suspend fun invoke() = run()

    suspend fun run() {
        val baseDir = File(viewModel.getApplication<Application>().getFilesDir(), "currProj/audio")
        val targetDir: File = if (!baseDir.exists()) {
            baseDir.mkdirs()
            baseDir
        } else {
            baseDir
        }

        val uriHelper = UriHelper(viewModel.getApplication<Application>())
        // Copy progress in percent goes to the view model's progress value.
        val progress = { percent: Int -> viewModel.selectedIndex.postValue(percent) }
        val resultPath = uriHelper.resolveUriToFile(sourceUri, targetDir, progress)

        // This is set only after the copy returns, so a reader must wait for run to finish before
        // using result.element.
        result.element = resultPath
    }
}
