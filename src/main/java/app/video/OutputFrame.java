package app.video;

import android.media.MediaCodec;

/** A decoded output buffer waiting to be released: its codec index and buffer info. */
public final class OutputFrame {
    public final int index;
    public final MediaCodec.BufferInfo info;

    public OutputFrame(int index, MediaCodec.BufferInfo info) {
        this.index = index;
        this.info = info;
    }
}
