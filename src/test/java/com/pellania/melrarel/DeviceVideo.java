package com.pellania.melrarel;

import static com.pellania.melrarel.EditorFixture.writeWav;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SurfaceTexture;
import android.media.MediaCrypto;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.view.Surface;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowSurface;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A short clip and a device's view of it. Robolectric's MediaExtractor and MediaCodec know only what a test tells
 * them: here they are set up as a device's would be for the clip (one sample per frame, key frames as the test
 * says; a decoder whose frames arrive at its output surface). Tests using it add {@link Extractor} to their shadows.
 */
final class DeviceVideo {
    static final int W = 320, H = 240, FPS = 5, SECONDS = 10, FRAMES = FPS * SECONDS, SAMPLE = 64;
    static final long FRAME_US = 1000000L / FPS;

    private DeviceVideo() {}

    /** The device's extractor: the shadow's samples are SAMPLE bytes each, one frame apart. */
    @Implements(MediaExtractor.class)
    public static class Extractor extends ShadowMediaExtractor {
        /** Frames from one key frame to the next. */
        static int keyEvery = 1;
        private int[] field(String name) { return ReflectionHelpers.getField(this, name); }
        private int track() { return ReflectionHelpers.getField(this, "selectedTrackIndex"); }
        private int samples() {
            Object info = ((List<?>) ReflectionHelpers.getField(this, "tracks")).get(track());
            return ((byte[]) ReflectionHelpers.getField(info, "sampleData")).length / SAMPLE;
        }

        @Implementation
        protected long getSampleTime() {
            int sample = track() < 0 ? -1 : field("trackSampleReadPositions")[track()] / SAMPLE;
            return sample >= 0 && sample < samples() ? sample * FRAME_US : -1;
        }

        @Implementation
        protected int getSampleFlags() {
            long time = getSampleTime();
            return time >= 0 && time / FRAME_US % keyEvery == 0 ? MediaExtractor.SAMPLE_FLAG_SYNC : 0;
        }

        /** On to the next sample, past what was read of this one (a large read takes them all). */
        @Implementation
        protected boolean advance() {
            int[] read = field("trackLastReadSize");
            field("trackSampleReadPositions")[track()] += Math.max(SAMPLE, read[track()]);
            read[track()] = 0;
            return getSampleTime() >= 0;
        }

        /** A device's extractor lets any track be unselected, selected or not. */
        @Implementation
        protected void unselectTrack(int index) {
            if (index == track()) ReflectionHelpers.setField(this, "selectedTrackIndex", -1);
        }

        /** To the key frame before (mode 0), after (1) or closest to (2) the time. */
        @Implementation
        protected void seekTo(long timeUs, int mode) {
            if (track() < 0) return;
            double key = (double) timeUs / FRAME_US / keyEvery;
            long index = mode == 0 ? (long) Math.floor(key) : mode == 1 ? (long) Math.ceil(key) : Math.round(key);
            long last = (samples() - 1) / keyEvery;
            field("trackSampleReadPositions")[track()] = (int) (Math.max(0, Math.min(last, index)) * keyEvery * SAMPLE);
        }
    }

    /**
     * A 10 s, 320x240 mp4 in dir: the tone made into m4a by the native library, and 50 JPEG frames the test draws
     * (a bar moving across) joined with it by the native muxer.
     */
    static File writeMp4(File dir) throws Exception {
        File wav = writeWav(new File(dir, "tone.wav"), SECONDS, 1);
        File m4a = new File(dir, "tone.m4a");
        assertEquals(0, JNI.Companion.getInstance().convertAudio(wav.getPath(), m4a.getPath(), p -> kotlin.Unit.INSTANCE));
        File mjpeg = new File(dir, "frames.mjpeg");
        try (FileOutputStream out = new FileOutputStream(mjpeg)) {
            Paint paint = new Paint();
            paint.setColor(Color.YELLOW);
            for (int i = 0; i < FRAMES; i++) {
                Bitmap frame = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
                frame.eraseColor(Color.BLUE);
                new Canvas(frame).drawRect(i * W / FRAMES, 0, i * W / FRAMES + 20, H, paint);
                ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                frame.compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
                out.write(jpeg.toByteArray());
            }
        }
        File mp4 = new File(dir, "clip.mp4");
        JNI.Companion.getInstance().joinAudioVideo(m4a.getPath(), mjpeg.getPath(), mp4.getPath(), p -> kotlin.Unit.INSTANCE);
        assertTrue("the mp4 was written", mp4.length() > 1000);
        return mp4;
    }

    /** What the device's extractor and decoder make of the clip; the decoder counts the frames it renders. */
    static void describeToDevice(File mp4, int width, int height, AtomicInteger rendered) {
        MediaFormat video = MediaFormat.createVideoFormat("video/mjpeg", width, height);
        video.setLong(MediaFormat.KEY_DURATION, SECONDS * 1000000L);
        video.setInteger(MediaFormat.KEY_FRAME_RATE, FPS);
        byte[] samples = new byte[FRAMES * SAMPLE];
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(mp4.getPath()), video, samples);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(mp4)), video, samples);
        ShadowMediaCodec.addDecoder("video/mjpeg", new ShadowMediaCodec.CodecConfig(SAMPLE, SAMPLE, new ShadowMediaCodec.CodecConfig.Codec() {
            Surface surface;

            @Override public void onConfigured(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
                this.surface = surface;
            }

            /** A decoded frame goes to the output surface, whose SurfaceTexture hears of it as on a device. */
            @Override public void process(ByteBuffer in, ByteBuffer out) {
                if (!in.hasRemaining()) return;
                out.put(in);
                rendered.incrementAndGet();
                SurfaceTexture texture = ((ShadowSurface) Shadow.extract(surface)).getSurfaceTexture();
                ReflectionHelpers.callStaticMethod(SurfaceTexture.class, "postEventFromNative",
                        ReflectionHelpers.ClassParameter.from(WeakReference.class, new WeakReference<>(texture)));
            }
        }));
    }
}
