/*
 * Shared starting point for render tests. Before each test it installs a fake MediaStore and
 * SyncWorkManager, grants notification and media permissions, and starts MainActivity through a
 * controller. It then loads a 4 s stereo song, two pictures and two subtitle lines into the view
 * model. Subclasses open the export dialog, submit a name with create, then poll renderFinished
 * and query rows for the stored videos.
 */
package com.pellania.melrarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.database.Cursor;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import app.dialog.ExportDialog;
import app.soundtrack.SubtitleData;

/** What the render tests start from: the song, two pictures and two timed lines, and the export dialog's steps. */
public abstract class RenderFixture {
    protected Application app;
    protected FakeMediaStore store;
    protected MainActivity activity;
    /**
     * Kept so that subclasses can pause, stop and destroy the activity in the middle of a render.
     */
    protected org.robolectric.android.controller.ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        EditorFixture.forgetEarlierTestsApplication();
        store = FakeMediaStore.install();
        SyncWorkManager.install(app);
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        EditorFixture.grantMediaPermissions();
        controller = EditorFixture.startController();
        activity = controller.get();

        // The song (stereo) and two pictures loaded as a user loads them (the pictures share the song's 4 s); two lines timed to the song.
        EditorFixture.loadSong(activity, 4f, 2);
        EditorFixture.addPictures(activity, Color.RED, Color.BLUE);
        EditorViewModel vm = activity.getViewModel();
        line(vm, "FIRST LINE", 0.1f, 1.9f);
        line(vm, "SECOND LINE", 2.1f, 3.9f);
    }

    /**
     * Adds timed lines directly to the view model, bypassing the timing UI. The text is appended
     * to the shared subStrings list and lineIndex points at it; for example, the second call
     * leaves two strings and index 1.
     */
    private static void line(EditorViewModel vm, String text, float start, float end) {
        vm.subStrings.add(text);
        SubtitleData s = new SubtitleData(vm.subStrings);
        s.text = text;
        s.lineIndex = vm.subStrings.size() - 1;
        s.startTime = start;
        s.endTime = end;
        vm.subtitles.add(s);
    }

    protected ExportDialog openExportDialog() throws Exception {
        ((NavigationView) activity.binding.f).getMenu().performIdentifierAction(R.id.nav_export, 0);
        TestMedia.waitFor("the export dialog", 5000, () ->
                activity.getSupportFragmentManager().findFragmentByTag("ExportVideoDialog") != null);
        return (ExportDialog) activity.getSupportFragmentManager().findFragmentByTag("ExportVideoDialog");
    }

    /**
     * Only submits the dialog; the render's progress is left to the caller's waits.
     */
    protected static void create(ExportDialog dialog, String name) {
        View root = dialog.requireView();
        ((EditText) root.findViewById(R.id.title_input)).setText(name);
        root.findViewById(R.id.create_video).performClick();
    }

    /** The render's work (tagged K.VIDEO_RENDERER_WORKER) has ended, however it ended. */
    protected boolean renderFinished() {
        try {
            java.util.List<androidx.work.WorkInfo> infos = androidx.work.WorkManager.getInstance(app).getWorkInfosByTag(K.VIDEO_RENDERER_WORKER).get();
            // Only the first tagged work is checked; until one is enqueued the list is empty and
            // this returns false, so polling keeps waiting.
            return !infos.isEmpty() && infos.get(0).getState().isFinished();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Lists every video row in the fake store; the caller must close the cursor.
     */
    protected Cursor rows() {
        return app.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_id", "title", "relative_path"}, null, null, null);
    }
}
