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
public class RenderVideoTest extends RenderFixture {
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
