package com.pellania.melrarel;

import static com.pellania.melrarel.TestMedia.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.pellania.fragments.AddSubtitleFragment;
import com.pellania.fragments.ChooseSongFragment;
import com.pellania.fragments.ImagePickerFragment;
import com.pellania.fragments.MainFragment;

import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/** Loads a song, lyrics and pictures the way a user does, for the editor's tests. */
final class EditorFixture {
    private EditorFixture() {}

    /** MainActivity started, the media permissions granted and the first-start tutorial closed. */
    static MainActivity start() {
        return startController().get();
    }

    static org.robolectric.android.controller.ActivityController<MainActivity> startController() {
        org.robolectric.android.controller.ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        grantMediaPermissions();
        ShadowLooper.idleMainLooper();
        closeTutorial(controller.get());
        return controller;
    }

    /** The first start's tutorial overlay closed as a user closes it. */
    static void closeTutorial(MainActivity activity) {
        View close = activity.findViewById(R.id.tutorial_close);
        if (close != null && close.isShown()) close.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** What the user allows the app: storage, songs, pictures, videos and the camera. */
    static void grantMediaPermissions() {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, "android.permission.READ_MEDIA_AUDIO",
                "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO", Manifest.permission.CAMERA);
    }

    /** A device whose gallery is FakeMediaProvider, with the media permissions granted; returns the folder for its files. */
    static File mediaDevice() {
        FakeMediaProvider.install();
        grantMediaPermissions();
        File dir = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "device");
        dir.mkdirs();
        return dir;
    }

    /** lifecycle 2.3's AndroidViewModelFactory keeps the first test's Application in a static: forget it. */
    static void forgetEarlierTestsApplication() throws ReflectiveOperationException {
        java.lang.reflect.Field factory = androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
    }

    static MainFragment home(MainActivity activity) {
        assertTrue("home screen shown, not " + activity.currentFragment, activity.currentFragment instanceof MainFragment);
        return (MainFragment) activity.currentFragment;
    }

    static void toolbar(MainActivity activity, int id) {
        home(activity).onOptionsItemSelected(new RoboMenuItem(id));
        ShadowLooper.idleMainLooper();
    }

    /** The toolbar's button (the drawer button or the up arrow), found by its label and tapped; a drawer it opens slides to its end. */
    static void toolbarButton(MainActivity activity, int label) {
        androidx.appcompat.widget.Toolbar toolbar = (androidx.appcompat.widget.Toolbar) activity.binding.e;
        org.junit.Assert.assertNotNull("a toolbar button", toolbar.getNavigationIcon());
        org.junit.Assert.assertEquals("toolbar button", activity.getString(label), String.valueOf(toolbar.getNavigationContentDescription()));
        ArrayList<View> found = new ArrayList<>();
        toolbar.findViewsWithText(found, toolbar.getNavigationContentDescription(), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        found.get(0).performClick();
        for (int i = 0; i < 40; i++) {
            ((androidx.drawerlayout.widget.DrawerLayout) activity.binding.d).computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
    }

    /** A drawer item, as the navigation view hands it to MainActivity. */
    static void drawer(MainActivity activity, int id) {
        ((com.google.android.material.navigation.NavigationView) activity.binding.f).getMenu().performIdentifierAction(id, 0);
        ShadowLooper.idleMainLooper();
    }

    /** A mono 16-bit 44.1 kHz WAV of a tone. */
    static File writeWav(File dir, String name, float seconds) throws IOException {
        return writeWav(new File(dir, name), seconds, 1);
    }

    /** A 16-bit 44.1 kHz WAV of a 440 Hz tone, the same in every channel: 8000 high, or each of the steps' heights in turn. */
    static File writeWav(File f, float seconds, int channels, int... steps) throws IOException {
        int rate = 44100, n = (int) (rate * seconds), bytes = n * 2 * channels;
        ByteBuffer b = ByteBuffer.allocate(44 + bytes).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + bytes).put("WAVE".getBytes()).put("fmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) channels).putInt(rate).putInt(rate * 2 * channels)
                .putShort((short) (2 * channels)).putShort((short) 16).put("data".getBytes()).putInt(bytes);
        for (int i = 0; i < n; i++) {
            int height = steps.length == 0 ? 8000 : steps[(int) ((long) i * steps.length / n)];
            short v = (short) (height * Math.sin(2 * Math.PI * 440 * i / rate));
            for (int c = 0; c < channels; c++) b.putShort(v);
        }
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) { out.write(b.array()); }
        return f;
    }

    static File writePng(File dir, String name, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(color);
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) { bitmap.compress(Bitmap.CompressFormat.PNG, 100, out); }
        return f;
    }

    /** Home toolbar "add music", then the song handed back by the system picker. */
    static void loadSong(MainActivity activity, float seconds) throws IOException {
        loadSong(activity, seconds, 1);
    }

    static void loadSong(MainActivity activity, float seconds, int channels, int... steps) throws IOException {
        File wav = writeWav(new File(activity.getCacheDir(), "tone.wav"), seconds, channels, steps);
        toolbar(activity, R.id.action_add_music);
        assertTrue(activity.currentFragment instanceof ChooseSongFragment);
        ((ChooseSongFragment) activity.currentFragment).importSong(Uri.fromFile(wav));
        waitFor("the song", () -> activity.currentFragment instanceof MainFragment && activity.isSoundTrackLoaded()
                && activity.getViewModel().getSoundTrack() != null);
    }

    /** The waveform's loudest peak is drawn from its centre to its edge, inside the view (its height the track's). */
    static void assertPeaksFit(com.pellania.myviews.SoundTrackLayout track) {
        int max = 0;
        for (int peak : track.getWaveform().scaledPeaks) max = Math.max(max, peak);
        org.junit.Assert.assertEquals(track.getSoundTrackHeight(), track.getWaveform().getHeight());
        org.junit.Assert.assertEquals(track.getWaveform().getHeight() / 2 - 1, max);
    }

    /** Home toolbar "add subtitles": the lyrics screen. */
    static AddSubtitleFragment openLyrics(MainActivity activity) {
        toolbar(activity, R.id.action_add_subtitles);
        waitFor("the lyrics screen", () -> activity.currentFragment instanceof AddSubtitleFragment
                && activity.currentFragment.getView() != null);
        return (AddSubtitleFragment) activity.currentFragment;
    }

    /** Home toolbar "add subtitles": the lines typed and split by phrase. */
    static void enterLyrics(MainActivity activity, String text) {
        enterLyrics(activity, text, R.id.radio_phrase);
    }

    /** Home toolbar "add subtitles": the text typed, the split picked (a radio button's id), accepted; back home. */
    static void enterLyrics(MainActivity activity, String text, int split) {
        View root = openLyrics(activity).requireView();
        root.findViewById(split).performClick();
        ((EditText) root.findViewById(R.id.lyrics)).setText(text);
        root.findViewById(R.id.fab_accept).performClick();
        waitFor("back home with the lyrics", () -> activity.currentFragment instanceof MainFragment
                && activity.currentFragment.getView() != null);
    }

    static List<String> paths(MainActivity activity) {
        List<String> out = new ArrayList<>();
        for (app.media.ThumbnailFrame f : activity.getViewModel().thumbnails) out.add(f.path);
        return out;
    }

    /** Home toolbar "add images", then pictures handed back by the system picker. */
    static void addPictures(MainActivity activity, int... colors) throws IOException {
        List<Uri> uris = new ArrayList<>();
        for (int i = 0; i < colors.length; i++) uris.add(Uri.fromFile(writePng(activity.getCacheDir(), "pic" + i + ".png", colors[i])));
        List<String> before = new ArrayList<>();
        for (app.media.ThumbnailFrame f : activity.getViewModel().thumbnails) before.add(f.path);
        toolbar(activity, R.id.action_add_images);
        assertTrue(activity.currentFragment instanceof ImagePickerFragment);
        ((ImagePickerFragment) activity.currentFragment).pickImages(uris);
        waitFor("the pictures (" + activity.getViewModel().thumbnails.size() + " before)", () -> activity.currentFragment instanceof MainFragment
                && activity.getViewModel().thumbnails.size() >= colors.length && !paths(activity).equals(before));
    }

    /** The user taps the ruler's tick for {@code value}; the ruler scrolls there and reports it. */
    static void tapRuler(com.pellania.myviews.RulerDecimal ruler, float value) {
        ShadowLooper.idleMainLooper();
        int index = Math.round((value * ruler.valueScale - ruler.minValue) / ruler.valueStep);
        float x = index * ruler.pixelsPerStep + ruler.pixelsPerStep / 2f - ruler.centerMarkerWidth / 2f - ruler.scrollX;
        float y = ruler.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        ruler.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        ruler.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_UP, x, y, 0));
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            ruler.computeScroll();
        }
        ShadowLooper.idleMainLooper();
    }

    /** A one-finger drag on a view from (x0, y0) to (x1, y1). */
    static void drag(View view, float x0, float y0, float x1, float y1) {
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 20, android.view.MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10f, y0 + (y1 - y0) * i / 10f, 0));
        }
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 240, android.view.MotionEvent.ACTION_UP, x1, y1, 0));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Draws the window holding the texts (native graphics) and checks that each text stands out from what is behind it,
     * and that it is whole: all its lines inside its view, none broken inside a word.
     */
    static void assertTextsShow(android.widget.TextView... texts) {
        View root = texts[0].getRootView();
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        int[] at = new int[2];
        for (android.widget.TextView text : texts) {
            text.getLocationInWindow(at);
            int behind = b.getPixel(at[0] + 1, at[1] + 1), drawn = 0;
            for (int x = at[0]; x < at[0] + text.getWidth(); x++) {
                for (int y = at[1]; y < at[1] + text.getHeight(); y++) {
                    int p = b.getPixel(x, y);
                    if (Math.abs((p >> 16 & 255) - (behind >> 16 & 255)) + Math.abs((p >> 8 & 255) - (behind >> 8 & 255))
                            + Math.abs((p & 255) - (behind & 255)) > 200) drawn++;
                }
            }
            assertTrue("\"" + text.getText() + "\" shows", drawn > 20);
            android.text.Layout layout = text.getLayout();
            assertTrue("\"" + text.getText() + "\" not cut", layout.getHeight()
                    <= text.getHeight() - text.getTotalPaddingTop() - text.getTotalPaddingBottom());
            for (int line = 1; line < layout.getLineCount(); line++) {
                int start = layout.getLineStart(line);
                assertFalse("\"" + text.getText() + "\" broken inside a word", Character.isLetter(layout.getText().charAt(start - 1))
                        && Character.isLetter(layout.getText().charAt(start)));
            }
        }
    }

    /** Times the lyric lines the way a user does: at each start and end time the quick menu's start / end button. */
    static void timeLines(MainActivity activity, float... startEnd) {
        MainFragment home = home(activity);
        for (int i = 0; i + 1 < startEnd.length; i += 2) {
            home.getPlayer().seekTo(startEnd[i], true, true);
            ShadowLooper.idleMainLooper();
            org.junit.Assert.assertEquals("playhead at " + startEnd[i] + " of " + home.getPlayer().duration,
                    startEnd[i], app.media.PlaybackController2.currentTime, 0.01f);
            home.requireView().findViewById(R.id.qm_start_sub).performClick();
            ShadowLooper.idleMainLooper();
            home.getPlayer().seekTo(startEnd[i + 1], true, true);
            ShadowLooper.idleMainLooper();
            home.requireView().findViewById(R.id.qm_end_sub).performClick();
            ShadowLooper.idleMainLooper();
        }
    }
}
