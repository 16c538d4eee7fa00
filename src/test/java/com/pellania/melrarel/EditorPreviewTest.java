package com.pellania.melrarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import com.google.android.material.navigation.NavigationView;
import com.pellania.fragments.MainFragment;
import com.pellania.myviews.RulerDecimal;

import app.media.PlaybackController2;
import app.media.ThumbnailFrame;
import app.soundtrack.SubtitleData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** Issue 12: the editor's preview (the subtitle of the playhead's moment, dragging the lyrics box) and the drawer's timeline items. */
@RunWith(RobolectricTestRunner.class)
public class EditorPreviewTest {
    private static final int RED = 0xFFFF0000, BLUE = 0xFF0000FF;

    @Test
    public void findsEachMomentsSubtitleAndDragsTheLyricsBox() throws Exception {
        MainActivity activity = EditorFixture.start();
        EditorFixture.loadSong(activity, 6f);
        EditorFixture.addPictures(activity, RED, BLUE);
        EditorFixture.enterLyrics(activity, "HELLO\nWORLD");
        EditorViewModel vm = activity.getViewModel();
        float mid = vm.thumbnails.get(1).getStart();
        EditorFixture.timeLines(activity, 0.2f, mid - 0.2f, mid + 0.2f, mid + 1f);
        assertEquals(2, vm.thumbnails.size());
        assertEquals(2, vm.subtitles.size());

        ThumbnailFrame first = vm.thumbnails.get(0), second = vm.thumbnails.get(1);
        float t1 = Math.max(first.getStart(), vm.subtitles.get(0).startTime) + 0.05f;
        float t2 = Math.max(second.getStart(), vm.subtitles.get(1).startTime) + 0.05f;
        assertTrue(t1 < first.getStart() + first.getDuration() && t1 < vm.subtitles.get(0).endTime);
        assertTrue(t2 < second.getStart() + second.getDuration() && t2 < vm.subtitles.get(1).endTime);
        assertEquals(vm.subtitles.get(0), activity.findSegmentAt(t1));
        assertEquals(vm.subtitles.get(1), activity.findSegmentAt(t2));

        // In text edit mode (quick menu), drag the lyrics box by its middle handle up the screen while the first line shows.
        EditorFixture.home(activity).getPlayer().seekTo(t1, true, true);
        ShadowLooper.idleMainLooper();
        EditorFixture.home(activity).requireView().findViewById(R.id.qm_edit).performClick();
        ShadowLooper.idleMainLooper();
        VideoPlayerScreen screen = EditorFixture.home(activity).requireView().findViewById(R.id.player_screen);
        float oldY = vm.subtitleStyle.positionY;
        float x0 = screen.videoRect.left + vm.subtitleStyle.positionX * screen.videoRect.width();
        float y0 = screen.videoRect.top + oldY * screen.videoRect.height();
        EditorFixture.drag(screen, x0, y0, x0, screen.videoRect.top + 0.3f * screen.videoRect.height());
        assertTrue("box moved up", vm.subtitleStyle.positionY < oldY - 0.1f);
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
}
