package com.pellania.melrarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import android.graphics.Bitmap;

import com.google.android.material.navigation.NavigationView;
import com.pellania.fragments.MainFragment;
import com.pellania.myviews.RulerDecimal;

import app.media.SubtitleStyle;
import app.media.ThumbnailFrame;
import app.soundtrack.SubtitleData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

/** The editor's preview (the subtitle of the playhead's moment, dragging the lyrics box) and the drawer's timeline items. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the preview is checked by its pixels
public class EditorPreviewTest {
    private static final int RED = 0xFFFF0000, BLUE = 0xFF0000FF;

    /** Moves the playhead to {@code time} and waits until the preview shows the picture of {@code color}. */
    private static void previewAt(MainActivity activity, float time, int color) {
        EditorFixture.home(activity).getPlayer().seekTo(time, true, true);
        TestMedia.waitFor("the picture at " + time, () -> activity.thumbBitmap.getPixel(MainActivity.bitmapWidth / 2, MainActivity.bitmapHeight / 4) == color);
    }

    /** Where text-coloured pixels are in the lyrics box's band of rows (the box centred at positionY). */
    private static BitSet textIn(MainActivity activity, float positionY) {
        SubtitleStyle style = activity.getViewModel().subtitleStyle;
        Bitmap b = activity.thumbBitmap;
        float size = style.textSize * style.textScale;
        int y0 = (int) (positionY * b.getHeight() - size), y1 = (int) (positionY * b.getHeight() + size / 2);
        int[] p = new int[b.getWidth() * (y1 - y0)];
        b.getPixels(p, 0, b.getWidth(), 0, y0, b.getWidth(), y1 - y0);
        BitSet text = new BitSet();
        for (int i = 0; i < p.length; i++) if (p[i] == style.textColor) text.set(i);
        return text;
    }

    /** How many rows of the preview hold text-coloured pixels. */
    private static int textRows(MainActivity activity) {
        Bitmap b = activity.thumbBitmap;
        int rows = 0;
        for (int y = 0; y < b.getHeight(); y++) for (int x = 0; x < b.getWidth(); x++) if (b.getPixel(x, y) == activity.getViewModel().subtitleStyle.textColor) { rows++; break; }
        return rows;
    }

    @Test
    public void drawsEachMomentsPictureAndSubtitleAndDragsTheLyricsBox() throws Exception {
        MainActivity activity = EditorFixture.start();
        EditorFixture.loadSong(activity, 6f);
        EditorFixture.addPictures(activity, RED, BLUE);
        EditorFixture.enterLyrics(activity, "HELLO THERE\nWORLD");
        EditorViewModel vm = activity.getViewModel();
        float mid = vm.thumbnails.get(1).getStart();
        // The second line shows once the second picture has faded in (its fade takes half its time).
        EditorFixture.timeLines(activity, 0.3f, mid - 0.3f, mid + 1.7f, mid + 2.7f);
        assertEquals(2, vm.thumbnails.size());
        assertEquals(2, vm.subtitles.size());

        SubtitleData hello = vm.subtitles.get(0), world = vm.subtitles.get(1);
        float t1 = (hello.startTime + hello.endTime) / 2, t2 = (world.startTime + world.endTime) / 2;
        assertTrue(t1 < mid && t2 > mid);
        assertEquals(hello, activity.findSegmentAt(t1));
        assertEquals(world, activity.findSegmentAt(t2));

        // The preview at each moment: that moment's picture, and that moment's line in the lyrics box.
        float boxY = vm.subtitleStyle.positionY;
        previewAt(activity, t2, BLUE);
        BitSet worldText = textIn(activity, boxY);
        assertEquals("the playhead's time", "0:05", EditorFixture.home(activity).getPlayer().getBinding().timeText.getText().toString());
        previewAt(activity, t1, RED);
        BitSet helloText = textIn(activity, boxY);
        assertFalse("WORLD drawn", worldText.isEmpty());
        assertFalse("HELLO drawn", helloText.isEmpty());
        assertNotEquals("each moment's own line", helloText, worldText);
        assertTrue("HELLO THERE drawn on one line", textRows(activity) < vm.subtitleStyle.textSize * vm.subtitleStyle.textScale);

        // In text edit mode (quick menu), drag the lyrics box by its middle handle up the screen while the first line shows.
        EditorFixture.home(activity).requireView().findViewById(R.id.qm_edit).performClick();
        ShadowLooper.idleMainLooper();
        VideoPlayerScreen screen = EditorFixture.home(activity).requireView().findViewById(R.id.player_screen);
        float x0 = screen.videoRect.left + vm.subtitleStyle.positionX * screen.videoRect.width();
        float y0 = screen.videoRect.top + boxY * screen.videoRect.height();
        EditorFixture.drag(screen, x0, y0, x0, screen.videoRect.top + 0.3f * screen.videoRect.height());
        assertTrue("box moved up", vm.subtitleStyle.positionY < boxY - 0.1f);
        // The preview draws the line where the box is now, and no longer where it was.
        assertFalse(textIn(activity, vm.subtitleStyle.positionY).isEmpty());
        assertTrue(textIn(activity, boxY).isEmpty());
    }

    @Test
    public void drawerZoomsTheTimelineAndReversesThePictures() throws Exception {
        MainActivity activity = EditorFixture.start();
        EditorFixture.loadSong(activity, 6f);
        EditorFixture.addPictures(activity, RED, BLUE);
        EditorFixture.enterLyrics(activity, "HELLO\nWORLD");
        EditorViewModel vm = activity.getViewModel();
        EditorFixture.timeLines(activity, 0.5f, 1.5f, 2f, 3f);
        MainFragment home = EditorFixture.home(activity);
        NavigationView nav = (NavigationView) activity.binding.f;

        // nav_zoom: the ruler changes how many seconds a timeline slot holds.
        float pxPerSlot = MainActivity.thumbsWidth;
        float secondsPerSlot = vm.pxToSeconds(pxPerSlot);
        nav.getMenu().performIdentifierAction(R.id.nav_zoom, 0);
        ShadowLooper.idleMainLooper();
        RulerDecimal ruler = home.requireView().findViewById(R.id.ruler);
        assertNotNull("zoom ruler shown", ruler);
        int zoom = vm.frameWidth;
        EditorFixture.tapRuler(ruler, 4 - zoom >= 2 ? 0f : 4f);
        assertNotEquals(zoom, vm.frameWidth);
        assertNotEquals(pxPerSlot, MainActivity.thumbsWidth, 0.001f);

        // nav_auto_scroll: the option picker switches the timeline's auto-scroll.
        boolean autoScroll = activity.autoScrollEnabled;
        nav.getMenu().performIdentifierAction(R.id.nav_auto_scroll, 0);
        ShadowLooper.idleMainLooper();
        androidx.fragment.app.DialogFragment picker = (androidx.fragment.app.DialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("AutoScrollDialog");
        assertNotNull("auto-scroll options shown", picker);
        android.widget.ListView options = ((androidx.appcompat.app.AlertDialog) picker.getDialog()).getListView();
        org.robolectric.Shadows.shadowOf(options).performItemClick(autoScroll ? 0 : 1);
        ShadowLooper.idleMainLooper();
        assertEquals(!autoScroll, activity.autoScrollEnabled);

        // nav_reverse_order: the two pictures swap.
        List<String> before = new ArrayList<>();
        for (ThumbnailFrame f : vm.thumbnails) before.add(f.path);
        nav.getMenu().performIdentifierAction(R.id.nav_reverse_order, 0);
        ShadowLooper.idleMainLooper();
        assertEquals(before.get(1), vm.thumbnails.get(0).path);
        assertEquals(before.get(0), vm.thumbnails.get(1).path);
    }

    /** A touch event of fingers at (x, y) pairs, pointer ids 0, 1, ... */
    private static android.view.MotionEvent fingers(long down, long t, int action, float... xy) {
        int n = xy.length / 2;
        android.view.MotionEvent.PointerProperties[] props = new android.view.MotionEvent.PointerProperties[n];
        android.view.MotionEvent.PointerCoords[] coords = new android.view.MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new android.view.MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new android.view.MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = coords[i].size = 1;
        }
        return android.view.MotionEvent.obtain(down, t, action, n, props, coords, 0, 0, 1, 1, 0, 0, android.view.InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    @Test
    public void dragPansThePicturePinchLeavesItAndTapPlaysAndPauses() throws Exception {
        MainActivity activity = EditorFixture.start();
        EditorFixture.loadSong(activity, 6f);
        EditorFixture.addPictures(activity, RED, BLUE);
        EditorFixture.enterLyrics(activity, "HELLO");
        EditorFixture.timeLines(activity, 0.2f, 1.5f);
        EditorViewModel vm = activity.getViewModel();
        ThumbnailFrame red = vm.thumbnails.get(0);
        // The picture's menu, scale type "center crop": the picture fills the frame and can be panned.
        MainFragment home = EditorFixture.home(activity);
        AddPicturesTest.layOut(home.getMainPanel().rvThumbnails);
        home.getMainPanel().rvThumbnails.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowLooper.idleMainLooper();
        ((androidx.fragment.app.DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ThumbnailMenu")).requireView().findViewById(R.id.tm_video_ratio).performClick();
        ShadowLooper.idleMainLooper();
        android.view.View ratio = ((androidx.fragment.app.DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("VideoRatio")).requireView();
        ratio.findViewById(R.id.center_crop).performClick();
        ratio.findViewById(R.id.ok_button).performClick();
        previewAt(activity, 0.5f, RED);
        int w = MainActivity.bitmapWidth, h = MainActivity.bitmapHeight;
        assertEquals(RED, activity.thumbBitmap.getPixel(2, h / 2));

        // A drag to the right on the picture, above the lyrics box: the picture follows the finger, its left edge uncovered.
        VideoPlayerScreen screen = home.requireView().findViewById(R.id.player_screen);
        android.graphics.Rect r = screen.videoRect;
        float y = r.top + 0.3f * r.height();
        EditorFixture.drag(screen, r.left + 0.3f * r.width(), y, r.left + 0.7f * r.width(), y);
        assertTrue("picture panned right", red.offsetX < -0.02f);
        assertEquals("left edge uncovered", 0xFF000000, activity.thumbBitmap.getPixel(2, h / 2));
        assertEquals(RED, activity.thumbBitmap.getPixel(w - 3, h / 2));

        // A pinch whose fingers spread while moving right leaves the picture where it is (the scale callbacks only hold
        // off the drag: the app has no picture zoom).
        float panX = red.offsetX, panY = red.offsetY, cx = r.centerX();
        long t = android.os.SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(fingers(t, t, android.view.MotionEvent.ACTION_DOWN, cx - 40, y));
        screen.dispatchTouchEvent(fingers(t, t + 10, android.view.MotionEvent.ACTION_POINTER_DOWN | (1 << android.view.MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 40, y, cx + 40, y));
        for (int i = 1; i <= 10; i++) screen.dispatchTouchEvent(fingers(t, t + 10 + 20 * i, android.view.MotionEvent.ACTION_MOVE, cx + 8 * i - 40 - 10 * i, y, cx + 8 * i + 40 + 10 * i, y));
        screen.dispatchTouchEvent(fingers(t, t + 240, android.view.MotionEvent.ACTION_POINTER_UP | (1 << android.view.MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 60, y, cx + 220, y));
        screen.dispatchTouchEvent(fingers(t, t + 250, android.view.MotionEvent.ACTION_UP, cx - 60, y));
        ShadowLooper.idleMainLooper();
        assertEquals(panX, red.offsetX, 0f);
        assertEquals(panY, red.offsetY, 0f);
        assertEquals("left edge still uncovered", 0xFF000000, activity.thumbBitmap.getPixel(2, h / 2));

        // A tap on the picture plays the song (the play button turns to pause), the second half of a double tap (the same
        // spot within 0.25 s) is ignored; a later tap pauses it.
        app.media.PlaybackController2 player = home.getPlayer();
        android.widget.ImageButton play = (android.widget.ImageButton) player.getBinding().footerButton;
        for (boolean playing : new boolean[] {true, false}) {
            Thread.sleep(300);
            for (int taps = playing ? 2 : 1; taps > 0; taps--) {
                t = android.os.SystemClock.uptimeMillis();
                screen.dispatchTouchEvent(fingers(t, t, android.view.MotionEvent.ACTION_DOWN, cx, y));
                screen.dispatchTouchEvent(fingers(t, t + 50, android.view.MotionEvent.ACTION_UP, cx, y));
            }
            ShadowLooper.idleMainLooper();
            assertEquals(playing, player.isPlaying());
            assertEquals(playing, vm.audioEditor.playing);
            assertEquals(playing ? R.drawable.ic_pause_32dp : R.drawable.ic_play_32dp, org.robolectric.Shadows.shadowOf(play.getDrawable()).getCreatedFromResId());
        }
    }
}
