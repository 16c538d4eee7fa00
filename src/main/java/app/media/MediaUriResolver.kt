package app.media

import android.net.Uri
import com.pellania.melrarel.MainActivity
import java.io.File
import java.net.URLDecoder
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MediaUriResolver(@JvmField val activity: MainActivity) {

    var outputFile: File? = null
    /** The same folder, under the name MediaFetcher reads. */
    @JvmField var downloadDir: File? = null

    /**
     * Resolves the content of a URI into the output directory on the IO dispatcher.
     *
     * @param uri The source URI.
     * @param outputFile The destination directory.
     * @param callback A callback handed to the worker.
     * @return The resulting path, or null if the operation failed.
     */
    suspend fun copyUriToFile(
        uri: Uri,
        outputFile: File,
        callback: MainActivityAction?
    ): String? {
        // Stored so the worker can read the destination through this resolver.
        this.outputFile = outputFile
        this.downloadDir = outputFile
        val result = Ref.ObjectRef<String?>()
        withContext(Dispatchers.IO) {
            MediaFetcher(result, this@MediaUriResolver, uri, callback).run()
        }
        // failed is shared by every instance, and this method neither sets nor clears it.
        return if (failed) {
            null
        } else {
            result.element
        }
    }

    companion object {
        @JvmField var failed = false

        @JvmStatic fun decodeUriString(uri: String): String {
            return try {
                if (!uri.startsWith("content://com.")) {
                    URLDecoder.decode(uri, "UTF-8")
                } else {
                    uri
                }
            } catch (e: Exception) {
                // If decoding throws on a malformed escape, only these four escapes are replaced.
                uri.replace("%20", " ")
                    .replace("%2B", "+")
                    .replace("%3D", "=")
                    .replace("%3F", "?")
            }
        }

        @JvmStatic fun mimeToExtension(mime: String): String? {
            // MIME types sit at even indices, each followed by its extension.
            val mimeExtensions = arrayOf(
                "video/3gpp", ".3gp",
                "video/3gpp2", ".3gp2",
                "video/mp4", ".mp4",
                "video/mpeg", ".mpg",
                "video/quicktime", ".mov",
                "video/vnd.dlna.mpeg-tts", ".m2t",
                "video/x-dv", ".dv",
                "video/x-la-asf", ".lsf",
                "video/x-ms-asf", ".asf"
            )
            for (i in mimeExtensions.indices step 2) {
                // contains() matches parameterised types too. The first match wins, so
                // "video/3gpp2" yields ".3gp".
                if (mime.contains(mimeExtensions[i])) {
                    return mimeExtensions[i + 1]
                }
            }
            // null means no listed type matched.
            return null
        }
    }
}
