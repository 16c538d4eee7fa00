/*
 * Runs the native audio layer through the JNI companion on a generated two-second WAV. The test
 * opens the samples provider and checks its duration and raw info, then reads waveform gains
 * through processAudio with a listener attached. It then converts the song to m4a with and without
 * trims and checks that a text file is rejected. The provider and the trims are process-wide
 * native state, so the test clears the trims and releases the provider at the end.
 */
package com.pellania.melrarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import app.media.PlayerListener;

import com.pellania.audio.RawAudioInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;

/** The native media library (stubs/native) through JNI, as the app calls it: open, gains, trims, conversion. */
@RunWith(RobolectricTestRunner.class)
public class NativeMediaTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void opensASongReadsItsGainsAndConvertsItWithTheTrims() throws Exception {
        File wav = EditorFixture.writeWav(dir.getRoot(), "tone.wav", 2f);
        assertEquals(0, JNI.Companion.setupSamplesProvider(wav.getPath()));
        // Two seconds at 44100 Hz mono gives 2,000,000 microseconds and 88200 samples.
        assertEquals(2_000_000L, JNI.Companion.getAudioDurationUsecs());
        RawAudioInfo info = JNI.Companion.getRawAudioInfo(0);
        assertEquals(1, info.getNChannels());
        assertEquals(44100, info.getSampleRate());
        assertEquals(88200, info.getEstimatedNumSamples());

        // The waveform's gains, read the way SoundTrackLayout reads them: one int a gain frame.
        ByteBuffer gains = ByteBuffer.allocateDirect(info.getEstimatedNumSamples() / info.getFrameSize() / info.getNChannels() * 4);
        AtomicInteger played = new AtomicInteger(), lastProgress = new AtomicInteger(-1);
        JNI jni = JNI.getInstance();
        jni.setMode(JNI.MODE_GET_GAINS);
        JNI.Companion.setListener(new PlayerListener() {
            public void onPause() { }
            public void onSeek(int position) { lastProgress.set(position); }
            public void onPlay() { played.incrementAndGet(); }
            public void onStop() { }
        });
        // With MODE_GET_GAINS set first, processAudio fills the buffer, calls onPlay once and
        // reports a last seek position of 100.
        jni.processAudio(new Object[]{gains, 1, 0});
        assertEquals(1, played.get());
        assertEquals(100, lastProgress.get());
        // Reads the eleventh gain, a little after the start of the tone.
        int peak = gains.getInt(10 * 4);
        assertTrue("a 8000-high tone: " + peak, peak > 7900 && peak <= 8000);

        // Plain conversion to m4a keeps the length; with a trim of half a second the filtered sound is shorter.
        File m4a = new File(dir.getRoot(), "song.m4a");
        assertEquals(0, jni.convertAudio(wav.getPath(), m4a.getPath(), p -> null));
        assertEquals(2.0f, TestMedia.duration(TestMedia.probe(m4a)), 0.05f);
        // The trim runs from sample 22050 to 44100, half a second at 44100 Hz, so the filtered
        // output is 2 − 0.5 = 1.5 seconds.
        JNI.Companion.updateTrimsArray(new int[]{22050, 44100}, 1, 0);
        assertTrue(JNI.Companion.audioHasFilters());
        File trimmed = new File(dir.getRoot(), "trimmed.m4a");
        assertEquals(0, jni.convertFilteredAudio(trimmed.getPath(), p -> null));
        assertEquals(1.5f, TestMedia.duration(TestMedia.probe(trimmed)), 0.05f);

        // A file that is no sound is refused.
        File text = new File(dir.getRoot(), "notes.wav");
        java.nio.file.Files.writeString(text.toPath(), "not a sound");
        assertTrue(JNI.Companion.setupSamplesProvider(text.getPath()) != 0);
        // Clears the trims and releases the provider so that no trims or open provider remain for
        // later tests in the same process.
        JNI.Companion.updateTrimsArray(new int[0], 0, 0);
        JNI.Companion.releaseSamplesProvider();
    }
}
