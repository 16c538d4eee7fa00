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
import androidx.lifecycle.a0_2
import androidx.lifecycle.f1_2
import androidx.lifecycle.h1_2
import androidx.lifecycle.u0_2
import androidx.lifecycle.v0_2
import androidx.lifecycle.x0_2
import androidx.lifecycle.y_2
import com.google.android.gms.internal.ads.ac1
import com.google.android.gms.internal.ads.al1
import com.google.android.gms.internal.ads.b71
import com.google.android.gms.internal.ads.c51
import com.google.android.gms.internal.ads.f51
import com.google.android.gms.internal.ads.ff0
import com.google.android.gms.internal.ads.fo0
import com.google.android.gms.internal.ads.gb1
import com.google.android.gms.internal.ads.hi1
import com.google.android.gms.internal.ads.j41
import com.google.android.gms.internal.ads.k51
import com.google.android.gms.internal.ads.kk
import com.google.android.gms.internal.ads.ll1
import com.google.android.gms.internal.ads.m2_2
import com.google.android.gms.internal.ads.mw0
import com.google.android.gms.internal.ads.nk
import com.google.android.gms.internal.ads.nm0
import com.google.android.gms.internal.ads.oo0
import com.google.android.gms.internal.ads.q2_2
import com.google.android.gms.internal.ads.qz
import com.google.android.gms.internal.ads.s4_2
import com.google.android.gms.internal.ads.s51
import com.google.android.gms.internal.ads.tp1
import com.google.android.gms.internal.ads.tv
import com.google.android.gms.internal.ads.v21
import com.google.android.gms.internal.ads.w01
import com.google.android.gms.internal.ads.w90
import com.google.android.gms.internal.ads.wp1
import com.google.android.gms.internal.ads.ww
import com.google.android.gms.internal.ads.x41
import com.google.android.gms.internal.ads.x7_2
import com.google.android.gms.internal.ads.z30
import com.google.android.gms.internal.auth.d2_2
import com.google.android.gms.internal.play_billing.q1_2
import com.pellania.melrarel.MainActivity
import app.navigation.c0_2
import app.navigation.r0_2
import database.AppDatabase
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
import kotlinx.coroutines.withContext
import org.json.JSONObject
import p3.y1_2
import projects.ProjectItem
import app.melrarel.util.a_2
import app.melrarel.util.k_2

