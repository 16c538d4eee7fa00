/*
 * Drives the lyrics screen as a user does through EditorFixture and checks what each split puts in
 * the view model's lines, what lyrics.txt keeps, and what a later reopening shows. The first test
 * keeps one activity and enters lyrics several times in a row, so each step starts from the
 * previous step's lines and split. The second test times three lines over a 6 s song, then enters
 * two lines and checks that the surviving subtitles keep their order and minimum length, and that
 * the strip follows.
 */
package com.pellania.melrarel;

import static com.pellania.melrarel.EditorFixture.enterLyrics;
import static com.pellania.melrarel.EditorFixture.openLyrics;
import static com.pellania.melrarel.EditorFixture.start;
import static com.pellania.melrarel.TestMedia.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.RadioButton;

import com.pellania.fragments.AddSubtitleFragment;
import com.pellania.fragments.MainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** Home toolbar "add subtitles": the lyrics typed, split by phrase or word, saved, and read back. */
@RunWith(RobolectricTestRunner.class)
public class EnterLyricsTest {
    /**
     * Leading spaces, a blank line and a CRLF all appear here, so one string tests trimming,
     * skipping empty lines and both kinds of line end.
     */
    static final String LYRICS = "  First line of the song\n\n   Second line here\r\nThird and last line";

    @Test
    public void linesSplitByPhraseOrWordAreSavedAndReadBack() throws Exception {
        MainActivity activity = start();
        MainFragment home = (MainFragment) activity.currentFragment;
        assertTrue("no lyrics yet: nothing to time", !home.getMainPanel().getQmStartSub().isEnabled());
        // Cleared here so that the check after entering lyrics proves that entering them set it.
        MainActivity.hasProject = false;

        enterLyrics(activity, LYRICS, R.id.radio_phrase);
        assertEquals(Arrays.asList("First line of the song", "Second line here", "Third and last line"),
                activity.getViewModel().lines);
        assertTrue("the project is changed", MainActivity.hasProject);
        // Read again because enterLyrics only waits for some MainFragment with a view, not for the
        // same instance.
        home = (MainFragment) activity.currentFragment;
        assertTrue("with lyrics the quick menu offers timing", home.getMainPanel().getQmStartSub().isEnabled());
        File saved = new File(app.melrarel.util.VideoFileHelper.getCurrProjDir(activity), "lyrics.txt");
        // The file keeps the typed text byte for byte, CRLF included.
        assertEquals(LYRICS, new String(Files.readAllBytes(saved.toPath()), "UTF-8"));

        // Reopening the screen shows the text as it was typed (line ends as the file reads them) and the split chosen.
        AddSubtitleFragment screen = openLyrics(activity);
        // Polled because the text reaches the field after the screen is shown; the field holds
        // only "\n" line ends.
        waitFor("the saved text", () -> LYRICS.replace("\r\n", "\n").equals(((EditText) screen.requireView().findViewById(R.id.lyrics)).getText().toString()));
        assertTrue(((RadioButton) screen.requireView().findViewById(R.id.radio_phrase)).isChecked());
        activity.onBackPressed();
        waitFor("back home", () -> activity.currentFragment instanceof MainFragment);

        // The double space must not yield an empty word: "one  two\nthree" gives exactly three.
        enterLyrics(activity, "one  two\nthree", R.id.radio_word);
        assertEquals(Arrays.asList("one", "two", "three"), activity.getViewModel().lines);
        AddSubtitleFragment again = openLyrics(activity);
        // Lets queued work settle before the radio button's state is read.
        ShadowLooper.idleMainLooper();
        assertTrue("word split is remembered", ((RadioButton) again.requireView().findViewById(R.id.radio_word)).isChecked());
        activity.onBackPressed();
        waitFor("back home", () -> activity.currentFragment instanceof MainFragment);

        // Split by stanza: a blank line (and any indent after it) ends a subtitle; single line breaks stay in it.
        enterLyrics(activity, "verse one\nline two\n\n\n  verse two", R.id.radio_paragraph);
        assertEquals(Arrays.asList("verse one\nline two", "verse two"), activity.getViewModel().lines);

        // An empty text clears the lyrics: nothing is left to time.
        enterLyrics(activity, "", R.id.radio_phrase);
        assertTrue(activity.getViewModel().lines.isEmpty());
        assertTrue(!((MainFragment) activity.currentFragment).getMainPanel().getQmStartSub().isEnabled());
    }

    @Test
    public void shorterLyricsDropTheSubtitlesPastTheLastLine() throws Exception {
        MainActivity activity = start();
        EditorFixture.loadSong(activity, 6f);
        enterLyrics(activity, "one\ntwo\nthree", R.id.radio_phrase);
        // The first line timed shorter than the shortest slot, the others overlapping nothing.
        EditorFixture.timeLines(activity, 0.5f, 0.7f, 2f, 3f, 4f, 5f);
        // The live list: the same object is checked after the shorter lyrics replace the longer
        // ones.
        java.util.List<app.soundtrack.SubtitleData> subs = activity.getViewModel().subtitles;
        assertEquals(3, subs.size());

        enterLyrics(activity, "one\ntwo", R.id.radio_phrase);
        assertEquals(2, subs.size());
        float min = MainActivity.minSubtitleLength;
        for (int i = 0; i < subs.size(); i++) {
            app.soundtrack.SubtitleData s = subs.get(i);
            // A subtitle's text is its lines entry at lineIndex, so this checks each subtitle
            // still points at its own line.
            assertEquals(Arrays.asList("one", "two").get(i), s.lines.get(s.lineIndex));
            assertTrue("subtitle " + i + " lasts " + (s.endTime - s.startTime), s.endTime - s.startTime >= min - 1e-4f);
            if (i > 0) assertTrue("in order, not overlapping", subs.get(i - 1).endTime <= s.startTime);
        }
        // The 0.2 s first line ends stretched to start plus minimum length, and the loop above
        // shows the stretch still ends before the next line starts at 2 s.
        assertEquals(0.5f + min, subs.get(0).endTime, 0.01f);
        com.pellania.myviews.SubtitlesView strip = ((MainFragment) activity.currentFragment).getMainPanel().getSubtitlesView();
        assertEquals("the strip shows the two", 2, strip.subtitles.size());
        app.soundtrack.SubtitleData first = subs.get(0);
        // The ratio of the first end to the second start in seconds must match the ratio in
        // pixels, so pixels grow in proportion to time.
        assertEquals("the strip draws the longer slot", first.endTime / subs.get(1).startTime, (float) first.endPx / subs.get(1).startPx, 0.03f);
    }
}
