package tools

import android.graphics.Point
import app.database.AppDatabase
import app.media.SubtitleStyle
import app.soundtrack.SubtitleData
import com.pellania.melrarel.MainActivity

/** Small helpers of the editor. */
object Utils {
    @JvmStatic
    fun getScreenSize(): Point = AppDatabase.getScreenSize()

    /** Breaks a new subtitle into the lines it takes on the video, with the text at textSize pixels. */
    @JvmStatic
    fun measureSubtitle(subtitle: SubtitleData, style: SubtitleStyle, textSize: Int) {
        val sized = SubtitleStyle()
        sized.copyFrom(style)
        sized.textSize = textSize.toFloat()
        sized.textScale = 1f
        AppDatabase.layoutSubtitles(listOf(subtitle), sized, MainActivity.bitmapWidth)
    }
}