class VideoFileHelper() : h1_2, b6.p_2, e6.h_2, kk, com.google.android.gms.internal.ads.c_2, z30, k3.o_2, qz, w90,
    mw0, j41, x41, ff0, ll1, tp1, e8.h_2, i0.h_2, v6.k_2, v6.q_2, o1.e_2, q2.d_2 {

    companion object {

        @JvmField var current: VideoFileHelper? = null

        @JvmField var primary: VideoFileHelper? = null

        @JvmField var lastText: String = ""

        @JvmField val FIRST_INSTANCE = VideoFileHelper()
        @JvmField val SECOND_INSTANCE = VideoFileHelper()
        @JvmField val THIRD_INSTANCE = VideoFileHelper()
        @JvmField val FOURTH_INSTANCE = VideoFileHelper()
        @JvmField val FIFTH_INSTANCE = VideoFileHelper()
        @JvmField val SIXTH_INSTANCE = VideoFileHelper()
        @JvmField val SEVENTH_INSTANCE = VideoFileHelper()
        @JvmField val EIGHTH_INSTANCE = VideoFileHelper()
        @JvmField val NINTH_INSTANCE = VideoFileHelper()

        // SHA-256 digests of the accepted signing certificates
        @JvmField val releaseSignatureHash = byteArrayOf(0x3d, 0x7a, 0x12, 0x23, 0x01, 0x9a.toByte(), 0xa3.toByte(), 0x9d.toByte(), 0x9e.toByte(), 0xa0.toByte(), 0xe3.toByte(), 0x43, 0x6a, 0xb7.toByte(), 0xc0.toByte(), 0x89.toByte(), 0x6b, 0xfb.toByte(), 0x4f, 0xb6.toByte(), 0x79, 0xf4.toByte(), 0xde.toByte(), 0x5f, 0xe7.toByte(), 0xc2.toByte(), 0x3f, 0x32, 0x6c, 0x8f.toByte(), 0x99.toByte(), 0x4a)
        @JvmField val debugSignatureHash = byteArrayOf(0x92.toByte(), 0xf3.toByte(), 0xde.toByte(), 0x46, 0xad.toByte(), 0x2b, 0x61, 0x15, 0xd4.toByte(), 0x10, 0xca.toByte(), 0x83.toByte(), 0xe4.toByte(), 0xc7.toByte(), 0x83.toByte(), 0x81.toByte(), 0xf9.toByte(), 0x11, 0x66, 0xbb.toByte(), 0x74, 0x87.toByte(), 0xb1.toByte(), 0x2b, 0xf3.toByte(), 0x78, 0x3a, 0x37, 0xe3.toByte(), 0x94.toByte(), 0x5f, 0x53)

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

        @JvmStatic fun saveBitmap(file: File,bitmap: Bitmap){
            val name = file.name
            try {
                // The format is picked by a substring anywhere in the name, so "png_cover.jpg" is
                // written as PNG. PNG ignores the quality of 90. Failures are only logged.
                if (name.contains("png")) {
                    val fos = FileOutputStream(file)
                    bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos)
                    fos.flush()
                    fos.close()
                } else if (name.contains("webp")) {
                    val fos = FileOutputStream(file)
                    // WEBP_LOSSY exists only from Android R. Earlier versions use the deprecated
                    // WEBP value.
                    val format = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) Bitmap.CompressFormat.WEBP_LOSSY else { @Suppress("DEPRECATION") Bitmap.CompressFormat.WEBP }
                    bitmap.compress(format, 90, fos)
                    fos.flush()
                    fos.close()
                } else {
                    val fos = FileOutputStream(file)
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos)
                    fos.flush()
                    fos.close()
                }
            } catch (ex: Exception) { ex.printStackTrace() }
        }

        /**
         * With no saved state, the configuration bundle is copied key by key. A saved state needs
         * "keys" and "values" lists of equal length whose keys are Strings, or it throws.
         */
        @JvmStatic fun restoreState(savedState: Bundle?, configurationState: Bundle?): x0_2 = when {
            savedState == null -> if (configurationState == null) { x0_2() } else { x0_2(HashMap<String, Any?>().apply { for (key in configurationState.keySet()) { put(key, configurationState.get(key)) } }) }
            else -> {
                val keys = savedState.getParcelableArrayList<Parcelable>("keys")
                val values = savedState.getParcelableArrayList<Parcelable>("values")
                if (keys != null && values != null && keys.size == values.size) {
                    x0_2(keys.mapIndexed { index, element -> element as String to values[index] }.toMap())
                } else {
                    throw IllegalStateException("Invalid bundle passed as restored state")
                }
            }
        }

        @JvmStatic fun stripExtension(fileName: String, shouldUseMP4: Boolean): String {
            var noExtName = fileName
            // With shouldUseMP4, only a trailing ".mp4" is removed. Otherwise everything from the
            // last dot is removed, so "a.b.mp4" becomes "a.b" either way. A name without a dot is
            // returned unchanged.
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

        @JvmStatic fun withFontExtension(name: String): String {
            // The check is case-sensitive, so "Font.TTF" becomes "Font.TTF.ttf".
            return if (!name.endsWith(".ttf") && !name.endsWith(".otf")) name + ".ttf" else name
        }

        /**
         * Bytes are signed here, so 0x80..0xFF appear as -128..-1, and a continuation byte
         * (0x80..0xBF) is any value not above -0x41. An empty range, or one holding only ASCII,
         * yields true.
         */
        @JvmStatic fun isValidUtf8(input: ByteArray, startIdx: Int, endIdx: Int): Boolean {
            var index = startIdx
            // ASCII bytes are non-negative, so a leading ASCII run is skipped without further
            // checks.
            while (index < endIdx && input[index] >= 0) { index++ }
            if (index >= endIdx) { return true }
            while (index < endIdx) {
                val byteVal1 = input[index++].toInt()
                if (byteVal1 < 0) { // Non-ASCII
                    // Lead bytes below 0xE0 start two-byte sequences. Values below -62 (0xC2) are
                    // overlong leads and fail.
                    if (byteVal1 < -0x20) {
                        // byteVal1 is negative here, so a two-byte lead with nothing after it
                        // always makes the result false.
                        if (index >= endIdx) { return byteVal1 == 0 }
                        if (byteVal1 < -62 || input[index++] > -0x41) { return false }
                    } else if (byteVal1 < -0x10) {
                        // When fewer than three bytes remain, the answer rests on d2_2.a returning
                        // 0 for that tail.
                        if (index >= endIdx - 1) { return d2_2.a(input, index, endIdx) == 0 }
                        val byteVal2 = input[index++].toInt()
                        if (byteVal2 > -0x41 || byteVal1 == -0x20 && byteVal2 < -0x60 || byteVal1 == -0x13 && byteVal2 >= -0x60 || input[index++] > -0x41) { return false }
                    } else {
                        if (index >= endIdx - 2) { return d2_2.a(input, index, endIdx) == 0 }
                        val byteVal2 = input[index++].toInt()
                        // The shift test fails for leads above 0xF4, for 0xF0 with a second byte
                        // below 0x90, and for 0xF4 with a second byte of 0x90 or more. This keeps
                        // code points within 0x10000..0x10FFFF.
                        if (byteVal2 > -0x41 || ((byteVal1 shl 28) + (byteVal2 + 0x70)) shr 30 != 0 || input[index++] > -0x41 || input[index++] > -0x41) { return false }
                    }
                }
            }
            return true
        }

        @JvmStatic fun getInstance(): VideoFileHelper {
            // Created on the first call and returned by every later call.
            if (primary == null) { primary = VideoFileHelper() }
            return primary!!
        }
        @JvmStatic fun getMyVideosDir(context: Context): File {
            // Falls back to internal storage when external storage is unavailable. mkdir creates
            // only the last level.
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
        @JvmStatic fun getCurrProjDir(context: Context): File {
            val rootDirectory = File(context.filesDir, "currProj")
            // mkdirs is used here, so missing parents are created too.
            if (!rootDirectory.exists()) { rootDirectory.mkdirs() }
            return rootDirectory
        }
        @JvmStatic fun getAudioGainsFile(context: Context): File {
            var rootDirectory = File(context.filesDir, "currProj/gains")
            if (!rootDirectory.exists()) { rootDirectory.mkdirs() }
            rootDirectory = File(rootDirectory, "audio_gains.txt")
            return rootDirectory
        }
        @JvmStatic fun getFontsDir(context: Context): File {
            val rootDirectory = File(context.filesDir, "fonts")
            if (!rootDirectory.exists()) { rootDirectory.mkdir() }
            return rootDirectory
        }

        @JvmStatic fun isFileAccessible(context: Context, file: File): Boolean {
            val internalDir = context.filesDir
            val externalDir = context.getExternalFilesDir(null)
            val filePath = file.absolutePath
            // App-owned paths always count as accessible. From API 29, any other path is reported
            // as inaccessible without checking it.
            if (filePath.contains(internalDir.absolutePath)) { return true }
            if (externalDir != null && filePath.contains(externalDir.absolutePath)) { return true }
            return if (isScopedStorageRequired()) false else file.canRead()
        }

        @JvmStatic fun loadTypeface(context: Context, name: String): Typeface? {
            val internal = File(getFontsDir(context), name)
            val listed = (internal.exists())
            // Any name containing "default.ttf" gives the system default face. Otherwise the fonts
            // directory is tried before the assets. Failure returns null.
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

        @JvmStatic fun getAudioFile(context: Context,audioName: String): File {
            val audiosDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC)
            // The public Music folder is used only when it is writable and scoped storage does not
            // apply.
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
        @JvmStatic fun getFileName(filePath: String?): String {
            // A path without "/" is returned whole. A null path throws.
            return filePath!!.substring(filePath.lastIndexOf("/") + 1)
        }
        @JvmStatic fun getVideoDuration(context: Context,mediaFile: File): Long {
            try {
                val inputUri = Uri.fromFile(mediaFile)
                val retriever = MediaMetadataRetriever()
                retriever.setDataSource(context, inputUri)
                val time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                // Failures and a missing duration give 0. A value beyond Int range fails to parse
                // and also gives 0.
                return time!!.toInt().toLong() // time in milliseconds
            } catch (e: Exception) { e.printStackTrace() }
            return 0
        }
        @JvmStatic fun formatDuration(currTime: Long): String {
            // Hours do not wrap at 24. Example: 3725000 ms gives "01:02:05".
            return "%02d:%02d:%02d".format(Locale.US,
                    TimeUnit.MILLISECONDS.toHours(currTime),
                    TimeUnit.MILLISECONDS.toMinutes(currTime) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(currTime)),
                    TimeUnit.MILLISECONDS.toSeconds(currTime) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(currTime))) }
        @JvmStatic fun formatSize(size: Long): String {
            val kb = 1024.0f
            val mb = kb * 1024
            val gb = mb * 1024
            // Uses 1024-based steps. Example: 1536 gives "1.5 KB", and 1023 gives "1023 bytes".
            return when {
                size < kb -> "$size bytes"
                size < mb -> "%.1f KB".format(Locale.US, size / kb)
                size < gb -> "%.1f MB".format(Locale.US, size / mb)
                else -> "%.1f GB".format(Locale.US, size / gb)
            }
        }
        @JvmStatic fun getFileExtension(fileName: String?): String {
            // With no dot, lastIndexOf gives -1, so the whole name is returned.
            return fileName!!.substring(fileName.lastIndexOf(".") + 1)
        }

        // Inserts the suffix before the first dot of the name, "%" is replaced by "_"
        @JvmStatic fun addNameSuffix(nameWithExt: String, suffix: Long): String {
            val cleanName = nameWithExt.replace("%", "_")
            // Splits at the first dot. Example: "clip.final.mp4" with 7 gives "clip_7.final.mp4".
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
            // Exif orientation values 2 to 8 get a transform. Orientation 1, unknown values and
            // read failures all lead to null.
            var hasTransform = true
            var matrix: Matrix? = null
            try {
                val orientation = v0.g_2(imagePath!!).c()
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

        @JvmStatic fun decodeBitmapRegion(imagePath: String, cropRect: Rect, dstRect: Rect, inSampleSize: Int): Bitmap? {
            val options = BitmapFactory.Options()
            options.inSampleSize = inSampleSize
            if (Build.VERSION.SDK_INT <= 23) {
                @Suppress("DEPRECATION")
                options.inPreferQualityOverSpeed = true
            }
            if (Build.VERSION.SDK_INT <= 23) {
                @Suppress("DEPRECATION")
                options.inDither = true
            }
            val boundsOptions = BitmapFactory.Options()
            boundsOptions.inJustDecodeBounds = true
            BitmapFactory.decodeFile(imagePath, boundsOptions)
            var outWidth = boundsOptions.outWidth
            var outHeight = boundsOptions.outHeight
            try {
                val orientation = v0.g_2(imagePath).c()
                // For orientations 5 to 8 the image is shown turned a quarter, so the stored width
                // and height swap to match the shown frame that cropRect is given in.
                if (orientation == 5 || orientation == 6 || orientation == 7 || orientation == 8) {
                    val tmp = outWidth
                    outWidth = outHeight
                    outHeight = tmp
                }
            } catch (e: Exception) { e.printStackTrace() }
            // map the crop rectangle to the unrotated image
            val region = Rect(cropRect)
            try {
                // Maps the shown crop back onto stored pixels. Example: a stored 4000x3000 image
                // with orientation 6 has outWidth 3000 after the swap, so the crop (0,0,1000,500)
                // becomes the region (0,2000,500,3000).
                when (v0.g_2(imagePath).c()) {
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
            var bitmap: Bitmap? = try {
                // If the region decoder fails, the whole file is decoded instead, and the crop is
                // then not applied.
                BitmapRegionDecoder.newInstance(imagePath, true)!!.decodeRegion(region, options)
            } catch (e: Exception) {
                BitmapFactory.decodeFile(imagePath, options)
            }
            var result: Bitmap? = null
            if (bitmap == null) { return null }
            // The decoded region is still in stored orientation, so the Exif transform is applied
            // before sizing. The pre-rotation bitmap is recycled only when a new one was made.
            val matrix = getOrientationMatrix(imagePath)
            if (matrix != null) {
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
                    // A bitmap that already has the exact destination size is returned as is,
                    // without another copy.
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
                        // Takes the largest centered part with the destination aspect. Example: a
                        // 1200x800 bitmap into 500x500 gives aspect 1.0 and srcHeight 1200, which
                        // is above 800. The source becomes 800x800 at left 200, top 0.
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
            // The caller receives only result. Any other bitmap still held here is recycled.
            if (bitmap != result) {
                bitmap!!.recycle()
            }
            return result
        }

        @JvmStatic fun copyFile(src: File, dst: File): Boolean {
            val dstDir = dst.parentFile
            if (!dstDir!!.exists()) { dst.parentFile!!.mkdirs() }
            try {
                // The parent directory and the file are created first, so the channels can open.
                // Any failure returns false.
                if (!dst.exists()) { dst.createNewFile() }
                val inChannel = FileInputStream(src).channel
                val outChannel = FileOutputStream(dst).channel
                outChannel.transferFrom(inChannel, 0, inChannel.size())
                inChannel.close(); outChannel.close()
                return true
            } catch (ex: Exception) { ex.printStackTrace() }
            return false
        }

        @JvmStatic fun isScopedStorageRequired(): Boolean {
            return Build.VERSION.SDK_INT > Build.VERSION_CODES.P
        }

        @JvmStatic fun readFileText(textFile: File): String? {
            return try { val fIn = FileInputStream(textFile)
                val reader = BufferedReader(InputStreamReader(fIn))
                val sb = StringBuilder()
                var line: String? = ""
                // Lines are joined with "\n" and the last separator is dropped. An empty file
                // gives "" and any failure gives null.
                while ({ line = reader.readLine(); line }() != null) { sb.append(line).append("\n") }
                if (sb.isNotEmpty()) {
                    sb.deleteCharAt(sb.length - 1)
                }
                val text = sb.toString()
                fIn.close()
                text
            } catch (ex: Exception) { null }
        }

        @JvmStatic fun writeTextToFile(file: File,text: String) {
            // Only one missing parent level is created.
            if (!file.parentFile!!.exists()) { file.parentFile!!.mkdir() }
            try { val fos = FileOutputStream(file)
                fos.write(text.toByteArray(charset = Charsets.UTF_8))
                fos.close()
            } catch (ex: Exception) { ex.printStackTrace() }
        }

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

        @JvmStatic fun deleteRecursively(target: File?) {
            // Only the contents are removed, and target itself is kept. listFiles returning null
            // throws.
            if (target!!.isDirectory) {
                for (file in target.listFiles()!!) {
                    if (file.isDirectory) {
                        for (f in file.listFiles()!!) { if (f.isDirectory) { deleteRecursively(f) } else { f.delete() } }
                        file.delete()
                    } else { file.delete() }
                }
            }
        }

        @JvmStatic fun drawableToBitmap(drawable: Drawable): Bitmap {
            if (drawable is BitmapDrawable) {
                // The drawable's own bitmap is returned, not a copy.
                if (drawable.bitmap != null) {
                    return drawable.bitmap
                }
            }

            // A drawable without intrinsic size, such as a plain colour, is drawn into 1x1 pixels.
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

        @JvmStatic fun buildFilePath(path: String, name: String, ext: String): String {
            // Returns only a file name, not a path. Spaces become "_" and other non-alphanumerics
            // are dropped. Example: "My Song!" with My_Song.mp4 taken gives "My_Song1.mp4".
            val cleanName = name.replace(" ", "_").filter { it.isLetterOrDigit() || it == '_' }
            val actPath = if (path.endsWith("/")) { path } else { "$path/" }
            val actExt = if (ext.startsWith(".")) { ext } else { ".$ext" }
            var fileName = cleanName
            val maxIter = 1000
            var numVal = 0
            while (true) {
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

        @JvmStatic fun handleLifecycleEvent(activity: Activity, event: androidx.lifecycle.o_2) {
            // Does nothing unless the activity is a y_2 whose lifecycle is an a0_2.
            if (activity is y_2) {
                val lifecycle = activity.k()
                if (lifecycle is a0_2) {
                    lifecycle.e(event)
                }
            }
        }

        @JvmStatic fun deleteVideo(context: Context, videoName: String) {
            try { val fileName = if (t8.t_2.w.endsWith(t8.t_2.x)) { t8.t_2.w } else { t8.t_2.w + t8.t_2.x }
                val videosFolder = getVideosDir(context)
                val videoFile = File(videosFolder, fileName)
                val success = videoFile.delete()
                if (success) { context.deleteFile(videoFile.absolutePath) }
            } catch (ex: Exception) { ex.printStackTrace() }
        }

        @JvmSuppressWildcards
        @Throws(GeneralSecurityException::class)
        @JvmStatic fun verifySignature(archiveFile: File): Boolean {
            val archiveFilePath = archiveFile.absolutePath
            // Attempt to load the signatures from the apk
            val certChains = try { j5.a_2.U(archiveFilePath)
            } catch (e: s4_2) {
                throw GeneralSecurityException("Package is not signed", e)
            } catch (e: IOException) {
                throw GeneralSecurityException("Failed to verify signatures", e)
            } catch (e: RuntimeException) {
                throw GeneralSecurityException("Failed to verify signatures", e)
            }
            // Check to ensure there is exactly one signature
            if (certChains.size != 1) { throw GeneralSecurityException("APK has more than one signature.") }
            val chain = certChains[0]
            val certificate = chain[0]
            val bytesToCheck = MessageDigest.getInstance("SHA-256").digest(certificate.encoded)
            // The release digest is accepted on every build. The debug digest is accepted only
            // when Build.TYPE is not "user".
            if (!Arrays.equals(releaseSignatureHash, bytesToCheck)) {
                // the second certificate is only accepted on non-user builds
                if (Build.TYPE == "user") { return false }
                if (!(Arrays.equals(debugSignatureHash, bytesToCheck))) { return false }
            }
            return true
        }

        @JvmStatic fun getUrisFromIntent(intent: Intent): ArrayList<Uri> {
            val fileUris = ArrayList<Uri>()
            // Clip items take precedence over data, and data over the "data" extra.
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
                    val uvArray = urisString.split("\\|").toTypedArray()
                    for (uv in uvArray) {
                        fileUris.add(Uri.fromFile(File(uv)))
                    }
                }
            }
            return fileUris
        }

        @JvmStatic fun getColorCompat(context: Context, colorId: Int): Int {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return androidx.appcompat.widget.a_2.a(context.resources, colorId)
            } else {
                @Suppress("DEPRECATION")
                return context.resources.getColor(colorId)
            }
        }

        @JvmStatic fun loadProjects(activity: MainActivity) {
            val localProjectsDir: File = getProjectsDir(activity)
            localProjectsDir.listFiles()?.let {
                val projectDao = AppDatabase.getInstance(activity).projectDao()
                for (file: File in it) {
                    if (file.isDirectory) {
                        val fileName = "info"
                        val infoFiles: Array<File>? = file.listFiles { _, name -> name == fileName }
                        if (!infoFiles.isNullOrEmpty()) {
                            val infoFile: File = infoFiles[0]
                            val infoText: String? = readFileText(infoFile)
                            if (infoText != null) {
                                // Info files hold name, path and date lines, plus an optional icon
                                // line. Fewer than three lines throws.
                                val info = infoText.split("\n").toTypedArray()
                                val projectName: String = info[0]
                                val projectPath: String = info[1]
                                val projectDate: String = info[2]
                                val projectIcon: String? = if (info.size > 3) { info[3] } else { null }
                                run { val projectItem = ProjectItem()
                                    projectItem.name = projectName
                                    projectItem.path = projectPath
                                    projectItem.details = projectDate
                                    projectItem.icon = projectIcon
                                    projectDao!!.insert(projectItem) }
                            }
                        }
                        else {
                            val projectItem = ProjectItem()
                            projectItem.name = file.name
                            projectItem.path = file.name
                            projectItem.timestamp = Date().time
                            // size
                            var size: Long = 0

                            // Folders without an info file get a size summed from audio, images
                            // and their own top-level entries, skipping ".nomedia".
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

                            projectItem.details = formatSize(size)
                            projectDao!!.insert(projectItem)
                        } } }
            }
        }

        @JvmStatic fun isNetworkAvailable(activity: MainActivity): Boolean {
            val result: Boolean
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val cm = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                // No connectivity service or no active network means unavailable.
                val networkCapabilities = cm?.getNetworkCapabilities(cm.activeNetwork) ?: return false

                result = when {
                    x7_2.D(networkCapabilities) -> {
                        true
                    }
                    x7_2.C(networkCapabilities) -> {
                        true
                    }

                    o5.d_2.w(networkCapabilities) -> {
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
         * Crops the bitmap to the aspect of bitmapResolution and samples points 2 pixels inside
         * that half-extent. Example: 1000x1000 with 1920x1080 gives height 562, so dimX is 498 and
         * dimY is 279. cx and cy plus or minus those offsets must lie inside the bitmap, or
         * getPixel throws.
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
            val midC = bm.getPixel(rightX, cyC)
            val leftX = cxC - dimX
            val topY = cyC - dimY
            val cListC = intArrayOf(startC, bottomC, midC, bm.getPixel(leftX, topY), bm.getPixel(leftX, cyC), bm.getPixel(leftX, topY), bm.getPixel(cxC, topY), bm.getPixel(rightX, topY), startC)
            // The first colour is repeated at 1.0 so the sweep closes without a seam.
            return SweepGradient(cx, cy, cListC, floatArrayOf(0.0f, 0.125f, 0.250f, 0.375f, 0.50f, 0.625f, 0.750f, 0.875f, 1.0f))
        }
        @JvmStatic fun createSweepGradient(bm: Bitmap?, cx: Float, cy: Float): SweepGradient {
            val width = bm!!.width
            val height = bm.height
            val right = width - 1
            val midY = height / 2
            val startC = bm.getPixel(right, midY)
            val bottom = height - 1
            val rightBottomC = bm.getPixel(right, bottom)
            val midX = width / 2
            // Samples the edge midpoints and corners clockwise from the right middle, which is
            // where a sweep starts at angle 0.
            val cListC = intArrayOf(startC, rightBottomC, bm.getPixel(midX, bottom), bm.getPixel(0, bottom), bm.getPixel(0, midY), bm.getPixel(0, 0), bm.getPixel(midX, 0), bm.getPixel(right, 0), startC)
            return SweepGradient(cx, cy, cListC, floatArrayOf(0.0f, 0.125f, 0.250f, 0.375f, 0.50f, 0.625f, 0.750f, 0.875f, 1.0f))
        }

        // Appends " (n)" to the name until it is not found in the media store
        @JvmStatic fun getUniqueVideoName(context: Context, relativePath: String, baseName: String, extension: String): String {
            var nameSuffix = ""
            var i = 0
            while (true) {
                val uniqueName = "$baseName$nameSuffix$extension"
                // Before API 29 no lookup is done, so the first candidate is always returned.
                // After that, " (1)", " (2)" and so on are tried with no upper limit.
                val exists = if (isScopedStorageRequired()) { isInMediaStore(context, uniqueName, relativePath) } else { false }
                if (!exists) { return "$baseName$nameSuffix$extension" }
                i++
                nameSuffix = " ($i)"
            }
        }

        @JvmStatic private fun isInMediaStore(context: Context,name: String,dstFolder: String): Boolean {
            val exists: Boolean
            val mediaDataArr = arrayOf(MediaStore.Video.Media.RELATIVE_PATH, MediaStore.Video.Media.DISPLAY_NAME)
            val mediaUri: Uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            // relativePath must match the stored RELATIVE_PATH exactly. That column exists only
            // from API 29, which is the only case where this is called.
            val selectionPlaceholder = "((${MediaStore.Video.Media.RELATIVE_PATH} = ?) AND (${MediaStore.Video.Media.DISPLAY_NAME} = ?))"
            val selectionArguments = arrayOf(dstFolder, name)
            val cursor = context.contentResolver.query(mediaUri,mediaDataArr,selectionPlaceholder,selectionArguments,null)
            if (cursor != null) {
                exists = cursor.moveToFirst()
                cursor.close()
            } else { exists = false }
            return exists
        }

        /**
         * Acts only on a collapsed cursor. The range grows to cover every emoji span it touches,
         * so a whole emoji is deleted and never split. Returns false and deletes nothing when no
         * span is found.
         */
        @JvmStatic fun deleteSurroundingEmoji(inputConnection: InputConnection?,editable: Editable?,before: Int,after: Int,inCodePoints: Boolean): Boolean {
            if (editable == null || inputConnection == null) { return false }

            if (before < 0 || after < 0) { return false }

            val selectionStart = Selection.getSelectionStart(editable)
            val selectionEnd = Selection.getSelectionEnd(editable)
            if (selectionStart == -1 || selectionEnd == -1 || selectionStart != selectionEnd) { return false }

            var start: Int
            var end: Int
            if (inCodePoints) {
                // In code-point mode, a broken surrogate pair on either side aborts the deletion.
                start = codeUnitBefore(selectionStart, editable, maxOf(before, 0))
                end = codeUnitAfter(selectionEnd, editable, maxOf(after, 0))

                if (start == -1 || end == -1) { return false }
            }
            else {
                start = maxOf(selectionStart - before, 0)
                end = minOf(selectionEnd + after, editable.length)
            }
            val emojiSpansAround = editable.getSpans(start,end,androidx.emoji2.text.a0_2::class.java)
            if (emojiSpansAround.isNullOrEmpty()) { return false }
            for (span in emojiSpansAround) {
                val emojiSpanStart = editable.getSpanStart(span)
                val emojiSpanEnd = editable.getSpanEnd(span)
                start = minOf(emojiSpanStart, start)
                end = maxOf(emojiSpanEnd, end)
            }
            start = maxOf(start, 0)
            end = minOf(end, editable.length)
            // The delete is wrapped in a batch edit, so the input method sees a single change.
            inputConnection.beginBatchEdit()
            editable.delete(start, end)
            inputConnection.endBatchEdit()
            return true
        }

        // Index that lies the given number of code points before index, or -1 on a broken surrogate pair
        private fun codeUnitBefore(index: Int, editable: Editable, numberOfCodePoints: Int): Int {
            // Walks left counting a surrogate pair as one code point. Example: "a😀|" with 1 code
            // point steps back 2 units, to index 1. Reaching the start with no half pair pending
            // returns 0.
            var leftIndex = index
            var remaining = numberOfCodePoints
            if (leftIndex < 0 || editable.length < leftIndex || remaining < 0) { return -1 }
            var numberOfTrailSeen = 0
            while (remaining != 0) { leftIndex--
                if (leftIndex < 0) { return if (numberOfTrailSeen != 0) { -1 } else { 0 } }
                val c = editable[leftIndex]
                if (numberOfTrailSeen != 0) { if (Character.isHighSurrogate(c)) {
                    remaining--; numberOfTrailSeen = 0 } else { return -1 } }
                else {
                    if (Character.isSurrogate(c)) { if (Character.isHighSurrogate(c)) { return -1 } else {
                        numberOfTrailSeen = 1 } }
                    else { remaining-- }
                }
            }
            return leftIndex
        }

        // Index that lies the given number of code points after index, or -1 on a broken surrogate pair
        private fun codeUnitAfter(index: Int, editable: Editable, numberOfCodePoints: Int): Int {
            // Reaching the end with no half pair pending returns the text length, not -1.
            var rightIndex = index
            var remaining = numberOfCodePoints
            val length: Int = editable.length
            if (rightIndex < 0 || length < rightIndex || remaining < 0) { return -1 }
            var numberOfLeadSeen = 0
            while (remaining != 0) {
                if (length <= rightIndex) { return if (numberOfLeadSeen != 0) { -1 } else { rightIndex } }
                val c = editable[rightIndex]
                if (numberOfLeadSeen != 0) { if (Character.isLowSurrogate(c)) {
                    remaining--
                    numberOfLeadSeen = 0 } else { return -1 } }
                else {
                    if (Character.isSurrogate(c)) {
                        if (Character.isLowSurrogate(c)) { return -1 } else {
                            numberOfLeadSeen = 1 } }
                    else { remaining-- }
                }
                rightIndex++
            }
            return rightIndex
        }

        @JvmStatic fun initLifecycleDispatcher(activity: Activity) {
            // Lifecycle callbacks are registered only from API 29. The report fragment is added on
            // every version.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                activity.registerActivityLifecycleCallbacks(u0_2())
            }
            @Suppress("DEPRECATION")
            val fragmentManager = activity.fragmentManager
            // The tag lookup keeps the fragment from being added twice. executePendingTransactions
            // attaches it before returning.
            if (fragmentManager.findFragmentByTag("androidx.lifecycle.LifecycleDispatcher.report_fragment_tag") == null) {
                fragmentManager.beginTransaction()
                    .add(v0_2(), "androidx.lifecycle.LifecycleDispatcher.report_fragment_tag").commit()
                fragmentManager.executePendingTransactions()
            }
        }

        @JvmStatic fun createCalendarItemStyle(styleResId: Int, context: Context): VideoFileHelper {
            // styleResId 0 fails here, before any attribute is read.
            t8.t_2.d(styleResId != 0, "Cannot create a CalendarItemStyle with a styleResId of 0")
            val attributes = context.obtainStyledAttributes(styleResId, y4.a_2.n)
            // Attribute indices run left 0, top 2, right 1, bottom 3. All values are read before
            // recycle().
            val insets = Rect(attributes.getDimensionPixelOffset(0, 0), attributes.getDimensionPixelOffset(2, 0),
                attributes.getDimensionPixelOffset(1, 0), attributes.getDimensionPixelOffset(3, 0))
            val fillColor = q1_2.q(context, attributes, 4)
            val textColor = q1_2.q(context, attributes, 9)
            val strokeColor = q1_2.q(context, attributes, 7)
            val strokeWidth = attributes.getDimensionPixelSize(8, 0)
            val shapeBuilder = k_2.a(context, attributes.getResourceId(5, 0), attributes.getResourceId(6, 0), a_2(0))
            val shape = k_2(shapeBuilder)
            attributes.recycle()
            return VideoFileHelper(fillColor, textColor, strokeColor, strokeWidth, shape, insets)
        }

        @JvmStatic fun createEntry(context: Context, navGraph: c0_2?, arguments: Bundle?, hostLifecycleState: androidx.lifecycle.p_2, viewModel: d1.v_2?
        ): d1.l_2 {
            // Every entry gets a fresh random id and starts with no saved state.
            val id = UUID.randomUUID().toString()
            return createBackStackEntry(context, navGraph, arguments, hostLifecycleState, viewModel, id, null)
        }
        @JvmStatic fun createBackStackEntry(
            context: Context,
            navGraph: c0_2?,
            arguments: Bundle?,
            hostLifecycleState: androidx.lifecycle.p_2,
            viewModel: r0_2?,
            id: String,
            savedState: Bundle?
        ) = d1.l_2(context, navGraph, arguments, hostLifecycleState, viewModel, id, savedState)

    }

    constructor(value: Int) : this()

    constructor(first: Int, second: Int) : this()

    constructor(source: Any?) : this()

    constructor(fillColor: ColorStateList?, textColor: ColorStateList?, strokeColor: ColorStateList?, strokeWidth: Int, shape: k_2, insets: Rect) : this() {
        t8.t_2.f(insets.left)
        t8.t_2.f(insets.top)
        t8.t_2.f(insets.right)
        t8.t_2.f(insets.bottom)
    }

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

    fun createHandler(looper: Looper, callback: Handler.Callback?): nm0 { return nm0(Handler(looper, callback)) }

    fun createExtractors(): Array<wp1> {
        return arrayOf(q2_2(), com.google.android.gms.internal.ads.q1_2(), m2_2())
    }

    @Throws(PackageManager.NameNotFoundException::class)
    fun getSignatures(pManager: PackageManager, packageName: String): Array<Signature>? {
        @Suppress("DEPRECATION")
        return pManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures
    }

    suspend fun getFilePath(context: Context, uri: Uri): String? {
        // files inside the asset app's folder are used as they are
        if (uri.scheme == "file") {
            val path = uri.path
            if (path != null && path.contains("com.example.assetapp")) { return uri.path }
        }
        var filePath: String? = null
        // The query runs on t8.a0_2.b. Returns null when there is no row.
        withContext(t8.a0_2.b) {
            @Suppress("DEPRECATION")
            context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) { filePath = cursor.getString(0) }
            }
        }
        return filePath
    }

    // First strong directionality of the text: 0 right-to-left, 1 left-to-right, 2 undetermined
    override fun i(inputCharSequence: CharSequence, count: Int): Int {
        val end = count
        var result = 2
        var index = 0
        while (index < end && result == 2) {
            result = when (Character.getDirectionality(inputCharSequence[index]).toInt()) {
                0, 14, 15 -> 1
                1, 2, 16, 17 -> 0
                else -> 2
            }
            index++
        }
        return result
    }

    override fun t() {}

    override fun j(i: Int, i2: Int, config: Bitmap.Config): Bitmap {
        return Bitmap.createBitmap(i, i2, config)
    }

    override fun c(i: Int, i2: Int, config: Bitmap.Config): Bitmap {
        return Bitmap.createBitmap(i, i2, config)
    }

    override fun b(i: Int): Int {
        return i
    }

    override fun d(bitmap: Bitmap) {
        bitmap.recycle()
    }

    override fun g(value: com.google.android.gms.internal.ads.g8_2?) {
    }

    override fun e(binder: IBinder?): Any? {
        if (binder == null) { return null }
        val localInterface = binder.queryLocalInterface("com.google.android.play.core.assetpacks.protocol.IAssetModuleService")
        // A same-process binder returns its local interface directly. Otherwise the binder is
        // wrapped in e6.q_2.
        return if (localInterface is e6.s_2) localInterface else e6.q_2(binder)
    }

    override fun m(source: v6.o_2) {
        source.a = this
    }

    override fun l(source: v6.o_2) {
        val currentMethod = source.j
        // Requests the transport can't send are sent as POST with the method in a header
        val overrideMethod = if (currentMethod == "POST") {
            false
        } else if (currentMethod == "GET" && source.k.d().length > 2048) {
            true
        } else {
            Arrays.binarySearch(w6.e_2.c, currentMethod) < 0
        }
        // The old method is read before c("POST") replaces it, so it can go into the
        // X-HTTP-Method-Override header.
        if (overrideMethod) { val originalMethod = source.j
            source.c("POST")
            source.b.i(originalMethod, "X-HTTP-Method-Override")
            if (originalMethod != "GET") {
                // A non-GET request that is being rewritten and has no h gets one assigned.
                if (source.h == null) { source.h = v6.e_2() }
            } else {
                // The url parameters are sent as the body
                source.h = v6.a0_2(source.k.clone())
                source.k.clear()
            } }
    }

    override fun k_4(): y1_2? = null

    override fun k_6(): Any = -1

    @Throws(ClassNotFoundException::class, IllegalAccessException::class, NoSuchMethodException::class, InvocationTargetException::class)
    override fun k(): Constructor<out wp1>? = if (Class.forName("androidx.media3.decoder.flac.FlacLibrary").getMethod("isAvailable").invoke(null) == java.lang.Boolean.TRUE) { Class.forName("androidx.media3.decoder.flac.FlacExtractor").asSubclass(wp1::class.java).getConstructor(Int::class.javaPrimitiveType) } else { null }

    override fun o(size: Int) {}

    override fun n(uri: Uri?, responseHeaders: MutableMap<*, *>?) = createExtractors()

    override fun a(mediaCodecInfo: Any?): Int {
        val codecName: String = (mediaCodecInfo as al1).a
        // Names starting with OMX.google or c2.android score 1. When oo0.a is below 26, the raw
        // MTK decoder scores -1, below every other name.
        return if (codecName.startsWith("OMX.google") || codecName.startsWith("c2.android")) { 1 }
        else if (oo0.a < 26) { if (codecName == "OMX.MTK.AUDIO.DECODER.RAW") { -1 } else { 0 } }
        else { 0 }
    }

    override fun s(player: Any?, listener: com.google.android.gms.internal.ads.a_2) { player as hi1 }

    override fun p(modelClass: Class<*>, extras: z0.e_2): f1_2 { return f(modelClass) }

    override fun a_7(adObject: Any?) { val adListener = adObject as p3.a_2; adListener.onAdClicked() }

    override fun r(parameters: f2.g_2?): s51 {
        parameters as k51
        return s51(0)
    }

    override fun h(configuration: o1.d_2): o1.f_2 { return p1.g_2(configuration.a, configuration.b, configuration.c, configuration.d, configuration.e) }

    override fun f(modelClass: Class<*>): f1_2 {
        try {
            // modelClass needs an accessible no-argument constructor. Any failure is rethrown as
            // RuntimeException.
            return modelClass.getDeclaredConstructor().newInstance() as f1_2
        } catch (e: NoSuchMethodException) { throw RuntimeException("Cannot create an instance of $modelClass", e)
        } catch (e: InstantiationException) { throw RuntimeException("Cannot create an instance of $modelClass", e)
        } catch (e: IllegalAccessException) { throw RuntimeException("Cannot create an instance of $modelClass", e) }
    }

    override fun q(json: JSONObject): Any {
        return ByteArrayInputStream(json.toString().toByteArray(nk.a))
    }

    // Parses the parameters of a serialized AES-EAX key
    @Throws(GeneralSecurityException::class)
    override fun u(serialized: f51): f2.g_2 {
        // Only this exact type URL is parsed. Any other input is rejected with
        // IllegalArgumentException rather than GeneralSecurityException.
        if ((serialized as c51).c != "type.googleapis.com/google.crypto.tink.AesEaxKey") {
            throw IllegalArgumentException("Wrong type URL in call to AesEaxParameters.parseParameters")
        }
        try {
            val protoKey = b71.z(serialized.e, gb1.c)
            if (protoKey.w() != 0) {
                throw GeneralSecurityException("Only version 0 keys are accepted")
            }
            val parametersBuilder = fo0()
            val keySize = protoKey.B().m()
            // Key sizes other than 16, 24 or 32 bytes and IV sizes other than 12 or 16 bytes are
            // rejected before anything is built.
            if (keySize != 16 && keySize != 24 && keySize != 32) {
                throw InvalidAlgorithmParameterException(String.format("Invalid key size %d; only 16-byte, 24-byte and 32-byte AES keys are supported", keySize))
            }
            parametersBuilder.c = keySize
            val ivSize = protoKey.A().w()
            if (ivSize != 12 && ivSize != 16) {
                throw GeneralSecurityException(String.format("Invalid IV size in bytes %d; acceptable values have 12 or 16 bytes", ivSize))
            }
            parametersBuilder.d = ivSize
            // e is always 16, whatever the serialized key holds.
            parametersBuilder.e = 16
            val outputPrefixType = serialized.g
            // Prefix types 2 and 4 map to the same variant, v21.c. Any value outside 1..4 is
            // rejected.
            val variant = when (s.j_2.d(outputPrefixType)) {
                1 -> v21.b
                2 -> v21.c
                3 -> v21.d
                4 -> v21.c
                else -> throw GeneralSecurityException("Unable to parse OutputPrefixType: " + w01.b(outputPrefixType))
            }
            parametersBuilder.f = variant
            val parameters = parametersBuilder.Y()
            val keyBuilder = tv(14, 0)
            keyBuilder.d = parameters
            keyBuilder.e = ww.f(protoKey.B().d())
            keyBuilder.f = serialized.h
            return keyBuilder.j()
        } catch (e: ac1) {
            throw GeneralSecurityException("Parsing AesEaxcKey failed")
        }
    }
}
