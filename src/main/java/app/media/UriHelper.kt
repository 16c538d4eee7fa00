/*
 * Resolves a Uri by running MediaDownloadCoroutine on the IO dispatcher and returning the string
 * it leaves in a shared holder. It also offers static helpers that decode percent-escaped paths
 * and map audio MIME types to file extensions. The output file is stored in both outputFile and
 * downloadDir before the coroutine runs, so the coroutine can read it from this instance.
 */
package app.media

import android.app.Application
import android.content.Context
import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref
import java.io.File
import java.net.URLDecoder
import java.util.regex.Pattern

class UriHelper(application: Application) {

    @JvmField val context: Context = application
    private var outputFile: File? = null
    /** The same folder, under the name MediaDownloadCoroutine reads. */
    @JvmField var downloadDir: File? = null

    /**
     * Returns null when MediaDownloadCoroutine leaves the holder unset; the type callback is
     * passed to it unchanged.
     */
    suspend fun resolveUriToFile(uri: Uri, outputFile: File, type: (Int) -> Unit): String? {
        this.outputFile = outputFile
        this.downloadDir = outputFile
        val holder = Ref.ObjectRef<String?>()
        // Launch a coroutine on an IO dispatcher for blocking operations
        withContext(Dispatchers.IO) {
            MediaDownloadCoroutine(holder, this@UriHelper, uri, type, null).invokeSuspend(Unit)
        }
        return holder.element
    }

    companion object {

        @JvmStatic fun decodePath(input: String): String {
            var path = input
            try {
                if (!path.startsWith("content://com.")) { // If it is normal file paths
                    path = URLDecoder.decode(path, "UTF-8")
                }
            } catch (ex: Exception) {
                val pattern = Pattern.compile("%20")
                var matcher = pattern.matcher(path)
                path = matcher.replaceAll(" ") // decoding for space

                val pattern1 = Pattern.compile("%2B")
                matcher = pattern1.matcher(path)
                path = matcher.replaceAll("+") // decoding for plus

                val pattern2 = Pattern.compile("%3D")
                matcher = pattern2.matcher(path)
                path = matcher.replaceAll("=") // decoding for equals sign

                val pattern3 = Pattern.compile("%3F")
                matcher = pattern3.matcher(path)
                path = matcher.replaceAll("?") // decoding for question mark
            }
            return path
        }

        /**
         * Pairs are scanned in order and the first MIME type contained in the input wins, so
         * audio/wave matches audio/wav and yields wav. The mime argument must not be null, since
         * !! throws, and an unlisted type returns null.
         */
        @JvmStatic fun audioMimeToExtension(mime: String?): String? {
            val extensions = arrayOf<String>(
                "audio/audible", "aa",
                "audio/aac", "AAC",
                "audio/vnd.audible.aax", "aax",
                "audio/ac3", "ac3",
                "audio/vnd.dlna.adts", "ADT",
                "audio/aiff", "aif",
                "audio/basic", "au",
                "audio/annodex", "axa",
                "audio/x-caf", "caf",
                "audio/flac", "flac",
                "audio/x-gsm", "gsm",
                "audio/x-mpegurl", "m3u",
                "audio/m4a", "m4a",
                "audio/m4b", "m4b",
                "audio/m4p", "m4p",
                "audio/x-m4r", "m4r",
                "audio/mid", "mid",
                "audio/mpeg", "mp3",
                "audio/ogg", "ogg",
                "audio/scpls", "pls",
                "audio/x-pn-realaudio-plugin", "rpm",
                "audio/x-pn-realaudio", "ra",
                "audio/x-sd2", "sd2",
                "audio/x-smd", "smd",
                "audio/wav", "wav",
                "audio/x-wav", "wav",
                "audio/vnd.wave", "wav",
                "audio/wave", "wav",
                "audio/x-ms-wax", "wax",
                "audio/x-ms-wma", "wma",

                "audio/x-m4a", "m4a",
            )
            // Even indices hold MIME types and the next odd index holds the extension, so
            // audio/mpeg at i gives mp3 at i + 1.
            for (i in extensions.indices step 2) {
                if (mime!!.contains(extensions[i])) {
                    return extensions[i + 1]
                }
            }
            return null
        }
    }
}
