package com.pellania.melrarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.pellania.fragments.MyVideosFragment;
import com.pellania.fragments.VideoRendererFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import app.dialog.ExportDialog;
import app.media.ThumbnailFrame;
import app.soundtrack.SubtitleData;

/**
 * A song, two pictures and two timed lines are exported from the drawer; the worker draws,
 * encodes (falling back to the native chunk encoder, as MediaCodec has no codec here), converts the
 * song, muxes, and stores the mp4 in MediaStore; the done notification brings the finished video back, which
 * continues to My videos; a second export encodes anew, without the watermark for a coin. An interrupted render is
 * offered again at the next start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the lyrics are checked in the mp4's pixels
public class RenderVideoTest extends RenderFixture {
    @Test
    public void exportsTheVideoIntoMediaStoreAndContinuesToMyVideos() throws Exception {
        // Each picture shows for half the song.
        assertEquals(2f, activity.getViewModel().thumbnails.get(1).getDuration(), 0.1f);
        ExportDialog dialog = openExportDialog();
        // An empty name is refused on the field; the dialog stays.
        create(dialog, "  ");
        EditText title = dialog.requireView().findViewById(R.id.title_input);
        assertEquals(app.getString(R.string.empty_field), String.valueOf(title.getError()));
        assertTrue(dialog.isAdded());

        JNI.getInstance().setRendererHolder(null); // the wait below is for this export's worker
        create(dialog, "Test video");
        TestMedia.waitFor("the render screen", 5000, () -> activity.currentFragment instanceof VideoRendererFragment);
        // The user closes the app while the video is made; the done notification (51424) tells of the end.
        TestMedia.waitFor("the worker started", 20000, () -> JNI.getInstance().getRendererHolder() != null
                && JNI.getInstance().getRendererHolder().worker.totalFrames > 0);
        controller.pause().stop().destroy();
        TestMedia.waitFor("the work finished", 50000, this::renderFinished);
        Uri uri = MainActivity.pendingUri;
        assertNotNull(uri);
        Notification done = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(51424);
        assertNotNull("done notification", done);
        // The lyrics are in the mp4's pixels: white text in the lyrics box over the red picture at 1 s and over the
        // blue one at 3 s; none at 1.8 s, in the pause between the lines (the render draws lyrics 0.2 s ahead).
        File video = store.fileOf(uri);
        int[][] one = TestMedia.frame(video, 1f), gap = TestMedia.frame(video, 1.8f), two = TestMedia.frame(video, 3f);
        assertTrue(Color.red(one[90][320]) > 200 && Color.blue(one[90][320]) < 50 && Color.blue(two[90][320]) > 200);
        assertTrue("FIRST LINE drawn", whiteInLyricsBox(one) > 1000);
        assertEquals(0, whiteInLyricsBox(gap));
        assertTrue("SECOND LINE drawn", whiteInLyricsBox(two) > 1000);
        assertTrue("the watermark", Color.green(logoCorner(two)) > 60);

        // Its tap starts the app with the notification's intent: the render screen shows the finished video.
        activity = Robolectric.buildActivity(MainActivity.class, shadowOf(done.contentIntent).getSavedIntent()).setup().get();
        TestMedia.waitFor("the finished video", 10000, () -> activity.currentFragment instanceof VideoRendererFragment
                && ((VideoRendererFragment) activity.currentFragment).hasCreatedVideo);
        VideoRendererFragment screen = (VideoRendererFragment) activity.currentFragment;
        try (Cursor c = app.getContentResolver().query(uri, new String[]{"title", "relative_path"}, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Test video", c.getString(0));
            assertEquals("Movies/Video Lyrics/", c.getString(1));
        }
        String probe = TestMedia.probe(store.fileOf(uri));
        assertTrue(probe, probe.contains("codec_type=video") && probe.contains("codec_type=audio"));
        assertEquals(probe, 4.0f, TestMedia.duration(probe), 0.25f);
        // The screen shows the finished video.
        assertEquals(View.VISIBLE, screen.requireView().findViewById(R.id.cv_created_panel).getVisibility());
        assertEquals(View.GONE, screen.requireView().findViewById(R.id.cv_creating_panel).getVisibility());

        screen.requireView().findViewById(R.id.continue_button).performClick();
        TestMedia.waitFor("My videos", 5000, () -> activity.currentFragment instanceof MyVideosFragment);
        MyVideosFragment videos = (MyVideosFragment) activity.currentFragment;
        TestMedia.waitFor("the listed video", 10000, () -> videos.binding != null
                && videos.binding.recyclerView.getAdapter() != null && videos.binding.recyclerView.getAdapter().getItemCount() == 1);

        // Back home the saved session is open again, and a second export encodes anew (the last run's done flags go).
        activity.onBackPressed();
        TestMedia.waitFor("home with the session", 10000, () -> activity.currentFragment instanceof com.pellania.fragments.MainFragment
                && activity.isSoundTrackLoaded() && activity.getViewModel().getSoundTrack() != null);
        // With no coin the box clears and the way to My Coins shows, the dialog no narrower and each text whole;
        // with one, the video is made without the watermark and the coin is spent.
        ExportDialog again = openExportDialog();
        CheckBox noWatermark = again.requireView().findViewById(R.id.chk_remove_watermark);
        int wide = again.requireView().getRootView().getWidth();
        noWatermark.performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertFalse(noWatermark.isChecked());
        assertEquals(View.VISIBLE, again.binding.titleView.getVisibility());
        assertTrue(again.requireView().getRootView().getWidth() >= wide);
        EditorFixture.assertTextsShow(noWatermark, again.requireView().findViewById(R.id.watermark_no_coins_available),
                again.requireView().findViewById(R.id.goto_my_coins), again.requireView().findViewById(R.id.create_video));
        MainActivity.coins = 1;
        noWatermark.performClick();
        create(again, "Second video");
        assertEquals(0, MainActivity.coins);
        assertTrue("the coin is taken from Drive", PreferenceManager.getDefaultSharedPreferences(app).getBoolean("coco", false));
        TestMedia.waitFor("the second video", 20000, () -> activity.currentFragment instanceof VideoRendererFragment
                && ((VideoRendererFragment) activity.currentFragment).hasCreatedVideo);
        Uri second = MainActivity.pendingUri;
        try (Cursor c = app.getContentResolver().query(second, new String[]{"title"}, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Second video", c.getString(0));
        }
        assertEquals(4.0f, TestMedia.duration(TestMedia.probe(store.fileOf(second))), 0.25f);
        assertTrue("no watermark", Color.green(logoCorner(TestMedia.frame(store.fileOf(second), 3f))) < 30);
        // Deleted from the gallery, the video's share button leads to My videos.
        app.getContentResolver().delete(second, null, null);
        activity.currentFragment.requireView().findViewById(R.id.video_share).performClick();
        TestMedia.waitFor("My videos", 5000, () -> activity.currentFragment instanceof MyVideosFragment);
    }

    /**
     * At the default style, own lines keep inside a 480p landscape and a 720p portrait frame and wrap as
     * the preview wraps them; back home after a render, opening the text panel draws the preview's picture and line.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi") // a screen that offers 480p and 720p
    public void ownLinesKeepInsideTheFrameAndWrapAsInThePreview() throws Exception {
        activity.getViewModel().subtitles.clear();
        EditorFixture.enterLyrics(activity, "Harbour lamps at dusk\nHarbour lights");
        EditorFixture.timeLines(activity, 0.1f, 1.9f, 2.1f, 3.9f);
        render(2, 854, "Landscape");
        EditorFixture.home(activity).getPlayer().seekTo(1f, true, true);
        TestMedia.idle(200);
        EditorFixture.home(activity).requireView().findViewById(R.id.qm_edit).performClick();
        TestMedia.waitFor("the preview's picture", 5000, () -> activity.thumbBitmap.getPixel(640, 180) == Color.RED);
        int text = 0;
        for (int y = 360; y < 720; y++) for (int x = 0; x < 1280; x++) if (activity.thumbBitmap.getPixel(x, y) == Color.WHITE) text++;
        assertTrue("the preview's line", text > 1000);
        activity.onBackPressed();

        // The picture menu's video ratio: portrait.
        androidx.recyclerview.widget.RecyclerView strip = EditorFixture.home(activity).getMainPanel().rvThumbnails;
        AddPicturesTest.layOut(strip);
        strip.findViewHolderForAdapterPosition(0).itemView.performClick();
        TestMedia.idle(200);
        ((androidx.fragment.app.DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ThumbnailMenu"))
                .requireView().findViewById(R.id.tm_video_ratio).performClick();
        TestMedia.idle(200);
        View ratio = ((androidx.fragment.app.DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("VideoRatio")).requireView();
        ratio.findViewById(R.id.center_crop_ver).performClick();
        ratio.findViewById(R.id.ok_button).performClick();
        TestMedia.idle(200);
        assertTrue("the preview wraps a line", activity.getViewModel().subtitles.get(0).wrappedLines.length > 1);
        render(3, 720, "Portrait");
    }

    /** Exports at the quality row; each line of the mp4 is as many rows of text as the preview's, none at the edges. */
    private void render(int quality, int width, String name) throws Exception {
        ExportDialog dialog = openExportDialog();
        ((android.widget.Spinner) dialog.requireView().findViewById(R.id.quality_spinner)).setSelection(quality);
        TestMedia.idle(100);
        create(dialog, name);
        TestMedia.waitFor("the video", 60000, () -> activity.currentFragment instanceof VideoRendererFragment
                && ((VideoRendererFragment) activity.currentFragment).hasCreatedVideo);
        File video = store.fileOf(MainActivity.pendingUri);
        for (int i = 0; i < 2; i++) {
            int[][] rgb = TestMedia.frame(video, i == 0 ? 1f : 3f);
            assertEquals(width, rgb[0].length);
            // Rows of text: white in the left half (a centred line reaches it; the watermark is on the right).
            int bands = 0;
            boolean inText = false;
            for (int y = 0; y < rgb.length; y++) {
                int[] row = rgb[y];
                int text = 0;
                for (int x = 0; x < width / 2; x++) if (white(row[x])) text++;
                if (text > 0 && !inText) bands++;
                inText = text > 0;
                boolean edge = white(row[0]) || white(row[1]) || white(row[width - 2]) || white(row[width - 1]);
                assertFalse(name + " line " + i + " at the edge", edge || text > 0 && (y < 2 || y >= rgb.length - 2));
            }
            assertEquals(name + " line " + i, activity.getViewModel().subtitles.get(i).wrappedLines.length, bands);
        }
        activity.currentFragment.requireView().findViewById(R.id.continue_button).performClick();
        TestMedia.waitFor("My videos", 5000, () -> activity.currentFragment instanceof MyVideosFragment);
        activity.onBackPressed();
        TestMedia.waitFor("home", 10000, () -> activity.currentFragment instanceof com.pellania.fragments.MainFragment
                && activity.getViewModel().getSoundTrack() != null && !activity.isPleaseWaitVisible());
    }

    /** A pixel of the watermark's logo, a green-blue square in the bottom right corner, when it is drawn. */
    private static int logoCorner(int[][] rgb) {
        return rgb[rgb.length - 10][rgb[0].length - 10];
    }

    private static boolean white(int c) {
        return Color.red(c) > 200 && Color.green(c) > 200 && Color.blue(c) > 200;
    }

    /** The near-white pixels in the lyrics box: the rows round 80 % of the height, above the watermark. */
    private static int whiteInLyricsBox(int[][] rgb) {
        int n = 0;
        for (int y = rgb.length * 65 / 100; y < rgb.length * 87 / 100; y++)
            for (int c : rgb[y]) if (white(c)) n++;
        return n;
    }

    /** A render cut short (nothing runs any more) is offered again when the app starts from its progress notification. */
    @Test
    public void offersAnInterruptedRenderAgainAtTheNextStart() throws Exception {
        controller.pause().stop().destroy();
        MainActivity.pendingUri = null; // the next start is a new process: no video made in it yet
        // What the progress notification carries (VideoRendererWorker.buildNotification): state 1 and the title.
        Intent fromNotification = new Intent(app, MainActivity.class).putExtra("sfn", 1).putExtra("svt", "Test video");
        MainActivity next = Robolectric.buildActivity(MainActivity.class, fromNotification).setup().get();
        TestMedia.waitFor("the question", 5000, () -> next.getSupportFragmentManager().findFragmentByTag("ConfirmDialog") != null);
        View question = next.getSupportFragmentManager().findFragmentByTag("ConfirmDialog").requireView();
        assertEquals(app.getString(R.string.video_creation_interrupted), String.valueOf(((TextView) question.findViewById(R.id.body)).getText()));
        // "Yes" makes the video of the saved session again, under the notification's title.
        question.findViewById(R.id.ok).performClick();
        TestMedia.waitFor("the render screen", 5000, () -> next.currentFragment instanceof VideoRendererFragment);
        assertEquals("Test video", String.valueOf(next.getTitle()));
        TestMedia.waitFor("the render's end", 50000, this::renderFinished);
    }
}
