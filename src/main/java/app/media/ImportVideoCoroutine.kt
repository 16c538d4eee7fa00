package app.media

import com.pellania.melrarel.MainActivity
import android.net.Uri
import java.io.File
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine worker that imports a video from a [Uri] into the temp_video folder
 * and passes the resulting path to the caller via [callback].
 *
 * Notes:
 * - Delegates the work to [MediaUriResolver]
 * - Hides any active "Please Wait" UI once finished
 */
class ImportVideoCoroutine(
    private val activity: MainActivity,
    private val uri: Uri,
    private val callback: (String?) -> Unit,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>? = null
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = run()


    suspend fun run() {
        // Internal storage is used when external storage is unavailable.
        val outDir = activity.getExternalFilesDir(null) ?: activity.filesDir
        val tempDir = File(outDir, "temp_video").apply {
            if (!exists()) mkdirs()
        }

        val resolver = MediaUriResolver(activity)

        // resultFile is null when the copy failed or the failed flag is set.
        val resultFile = resolver.copyUriToFile(
            uri = uri,
            outputFile = File(tempDir.path),
            MainActivityAction(activity, 0)
        )

        // The indicator is hidden before the callback runs, in both success and failure.
        activity.hidePleaseWait()
        callback.invoke(resultFile)
    }
}
