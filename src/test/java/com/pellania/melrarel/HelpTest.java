/*
 * Checks the Help screen reached from the drawer and the tutorial overlay shown on first start.
 * The Help check is one helper that opens the screen, verifies both entries, follows the privacy
 * link and returns the example link's URL, so the locale test can compare URLs across languages.
 * The tutorial test runs two activities in turn: the first dismisses the overlay and stores that
 * choice, and the second reads it back. Tests that change the default locale rely on an @After
 * step to restore it.
 */
package com.pellania.melrarel;

import static com.pellania.melrarel.TestMedia.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.navigation.NavigationView;
import com.pellania.fragments.HelpFragment;
import com.pellania.fragments.MainFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Locale;

/** The help screen from the drawer, and the first-run tutorial on the home screen. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {
    /**
     * The locale the JVM started with, captured when the test instance is created.
     */
    private final Locale original = Locale.getDefault();

    @After
    public void restoreLocale() {
        // The default locale is global to the JVM, so resetting it keeps a language set here out
        // of later tests.
        Locale.setDefault(original);
    }

    private static MainActivity start() {
        // setup drives the new activity through create, start and resume, and idle(500) follows
        // before any check.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(500);
        return activity;
    }

    /** Opens Help from the drawer and returns the example link's URL; checks the privacy entry on the way. */
    private static String openHelpAndReadExampleLink(MainActivity activity) {
        ((NavigationView) activity.binding.f).getMenu().performIdentifierAction(R.id.nav_help, 0);
        idle(500);
        // Confirms the menu action swapped in the Help fragment before its views are read.
        assertTrue(activity.currentFragment instanceof HelpFragment);
        View root = activity.currentFragment.requireView();
        TextView example = root.findViewById(R.id.example_of_use);
        TextView privacy = root.findViewById(R.id.privacy_policy);
        assertEquals(activity.getString(R.string.help_example_of_use), example.getText().toString());
        assertEquals(activity.getString(R.string.privacy_policy), privacy.getText().toString());
        assertEquals(View.VISIBLE, example.getVisibility());
        assertEquals(View.VISIBLE, privacy.getVisibility());
        // The privacy entry is underlined over its whole text.
        Spanned privacyText = (Spanned) privacy.getText();
        UnderlineSpan[] underlines = privacyText.getSpans(0, privacyText.length(), UnderlineSpan.class);
        assertEquals(1, underlines.length);
        // Exactly one underline must end at the text's length; where it starts is not checked.
        assertEquals(privacyText.length(), privacyText.getSpanEnd(underlines[0]));
        // Tapping it opens the policy in a browser.
        privacy.performClick();
        // The click must start an activity, and getNextStartedActivity returns the first one not
        // yet read.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertTrue(started.getDataString(), started.getDataString().startsWith("https://"));
        Spanned exampleText = (Spanned) example.getText();
        URLSpan[] links = exampleText.getSpans(0, exampleText.length(), URLSpan.class);
        assertEquals(1, links.length);
        // The example text must hold exactly one link, and its URL is what the caller compares
        // between languages.
        return links[0].getURL();
    }

    @Test
    public void helpShowsTheExampleLinkOfTheLanguageAndOpensThePrivacyPolicy() {
        Locale.setDefault(Locale.ENGLISH);
        // A fresh activity is built after each locale change, so its strings are read under the
        // language just set.
        String english = openHelpAndReadExampleLink(start());

        Locale.setDefault(new Locale("es", "ES"));
        String spanish = openHelpAndReadExampleLink(start());

        assertTrue(english.startsWith("https://www.youtube.com/"));
        assertTrue(spanish.startsWith("https://www.youtube.com/"));
        // The English and Spanish links must differ, so each language gets its own example.
        assertFalse(english.equals(spanish));

        // Any other language gets the same link as English.
        Locale.setDefault(Locale.GERMAN);
        assertEquals(english, openHelpAndReadExampleLink(start()));
    }

    @Test
    public void theFirstStartShowsTheTutorialUntilTheUserUnderstoodIt() {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        idle(500);
        MainActivity activity = first.get();
        assertTrue(activity.currentFragment instanceof MainFragment);
        View tutorial = activity.findViewById(R.id.tutorial_container);
        assertNotNull("the first start shows the tutorial", tutorial);
        assertEquals(View.VISIBLE, tutorial.getVisibility());

        // "Watch" opens the tutorial video and keeps the overlay.
        tutorial.findViewById(R.id.tutorial_play).performClick();
        Intent video = shadowOf(activity).getNextStartedActivity();
        // The Watch button must open an https link in a viewer rather than play the video inside
        // the app.
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertTrue(video.getDataString().startsWith("https://www.youtube.com/"));
        assertNotNull(activity.findViewById(R.id.tutorial_container));

        // Back while the tutorial shows does not leave: it says where to find the tutorial again, like
        // "understood" does; the message's OK removes the overlay for good.
        activity.onBackPressed();
        idle(500);
        // Back while the overlay is up neither finishes the activity nor opens the exit dialog.
        assertFalse(activity.isFinishing());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("ExitWithAdDialog"));
        DialogFragment onBack = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("MessageDialog");
        assertNotNull(onBack);
        // Dismissing the dialog directly, rather than through OK, must leave the overlay in place.
        onBack.dismiss();
        idle(500);
        assertNotNull("closing the message some other way keeps the tutorial", activity.findViewById(R.id.tutorial_container));
        // The same tutorial view is still attached, as the previous check confirms, so its buttons
        // still respond.
        tutorial.findViewById(R.id.tutorial_understood).performClick();
        idle(500);
        DialogFragment message = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("MessageDialog");
        assertNotNull(message);
        TextView body = message.requireView().findViewById(R.id.body);
        assertEquals(activity.getString(R.string.you_can_see_tutorial), body.getText().toString());
        message.requireView().findViewById(R.id.ok).performClick();
        idle(500);
        assertNull(activity.findViewById(R.id.tutorial_container));
        assertFalse(activity.showTutorial);
        // The default of true means a missing "st" key would fail the test, so the OK click must
        // store false explicitly.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("st", true));
        // The first activity is destroyed before the second starts, so only the stored preference
        // carries over.
        first.pause().stop().destroy();

        // A second start does not show it.
        MainActivity second = start();
        assertTrue(second.currentFragment instanceof MainFragment);
        // The overlay is absent at the second start, so that start read the stored "st" value.
        assertNull(second.findViewById(R.id.tutorial_container));
    }
}
