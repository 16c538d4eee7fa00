/*
 * Tests the drawer's backup and restore of all projects under Robolectric. Two projects are saved,
 * backed up through a create-document request answered with a file-backed content URI, deleted,
 * and restored through an open-document request. The answer helper registers a stream for the
 * chosen URI on the shadow resolver and hands the result to the activity. It then waits for a new
 * toast and for the progress dialog to close. The failing cases, a stream that throws and a file
 * that is not a zip, must end in the something_went_wrong toast. A second test checks that with no
 * projects a backup requests no document.
 */
package com.pellania.melrarel;

import static com.pellania.melrarel.EditorFixture.drawer;
import static com.pellania.melrarel.EditorFixture.enterLyrics;
import static com.pellania.melrarel.EditorFixture.start;
import static com.pellania.melrarel.ProjectsTest.*;
import static com.pellania.melrarel.TestMedia.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pellania.fragments.MainFragment;
import com.pellania.fragments.MyProjectsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipFile;

import app.melrarel.util.VideoFileHelper;

/** Drawer "backup": all projects into a zip the user creates, and back from a zip the user picks. */
@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {

    /** Drawer "backup", then the dialog's button; returns the document request the app made. */
    static ShadowActivity.IntentForResult chooseInBackupDialog(MainActivity activity, int button) {
        // Idling the main looper after the click lets the dialog's document request start.
        // getNextStartedActivityForResult consumes it, so a later call sees only newer requests.
        drawer(activity, R.id.nav_backup);
        DialogFragment d = dialog(activity, "BackupDialog");
        assertNotNull("backup dialog", d);
        d.getDialog().findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("a document request", request);
        return request;
    }

    /**
     * The system picker answers with a document of the test's own, backed by a file. (The resolver
     * serves it as a plain stream: under Java 17 Robolectric cannot close a real file descriptor.)
     */
    static void answer(MainActivity activity, ShadowActivity.IntentForResult request, File file, boolean create) throws Exception {
        // The URI only has to match the stream registered below; its last segment is the file's
        // name.
        Uri uri = Uri.parse("content://com.pellania.test.documents/" + file.getName());
        // create true means the app writes the zip into the file; false means it reads the file as
        // the zip to restore.
        if (create) shadowOf(activity.getContentResolver()).registerOutputStream(uri, new FileOutputStream(file));
        else shadowOf(activity.getContentResolver()).registerInputStream(uri, new FileInputStream(file));
        // Counting toasts before the result lets the wait tell this task's toast from earlier
        // ones.
        int toasts = ShadowToast.shownToastCount();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(uri));
        // A new toast and no ProgressDialog together mark the task as over, so the caller can read
        // the latest toast and the file.
        waitFor("the task's report", () -> ShadowToast.shownToastCount() > toasts && dialog(activity, "ProgressDialog") == null);
    }

    /**
     * Title of every adapter position, read by index up to the item count and gathered in a set so
     * that order doesn't matter.
     */
    static Set<String> titles(RecyclerView rv) {
        Set<String> out = new HashSet<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) out.add(rowTitle(rv, i));
        return out;
    }

    @Before
    public void freshInstall() throws Exception {
        // Starts each test from the fresh-install state set up by ProjectsTest; the second test
        // needs an empty project list.
        new ProjectsTest().freshInstall();
    }

    @Test
    public void backsUpDeletesAndRestoresAllProjects() throws Exception {
        MainActivity activity = start();
        buildProject(activity, "one first", "one second");
        saveAs(activity, "One");
        savedTo(activity);
        enterLyrics(activity, "two first\ntwo second");
        saveAs(activity, "Two");
        // Waits for the second save to finish, seen as the view model's title turning "Two",
        // before the projects are counted.
        waitFor("the second project", () -> !activity.isPleaseWaitVisible()
                && "Two".equals(activity.getViewModel().projectInfo.title));
        // Projects folder, used later to check that each project's folder and files are gone or
        // back.
        File projects = VideoFileHelper.getProjectsDir(activity);

        // A backup to a document that cannot be written ends in the app's error message.
        ShadowActivity.IntentForResult failing = chooseInBackupDialog(activity, R.id.but_backup);
        Uri full = Uri.parse("content://com.pellania.test.documents/full.zip");
        // Every write throws an IOException, so the backup fails on its first byte.
        shadowOf(activity.getContentResolver()).registerOutputStream(full, new java.io.OutputStream() {
            @Override public void write(int b) throws java.io.IOException { throw new java.io.IOException("disk full"); }
        });
        int toasts = ShadowToast.shownToastCount();
        shadowOf(activity).receiveResult(failing.intent, Activity.RESULT_OK, new Intent().setData(full));
        // Same wait as in answer, done here by hand because the stream is a failing one rather
        // than a file.
        waitFor("the task's report", () -> ShadowToast.shownToastCount() > toasts && dialog(activity, "ProgressDialog") == null);
        assertEquals(activity.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());

        // Backup: the app asks for a zip document to create.
        ShadowActivity.IntentForResult create = chooseInBackupDialog(activity, R.id.but_backup);
        // A create-document request for the zip type, so the user picks where the new zip goes.
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, create.intent.getAction());
        assertEquals("application/zip", create.intent.getType());
        File zip = new File(activity.getCacheDir(), "backup.zip");
        answer(activity, create, zip, true);
        assertEquals(activity.getString(R.string.projects_backed_up), ShadowToast.getTextOfLatestToast());
        Set<String> entries = new HashSet<>();
        // Entry names are matched by suffix, so each project's session.txt must be in the zip
        // under whatever folder prefix it uses.
        try (ZipFile z = new ZipFile(zip)) { z.stream().forEach(e -> entries.add(e.getName())); }
        assertTrue(entries.toString(), entries.stream().anyMatch(n -> n.endsWith("One/session.txt")));
        assertTrue(entries.toString(), entries.stream().anyMatch(n -> n.endsWith("Two/session.txt")));

        // Both projects deleted from My projects (select all, trash).
        drawer(activity, R.id.nav_my_projects);
        projectList(activity, 2);
        MyProjectsFragment list = (MyProjectsFragment) activity.currentFragment;
        // Multi-select, then select all, then trash; clickConfirm accepts the confirmation that
        // follows.
        list.onOptionsItemSelected(new RoboMenuItem(R.id.action_enable_multi_select));
        list.onOptionsItemSelected(new RoboMenuItem(R.id.action_select_all));
        list.onOptionsItemSelected(new RoboMenuItem(R.id.action_trash));
        clickConfirm(activity, R.id.ok);
        projectList(activity, 0);
        // Both folders gone from disk, not only from the list.
        assertFalse(new File(projects, "One").exists());
        assertFalse(new File(projects, "Two").exists());

        // Restore from the zip: the app asks for a zip to open.
        activity.onBackPressed();
        // Back on the home screen before the backup dialog is opened again from the drawer.
        waitFor("the home screen", () -> activity.currentFragment instanceof MainFragment);
        ShadowActivity.IntentForResult open = chooseInBackupDialog(activity, R.id.but_restore);
        // Restoring asks to open an existing document, not to create one.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, open.intent.getAction());
        answer(activity, open, zip, false);
        assertEquals(activity.getString(R.string.projects_restored), ShadowToast.getTextOfLatestToast());

        drawer(activity, R.id.nav_my_projects);
        RecyclerView rv = projectList(activity, 2);
        assertEquals(Set.of("One", "Two"), titles(rv));
        // Row order isn't fixed, so the row of One is found by its title.
        int one = "One".equals(rowTitle(rv, 0)) ? 0 : 1;
        openRow(activity, rv, one);
        waitFor("project One", () -> activity.currentFragment instanceof MainFragment
                && activity.getViewModel().subtitles.size() == 2 && !activity.isPleaseWaitVisible());
        // The restored project keeps the lyric lines it was saved with.
        assertEquals(List.of("one first", "one second"), subtitleTexts(activity));

        // A file that is not a zip: the restore fails with the app's error message; the projects stay.
        File notZip = new File(activity.getCacheDir(), "notes.txt");
        // Plain text bytes, so reading the zip fails.
        try (FileOutputStream out = new FileOutputStream(notZip)) { out.write("not a zip".getBytes()); }
        ShadowActivity.IntentForResult again = chooseInBackupDialog(activity, R.id.but_restore);
        answer(activity, again, notZip, false);
        assertEquals(activity.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());
        drawer(activity, R.id.nav_my_projects);
        // Still both projects, and Two's session file still on disk: the failed restore removed
        // nothing.
        assertEquals(Set.of("One", "Two"), titles(projectList(activity, 2)));
        assertTrue(new File(projects, "Two/session.txt").exists());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the dialog's texts are checked in its pixels
    public void withNoProjectsBackupSaysSoAndAsksForNoDocument() {
        MainActivity activity = start();
        drawer(activity, R.id.nav_backup);
        DialogFragment d = dialog(activity, "BackupDialog");
        // Checks in the pixels that both buttons show their whole text.
        EditorFixture.assertTextsShow(d.getDialog().findViewById(R.id.but_backup), d.getDialog().findViewById(R.id.but_restore));
        d.getDialog().findViewById(R.id.but_backup).performClick();
        ShadowLooper.idleMainLooper();
        // The app's MessageDialog shows instead of a document request.
        assertNotNull("the app's message", dialog(activity, "MessageDialog"));
        // null here means no activity for result was started.
        assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());
    }
}
