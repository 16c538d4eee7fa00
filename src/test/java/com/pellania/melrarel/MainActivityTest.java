/*
 * Starts the main activity, checks that the home fragment is current, then opens the drawer and
 * picks the help item from its navigation menu, expecting the help fragment to replace home. Each
 * step idles the main looper before asserting, so that posted fragment transactions and drawer
 * state changes have run.
 */
package com.pellania.melrarel;

import static org.junit.Assert.assertTrue;


import android.view.Gravity;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.pellania.fragments.HelpFragment;
import com.pellania.fragments.MainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;


@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startsOnTheHomeScreenAndReachesAScreenFromTheDrawer() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.currentFragment instanceof MainFragment);

        DrawerLayout drawer = (DrawerLayout) activity.binding.d;
        // Passing false skips the slide animation, so the drawer counts as open once the looper
        // has idled.
        drawer.openDrawer(Gravity.START, false);
        ShadowLooper.idleMainLooper();
        assertTrue(drawer.isDrawerOpen(Gravity.START));

        ((NavigationView) activity.binding.f).getMenu().performIdentifierAction(R.id.nav_help, 0);
        ShadowLooper.idleMainLooper();
        assertTrue(activity.currentFragment instanceof HelpFragment);
    }
}
