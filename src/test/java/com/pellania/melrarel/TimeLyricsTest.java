package com.pellania.melrarel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioTrack;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.pellania.fragments.MainFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.List;

import app.soundtrack.BigButtonsPanel;
import app.soundtrack.SubtitleData;

/**
 * Timing the lyrics while the song plays: the big buttons mark each line's start and end at the playhead; a
 * subtitle's handles are drawn and its end handle is dragged; undo takes back the last mark; leaving the app keeps the times.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TimeLyricsTest.PlayheadTrack.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // text is measured as on a device, so lines wrap as they do there
public class TimeLyricsTest {
    /** The sound device: its playhead is where the test says the song has got to. */
    @Implements(AudioTrack.class)
    public static class PlayheadTrack extends ShadowAudioTrack {
        static volatile int headFrames;

        @Implementation
        protected int getPlaybackHeadPosition() {
            return headFrames;
        }
    }

    static final int RATE = 44100;

    /** Home toolbar "add music", the song handed back by the system picker. */
    static void loadSong(MainActivity activity) throws IOException {
        EditorFixture.loadSong(activity, 10f);
        TestMedia.waitFor("the song on the home screen", () -> activity.currentFragment.getView() != null
                && ((MainFragment) activity.currentFragment).getPlayer().duration > 9f);
    }

    /** The song has played up to this second: the next frame reads the player's position. */
    static void playTo(MainFragment home, float seconds) {
        PlayheadTrack.headFrames = Math.round(seconds * RATE);
        View clock = (View) home.getPlayer().getBinding().playerCurrTime;
        clock.draw(new Canvas(Bitmap.createBitmap(Math.max(1, clock.getWidth()), Math.max(1, clock.getHeight()), Bitmap.Config.ARGB_8888)));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals("playhead", seconds, app.media.PlaybackController2.currentTime, 0.05f);
    }

    static void touch(View view, int action, float x, float y) {
        long now = android.os.SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    /** Robolectric gives each test its own Application, but the library's view-model factory keeps the first one it saw. */
    @Before
    public void forgetEarlierTestsApplication() throws Exception {
        EditorFixture.forgetEarlierTestsApplication();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the subtitle menu's texts are checked in its pixels
    public void marksEachLineAtThePlayheadDragsAnEndUndoesAndKeepsTheTimes() throws Exception {
        PlayheadTrack.headFrames = 0;
        org.robolectric.android.controller.ActivityController<MainActivity> controller = EditorFixture.startController();
        MainActivity activity = controller.get();
        loadSong(activity);
        EditorFixture.enterLyrics(activity, "First line\nSecond line\nThird line", R.id.radio_phrase);
        MainFragment home = (MainFragment) activity.currentFragment;

        home.getMainPanel().getQmPlay().performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        BigButtonsPanel buttons = home.findBigButtonsPanel();
        assertNotNull("playing shows the big buttons", buttons);
        assertTrue("the song plays", home.getPlayer().isPlaying());

        float[][] marks = {{1.0f, 2.5f}, {3.0f, 4.5f}, {5.5f, 7.0f}};
        for (float[] m : marks) {
            playTo(home, m[0]);
            buttons.subMenuStart.performClick();
            playTo(home, m[1]);
            buttons.subMenuEnd.performClick();
        }
        List<SubtitleData> subs = activity.getViewModel().subtitles;
        assertEquals(3, subs.size());
        String[] lines = {"First line", "Second line", "Third line"};
        for (int i = 0; i < 3; i++) {
            assertEquals(lines[i], subs.get(i).lines.get(subs.get(i).lineIndex));
            assertEquals(marks[i][0], subs.get(i).startTime, 0.05f);
            assertEquals(marks[i][1], subs.get(i).endTime, 0.05f);
            // Laid out as a style change lays it out: the short line on one line of the video.
            assertArrayEquals(new String[]{lines[i]}, subs.get(i).wrappedLines);
        }
        assertTrue("the project is changed", MainActivity.hasProject);

        // A tap on the first subtitle opens its menu; "resize" shows the handles; its end handle is dragged 0.5 s later.
        com.pellania.myviews.SubtitlesView strip = home.getMainPanel().getSubtitlesView();
        SubtitleData first = subs.get(0);
        AddPicturesTest.layOut(strip);
        int rowY = strip.getMeasuredHeight() / 4;
        touch(strip, MotionEvent.ACTION_DOWN, (first.startPx + first.endPx) / 2 - strip.scrollOffset, rowY);
        touch(strip, MotionEvent.ACTION_UP, (first.startPx + first.endPx) / 2 - strip.scrollOffset, rowY);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        androidx.fragment.app.DialogFragment menu = (androidx.fragment.app.DialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("SubtitleMenu");
        assertNotNull("the subtitle's menu", menu);
        EditorFixture.assertTextsShow(menu.requireDialog().findViewById(R.id.remove_subtitle),
                menu.requireDialog().findViewById(R.id.remove_all_subtitles), menu.requireDialog().findViewById(R.id.resize_subtitle));
        menu.requireDialog().findViewById(R.id.resize_subtitle).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(strip.getDrawResizeMarkers());
        strip.draw(new Canvas(Bitmap.createBitmap(strip.getMeasuredWidth(), strip.getMeasuredHeight(), Bitmap.Config.ARGB_8888)));
        int endX = first.endPx - strip.scrollOffset;
        int dx = Math.round(0.5f / MainActivity.scaleFactor * MainActivity.thumbsWidth);
        touch(strip, MotionEvent.ACTION_DOWN, endX, rowY);
        touch(strip, MotionEvent.ACTION_MOVE, endX + 40, rowY);
        touch(strip, MotionEvent.ACTION_MOVE, endX + 40 + dx, rowY);
        touch(strip, MotionEvent.ACTION_UP, endX + 40 + dx, rowY);
        assertEquals("end moved by the drag", 3.0f, first.endTime, 0.1f);
        assertEquals(1.0f, first.startTime, 0.05f);

        // Undo takes back the last mark: the third line is open again.
        buttons.subUndo.performClick();
        TestMedia.waitFor("undo", () -> activity.getViewModel().subtitles.get(2).endTime == Float.MAX_VALUE);
        assertEquals(3, activity.getViewModel().subtitles.size());
        assertEquals(5.5f, activity.getViewModel().subtitles.get(2).startTime, 0.05f);

        // Leaving the app autosaves; the next start shows the same times.
        File session = new File(activity.getFilesDir(), "currProj/session.txt");
        session.setLastModified(0);
        controller.pause().stop();
        TestMedia.waitFor("the autosave", () -> session.exists() && session.lastModified() > 0);
        controller.destroy();
        MainActivity again = EditorFixture.start();
        TestMedia.waitFor("the restored session", () -> again.getViewModel().subtitles.size() == 3);
        List<SubtitleData> restored = again.getViewModel().subtitles;
        assertEquals(1.0f, restored.get(0).startTime, 0.05f);
        assertEquals(3.0f, restored.get(0).endTime, 0.1f);
        assertEquals(3.0f, restored.get(1).startTime, 0.05f);
        assertEquals(4.5f, restored.get(1).endTime, 0.05f);
        assertEquals(5.5f, restored.get(2).startTime, 0.05f);
        assertEquals("Second line", restored.get(1).lines.get(restored.get(1).lineIndex));
        assertNotNull("the first font of the list, restored", again.getViewModel().subtitleStyle.typeface);

        // The preview and its player bar show again: a tap at 8 s on the bar seeks there (once the tutorial overlay,
        // closed at the start, is gone with its message's OK), and the open third line ends at the playhead.
        TestMedia.waitFor("the editor ready", () -> !again.isBusy());
        ((androidx.fragment.app.DialogFragment) again.getSupportFragmentManager().findFragmentByTag("MessageDialog")).requireView().findViewById(R.id.ok).performClick();
        View bar = EditorFixture.home(again).requireView().findViewById(R.id.player_slider);
        assertTrue("preview and player bar shown", bar.isShown());
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        float x = at[0] + bar.getPaddingLeft() + 0.8f * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        touch(again.getWindow().getDecorView(), MotionEvent.ACTION_DOWN, x, at[1] + bar.getHeight() / 2f);
        touch(again.getWindow().getDecorView(), MotionEvent.ACTION_UP, x, at[1] + bar.getHeight() / 2f);
        EditorFixture.home(again).requireView().findViewById(R.id.qm_end_sub).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(8f, restored.get(2).endTime, 0.05f);

        // Lyrics cut to two lines: the third line's subtitle goes, the other two keep their times in order.
        EditorFixture.enterLyrics(again, "First line\nSecond line, new words", R.id.radio_phrase);
        List<SubtitleData> kept = again.getViewModel().subtitles;
        assertEquals(2, kept.size());
        assertEquals("Second line, new words", kept.get(1).lines.get(kept.get(1).lineIndex));
        assertEquals(1.0f, kept.get(0).startTime, 0.05f);
        assertEquals(4.5f, kept.get(1).endTime, 0.05f);
        assertTrue("no overlap", kept.get(0).endTime <= kept.get(1).startTime);
    }
}
