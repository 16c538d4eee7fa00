package app.tasks

import android.annotation.SuppressLint
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaMuxer
import app.media.MediaItem2
import com.pellania.fragments.ChooseVideoFragment
import com.pellania.melrarel.EditorViewModel
import com.pellania.melrarel.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.nio.ByteBuffer
import kotlin.coroutines.Continuation

/**
 * The coroutine body ChooseVideoFragment launches by this name for an mp4 that the editor cannot seek well
 * (no video duration, or key frames far apart): the video and audio tracks are copied into a new mp4 under
 * temp_video, which gets the durations written again, and that copy is opened as the video project. When
 * the copy fails, the user is told and nothing is opened.
 */
class RemuxVideoTask(
    private val fragment: ChooseVideoFragment,
    private val item: MediaItem2,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<Unit>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val activity = fragment.getMainActivity()
        MainActivity.showPleaseWaitDefault(activity, null, null, 3)
        val outDir = File(activity.getExternalFilesDir(null) ?: activity.filesDir, "temp_video")
        outDir.mkdirs()
        val output = File(outDir, "remuxed_" + File(item.path).name)
        val done = withContext(Dispatchers.IO) { remux(item.path, output.path) }
        activity.hidePleaseWait()
        if (done) {
            EditorViewModel.editingVideo = true
            activity.openVideo(output.path)
            activity.navigateBack()
        } else {
            output.delete()
            activity.showSomethingWentWrong()
        }
    }

    /** Copies every video and audio track of [input] into a new mp4 at [output]; false on any failure. */
    @SuppressLint("WrongConstant")
    private fun remux(input: String, output: String): Boolean {
        val extractor = MediaExtractor()
        var muxer: MediaMuxer? = null
        try {
            extractor.setDataSource(input)
            muxer = MediaMuxer(output, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
            val tracks = HashMap<Int, Int>()
            for (i in 0 until extractor.trackCount) {
                val format = extractor.getTrackFormat(i)
                val mime = format.getString("mime") ?: continue
                if (mime.startsWith("video/") || mime.startsWith("audio/")) {
                    extractor.selectTrack(i)
                    tracks[i] = muxer.addTrack(format)
                }
            }
            if (tracks.isEmpty()) return false
            muxer.start()
            val buffer = ByteBuffer.allocate(4 * 1024 * 1024)
            val info = MediaCodec.BufferInfo()
            while (true) {
                val size = extractor.readSampleData(buffer, 0)
                if (size < 0) break
                info.set(0, size, extractor.sampleTime, extractor.sampleFlags)
                muxer.writeSampleData(tracks[extractor.sampleTrackIndex]!!, buffer, info)
                extractor.advance()
            }
            muxer.stop()
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        } finally {
            extractor.release()
            try {
                muxer?.release()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
