/*
 * Drives the app as a user would: it builds a project with a song, two pictures and two timed
 * lyric lines, then saves it as a new project, saves it again, starts a new project, reopens it
 * from My projects, renames it and deletes it. At each step it checks the editor's view model, the
 * project folder on disk and the static unsaved-changes flag. The helpers find dialogs by fragment
 * tag and poll with waitFor until the app settles. The one test calls them in a fixed order, and
 * each step relies on what the step before it left behind: the saved folder, the opened project
 * and the My projects fragment.
 */
package com.pellania.melrarel;

import static com.pellania.melrarel.EditorFixture.drawer;
import static com.pellania.melrarel.EditorFixture.enterLyrics;
import static com.pellania.melrarel.EditorFixture.home;
import static com.pellania.melrarel.EditorFixture.start;
import static com.pellania.melrarel.TestMedia.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pellania.fragments.MainFragment;
import com.pellania.fragments.MyProjectsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import adapters.MyProjectsAdapter;
import app.melrarel.util.VideoFileHelper;
import app.soundtrack.SubtitleData;

/** Projects: save as, save, new project, open, rename and delete from My projects; autosave. */
@RunWith(RobolectricTestRunner.class)
public class ProjectsTest {

    /** Each test is a fresh install: no database left open from a test before, no unsaved-changes flag. */
    @Before
    public void freshInstall() throws Exception {
        // Else the editor's view model would write its session into an earlier test's files.
        EditorFixture.forgetEarlierTestsApplication();
        // These are statics, so they outlive each test's activity in the same JVM; they must be
        // reset before start() builds the next activity.
        com.pellania.db.AppDb.instance = null;
        MainActivity.hasProject = false;
        EditorViewModel.editingVideo = false;
    }

    // ---- the way a user builds a project ------------------------------------------------

    /** Picks the song and two pictures through the system pickers, types two lyrics lines and times them. */
    static void buildProject(MainActivity activity, String line1, String line2) throws IOException {
        EditorFixture.loadSong(activity, 3f);
        // The marks below reach 2.5 s and seek divides by the total duration, so the song's length
        // must be known before any seek.
        waitFor("the song", () -> activity.getViewModel().getTotalDuration() > 2f);
        EditorFixture.addPictures(activity, Color.RED, Color.BLUE);
        assertEquals(2, activity.getViewModel().thumbnails.size());

        enterLyrics(activity, line1 + "\n" + line2);
        // Each start/end pair times one lyric line: 0.5–1.5 s for the first and 1.7–2.5 s for the
        // second, which gives the two subtitles asserted below.
        mark(activity, 0.5f, R.id.qm_start_sub);
        mark(activity, 1.5f, R.id.qm_end_sub);
        mark(activity, 1.7f, R.id.qm_start_sub);
        mark(activity, 2.5f, R.id.qm_end_sub);
        assertEquals(2, activity.getViewModel().subtitles.size());
    }

    /** Drags the player's seek bar to the time, then taps the quick-menu button. */
    static void mark(MainActivity activity, float seconds, int button) {
        seek(activity, seconds);
        home(activity).getView().findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Drags the player's seek bar to the time. */
    static void seek(MainActivity activity, float seconds) {
        MainFragment home = home(activity);
        SeekBar bar = (SeekBar) home.getPlayer().getBinding().actionButton;
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        float duration = activity.getViewModel().getTotalDuration();
        // The start and stop tracking calls around the change make the listener see a full drag,
        // and onProgressChanged is reported as coming from the user.
        listener.onStartTrackingTouch(bar);
        // The time is mapped onto the bar's scale; for example, with a 3 s song and a max of 1000,
        // 1.5 s gives progress 500.
        bar.setProgress(Math.round(seconds / duration * bar.getMax()));
        listener.onProgressChanged(bar, bar.getProgress(), true);
        listener.onStopTrackingTouch(bar);
        ShadowLooper.idleMainLooper();
    }

    static List<String> subtitleTexts(MainActivity activity) {
        List<String> out = new ArrayList<>();
        // Each subtitle's text is read from its shared lines list at lineIndex, so an edited
        // lyrics line shows up here.
        for (SubtitleData s : activity.getViewModel().subtitles) out.add((String) s.lines.get(s.lineIndex));
        return out;
    }

    /**
     * Returns null when no fragment has the tag; the caller's target type fixes the unchecked
     * cast.
     */
    static <T extends Fragment> T dialog(MainActivity activity, String tag) {
        @SuppressWarnings("unchecked")
        T f = (T) activity.getSupportFragmentManager().findFragmentByTag(tag);
        return f;
    }

    /**
     * Does not wait for the save; callers follow it with savedTo.
     */
    static void saveAs(MainActivity activity, String title) {
        drawer(activity, R.id.nav_save_as);
        DialogFragment d = dialog(activity, "SaveAsDialog");
        assertNotNull("save-as dialog", d);
        ((EditText) d.getDialog().findViewById(R.id.title_input)).setText(title);
        d.getDialog().findViewById(R.id.save).performClick();
    }

    static RecyclerView projectList(MainActivity activity, int count) {
        waitFor("My projects with " + count + " rows", () -> {
            // Keeps polling until My projects is current, its view exists and the please-wait
            // overlay is gone.
            if (!(activity.currentFragment instanceof MyProjectsFragment) || activity.currentFragment.getView() == null
                    || activity.isPleaseWaitVisible()) return false;
            RecyclerView rv = activity.currentFragment.getView().findViewById(R.id.rv_projects);
            // Without a real layout pass the RecyclerView creates no child rows, so a fixed
            // 1080x1920 measure and layout are forced on each poll; the child count must equal the
            // row count so rows can be clicked by index.
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1080, 1920);
            return rv.getAdapter() != null && rv.getAdapter().getItemCount() == count && rv.getChildCount() == count;
        });
        return activity.currentFragment.getView().findViewById(R.id.rv_projects);
    }

