/*
 * Encodes frames drawn from a bitmap into an H.264 (video/avc) MPEG-4 file. prepare builds a
 * surface-input encoder, wraps its input surface in a FrameRenderer fed by frameSource, starts the
 * codec and opens the muxer. Because of that, setFrameListener must be called before prepare.
 * drainEncoder moves encoded output into the muxer and starts the muxer when the encoder first
 * reports its output format. release stops and frees the codec, the renderer and the muxer.
 */
package app.media;

import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

import checks.Preconditions;

public final class VideoEncoder {

    public final Bitmap bitmap;
    public final int width;
    public final int height;
    public final int frameRate;
    public final int bitrate;
    public final String outputPath;
    public MediaCodec codec;
    public FrameRenderer frameRenderer;
    public RendererHolder frameSource;
    public MediaMuxer muxer;
    /**
     * Stays -1 until the first output-format change adds the track.
     */
    public int trackIndex;
    /**
     * Samples are written only once this is true, and release stops the muxer only when it is.
     */
    public boolean muxerStarted;
    public MediaCodec.BufferInfo bufferInfo;
    // The names the render worker uses: frame listener = frameSource, surface = frameRenderer.
    public RendererHolder getFrameListener() { return frameSource; }
    public void setFrameListener(RendererHolder listener) { frameSource = listener; }
    public FrameRenderer getSurface() { return frameRenderer; }

    public VideoEncoder(Bitmap bitmap, int width, int height, int frameRate, int bitrate, String outputPath) {
        this.bitmap = bitmap;
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        this.bitrate = bitrate;
        this.outputPath = outputPath;
    }


    /**
     * Pulls the encoder's ready output into the muxer. Without endOfStream it returns as soon as
     * no buffer is ready. With endOfStream it first signals end of input and keeps polling, with
     * 10 ms timeouts, until a buffer carries the end flag.
     */
    public final void drainEncoder(boolean endOfStream) {
        int TIMEOUT_USEC = 10000;
        if (endOfStream) {
            MediaCodec mEncoder = codec;
            Preconditions.checkNotNull(mEncoder);
            mEncoder.signalEndOfInputStream();
        }
        MediaCodec mEncoder2 = codec;
        Preconditions.checkNotNull(mEncoder2);
        ByteBuffer[] encoderOutputBuffers = mEncoder2.getOutputBuffers();
        Preconditions.checkNotNullExpressionValue(encoderOutputBuffers, "mEncoder!!.outputBuffers");
        while (true) {
            MediaCodec mEncoder3 = codec;
            Preconditions.checkNotNull(mEncoder3);
            MediaCodec.BufferInfo bufferInfo = this.bufferInfo;
            Preconditions.checkNotNull(bufferInfo);
            int encoderStatus = mEncoder3.dequeueOutputBuffer(bufferInfo, TIMEOUT_USEC);
            // -1: try again later, -3: output buffers changed, -2: output format changed
            if (encoderStatus == -1) {
                // When ending, an empty poll loops again rather than returning.
                if (!endOfStream) {
                    return;
                }
            } else if (encoderStatus == -3) {
                MediaCodec mEncoder4 = codec;
                Preconditions.checkNotNull(mEncoder4);
                encoderOutputBuffers = mEncoder4.getOutputBuffers();
                Preconditions.checkNotNullExpressionValue(encoderOutputBuffers, "mEncoder!!.outputBuffers");
            } else if (encoderStatus == -2) {
                // The first format change adds the single track and starts the muxer. A later one
                // makes the method return.
                if (!muxerStarted) {
                    MediaCodec mEncoder5 = codec;
                    Preconditions.checkNotNull(mEncoder5);
                    MediaFormat newFormat = mEncoder5.getOutputFormat();
                    Preconditions.checkNotNullExpressionValue(newFormat, "mEncoder!!.outputFormat");
                    MediaMuxer mediaMuxer = muxer;
                    Preconditions.checkNotNull(mediaMuxer);
                    trackIndex = mediaMuxer.addTrack(newFormat);
                    MediaMuxer mediaMuxer2 = muxer;
                    Preconditions.checkNotNull(mediaMuxer2);
                    mediaMuxer2.start();
                    muxerStarted = true;
                } else {
                    return;
                }
            } else if (encoderStatus < 0) {
                // Any other negative code is logged and polling continues.
                Log.w("info", "unexpected result from encoder.dequeueOutputBuffer: " + encoderStatus);
            } else {
                ByteBuffer encodedData = encoderOutputBuffers[encoderStatus];
                if (encodedData != null) {
                    MediaCodec.BufferInfo bufferInfo2 = this.bufferInfo;
                    Preconditions.checkNotNull(bufferInfo2);
                    // codec config data is not written as a sample
                    if ((bufferInfo2.flags & 2) != 0) {
                        MediaCodec.BufferInfo bufferInfo3 = this.bufferInfo;
                        Preconditions.checkNotNull(bufferInfo3);
                        bufferInfo3.size = 0;
                    }
                    MediaCodec.BufferInfo bufferInfo4 = this.bufferInfo;
                    Preconditions.checkNotNull(bufferInfo4);
                    if (bufferInfo4.size != 0) {
                        if (!muxerStarted) {
                            return;
                        }
                        MediaCodec.BufferInfo bufferInfo5 = this.bufferInfo;
                        Preconditions.checkNotNull(bufferInfo5);
                        ((Buffer) encodedData).position(bufferInfo5.offset);
                        MediaCodec.BufferInfo bufferInfo6 = this.bufferInfo;
                        Preconditions.checkNotNull(bufferInfo6);
                        int i = bufferInfo6.offset;
                        MediaCodec.BufferInfo bufferInfo7 = this.bufferInfo;
                        Preconditions.checkNotNull(bufferInfo7);
                        ((Buffer) encodedData).limit(i + bufferInfo7.size);
                        MediaMuxer mediaMuxer3 = muxer;
                        Preconditions.checkNotNull(mediaMuxer3);
                        int i2 = trackIndex;
                        MediaCodec.BufferInfo bufferInfo8 = this.bufferInfo;
                        Preconditions.checkNotNull(bufferInfo8);
                        mediaMuxer3.writeSampleData(i2, encodedData, bufferInfo8);
                    }
                    MediaCodec mEncoder6 = codec;
                    Preconditions.checkNotNull(mEncoder6);
                    // Each written buffer goes back to the codec. The false argument means it is
                    // not rendered to a surface.
                    mEncoder6.releaseOutputBuffer(encoderStatus, false);
                    MediaCodec.BufferInfo bufferInfo9 = this.bufferInfo;
                    Preconditions.checkNotNull(bufferInfo9);
                    // flag 4 marks the end of the stream
                    if ((bufferInfo9.flags & 4) == 0) {
                        continue;
                    } else if (!endOfStream) {
                        Log.w("info", "reached end of stream unexpectedly");
                    }
                    return;
                } else {
                    return;
                }
            }
        }
    }


