package com.pellania.melrarel;

import static com.pellania.melrarel.TestMedia.idle;
import static com.pellania.melrarel.TestMedia.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import androidx.drawerlayout.widget.DrawerLayout;

import com.pellania.fragments.AddSubtitleFragment;
import com.pellania.fragments.ChooseSongFragment;
import com.pellania.fragments.ChooseVideoFragment;
import com.pellania.fragments.HelpFragment;
import com.pellania.fragments.ImagePickerFragment;
import com.pellania.fragments.MainFragment;
import com.pellania.fragments.MyCoinsFragment;
import com.pellania.fragments.MyProjectsFragment;
import com.pellania.fragments.MyVideosFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Each screen opened from home is left by back and by the toolbar button, which is the up arrow there
 * (the drawer is locked); home again, the button is the drawer's and opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class LeaveScreensTest {
    /** The up arrow's label. */
    static final int UP = androidx.appcompat.R.string.abc_action_bar_up_description;

    @Test
    public void eachScreenIsLeftByBackAndByTheToolbarButton() throws Exception {
        // The tutorial was dismissed on an earlier start (HelpTest covers it).
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("st", false).commit();
        EditorFixture.grantMediaPermissions();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(500);
        // Without a song: the song list and the video list from the home toolbar, the others from the drawer.
        leave(activity, () -> EditorFixture.toolbar(activity, R.id.action_add_music), ChooseSongFragment.class);
        leave(activity, () -> EditorFixture.toolbar(activity, R.id.action_add_video), ChooseVideoFragment.class);
        leave(activity, () -> EditorFixture.drawer(activity, R.id.nav_my_videos), MyVideosFragment.class);
        leave(activity, () -> EditorFixture.drawer(activity, R.id.nav_my_projects), MyProjectsFragment.class);
        leave(activity, () -> EditorFixture.drawer(activity, R.id.nav_coins), MyCoinsFragment.class);
        leave(activity, () -> EditorFixture.drawer(activity, R.id.nav_help), HelpFragment.class);
        // With a song: the pictures picker and the lyrics screen.
        EditorFixture.loadSong(activity, 2f);
        leave(activity, () -> EditorFixture.toolbar(activity, R.id.action_add_images), ImagePickerFragment.class);
        leave(activity, () -> EditorFixture.toolbar(activity, R.id.action_add_subtitles), AddSubtitleFragment.class);

        // Home's text edit locks the drawer too: there the up arrow goes back, out of the edit, and leaves the drawer shut.
        EditorFixture.enterLyrics(activity, "only line");
        EditorFixture.timeLines(activity, 0.5f, 1.5f);
        MainFragment home = EditorFixture.home(activity);
        home.requireView().findViewById(R.id.qm_edit).performClick();
        idle(500);
        assertNotNull(home.findWaveformPanel());
        EditorFixture.toolbarButton(activity, UP);
        assertNull("the text edit closed", home.findWaveformPanel());
        DrawerLayout drawer = (DrawerLayout) activity.binding.d;
        assertFalse(drawer.isDrawerOpen(activity.binding.f));
        EditorFixture.toolbarButton(activity, R.string.open_drawer);
        assertTrue("the drawer button opens the drawer", drawer.isDrawerOpen(activity.binding.f));
    }

    /** The screen opened twice: left once by back, once by the toolbar's up arrow; each time home comes back. */
    private static void leave(MainActivity activity, Runnable open, Class<?> screen) {
        for (boolean byButton : new boolean[]{false, true}) {
            open.run();
            waitFor(screen.getSimpleName(), () -> screen.isInstance(activity.currentFragment) && !activity.isPleaseWaitVisible());
            if (byButton) EditorFixture.toolbarButton(activity, UP);
            else activity.onBackPressed();
            waitFor("home from " + screen.getSimpleName() + (byButton ? " by the up arrow" : " by back"),
                    () -> activity.currentFragment instanceof MainFragment && activity.currentFragment.getView() != null);
        }
    }
}
