package com.pellania.melrarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.pellania.fragments.AudioTrimmerFragment;
import com.pellania.fragments.MainFragment;
import com.pellania.myviews.Envolvente;
import com.pellania.myviews.SoundTrackLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import app.audio.playback.AudioTimeline;
import app.media.PlayerListener;
import filters.GainFilter;

/** Trim the song in the trimmer opened from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class TrimSongTest {

    private MainActivity activity;

    @Test
    public void withoutASongTheTrimmerSaysSoAndStaysHome() {
        activity = EditorFixture.start();
        EditorFixture.drawer(activity, R.id.nav_trim_audio);
        TestMedia.waitFor("the toast", 5_000, () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.no_audio_to_trim), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.currentFragment instanceof MainFragment);
    }

    @Test
    public void trimsInsideTheMarkedRange() throws Exception {
        activity = EditorFixture.start();
        EditorFixture.loadSong(activity, 4f);
        TestMedia.waitFor("the home waveform", 20_000,
                () -> ((MainFragment) activity.currentFragment).getMainPanel().soundTrackLayout.getWaveformReady());
        EditorFixture.drawer(activity, R.id.nav_trim_audio);
        TestMedia.waitFor("the trimmer", 10_000, () -> activity.currentFragment instanceof AudioTrimmerFragment);
        AudioTrimmerFragment trimmer = (AudioTrimmerFragment) activity.currentFragment;
        SoundTrackLayout track = (SoundTrackLayout) trimmer.binding.t;
        TestMedia.waitFor("the waveform", 20_000, track::getWaveformReady);
        AudioTimeline timeline = activity.getViewModel().getSoundTrack();
        float before = timeline.getDuration();
        assertEquals(4f, before, 0.05f);

        // Mark about 1 s .. 2 s with the playhead and the marker buttons, then cut inside it.
        View root = trimmer.requireView();
        Toolbar toolbar = (Toolbar) activity.binding.e;
        float marked = mark(trimmer, timeline, 1f, 2f);
        root.findViewById(R.id.fil_trim_inside).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(before - marked, timeline.getDuration(), 0.01f);

        // Undo brings the cut back, redo cuts again.
        toolbar.getMenu().performIdentifierAction(R.id.action_undo, 0);
        ShadowLooper.idleMainLooper();
        assertEquals(before, timeline.getDuration(), 0.01f);
        toolbar.getMenu().performIdentifierAction(R.id.action_redo, 0);
        ShadowLooper.idleMainLooper();
        assertEquals(before - marked, timeline.getDuration(), 0.01f);

        // Cutting outside a new range keeps only that range.
        float kept = mark(trimmer, timeline, 0.5f, 1.5f);
        root.findViewById(R.id.fil_trim_outside).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(kept, timeline.getDuration(), 0.01f);

        // A volume change: marking a range puts a volume filter on it with a handle on the envelope;
        // the handle dragged down lowers the sound there, and the native side plays it so.
        mark(trimmer, timeline, 0.25f, 0.75f);
        Envolvente envelope = track.getEnvolvente();
        assertTrue("the envelope's handle is shown", envelope.getControlPointsVisible());
        GainFilter volume = (GainFilter) timeline.filterWithMarker;
        EditorFixture.drag(envelope, envelope.points[0], envelope.points[1], envelope.points[0],
                envelope.points[1] + track.getWaveform().getHeight() / 2f);
        assertTrue("level " + volume.value, volume.value > 0.05f && volume.value < 0.9f);
        int rate = timeline.source.sampleRate;
        float inside = peak((volume.start + volume.end) / 2, rate / 20), outside = peak(0, rate / 20);
        assertEquals(volume.value, inside / outside, 0.03f);

        // Accept: back home with the trimmed song. (Home's onResume drops every filter but the trims:
        // MainFragmentAction 4, AudioTimeline.computeBufferSize.)
        root.findViewById(R.id.fab_accept).performClick();
        TestMedia.waitFor("home", 10_000, () -> activity.currentFragment instanceof MainFragment);
        assertEquals(kept, activity.getViewModel().getSoundTrack().getDuration(), 0.01f);
    }

    @Test
    public void leavingWithACutAsksAndDiscardsItOnYes() throws Exception {
        activity = EditorFixture.start();
        float length = 20f;
        EditorFixture.loadSong(activity, length, 1, ChooseSongTest.STEPS);
        EditorFixture.drawer(activity, R.id.nav_trim_audio);
        TestMedia.waitFor("the trimmer", 10_000, () -> activity.currentFragment instanceof AudioTrimmerFragment);
        AudioTrimmerFragment trimmer = (AudioTrimmerFragment) activity.currentFragment;
        TestMedia.waitFor("the waveform", 20_000, ((SoundTrackLayout) trimmer.binding.t)::getWaveformReady);
        // The song's loud part is drawn as high as the track, inside it.
        EditorFixture.assertPeaksFit((SoundTrackLayout) trimmer.binding.t);
        // Turned sideways, the track is wider than at its first draw; the 20 s song still fills it.
        View wave = ((SoundTrackLayout) trimmer.binding.t).getWaveform();
        int width = wave.getWidth();
        for (int w : new int[]{width, width * 2, width}) draw(wave, w);
        AudioTimeline timeline = activity.getViewModel().getSoundTrack();
        float marked = mark(trimmer, timeline, 1f, 2f);
        trimmer.requireView().findViewById(R.id.fil_trim_inside).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(length - marked, timeline.getDuration(), 0.01f);

        // Back leaves the marking first, then asks whether to discard the changes; "no" keeps the cut.
        for (int i = 0; i < 2 && ProjectsTest.dialog(activity, "ConfirmDialog") == null; i++) activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        ProjectsTest.clickConfirm(activity, R.id.cancel);
        assertTrue(activity.currentFragment instanceof AudioTrimmerFragment);
        assertEquals(length - marked, timeline.getDuration(), 0.01f);

        // "Yes": home with the song as it was.
        activity.onBackPressed();
        ProjectsTest.clickConfirm(activity, R.id.ok);
        TestMedia.waitFor("home", 10_000, () -> activity.currentFragment instanceof MainFragment);
        assertEquals(length, activity.getViewModel().getSoundTrack().getDuration(), 0.05f);
    }

    /** Lays the view out at the width and draws it. */
    private static void draw(View view, int width) {
        int height = view.getHeight();
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        view.draw(new Canvas(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)));
    }

    /** The loudest sample of the trimmed, filtered song as the native side plays it from {@code start}. */
    private static int peak(int start, int count) {
        ByteBuffer pcm = ByteBuffer.allocateDirect(count * 2).order(ByteOrder.nativeOrder());
        PlayerListener player = JNI.Companion.getListener();
        JNI.Companion.setListener(null);
        JNI jni = JNI.getInstance();
        int mode = jni.getMode();
        jni.setMode(JNI.MODE_OPEN_AUDIO);
        int n = jni.runNativeTask(pcm, start, count);
        jni.setMode(mode);
        JNI.Companion.setListener(player);
        int peak = 0;
        for (int i = 0; i < n; i++) peak = Math.max(peak, Math.abs(pcm.getShort(i * 2)));
        return peak;
    }

    /** Marks from..to seconds with the playhead and the marker buttons; returns the marked length in seconds. */
    private static float mark(AudioTrimmerFragment trimmer, AudioTimeline timeline, float from, float to) {
        View root = trimmer.requireView();
        trimmer.audioPlayer.setPlaybackTime2(from);
        ShadowLooper.idleMainLooper();
        root.findViewById(R.id.qm_show_markers).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(timeline.trimMode);
        root.findViewById(R.id.fil_move_start_marker).performClick();
        trimmer.audioPlayer.setPlaybackTime2(to);
        ShadowLooper.idleMainLooper();
        root.findViewById(R.id.fil_move_end_marker).performClick();
        ShadowLooper.idleMainLooper();
        float marked = (timeline.filterWithMarker.end - timeline.filterWithMarker.start) / (float) timeline.source.sampleRate;
        assertEquals(to - from, marked, 0.1f);
        return marked;
    }
}
