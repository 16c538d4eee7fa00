package com.pellania.melrarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;

import com.pellania.fragments.AddSubtitleFragment;
import com.pellania.fragments.MainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** Home toolbar "add subtitles": the lyrics typed, split by phrase or word, saved, and read back. */
@RunWith(RobolectricTestRunner.class)
public class EnterLyricsTest {
    static final String LYRICS = "  First line of the song\n\n   Second line here\r\nThird and last line";

    static void waitFor(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            ShadowLooper.idleMainLooper();
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        ShadowLooper.idleMainLooper();
    }

    static MainActivity start() {
        return startController().get();
    }

    static org.robolectric.android.controller.ActivityController<MainActivity> startController() {
        org.robolectric.android.controller.ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        org.robolectric.Shadows.shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, "android.permission.READ_MEDIA_AUDIO");
        ShadowLooper.idleMainLooper();
        View close = activity.findViewById(R.id.tutorial_close);
        if (close != null) close.performClick();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /** Opens the lyrics screen from the home toolbar. */
    static AddSubtitleFragment openLyrics(MainActivity activity) {
        assertTrue(activity.currentFragment instanceof MainFragment);
        activity.currentFragment.onOptionsItemSelected(new RoboMenuItem(R.id.action_add_subtitles));
        waitFor("the lyrics screen", () -> activity.currentFragment instanceof AddSubtitleFragment
                && activity.currentFragment.getView() != null);
        return (AddSubtitleFragment) activity.currentFragment;
    }

    /** Types the text, picks the split and taps accept; the screen goes back home. */
    static void accept(MainActivity activity, String text, int radioId) {
        Fragment screen = openLyrics(activity);
        View root = screen.requireView();
        ((RadioButton) root.findViewById(radioId)).performClick();
        ((EditText) root.findViewById(R.id.lyrics)).setText(text);
        root.findViewById(R.id.fab_accept).performClick();
        waitFor("back home", () -> activity.currentFragment instanceof MainFragment && activity.currentFragment.getView() != null);
    }

    @Test
    public void linesSplitByPhraseOrWordAreSavedAndReadBack() throws Exception {
        MainActivity activity = start();
        MainFragment home = (MainFragment) activity.currentFragment;
        assertTrue("no lyrics yet: nothing to time", !home.getMainPanel().getQmStartSub().isEnabled());
        MainActivity.hasProject = false;

        accept(activity, LYRICS, R.id.radio_phrase);
        assertEquals(Arrays.asList("First line of the song", "Second line here", "Third and last line"),
                activity.getViewModel().lines);
        assertTrue("the project is changed", MainActivity.hasProject);
        home = (MainFragment) activity.currentFragment;
        assertTrue("with lyrics the quick menu offers timing", home.getMainPanel().getQmStartSub().isEnabled());
        File saved = new File(app.melrarel.util.VideoFileHelper.getCurrProjDir(activity), "lyrics.txt");
        assertEquals(LYRICS, new String(Files.readAllBytes(saved.toPath()), "UTF-8"));

        // Reopening the screen shows the text as it was typed (line ends as the file reads them) and the split chosen.
        AddSubtitleFragment screen = openLyrics(activity);
        waitFor("the saved text", () -> LYRICS.replace("\r\n", "\n").equals(((EditText) screen.requireView().findViewById(R.id.lyrics)).getText().toString()));
        assertTrue(((RadioButton) screen.requireView().findViewById(R.id.radio_phrase)).isChecked());
        activity.onBackPressed();
        waitFor("back home", () -> activity.currentFragment instanceof MainFragment);

        accept(activity, "one  two\nthree", R.id.radio_word);
        assertEquals(Arrays.asList("one", "two", "three"), activity.getViewModel().lines);
        AddSubtitleFragment again = openLyrics(activity);
        ShadowLooper.idleMainLooper();
        assertTrue("word split is remembered", ((RadioButton) again.requireView().findViewById(R.id.radio_word)).isChecked());
        activity.onBackPressed();
        waitFor("back home", () -> activity.currentFragment instanceof MainFragment);

        // Split by stanza: a blank line (and any indent after it) ends a subtitle; single line breaks stay in it.
        accept(activity, "verse one\nline two\n\n\n  verse two", R.id.radio_paragraph);
        assertEquals(Arrays.asList("verse one\nline two", "verse two"), activity.getViewModel().lines);

        // An empty text clears the lyrics: nothing is left to time.
        accept(activity, "", R.id.radio_phrase);
        assertTrue(activity.getViewModel().lines.isEmpty());
        assertTrue(!((MainFragment) activity.currentFragment).getMainPanel().getQmStartSub().isEnabled());
    }

    @Test
    public void shorterLyricsDropTheSubtitlesPastTheLastLine() throws Exception {
        MainActivity activity = start();
        EditorFixture.loadSong(activity, 6f);
        accept(activity, "one\ntwo\nthree", R.id.radio_phrase);
        // The first line timed shorter than the shortest slot, the others overlapping nothing.
        EditorFixture.timeLines(activity, 0.5f, 0.7f, 2f, 3f, 4f, 5f);
        java.util.List<app.soundtrack.SubtitleData> subs = activity.getViewModel().subtitles;
        assertEquals(3, subs.size());

        accept(activity, "one\ntwo", R.id.radio_phrase);
        assertEquals(2, subs.size());
        float min = MainActivity.minSubtitleLength;
        for (int i = 0; i < subs.size(); i++) {
            app.soundtrack.SubtitleData s = subs.get(i);
            assertEquals(Arrays.asList("one", "two").get(i), s.lines.get(s.lineIndex));
            assertTrue("subtitle " + i + " lasts " + (s.endTime - s.startTime), s.endTime - s.startTime >= min - 1e-4f);
            if (i > 0) assertTrue("in order, not overlapping", subs.get(i - 1).endTime <= s.startTime);
        }
        assertEquals(0.5f + min, subs.get(0).endTime, 0.01f);
        com.pellania.myviews.SubtitlesView strip = ((MainFragment) activity.currentFragment).getMainPanel().getSubtitlesView();
        assertEquals("the strip shows the two", 2, strip.subtitles.size());
        app.soundtrack.SubtitleData first = subs.get(0);
        assertEquals("the strip draws the longer slot", first.endTime / subs.get(1).startTime, (float) first.endPx / subs.get(1).startPx, 0.03f);
    }
}
