package video

import app.video.FrameDecoder

/** The background video's decoder, as MainFragment names it: the frame times of the open video. */
object VideoDecoder {
    var frameTimes: LongArray
        get() = FrameDecoder.frameTimes
        set(value) { FrameDecoder.frameTimes = value }
}
