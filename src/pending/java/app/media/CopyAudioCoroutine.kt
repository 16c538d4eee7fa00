package app.media

import android.app.Application
import android.net.Uri
import com.pellania.melrarel.EditorViewModel
import java.io.File
import kotlin.jvm.internal.Ref
import work.ExitActionHandler

class CopyAudioCoroutine(
    private val viewModel: EditorViewModel,
    private val result: Ref.ObjectRef<String?>,
    private val sourceUri: Uri
) {
    suspend fun run() {
        val baseDir = File(viewModel.getApplication<Application>().getFilesDir(), "currProj/audio")
        // Both branches yield baseDir. The directory is created only on first use.
        val targetDir: File = if (!baseDir.exists()) {
            baseDir.mkdirs()
            baseDir
        } else {
            baseDir
        }

        val uriHelper = UriHelper(viewModel.getApplication<Application>())
        val progress = ExitActionHandler(viewModel, 8)
        val resultPath = uriHelper.resolveUriToFile(sourceUri, targetDir, progress)

        // The path is handed out through the shared reference and is null if resolution yields
        // null.
        result.element = resultPath
    }
}