    static String rowTitle(RecyclerView rv, int i) {
        // Reads the title from the adapter's submitted list, not from the row's view.
        return ((MyProjectsAdapter) rv.getAdapter()).getCurrentList().get(i).title;
    }

    static void clickConfirm(MainActivity activity, int button) {
        // After the click, the main looper is idled so that the dialog's handler has run before
        // the caller goes on.
        waitFor("a question", () -> dialog(activity, "ConfirmDialog") != null);
        DialogFragment d = dialog(activity, "ConfirmDialog");
        d.getDialog().findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Taps a row of My projects; when the editor holds unsaved changes the app asks first, and the user does not save them. */
    static void openRow(MainActivity activity, RecyclerView rv, int i) {
        rv.getChildAt(i).findViewById(R.id.root).performClick();
        waitFor("the project or a question", () -> dialog(activity, "ConfirmDialog") != null
                || activity.currentFragment instanceof MainFragment);
        // A question shows only when the editor has unsaved changes; otherwise the project has
        // already opened.
        if (dialog(activity, "ConfirmDialog") != null) clickConfirm(activity, R.id.cancel);
    }

    static void savedTo(MainActivity activity) {
        // projectInfo is null until a save or open sets it, so a non-null value with the overlay
        // hidden marks the save as done.
        waitFor("the save", () -> !activity.isPleaseWaitVisible() && activity.getViewModel().projectInfo != null);
    }

    @Test
    public void savesAsSavesStartsNewOpensRenamesAndDeletes() throws Exception {
        MainActivity activity = start();
        buildProject(activity, "first line", "second line");

        saveAs(activity, "First");
        savedTo(activity);
        // The project folder is named after the title given in save-as.
        File folder = new File(VideoFileHelper.getProjectsDir(activity), "First");
        assertTrue(new File(folder, "info").exists());
        assertTrue(new File(folder, "session.txt").exists());
        // The flag is cleared by the save; the lyrics edit below sets it again.
        assertFalse(MainActivity.hasProject);

        // A changed line, then "save" writes over the same project.
        enterLyrics(activity, "first line\nsecond line changed");
        assertTrue(MainActivity.hasProject);
        drawer(activity, R.id.nav_save);
        // Polls until the flag drops, because a plain save shows no dialog to wait for.
        waitFor("the save", () -> !activity.isPleaseWaitVisible() && !MainActivity.hasProject);

        drawer(activity, R.id.nav_new_project);
        // The new project clears the sound track, pictures, subtitles and project info.
        waitFor("an empty editor", () -> activity.getViewModel().getSoundTrack() == null);
        assertTrue(activity.getViewModel().thumbnails.isEmpty());
        assertTrue(activity.getViewModel().subtitles.isEmpty());
        assertNull(activity.getViewModel().projectInfo);

        drawer(activity, R.id.nav_my_projects);
        // Exactly one row is expected, as only "First" was ever saved.
        RecyclerView rv = projectList(activity, 1);
        assertEquals("First", rowTitle(rv, 0));
        // The row shows the day the project was made.
        assertEquals(android.text.format.DateFormat.getDateFormat(activity).format(new java.util.Date()),
                ((android.widget.TextView) rv.getChildAt(0).findViewById(R.id.date)).getText().toString());
        openRow(activity, rv, 0);
        waitFor("the opened project", () -> activity.currentFragment instanceof MainFragment
                && activity.getViewModel().getSoundTrack() != null && activity.getViewModel().subtitles.size() == 2);
        assertEquals(List.of("first line", "second line changed"), subtitleTexts(activity));
        assertEquals(2, activity.getViewModel().thumbnails.size());
        assertEquals("First", activity.getViewModel().projectInfo.title);

        // Rename from the row's menu.
        drawer(activity, R.id.nav_my_projects);
        rv = projectList(activity, 1);
        rv.getChildAt(0).findViewById(R.id.show_more).performClick();
        // Kept for the delete step, which calls this fragment's menu handler again without reading
        // currentFragment anew.
        MyProjectsFragment projects = (MyProjectsFragment) activity.currentFragment;
        // A fake menu item is sent straight to the fragment's handler in place of a tap in the
        // row's popup.
        projects.onMenuItemClick(new RoboMenuItem(R.id.action_rename_video));
        ShadowLooper.idleMainLooper();
        DialogFragment rename = dialog(activity, "ProjectName");
        ((EditText) rename.getDialog().findViewById(R.id.title)).setText("Second");
        rename.getDialog().findViewById(R.id.rename).performClick();
        // Each poll calls projectList, which waits and lays the list out again, so the title comes
        // from the refreshed list.
        waitFor("the new name", () -> "Second".equals(rowTitle(projectList(activity, 1), 0)));
        // The open project is the renamed row: its title follows.
        assertEquals("Second", activity.getViewModel().projectInfo.title);
        // So does the folder's info file, from which a restore rebuilds the rows.
        assertEquals("Second", readText(new File(folder, "info")).split("\n")[0]);

        // Delete from the row's menu: the list is empty and the folder gone.
        rv = projectList(activity, 1);
        rv.getChildAt(0).findViewById(R.id.show_more).performClick();
        projects.onMenuItemClick(new RoboMenuItem(R.id.action_delete_video));
        // Confirms the delete; the wait for zero rows below covers the work that follows.
        clickConfirm(activity, R.id.ok);
        projectList(activity, 0);
        assertFalse(folder.exists());
    }

    static String readText(File f) throws IOException {
        // Uses the platform default charset; the info file's first line holds the title.
        return new String(java.nio.file.Files.readAllBytes(f.toPath()));
    }
}
