/*
 * Collects static helpers for the video editor's storage, media and UI work. They cover folder
 * lookup and creation, file naming and copying, text and bitmap input and output, Exif-aware
 * region decoding, duration and size formatting, loading projects into the database, and network
 * checks. Callers mostly use the companion's @JvmStatic functions, and several one-line aliases
 * forward to the same bodies. Folder getters create their folder when they are called.
 * Public-folder choices fall back to app-specific storage when the public folder is not writable
 * or isScopedStorageRequired is true. The instance side adds a package-signature lookup and a
 * suspend content-resolver query that turns a Uri into a file path.
 */
package app.melrarel.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapRegionDecoder
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Point
import android.graphics.Rect
import android.graphics.SweepGradient
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.media.MediaMetadataRetriever
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Parcelable
import android.provider.MediaStore
import android.text.Editable
import android.text.InputFilter
import android.text.Selection
import android.text.Spannable
import android.text.method.TransformationMethod
import android.view.Gravity
import android.view.inputmethod.InputConnection
import android.widget.Toast
import androidx.exifinterface.media.ExifInterface
import com.google.android.gms.internal.ads.w01
import com.google.android.gms.internal.play_billing.q1_2
import com.pellania.melrarel.MainActivity
import app.database.AppDatabase
import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException
import java.security.GeneralSecurityException
import java.security.InvalidAlgorithmParameterException
import java.security.MessageDigest
import java.util.Arrays
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import app.projects.ProjectEntity
import app.settings.AppSettings

/**
 * Every secondary constructor delegates to this empty primary one. The class declares no
 * properties outside the companion, so instances hold no state of their own.
 */
class VideoFileHelper() {

