package app.video

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Shows the frame at [timeUs] on the decoder's surface. Playing forward ([forceFullDecode]) just decodes on
 * from the last frame; otherwise, or going back, it seeks to the sync frame before [timeUs] and decodes up
 * to it.
 */
suspend fun FrameDecoder.seekAndRenderFrame(timeUs: Long, forceFullDecode: Boolean) {
    val wrapper = codecWrapper ?: return
    pendingSeekUs = timeUs
    if (frameDurationUs <= 0L) frameDurationUs = (1_000_000 / frameRate).toLong()
    if (!forceFullDecode || timeUs < lastOutputUs || timeUs - lastOutputUs > 1_000_000L) {
        wrapper.flush()
        seekToSyncFrame(timeUs)
        lastPresentationUs = extractor.sampleTime - frameDurationUs
    }
    // Frames are released to the surface until the one that covers timeUs.
    while (lastPresentationUs + frameDurationUs / 2 < timeUs) {
        if (!decodeStep()) break
    }
    lastOutputUs = lastPresentationUs
}

/** The coroutine body FrameDecoder.seekAndRender runs by this name: runs [seekAndRenderFrame]. */
class SeekAndRenderTask(private val decoder: FrameDecoder, private val timeUs: Long,
                        private val forceFullDecode: Boolean, completion: Continuation<Unit>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = decoder.seekAndRenderFrame(timeUs, forceFullDecode)
}
