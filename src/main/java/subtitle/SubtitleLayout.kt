package subtitle

import app.database.AppDatabase
import app.media.SubtitleStyle
import app.soundtrack.SubtitleData
import app.video.FrameDecoder

/**
 * Render steps of the video worker: prepare lays the subtitles out for the output width; reset moves the
 * decoding of a video source on to the next part that the audio trims keep (AppDatabase.trimTimes, in
 * seconds). The first reset after the worker zeroes the segment leaves no part chosen, so the first frame
 * seeks to the start and the following reset picks part 0.
 */
object SubtitleLayout {
    fun prepare(subtitles: ArrayList<SubtitleData>, style: SubtitleStyle, width: Int) {
        AppDatabase.layoutSubtitles(subtitles, style, width)
    }

    fun reset() {
        val cuts = AppDatabase.trimTimes
        val pairs = cuts.size / 2
        val index = FrameDecoder.segmentIndex + 1
        FrameDecoder.segmentIndex = index
        if (index < 0) return
        var cutBefore = 0f
        for (i in 0 until minOf(index, pairs)) cutBefore += cuts[2 * i + 1] - cuts[2 * i]
        FrameDecoder.segmentStartUs = if (index == 0) 0L else (cuts[2 * minOf(index, pairs) - 1] * 1E06f).toLong()
        FrameDecoder.segmentEndUs = if (index < pairs) (cuts[2 * index] * 1E06f).toLong() else Long.MAX_VALUE
        FrameDecoder.skipUs = if (index < pairs) ((cuts[2 * index + 1] - cuts[2 * index]) * 1E06f).toLong() else 0L
        FrameDecoder.offsetUs = (cutBefore * 1E06f).toLong()
    }
}
