package com.pellania.melrarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.navigation.NavigationView;
import com.pellania.fragments.MyVideosFragment;
import com.pellania.fragments.VideoRendererFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import app.dialog.ExportDialog;
import app.media.ThumbnailFrame;
import app.soundtrack.SubtitleData;

/**
 * Issue 15: a song, two pictures and two timed lines are exported from the drawer; the worker draws,
 * encodes (falling back to the native chunk encoder, as MediaCodec has no codec here), converts the
 * song, muxes, and stores the mp4 in MediaStore; the screen then shows it and continues to My videos.
 */
@RunWith(RobolectricTestRunner.class)
public class RenderVideoTest {
    private Application app;
    private FakeMediaStore store;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        store = FakeMediaStore.install();
        SyncWorkManager.install(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.POST_NOTIFICATIONS,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestMedia.waitFor("home", 5000, () -> activity.currentFragment != null);
        View close = activity.findViewById(R.id.tutorial_close);
        if (close != null && close.isShown()) close.performClick();

        // The song loaded as a user loads it; two pictures and two lines timed to the song.
        EditorFixture.loadSong(activity, 4f);
        EditorViewModel vm = activity.getViewModel();
        vm.thumbnails.add(new ThumbnailFrame(EditorFixture.writePng(app.getCacheDir(), "red.png", Color.RED).getPath(), 2f));
        vm.thumbnails.add(new ThumbnailFrame(EditorFixture.writePng(app.getCacheDir(), "blue.png", Color.BLUE).getPath(), 2f));
        line(vm, "FIRST LINE", 0.1f, 1.9f);
        line(vm, "SECOND LINE", 2.1f, 3.9f);
    }

    private static void line(EditorViewModel vm, String text, float start, float end) {
        vm.subStrings.add(text);
        SubtitleData s = new SubtitleData(vm.subStrings);
        s.text = text;
        s.lineIndex = vm.subStrings.size() - 1;
        s.startTime = start;
        s.endTime = end;
        vm.subtitles.add(s);
    }

    private ExportDialog openExportDialog() throws Exception {
        ((NavigationView) activity.binding.f).getMenu().performIdentifierAction(R.id.nav_export, 0);
        TestMedia.waitFor("the export dialog", 5000, () ->
                activity.getSupportFragmentManager().findFragmentByTag("ExportVideoDialog") != null);
        return (ExportDialog) activity.getSupportFragmentManager().findFragmentByTag("ExportVideoDialog");
    }

    private static void create(ExportDialog dialog, String name) {
        View root = dialog.requireView();
        ((EditText) root.findViewById(R.id.title_input)).setText(name);
        root.findViewById(R.id.create_video).performClick();
    }

    private Cursor rows() {
        return app.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_id", "title", "relative_path"}, null, null, null);
    }

    @Test
    public void exportsTheVideoIntoMediaStoreAndContinuesToMyVideos() throws Exception {
        ExportDialog dialog = openExportDialog();
        // An empty name is refused on the field; the dialog stays.
        create(dialog, "  ");
        EditText title = dialog.requireView().findViewById(R.id.title_input);
        assertEquals(app.getString(R.string.empty_field), String.valueOf(title.getError()));
        assertTrue(dialog.isAdded());

        create(dialog, "Test video");
        TestMedia.waitFor("the render screen", 5000, () -> activity.currentFragment instanceof VideoRendererFragment);
        VideoRendererFragment screen = (VideoRendererFragment) activity.currentFragment;
        TestMedia.waitFor("the end of the render", 50000, () -> screen.hasCreatedVideo);

        Uri uri = MainActivity.pendingUri;
        assertNotNull(uri);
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
    }

}
