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

/** Cancelling a render, and the screen it ends on, in its own class (JVM): the native stop flag and the worker's statics outlive a test. */
@RunWith(RobolectricTestRunner.class)
public class RenderCancelTest extends RenderFixture {
    @Test
    public void cancellingTheRenderStopsItAndLeavesNoVideo() throws Exception {
        JNI.getInstance().setRendererHolder(null);
        // The tutorial's last message, which the fixture leaves open, answered: the home screen has its drawer.
        activity.getSupportFragmentManager().findFragmentByTag("MessageDialog").requireView().findViewById(R.id.ok).performClick();
        create(openExportDialog(), "Cancelled video");
        TestMedia.waitFor("the render screen", 5000, () -> activity.currentFragment instanceof VideoRendererFragment);
        // Cancel once the worker has set up its run.
        TestMedia.waitFor("the worker started", 20000, () -> {
            app.media.RendererHolder holder = JNI.getInstance().getRendererHolder();
            return holder != null && holder.worker.totalFrames > 0;
        });
        TestMedia.waitFor("the render screen shown", 5000, () -> activity.currentFragment instanceof VideoRendererFragment
                && activity.currentFragment.getView() != null);
        activity.currentFragment.requireView().findViewById(R.id.cancel).performClick();
        TestMedia.waitFor("the cancel question", 5000, () -> activity.getSupportFragmentManager().findFragmentByTag("ConfirmDialog") != null);
        activity.getSupportFragmentManager().findFragmentByTag("ConfirmDialog").requireView().findViewById(R.id.ok).performClick();
        TestMedia.waitFor("the work cancelled", 30000, this::renderFinished);
        try (Cursor c = rows()) {
            assertEquals(0, c.getCount());
        }
        File[] left = new File(app.getExternalFilesDir(null), "my_videos").listFiles();
        assertTrue(left == null || left.length == 0);
        assertEquals(null, MainActivity.pendingUri);
        // The screen leaves for My videos, as the render screen does once no render runs; its up arrow goes home,
        // where the drawer button opens the drawer.
        TestMedia.waitFor("My videos", 5000, () -> activity.currentFragment instanceof MyVideosFragment && !activity.isPleaseWaitVisible());
        EditorFixture.toolbarButton(activity, LeaveScreensTest.UP);
        TestMedia.waitFor("home", 5000, () -> activity.currentFragment instanceof com.pellania.fragments.MainFragment);
        EditorFixture.toolbarButton(activity, R.string.open_drawer);
        assertTrue(((androidx.drawerlayout.widget.DrawerLayout) activity.binding.d).isDrawerOpen(activity.binding.f));
    }
}