    companion object {

        @JvmField var current: VideoFileHelper? = null

        /**
         * getInstance fills this on its first call while it is null, then returns the same object
         * on every later call.
         */
        @JvmField var primary: VideoFileHelper? = null

        @JvmField var lastText: String = ""

        /**
         * These twenty objects are built eagerly when the companion is first initialized. Each is
         * distinct from the others and from the one getInstance creates.
         */
        @JvmField val FIRST_INSTANCE = VideoFileHelper()
        @JvmField val SECOND_INSTANCE = VideoFileHelper()
        @JvmField val THIRD_INSTANCE = VideoFileHelper()
        @JvmField val FOURTH_INSTANCE = VideoFileHelper()
        @JvmField val FIFTH_INSTANCE = VideoFileHelper()
        @JvmField val SIXTH_INSTANCE = VideoFileHelper()
        @JvmField val SEVENTH_INSTANCE = VideoFileHelper()
        @JvmField val EIGHTH_INSTANCE = VideoFileHelper()
        @JvmField val NINTH_INSTANCE = VideoFileHelper()

        @JvmField val TENTH_INSTANCE = VideoFileHelper()
        @JvmField val ELEVENTH_INSTANCE = VideoFileHelper()
        @JvmField val TWELFTH_INSTANCE = VideoFileHelper()
        @JvmField val THIRTEENTH_INSTANCE = VideoFileHelper()
        @JvmField val FOURTEENTH_INSTANCE = VideoFileHelper()
        @JvmField val FIFTEENTH_INSTANCE = VideoFileHelper()
        @JvmField val SIXTEENTH_INSTANCE = VideoFileHelper()
        @JvmField val SEVENTEENTH_INSTANCE = VideoFileHelper()
        @JvmField val EIGHTEENTH_INSTANCE = VideoFileHelper()
        @JvmField val NINETEENTH_INSTANCE = VideoFileHelper()
        @JvmField val TWENTIETH_INSTANCE = VideoFileHelper()

        /**
         * Picks the encoder by a substring match on the whole file name, not on the extension, so
         * a name such as "png_cover.jpg" is written as PNG. Quality 90 is ignored for PNG, which
         * is lossless. Any failure is only printed, so the caller gets no signal.
         */
        @JvmStatic fun saveBitmap(file: File,bitmap: Bitmap){
            val name = file.name
            try {
                if (name.contains("png")) {
                    FileOutputStream(file).use { fos ->
                        bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos)
                        fos.flush()
                    }
                } else if (name.contains("webp")) {
                    FileOutputStream(file).use { fos ->
                        val format = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) Bitmap.CompressFormat.WEBP_LOSSY else { @Suppress("DEPRECATION") Bitmap.CompressFormat.WEBP }
                        bitmap.compress(format, 90, fos)
                        fos.flush()
                    }
                } else {
                    FileOutputStream(file).use { fos ->
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos)
                        fos.flush()
                    }
                }
            } catch (ex: Exception) { ex.printStackTrace() }
        }

        /**
         * With shouldUseMP4 true, only a trailing ".mp4" is removed, so "clip.mov" comes back
         * unchanged. With it false, everything from the last dot is dropped, so "a.b.mp3" becomes
         * "a.b". A name with no dot is returned as is.
         */
        @JvmStatic fun stripExtension(fileName: String, shouldUseMP4: Boolean): String {
            var noExtName = fileName
            if (shouldUseMP4) {
                if (fileName.endsWith(".mp4")) {
                    val index = fileName.lastIndexOf(".")
                    if (index != -1) noExtName = fileName.substring(0, index)
                }
            } else {
                val index = fileName.lastIndexOf(".")
                if (index != -1) noExtName = fileName.substring(0, index)
            }
            return noExtName
        }

        /**
         * The check is case-sensitive, so "Font.TTF" becomes "Font.TTF.ttf".
         */
        @JvmStatic fun withFontExtension(name: String): String {
            return if (!name.endsWith(".ttf") && !name.endsWith(".otf")) name + ".ttf" else name
        }

        // The same helpers under the names other files call them by.
        @JvmStatic fun ensureTtfExtension(name: String) = withFontExtension(name)
        @JvmStatic fun getPublicVideoPath(context: Context) = getVideosDir(context)
        @JvmStatic fun getFallbackVideoDir(context: Context) = getMyVideosDir(context)
        @JvmStatic fun getUniqueDisplayName(context: Context, relativePath: String, baseName: String, extension: String) = getUniqueVideoName(context, relativePath, baseName, extension)
        @JvmStatic fun getExtension(fileName: String?) = getFileExtension(fileName)
        @JvmStatic fun clearDirectory(target: File?) = deleteRecursively(target)
        /**
         * Despite its alias name, this only strips the extension, as stripExtension does. No
         * characters are filtered.
         */
        @JvmStatic fun sanitizeFileName(fileName: String, shouldUseMP4: Boolean) = stripExtension(fileName, shouldUseMP4)
        /**
         * Returns only a free file name with its extension, not a full path; see buildFilePath.
         */
        @JvmStatic fun replaceFileName(path: String, name: String, ext: String) = buildFilePath(path, name, ext)
        @JvmStatic fun isScopedStorage() = isScopedStorageRequired()
        @JvmStatic fun getRotationMatrix(imagePath: String?) = getOrientationMatrix(imagePath)
        @JvmStatic fun deletePublicVideo(context: Context, videoName: String) = deleteVideo(context, videoName)
        @JvmStatic fun decodeRegion(imagePath: String, cropRect: Rect, dstRect: Rect, inSampleSize: Int) = decodeBitmapRegion(imagePath, cropRect, dstRect, inSampleSize)

        /**
         * Returns the lazily created primary instance, which is separate from the numbered
         * instances.
         */
        @JvmStatic fun getInstance(): VideoFileHelper {
            if (primary == null) { primary = VideoFileHelper() }
            return primary!!
        }
        /**
         * Uses app-specific external storage, or internal files when getExternalFilesDir returns
         * null. mkdir makes only this one level and its result is ignored.
         */
        @JvmStatic fun getMyVideosDir(context: Context): File {
            val dir = context.getExternalFilesDir(null) ?: context.filesDir
            val rootDirectory = File(dir,"my_videos")
            if (!rootDirectory.exists()) { rootDirectory.mkdir() }
            return rootDirectory
        }
        @JvmStatic fun getProjectsDir(context: Context): File {
            val dir = context.getExternalFilesDir(null) ?: context.filesDir
            val rootDirectory = File(dir, "Projects")
            if (!rootDirectory.exists()) { rootDirectory.mkdir() }
            return rootDirectory
        }
        /**
         * Lives in internal storage only. mkdirs also builds any missing parent folders.
         */
        @JvmStatic fun getCurrProjDir(context: Context): File {
            val rootDirectory = File(context.filesDir, "currProj")
            if (!rootDirectory.exists()) { rootDirectory.mkdirs() }
            return rootDirectory
        }
        /**
         * Creates the currProj/gains folders but not the text file, so the returned File may not
         * exist yet.
         */
        @JvmStatic fun getAudioGainsFile(context: Context): File {
            var rootDirectory = File(context.filesDir, "currProj/gains")
            if (!rootDirectory.exists()) { rootDirectory.mkdirs() }
            rootDirectory = File(rootDirectory, "audio_gains.txt")
            return rootDirectory
        }
        /**
         * loadTypeface looks here before falling back to bundled assets.
         */
        @JvmStatic fun getFontsDir(context: Context): File {
            val rootDirectory = File(context.filesDir, "fonts")
            if (!rootDirectory.exists()) { rootDirectory.mkdir() }
            return rootDirectory
        }

        /** The names the media importers use for isFileAccessible and addNameSuffix. */
        @JvmStatic fun canAccessFile(context: Context, file: File) = isFileAccessible(context, file)
        @JvmStatic fun appendTimestamp(nameWithExt: String, suffix: Long) = addNameSuffix(nameWithExt, suffix)

        /**
         * The substring checks on absolute paths accept any file under filesDir or the external
         * files dir without touching the file. Any other path passes only before API 29, and only
         * if canRead is true. From API 29 on it is always rejected.
         */
        @JvmStatic fun isFileAccessible(context: Context, file: File): Boolean {
            val internalDir = context.filesDir
            val externalDir = context.getExternalFilesDir(null)
            val filePath = file.absolutePath
            if (filePath.contains(internalDir.absolutePath)) { return true }
            if (externalDir != null && filePath.contains(externalDir.absolutePath)) { return true }
            return if (isScopedStorageRequired()) false else file.canRead()
        }

        /**
         * A name containing "default.ttf" anywhere maps to the system default typeface. Otherwise
         * a file of that name in the fonts folder wins over an asset under fonts/. Returns null
         * when creating the font throws, for example when the asset is missing.
         */
        @JvmStatic fun loadTypeface(context: Context, name: String): Typeface? {
            val internal = File(getFontsDir(context), name)
            val listed = (internal.exists())
            if (name.contains("default.ttf")) {
                try { return Typeface.create(Typeface.DEFAULT, Typeface.NORMAL) }
                catch (ex: Exception) { ex.printStackTrace() }
            } else {
                try { return if (listed) { Typeface.createFromFile("${getFontsDir(context).path}${File.separator}$name") }
                else { Typeface.createFromAsset(context.assets,"fonts${File.separator}$name") } }
                catch (ex: Exception) { ex.printStackTrace() }
            }
            return null
        }

        /**
         * Works like getVideosDir for audio: a subfolder of the public Music folder when it is
         * writable and the API is 28 or lower, else my_audios in app storage. Only the folder is
         * created, not the audio file.
         */
        @JvmStatic fun getAudioFile(context: Context,audioName: String): File {
            val audiosDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC)
            return if (!audiosDir.canWrite() || isScopedStorageRequired()) {
                val dir = context.getExternalFilesDir(null) ?: context.filesDir
                val rootDirectory = File(dir, "my_audios")
                if (!rootDirectory.exists()) { rootDirectory.mkdir() }
                File(rootDirectory, audioName)
            } else {
                val rootDirectory = File(audiosDir, "Video Lyrics")
                if (!rootDirectory.exists()) { rootDirectory.mkdir() }
                File(rootDirectory, audioName)
            }
        }
        /**
         * The public Movies subfolder is used only on API 28 and lower with a writable Movies
         * folder. In every other case the result is getMyVideosDir.
         */
        @JvmStatic fun getVideosDir(context: Context): File {
            val videosDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
            val rootDirectory =  when {
                !videosDir.canWrite() || isScopedStorageRequired() -> { getMyVideosDir(context) }
                else -> {
                    val firstDir = File(videosDir, "Video Lyrics")
                    // If "Video Lyrics" cannot be created, "MelraRel" is tried instead.
                    if (firstDir.exists() || firstDir.mkdir()) { firstDir } else {
                        val secondDir = File(videosDir, "MelraRel")
                        if (!secondDir.exists()) { secondDir.mkdir() }
                        secondDir
                    }
                }
            }
            return rootDirectory
        }
        /**
         * Takes the text after the last '/'. A path without '/' comes back whole, because
         * lastIndexOf gives -1 and the substring starts at 0. A null path throws.
         */
        @JvmStatic fun getFileName(filePath: String?): String {
            return filePath!!.substring(filePath.lastIndexOf("/") + 1)
        }
        /**
         * Reads the container's duration metadata, which is in milliseconds. A failure of any kind
         * returns 0, so 0 means both empty and unknown: an unreadable file, a missing key (the !!
         * throws) or a value that does not parse as an Int.
         */
        @JvmStatic fun getVideoDuration(context: Context,mediaFile: File): Long {
            try {
                val inputUri = Uri.fromFile(mediaFile)
                val retriever = MediaMetadataRetriever()
                try {
                    retriever.setDataSource(context, inputUri)
                    val time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                    return time!!.toInt().toLong() // time in milliseconds
                } finally { retriever.release() }
            } catch (e: Exception) { e.printStackTrace() }
            return 0
        }
        /**
         * Each field is truncated, and minutes and seconds are taken within their larger unit. For
         * example, 3,723,999 ms gives 1 h, 62−60 = 2 min and 3723−3720 = 3 s, so "01:02:03". Hours
         * are not capped, so 100 hours prints "100:00:00".
         */
        @JvmStatic fun formatDuration(currTime: Long): String {
            return "%02d:%02d:%02d".format(Locale.US,
                    TimeUnit.MILLISECONDS.toHours(currTime),
                    TimeUnit.MILLISECONDS.toMinutes(currTime) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(currTime)),
                    TimeUnit.MILLISECONDS.toSeconds(currTime) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(currTime))) }
        /** Other names the screens use: formatSize, and the video item of a file path (helpers.MediaHelper). */
        @JvmStatic fun formatFileSize(size: Long): String = formatSize(size)
        @JvmStatic fun fromPath(context: Context, path: String): app.media.MediaItem2? = helpers.MediaHelper.fromPath(context, path)
        /**
         * Uses binary units with one decimal. 1023 prints "1023 bytes", and 1536 prints 1536/1024
         * = "1.5 KB". Negative sizes fall into the bytes case.
         */
        @JvmStatic fun formatSize(size: Long): String {
            val kb = 1024.0f
            val mb = kb * 1024
            val gb = mb * 1024
            return when {
                size < kb -> "$size bytes"
                size < mb -> "%.1f KB".format(Locale.US, size / kb)
                size < gb -> "%.1f MB".format(Locale.US, size / mb)
                else -> "%.1f GB".format(Locale.US, size / gb)
            }
        }
        /**
         * A name with no dot returns the whole name, because lastIndexOf gives -1. "a.tar.gz"
         * yields "gz". A null argument throws.
         */
        @JvmStatic fun getFileExtension(fileName: String?): String {
            return fileName!!.substring(fileName.lastIndexOf(".") + 1)
        }

        // Inserts the suffix before the first dot of the name, "%" is replaced by "_"
        @JvmStatic fun addNameSuffix(nameWithExt: String, suffix: Long): String {
            val cleanName = nameWithExt.replace("%", "_")
            val dotIndex = cleanName.indexOf(".")
            return if (dotIndex == -1) {
                "${cleanName}_$suffix"
            } else {
                val baseName = cleanName.substring(0, dotIndex)
                val ext = cleanName.substring(dotIndex + 1)
                "${baseName}_$suffix.$ext"
            }
        }

        // Returns the Exif orientation transform of the image, or null when it needs none
        @JvmStatic fun getOrientationMatrix(imagePath: String?): Matrix? {
            var hasTransform = true
            var matrix: Matrix? = null
            try {
                val orientation = ExifInterface(imagePath!!).getAttributeInt(ExifInterface.TAG_ORIENTATION, 1)
                matrix = Matrix()
                when (orientation) {
                    2 -> matrix.setScale(-1.0f, 1.0f)
                    3 -> matrix.setRotate(180.0f)
                    4 -> {
                        matrix.setRotate(180.0f)
                        matrix.postScale(-1.0f, 1.0f)
                    }
                    5 -> {
                        matrix.setRotate(90.0f)
                        matrix.postScale(-1.0f, 1.0f)
                    }
                    6 -> matrix.setRotate(90.0f)
                    7 -> {
                        matrix.setRotate(-90.0f)
                        matrix.postScale(-1.0f, 1.0f)
                    }
                    8 -> matrix.setRotate(-90.0f)
                    else -> hasTransform = false
                }
            } catch (e: Exception) { e.printStackTrace() }
            return if (hasTransform) matrix else null
        }

        /**
         * Decodes only cropRect, which is measured on the image as displayed after Exif rotation,
         * subsampled by inSampleSize. It then turns the pixels upright and center-crops and scales
         * them into a bitmap of dstRect's size. Returns null when nothing could be decoded.
         */
        @JvmStatic fun decodeBitmapRegion(imagePath: String, cropRect: Rect, dstRect: Rect, inSampleSize: Int): Bitmap? {
            val options = BitmapFactory.Options()
            options.inSampleSize = inSampleSize
            // These two options take effect only up to API 23; later releases ignore them.
            if (Build.VERSION.SDK_INT <= 23) {
                @Suppress("DEPRECATION")
                options.inPreferQualityOverSpeed = true
            }
            if (Build.VERSION.SDK_INT <= 23) {
                @Suppress("DEPRECATION")
                options.inDither = true
            }
            // This bounds-only pass reads the stored width and height without allocating pixels.
            val boundsOptions = BitmapFactory.Options()
            boundsOptions.inJustDecodeBounds = true
            BitmapFactory.decodeFile(imagePath, boundsOptions)
            var outWidth = boundsOptions.outWidth
            var outHeight = boundsOptions.outHeight
            try {
                val orientation = ExifInterface(imagePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, 1)
                // For orientations 5 to 8 the stored image is a quarter turn off, so its displayed
                // width is the stored height. After the swap, outWidth and outHeight are in the
                // displayed frame that cropRect uses.
                if (orientation == 5 || orientation == 6 || orientation == 7 || orientation == 8) {
                    val tmp = outWidth
                    outWidth = outHeight
                    outHeight = tmp
                }
            } catch (e: Exception) { e.printStackTrace() }
            // map the crop rectangle to the unrotated image
            val region = Rect(cropRect)
            try {
                // Maps the displayed crop back to stored pixels. For orientation 6 with outWidth
                // 300, crop (10, 20, 110, 70) becomes (20, 300−110, 70, 300−10) = (20, 190, 70,
                // 290). If the tag cannot be read, region keeps the copy of cropRect.
                when (ExifInterface(imagePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, 1)) {
                    2 -> region.set(outWidth - cropRect.right, cropRect.top, outWidth - cropRect.left, cropRect.bottom)
                    3 -> region.set(outWidth - cropRect.right, outHeight - cropRect.bottom, outWidth - cropRect.left, outHeight - cropRect.top)
                    4 -> region.set(cropRect.left, outHeight - cropRect.bottom, cropRect.right, outHeight - cropRect.top)
                    5 -> region.set(cropRect.top, cropRect.left, cropRect.bottom, cropRect.right)
                    6 -> region.set(cropRect.top, outWidth - cropRect.right, cropRect.bottom, outWidth - cropRect.left)
                    7 -> region.set(outHeight - cropRect.bottom, outWidth - cropRect.right, outHeight - cropRect.top, outWidth - cropRect.left)
                    8 -> region.set(outHeight - cropRect.bottom, cropRect.left, outHeight - cropRect.top, cropRect.right)
                    else -> region.set(cropRect.left, cropRect.top, cropRect.right, cropRect.bottom)
                }
            } catch (e: Exception) { e.printStackTrace() }
            // If the region decoder fails, the whole file is decoded with the same options. The
            // crop is then lost, and the full subsampled image goes on to the fit step.
            var bitmap: Bitmap? = try {
                BitmapRegionDecoder.newInstance(imagePath, true)!!.decodeRegion(region, options)
            } catch (e: Exception) {
                BitmapFactory.decodeFile(imagePath, options)
            }
            var result: Bitmap? = null
            if (bitmap == null) { return null }
            val matrix = getOrientationMatrix(imagePath)
            if (matrix != null) {
                // createBitmap can return the source itself for an identity transform. The old
                // bitmap is recycled only when a new one was made.
                val rotated: Bitmap? = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
                if (rotated != null) {
                    if (bitmap != rotated) { bitmap.recycle() }
                    bitmap = rotated
                } else {
                    bitmap = null
                }
            }
            if (bitmap != null) {
                try {
                    // When the upright bitmap already has dstRect's size and dstRect starts at
                    // 0,0, it is returned without a copy.
                    if (Rect(0, 0, bitmap.width, bitmap.height) == dstRect) {
                        result = bitmap
                    } else {
                        // center crop the bitmap into the destination size
                        val scaled = Bitmap.createBitmap(dstRect.width(), dstRect.height(), Bitmap.Config.ARGB_8888)
                        val canvas = Canvas(scaled)
                        val paint = Paint()
                        paint.isAntiAlias = true
                        paint.isFilterBitmap = true
                        paint.alpha = 255
                        val width = bitmap.width
                        val height = bitmap.height
                        // For example, a 1000×500 source into a 300×300 destination gives aspect
                        // 1.0 and srcHeight 1000 > 500. So srcWidth = 500, srcHeight = 500, left =
                        // 250, top = 0, and the middle 500×500 square is scaled to 300×300.
                        val aspect = canvas.width / (canvas.height * 1.0f)
                        var srcHeight = (width / aspect).toInt()
                        val srcWidth: Int
                        if (srcHeight > height) {
                            srcWidth = (aspect * height).toInt()
                            srcHeight = height
                        } else {
                            srcWidth = width
                        }
                        val left = ((width - srcWidth) / 2.0f).toInt()
                        val top = ((height - srcHeight) / 2.0f).toInt()
                        canvas.drawBitmap(bitmap, Rect(left, top, srcWidth + left, srcHeight + top), dstRect, paint)
                        result = scaled
                    }
                } catch (e: Exception) { e.printStackTrace() }
            }
            // Recycles the intermediate bitmap when a separate scaled copy is returned. If scaling
            // threw, result is null and the upright bitmap is recycled here.
            if (bitmap != result) {
                bitmap!!.recycle()
            }
            return result
        }

        /**
         * Creates missing parent folders and the target, then copies with one channel transfer
         * from position 0. Opening the FileOutputStream truncates any old content. Returns false
         * on any I/O failure. dst must have a parent, because parentFile!! runs outside the try.
         */
        @JvmStatic fun copyFile(src: File, dst: File): Boolean {
            val dstDir = dst.parentFile
            if (!dstDir!!.exists()) { dst.parentFile!!.mkdirs() }
            try {
                if (!dst.exists()) { dst.createNewFile() }
                FileInputStream(src).channel.use { inChannel ->
                    FileOutputStream(dst).channel.use { outChannel ->
                        outChannel.transferFrom(inChannel, 0, inChannel.size())
                    }
                }
                return true
            } catch (ex: Exception) { ex.printStackTrace() }
            return false
        }

        /**
         * True from API 29 (Q) on. The public-folder choices in this class and the media-store
         * check in getUniqueVideoName branch on it.
         */
        @JvmStatic fun isScopedStorageRequired(): Boolean {
            return Build.VERSION.SDK_INT > Build.VERSION_CODES.P
        }

        /**
         * Joins lines with "\n" and drops the last separator. readLine strips \n, \r and \r\n
         * alike, so "a\r\nb\n" reads back as "a\nb". An empty file gives "", and a missing or
         * unreadable file gives null. The reader uses the platform default charset, which is UTF-8
         * on Android.
         */
        @JvmStatic fun readFileText(textFile: File): String? {
            return try { FileInputStream(textFile).use { fIn ->
                val reader = BufferedReader(InputStreamReader(fIn))
                val sb = StringBuilder()
                var line: String? = ""
                // The lambda assigns line and returns it, so the loop ends when readLine returns
                // null at the end of the stream.
                while ({ line = reader.readLine(); line }() != null) { sb.append(line).append("\n") }
                if (sb.isNotEmpty()) {
                    sb.deleteCharAt(sb.length - 1)
                }
                val text = sb.toString()
                text
            } } catch (ex: Exception) { null }
        }

        /**
         * Overwrites the file with UTF-8 bytes. mkdir creates only the immediate parent folder, so
         * a deeper missing path makes the write fail, and that failure is only printed.
         */
        @JvmStatic fun writeTextToFile(file: File,text: String) {
            if (!file.parentFile!!.exists()) { file.parentFile!!.mkdir() }
            try { FileOutputStream(file).use { fos ->
                fos.write(text.toByteArray(charset = Charsets.UTF_8))
            } } catch (ex: Exception) { ex.printStackTrace() }
        }

        /**
         * Resolves the string resource and picks LENGTH_SHORT when isShort is true, else
         * LENGTH_LONG. The toast is passed on together with Gravity.TOP for display.
         */
        @JvmStatic fun showToast(activity: MainActivity, stringRes: Int, isShort: Boolean) {
            val text = activity.getString(stringRes)
            q.a_2.e(64, activity, Toast.makeText(
                activity, text,
                if (!isShort) {
                    Toast.LENGTH_LONG
                } else {
                    Toast.LENGTH_SHORT
                }), Gravity.TOP, 0)
        }

        /**
         * Empties target but keeps target itself. Each child folder is emptied, recursing for
         * deeper levels, and then deleted. A non-directory target is left alone. A null target, or
         * a folder whose listFiles returns null, throws. Failed deletes are ignored.
         */
        @JvmStatic fun deleteRecursively(target: File?) {
            if (target!!.isDirectory) {
                for (file in target.listFiles()!!) {
                    if (file.isDirectory) {
                        for (f in file.listFiles()!!) { if (f.isDirectory) { deleteRecursively(f); f.delete() } else { f.delete() } }
                        file.delete()
                    } else { file.delete() }
                }
            }
        }

        /**
         * A BitmapDrawable returns its own bitmap, shared rather than copied, so recycling the
         * result affects the drawable too. Other drawables are drawn into a new ARGB_8888 bitmap
         * at their intrinsic size, and this changes their bounds as a side effect.
         */
        @JvmStatic fun drawableToBitmap(drawable: Drawable): Bitmap {
            if (drawable is BitmapDrawable) {
                if (drawable.bitmap != null) {
                    return drawable.bitmap
                }
            }

            val bitmap: Bitmap = if (drawable.intrinsicWidth <= 0 || drawable.intrinsicHeight <= 0) {
                // Single color bitmap will be created of 1x1 pixel
                Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
            } else {
                Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
            }

            val canvas = Canvas(bitmap)
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)
            return bitmap
        }

        /**
         * Returns a free file name only, without the folder. Spaces become underscores, then
         * anything that is not a letter, digit or underscore is dropped, and a number is appended
         * until no such file exists in path. For example, "My Clip!" and "mp4", with My_Clip.mp4
         * and My_Clip1.mp4 present, gives "My_Clip2.mp4".
         */
        @JvmStatic fun buildFilePath(path: String, name: String, ext: String): String {
            val cleanName = name.replace(" ", "_").filter { it.isLetterOrDigit() || it == '_' }
            val actPath = if (path.endsWith("/")) { path } else { "$path/" }
            val actExt = if (ext.startsWith(".")) { ext } else { ".$ext" }
            var fileName = cleanName
            val maxIter = 1000
            var numVal = 0
            while (true) {
                // The first attempt carries no number, so the sequence runs name, name1, name2
                // with no name0. After 1000 taken names the loop stops and the unnumbered name is
                // returned.
                val filePath = "$actPath$fileName" + (if (numVal > 0) numVal else "") + actExt
                if (File(filePath).exists()) {
                    // file already exist
                    numVal++
                    if (numVal >= maxIter) { break }
                } else {
                    fileName += if (numVal > 0) numVal else ""
                    break
                }
            }
            return "$fileName$actExt"
        }

        /**
         * Adds AppSettings.extension when it is missing and looks only in the folder getVideosDir
         * picks at call time. Errors are printed, not thrown.
         */
        @JvmStatic fun deleteVideo(context: Context, videoName: String) {
            try { val fileName = if (videoName.endsWith(AppSettings.extension)) { videoName } else { videoName + AppSettings.extension }
                val videosFolder = getVideosDir(context)
                val videoFile = File(videosFolder, fileName)
                val success = videoFile.delete()
                if (success) { context.deleteFile(videoFile.absolutePath) }
            } catch (ex: Exception) { ex.printStackTrace() }
        }

        /**
         * Uses only the first source present, in this order. First clipData, with one entry per
         * item. Then data, a single Uri. Then a "data" string extra holding file paths joined by
         * '|', each wrapped as a file Uri. Returns an empty list when none is present.
         */
        @JvmStatic fun getUrisFromIntent(intent: Intent): ArrayList<Uri> {
            val fileUris = ArrayList<Uri>()
            if (intent.clipData != null) {
                val clip = intent.clipData!!
                for (i in 0 until clip.itemCount) {
                    val item = clip.getItemAt(i)
                    val uri = item.uri
                    fileUris.add(uri)
                }
            } else if (intent.data != null) {
                val uri = intent.data!!
                fileUris.add(uri)
            } else {
                val urisString = intent.getStringExtra("data")
                if (urisString != null) {
                    // split keeps empty pieces, so "a||b" also adds an entry for an empty path.
                    val uvArray = urisString.split("|").toTypedArray()
                    for (uv in uvArray) {
                        fileUris.add(Uri.fromFile(File(uv)))
                    }
                }
            }
            return fileUris
        }

        /**
         * The overload that takes a theme exists from API 23, and null passes no theme. Older
         * releases use the deprecated one-argument call.
         */
        @JvmStatic fun getColorCompat(context: Context, colorId: Int): Int {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return context.resources.getColor(colorId, null)
            } else {
                @Suppress("DEPRECATION")
                return context.resources.getColor(colorId)
            }
        }

        /**
         * Inserts one ProjectEntity for each folder directly inside Projects and skips plain
         * files. A folder with an info file is described from it; any other folder is described
         * from its name and the summed size of its files. The inserts run on the calling thread.
         */
        @JvmStatic fun loadProjects(activity: MainActivity) {
            val localProjectsDir: File = getProjectsDir(activity)
            localProjectsDir.listFiles()?.let {
                val projectDao = AppDatabase.getInstance(activity).projectDao
                for (file: File in it) {
                    if (file.isDirectory) {
                        val fileName = "info"
                        // Only an entry named exactly "info" counts. With none, the folder takes
                        // the fallback branch.
                        val infoFiles: Array<File>? = file.listFiles { _, name -> name == fileName }
                        if (!infoFiles.isNullOrEmpty()) {
                            val infoFile: File = infoFiles[0]
                            val infoText: String? = readFileText(infoFile)
                            if (infoText != null) {
                                // Info files hold name, path and size lines, plus an optional thumbnail
                                // line. Fewer than three lines throws.
                                val info = infoText.split("\n").toTypedArray()
                                val projectName: String = info[0]
                                val projectPath: String = info[1]
                                val projectDate: String = info[2]
                                // The third line is stored as size, not date; this branch leaves
                                // date unset.
                                val projectIcon: String? = if (info.size > 3) { info[3] } else { null }
                                run { val projectItem = ProjectEntity()
                                    projectItem.title = projectName
                                    projectItem.path = projectPath
                                    projectItem.size = projectDate
                                    projectItem.thumbnail = projectIcon
                                    projectDao!!.insert(projectItem) }
                            }
                        }
                        else {
                            val projectItem = ProjectEntity()
                            projectItem.title = file.name
                            projectItem.path = file.name
                            // date is the time of this scan, not the folder's modification time.
                            projectItem.date = Date().time
                            // size
                            var size: Long = 0

                            // Sizes are summed one level deep: the files in audio and images, plus
                            // every entry directly in the project folder except .nomedia. Entries
                            // that are themselves folders add File.length of a directory, which
                            // Java leaves unspecified. For example, 2 MB of audio and 1.5 MB of
                            // images give "3.5 MB" plus those folder lengths.
                            val audioFolder = File(file, "audio")
                            val imagesFolder = File(file, "images")

                            audioFolder.listFiles()?.let {
                                for (f in it) {
                                    if (f.name != ".nomedia") {
                                        size += f.length()
                                    }
                                } }
                            imagesFolder.listFiles()?.let { for (f in it) {
                                if (f.name != ".nomedia") {
                                    size += f.length()
                                }
                            } }
                            file.listFiles()?.let { for (f in it) {
                                if (f.name != ".nomedia") {
                                    size += f.length()
                                }
                            } }

                            projectItem.size = formatSize(size)
                            projectDao!!.insert(projectItem)
                        } } }
            }
        }

        /**
         * From API 23 the active network counts only if it reports a Wi-Fi, cellular or Ethernet
         * transport; other transports such as Bluetooth give false. Before API 23 it uses the
         * deprecated NetworkInfo.isConnected. No ConnectivityManager or no active network returns
         * false. This reports a link, not verified internet access.
         */
        @JvmStatic fun isNetworkAvailable(activity: MainActivity): Boolean {
            val result: Boolean
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val cm = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                val networkCapabilities = cm?.getNetworkCapabilities(cm.activeNetwork) ?: return false

                result = when {
                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> {
                        true
                    }
                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> {
                        true
                    }

                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> {
                        true
                    }
                    else -> false
                }
            } else {
                val cm = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                @Suppress("DEPRECATION")
                val networkInfo = cm?.activeNetworkInfo ?: return false

                @Suppress("DEPRECATION")
                result = networkInfo.isConnected
            }
            return result
        }

        /**
         * Fits the largest box of bitmapResolution's aspect ratio into bm, shrinks it by 2 px per
         * side and samples colors around (cx, cy) rather than bm's center. For example, with bm
         * 1000×1000 at 16:9, aspect is 1.778 and scaledWidth 1777 > 1000, so height becomes 562
         * and width stays 1000, giving dimX 498 and dimY 279. Every sampled point must fall inside
         * bm, or getPixel throws.
         */
        @JvmStatic fun createCroppedSweepGradient(bm: Bitmap?, bitmapResolution: Point?, cx: Float, cy: Float): SweepGradient {
            var width = bm!!.width
            var height = bm.height
            val aspect = bitmapResolution!!.x / (bitmapResolution.y * 1.0f)
            val scaledWidth = (height * aspect).toInt()
            if (scaledWidth > width) {
                height = (width / aspect).toInt()
            } else {
                width = scaledWidth
            }
            val dimX = (width / 2) - 2
            val dimY = (height / 2) - 2
            val cxC = cx.toInt()
            val cyC = cy.toInt()
            val rightX = cxC + dimX
            val startC = bm.getPixel(rightX, cyC)
            val bottomC = bm.getPixel(rightX, cyC + dimY)
            val midC = bm.getPixel(cxC, cyC + dimY)
            val leftX = cxC - dimX
            val topY = cyC - dimY
            // The stops run clockwise on screen from the right edge at 0: right, bottom-right,
            // bottom, bottom-left, left, top-left, top and top-right. The list ends with the start
            // color again, so the sweep closes without a seam.
            val cListC = intArrayOf(startC, bottomC, midC, bm.getPixel(leftX, cyC + dimY), bm.getPixel(leftX, cyC), bm.getPixel(leftX, topY), bm.getPixel(cxC, topY), bm.getPixel(rightX, topY), startC)
            return SweepGradient(cx, cy, cListC, floatArrayOf(0.0f, 0.125f, 0.250f, 0.375f, 0.50f, 0.625f, 0.750f, 0.875f, 1.0f))
        }
        /**
         * Uses the same eight-point sampling on bm's outermost pixels, width−1 and height−1, with
         * corners and edge midpoints. The colors come from the whole bitmap while (cx, cy) only
         * sets the sweep center.
         */
        @JvmStatic fun createSweepGradient(bm: Bitmap?, cx: Float, cy: Float): SweepGradient {
            val width = bm!!.width
            val height = bm.height
            val right = width - 1
            val midY = height / 2
            val startC = bm.getPixel(right, midY)
            val bottom = height - 1
            val rightBottomC = bm.getPixel(right, bottom)
            val midX = width / 2
            val cListC = intArrayOf(startC, rightBottomC, bm.getPixel(midX, bottom), bm.getPixel(0, bottom), bm.getPixel(0, midY), bm.getPixel(0, 0), bm.getPixel(midX, 0), bm.getPixel(right, 0), startC)
            return SweepGradient(cx, cy, cListC, floatArrayOf(0.0f, 0.125f, 0.250f, 0.375f, 0.50f, 0.625f, 0.750f, 0.875f, 1.0f))
        }

        // Appends " (n)" to the name until it is not found in the media store
        @JvmStatic fun getUniqueVideoName(context: Context, relativePath: String, baseName: String, extension: String): String {
            var nameSuffix = ""
            var i = 0
            while (true) {
                val uniqueName = "$baseName$nameSuffix$extension"
                val exists = if (isScopedStorageRequired()) { isInMediaStore(context, uniqueName, relativePath) } else { false }
                if (!exists) { return "$baseName$nameSuffix$extension" }
                i++
                nameSuffix = " ($i)"
            }
        }

        /**
         * Matches RELATIVE_PATH and DISPLAY_NAME exactly, so dstFolder must be written as the
         * store keeps it. RELATIVE_PATH exists only from API 29, and getUniqueVideoName calls this
         * only when isScopedStorageRequired is true. A null cursor counts as not found.
         */
        @JvmStatic private fun isInMediaStore(context: Context,name: String,dstFolder: String): Boolean {
            val exists: Boolean
            val mediaDataArr = arrayOf(MediaStore.Video.Media.RELATIVE_PATH, MediaStore.Video.Media.DISPLAY_NAME)
            val mediaUri: Uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            val selectionPlaceholder = "((${MediaStore.Video.Media.RELATIVE_PATH} = ?) AND (${MediaStore.Video.Media.DISPLAY_NAME} = ?))"
            val selectionArguments = arrayOf(dstFolder, name)
            val cursor = context.contentResolver.query(mediaUri,mediaDataArr,selectionPlaceholder,selectionArguments,null)
            if (cursor != null) {
                exists = cursor.moveToFirst()
                cursor.close()
            } else { exists = false }
            return exists
        }

    }

    constructor(value: Int) : this()

    constructor(first: Int, second: Int) : this()

    constructor(source: Any?) : this()

    fun getFilters(inputFilters: Array<InputFilter>): Array<InputFilter> {
        return inputFilters
    }

    fun wrapTransformationMethod(transformationMethod: TransformationMethod): TransformationMethod {
        return transformationMethod
    }

    fun setEnabled(enabled: Boolean) {}
    fun processSpannable(text: Spannable): Boolean { return false }
    fun setReplaceAll(enabled: Boolean) {}
    fun isEnabled(): Boolean { return false }
    fun setVisible(enabled: Boolean) {}
    fun setAllCaps(enabled: Boolean) {}

    /**
     * GET_SIGNATURES is deprecated from API 28 but still fills signatures. Throws
     * NameNotFoundException when packageName is not installed or not visible to this app.
     */
    @Throws(PackageManager.NameNotFoundException::class)
    fun getSignatures(pManager: PackageManager, packageName: String): Array<Signature>? {
        @Suppress("DEPRECATION")
        return pManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures
    }

    /**
     * Resolves other Uris through the deprecated MediaStore DATA column and suspends while the
     * query runs. File Uris outside that folder also go through the resolver rather than using
     * their own path.
     */
    suspend fun getFilePath(context: Context, uri: Uri): String? {
        // files inside the asset app's folder are used as they are
        if (uri.scheme == "file") {
            val path = uri.path
            if (path != null && path.contains("com.example.assetapp")) { return uri.path }
        }
        // filePath is assigned inside the IO block and read after withContext returns, so it must
        // be a var declared outside that block.
        var filePath: String? = null
        // The query runs on Dispatchers.IO. Returns null when there is no row.
        withContext(Dispatchers.IO) {
            @Suppress("DEPRECATION")
            context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) { filePath = cursor.getString(0) }
            }
        }
        return filePath
    }

}