    /**
     * Must run after setFrameListener, since the renderer source is null-checked here. Key frames
     * are requested every second at the given bit rate and frame rate.
     */
    public final void prepare() {
        try {
            bufferInfo = new MediaCodec.BufferInfo();

            MediaFormat format = MediaFormat.createVideoFormat("video/avc", width, height);
            Preconditions.checkNotNullExpressionValue(format, "createVideoFormat(MIME_T… videoWidth, videoHeight)");

            // Surface colour format means input arrives through a Surface rather than byte
            // buffers, which createInputSurface needs.
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);

            // A failed creation is tried once more. A second failure propagates through the outer
            // catch.
            try {
                this.codec = MediaCodec.createEncoderByType("video/avc");
            } catch (Exception e2) {
                this.codec = MediaCodec.createEncoderByType("video/avc");
            }
            MediaCodec mEncoder = codec;
            Preconditions.checkNotNull(mEncoder);
            // Flag 1 configures the codec as an encoder. The input surface has to be created after
            // configure and before start, which is the order here.
            mEncoder.configure(format, null, null, 1);
            MediaCodec mEncoder2 = codec;
            Preconditions.checkNotNull(mEncoder2);
            Surface encoderInputSurface = mEncoder2.createInputSurface();
            Preconditions.checkNotNullExpressionValue(encoderInputSurface, "mEncoder!!.createInputSurface()");
            Bitmap bitmap = this.bitmap;
            RendererHolder renderer = frameSource;
            Preconditions.checkNotNull(renderer);
            this.frameRenderer = new FrameRenderer(encoderInputSurface, bitmap, renderer, this.width, this.height, this.frameRate);
            MediaCodec mEncoder3 = codec;
            Preconditions.checkNotNull(mEncoder3);
            mEncoder3.start();
            try {
                // Output format 0 is MPEG-4.
                this.muxer = new MediaMuxer(this.outputPath, 0);
                this.trackIndex = -1;
                this.muxerStarted = false;
            } catch (IOException ioe) {
                throw new RuntimeException("MediaMuxer creation failed", ioe);
            }
        } catch (Throwable thrown) {
            // Every failure, including the wrapped IOException, is rethrown as is. Anything
            // already created stays in the fields for release to free.
            throw sneakyThrow(thrown);
        }
    }


    /**
     * Each resource is freed only if present and then set to null, so a second call does nothing.
     * The first exception skips the remaining steps and is only printed.
     */
    public final void release() {
        try {
            if (this.codec != null) {
                codec.stop();
                codec.release();
                this.codec = null;
            }
            if (this.frameRenderer != null) {
                frameRenderer.release();
                this.frameRenderer = null;
            }
            if (this.muxer != null) {
                if (muxerStarted) {
                    muxer.stop();
                }
                muxer.release();
                this.muxer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable reaches the caller
        // unchanged. No RuntimeException is ever returned.
        throw (T) thrown;
    }
}
