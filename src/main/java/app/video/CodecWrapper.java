package app.video;

import android.media.MediaCodec;
import android.media.MediaExtractor;

import java.nio.ByteBuffer;
import java.util.ArrayDeque;

/**
 * A started MediaCodec decoder with the queues FrameDecoder works through: free input buffer indices and
 * decoded output frames not yet released to the surface.
 */
public final class CodecWrapper {
    /** Flags the decoder is configured with (0: a decoder). */
    public static int defaultFlags = 0;
    public MediaCodec codec;
    public final ArrayDeque<Integer> inputQueue = new ArrayDeque<>();
    public final ArrayDeque<OutputFrame> outputQueue = new ArrayDeque<>();
    public final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    public ByteBuffer[] outputBuffers;
    private boolean inputEnded;

    // The names the render worker uses.
    public ArrayDeque<Integer> getPendingInputs() { return inputQueue; }
    public ArrayDeque<OutputFrame> getPendingOutputs() { return outputQueue; }

    /** Starts the configured codec. */
    public CodecWrapper(MediaCodec codec) {
        this.codec = codec;
        codec.start();
    }

    /**
     * Queues the extractor's current sample (read at timeUs) into a free input buffer. Returns true when the
     * sample was taken, so the extractor may advance; at the end of the stream it queues end of stream once.
     */
    public boolean feedInput(MediaExtractor extractor, long timeUs, int sampleFlags) {
        if (inputQueue.isEmpty() || inputEnded && timeUs < 0L) {
            return false;
        }
        int index = inputQueue.peek();
        ByteBuffer buffer = codec.getInputBuffer(index);
        int size = buffer == null || timeUs < 0L ? -1 : extractor.readSampleData(buffer, 0);
        inputQueue.poll();
        if (size < 0) {
            codec.queueInputBuffer(index, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            inputEnded = true;
            return false;
        }
        inputEnded = false;
        codec.queueInputBuffer(index, 0, size, timeUs, 0);
        return true;
    }

    /** Renders the oldest decoded frame to the output surface and frees its buffer. */
    public void releaseOutput() {
        OutputFrame frame = outputQueue.poll();
        if (frame != null) {
            codec.releaseOutputBuffer(frame.index, frame.info.size > 0);
        }
    }

    /** Drops everything queued, after a seek. */
    public void flush() {
        codec.flush();
        inputQueue.clear();
        outputQueue.clear();
        inputEnded = false;
    }
}
