package t8

import app.settings.AppSettings
import com.google.android.gms.internal.ads.y4_2
import com.pellania.melrarel.JNI
import com.pellania.melrarel.MainActivity

/**
 * The export settings under the short names R8 left them (R8 also merged Kotlin library helpers into this
 * class; their callers call the library). The values live in AppSettings.
 */
object t_2 {
    /** The song, or the video whose frames and sound make the output. */
    var y: String get() = AppSettings.sourcePath; set(value) { AppSettings.sourcePath = value }
    /** Output width and height in pixels. */
    var s: Int get() = AppSettings.outputWidth; set(value) { AppSettings.outputWidth = value }
    var r: Int get() = AppSettings.outputHeight; set(value) { AppSettings.outputHeight = value }
    /** Frames per second. */
    var q: Int get() = AppSettings.frameRate; set(value) { AppSettings.frameRate = value }
    /** Number of frames to render. */
    var B: Int get() = AppSettings.frameCount; set(value) { AppSettings.frameCount = value }
    /** The frames come from the video at y rather than from pictures. */
    var D: Boolean get() = AppSettings.videoMode; set(value) { AppSettings.videoMode = value }
    /** The output's title, file name and extension. */
    var v: String get() = AppSettings.title; set(value) { AppSettings.title = value }
    var w: String get() = AppSettings.fileName; set(value) { AppSettings.fileName = value }
    var x: String get() = AppSettings.extension; set(value) { AppSettings.extension = value }
    /** Width the subtitles were laid out for: the preview's. */
    var C: Int get() = MainActivity.bitmapWidth; set(value) { MainActivity.bitmapWidth = value }
    /** The size follows the pictures' aspect ratio. */
    var A: Boolean get() = AppSettings.keepAspectRatio; set(value) { AppSettings.keepAspectRatio = value }
    /** Samples per second of the song the native provider has open. */
    val p: Float get() = JNI.getRawAudioInfo(0).getSampleRate().toFloat()

    /** The 16:9 size whose shorter side is side. */
    fun z(side: Int, vertical: Boolean): y4_2 = AppSettings.sizeForResolution(side, vertical)

    /** The size of the aspect ratio whose shorter side is side. */
    fun t(aspect: Float, side: Int): y4_2 = AppSettings.sizeForAspectRatio(aspect, side)
}
