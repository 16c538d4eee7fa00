package com.pellania.melrarel;

import static com.pellania.melrarel.TestMedia.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.pellania.fragments.HelpFragment;
import com.pellania.fragments.MainFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.dialog.ExitWithAdDialog;
import app.media.AdLoadListener;

/**
 * Back on the home screen asks before leaving (with the native ad
 * in the dialog), the rate-the-app prompt after some starts, and interstitials between screens at most once per
 * the code's two minutes.
 */
@RunWith(RobolectricTestRunner.class)
public class LeaveAppTest {
    @Before
    public void tutorialAlreadySeen() {
        // The tutorial was dismissed on an earlier start (HelpTest covers it).
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("st", false).commit();
        MainActivity.hasProject = false;
    }

    @After
    public void noUnsavedChangesLeft() {
        MainActivity.hasProject = false;
    }

    private static ExitWithAdDialog exitDialog(MainActivity activity) {
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag("ExitWithAdDialog");
        return f != null && f.isAdded() ? (ExitWithAdDialog) f : null;
    }

    @Test
    public void backOnTheHomeScreenAsksBeforeLeavingAndShowsTheNativeAd() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(500);
        assertTrue(activity.currentFragment instanceof MainFragment);
        assertNull(activity.findViewById(R.id.tutorial_container));

        activity.onBackPressed();
        idle(500);
        ExitWithAdDialog dialog = exitDialog(activity);
        assertNotNull("back on a fresh home screen asks before leaving", dialog);
        View view = dialog.requireView();
        assertEquals(activity.getString(R.string.exit_confirmation), ((TextView) view.findViewById(R.id.message)).getText().toString());
        // The native ad the activity loaded at start (the stand-in's) stands in the dialog's ad slot.
        assertEquals(View.VISIBLE, view.findViewById(R.id.native_ad_card).getVisibility());
        ViewGroup slot = view.findViewById(R.id.native_ad_placeholder);
        assertEquals(1, slot.getChildCount());
        NativeAdView adView = (NativeAdView) slot.getChildAt(0);
        assertEquals(activity.rewardAd, adView.getNativeAd());
        assertEquals("Ad", ((TextView) adView.findViewById(R.id.ad_headline)).getText().toString());

        // Cancel keeps the app.
        view.findViewById(R.id.cancel).performClick();
        idle(500);
        assertNull(exitDialog(activity));
        assertFalse(activity.isFinishing());
        assertTrue(activity.currentFragment instanceof MainFragment);

        // Confirm leaves it.
        activity.onBackPressed();
        idle(500);
        dialog = exitDialog(activity);
        assertNotNull(dialog);
        dialog.requireView().findViewById(R.id.ok).performClick();
        idle(500);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theExitDialogClosesItselfWhenTheScreenIsRecreated() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle(500);
        controller.get().onBackPressed();
        idle(500);
        assertNotNull(exitDialog(controller.get()));
        // Rotating restores the dialog without its exit action: it closes rather than offering a dead button.
        controller.recreate();
        idle(500);
        MainActivity activity = controller.get();
        assertNull(exitDialog(activity));
        assertFalse(activity.isFinishing());
        assertTrue(activity.currentFragment instanceof MainFragment);
    }

    @Test
    public void withUnsavedChangesBackAsksToSaveFirst() throws Exception {
        MainActivity activity = EditorFixture.start();
        idle(500);
        // The user picks a song (the system picker answers with a WAV the test wrote): the project has changed.
        EditorFixture.loadSong(activity, 2f);
        assertNotNull("the song is loaded", activity.getViewModel().getSoundTrack());
        assertTrue(MainActivity.hasProject);

        activity.onBackPressed();
        idle(500);
        assertNull("no exit dialog while changes are unsaved", exitDialog(activity));
        DialogFragment question = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ConfirmDialog");
        assertNotNull(question);
        assertEquals(activity.getString(R.string.save_changes_quest),
                ((TextView) question.requireView().findViewById(R.id.body)).getText().toString());

        // "No": the project is dropped unsaved; the next back offers to leave.
        question.requireView().findViewById(R.id.cancel).performClick();
        idle(500);
        assertFalse(MainActivity.hasProject);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        idle(500);
        assertNotNull(exitDialog(activity));
    }

    private static Dialog startAndTakeDialog() {
        ShadowDialog.reset();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle(500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        boolean showing = dialog != null && dialog.isShowing();
        controller.pause().stop().destroy();
        return showing ? dialog : null;
    }

    /** The app reads the wall clock, which Robolectric does not move: the stored "later" moves back instead. */
    private static void daysPass() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("AppRater", 0);
        long later = prefs.getLong("lastRemindMeLater", 0L);
        if (later != 0L) prefs.edit().putLong("lastRemindMeLater", later - MainActivity.RATER_REMIND_MS - 60000).commit();
    }

    /** Minutes of use pass: the interstitial timer's start moves back (the app reads the wall clock). */
    private static void minutesPass(MainActivity activity, int minutes) {
        activity.lastEventTime -= minutes * 60000L;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes));
    }

    @Test
    public void theRaterAsksAfterSomeStartsAndRespectsLaterAndNever() {
        for (int i = 1; i < MainActivity.RATER_STARTS; i++) {
            assertNull("no rater on start " + i, startAndTakeDialog());
        }
        // The start that reaches the count asks; "later" puts it off.
        ShadowDialog.reset();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle(500);
        AlertDialog rater = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(rater);
        assertTrue(rater.isShowing());
        rater.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(500);
        assertFalse(rater.isShowing());
        controller.pause().stop().destroy();
        assertNull("not again right after \"later\"", startAndTakeDialog());

        // Days later it asks again; "rate" opens the store page and ends the asking.
        daysPass();
        ShadowDialog.reset();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle(500);
        rater = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull("asks again after the reminder time", rater);
        rater.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(500);
        Intent store = shadowOf(controller.get()).getNextStartedActivity();
        assertNotNull(store);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString(), store.getDataString().endsWith("id=" + controller.get().getPackageName()));
        controller.pause().stop().destroy();
        daysPass();
        assertNull("never again after rating", startAndTakeDialog());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the prompt's texts are checked in its pixels
    public void theNeverButtonStopsTheRater() {
        // The app was started often enough before (the counting is checked above).
        RuntimeEnvironment.getApplication().getSharedPreferences("AppRater", 0).edit()
                .putInt("launchCount", MainActivity.RATER_STARTS - 1).commit();
        Dialog rater = startAndTakeDialog();
        // startAndTakeDialog destroyed the activity; the dialog's buttons still answer.
        assertNotNull(rater);
        AlertDialog prompt = (AlertDialog) rater;
        EditorFixture.assertTextsShow(prompt.getButton(DialogInterface.BUTTON_POSITIVE),
                prompt.getButton(DialogInterface.BUTTON_NEGATIVE), prompt.getButton(DialogInterface.BUTTON_NEUTRAL));
        prompt.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle(500);
        daysPass();
        assertNull(startAndTakeDialog());
    }

    /** Counts the ads shown, passing every event on to the app's own listener. */
    private static final class Shows extends FullScreenContentCallback implements MaxAdListener {
        int shown;
        final MaxAdListener app;

        Shows(MaxAdListener app) {
            this.app = app;
        }

        @Override public void onAdShowedFullScreenContent() { shown++; }
        @Override public void onAdLoaded(MaxAd ad) { app.onAdLoaded(ad); }
        @Override public void onAdDisplayed(MaxAd ad) { shown++; app.onAdDisplayed(ad); }
        @Override public void onAdHidden(MaxAd ad) { app.onAdHidden(ad); }
        @Override public void onAdClicked(MaxAd ad) { app.onAdClicked(ad); }
        @Override public void onAdLoadFailed(String id, MaxError e) { app.onAdLoadFailed(id, e); }
        @Override public void onAdDisplayFailed(MaxAd ad, MaxError e) { app.onAdDisplayFailed(ad, e); }
    }

    private static void openFromDrawer(MainActivity activity, int item) {
        EditorFixture.drawer(activity, item);
        idle(500);
    }

    @Test
    public void twoScreenChangesWithinTheTimerShowOneInterstitial() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(500);
        // At start the app has an interstitial loaded (AdMob's, through AdLoadCallback) and AppLovin's
        // built (MainActivityCallbacks); a test listener counts what is shown.
        assertNotNull(activity.interstitialAd);
        assertNotNull(activity.maxInterstitial);
        Shows shows = new Shows(new AdLoadListener(activity));
        activity.interstitialAd.setFullScreenContentCallback(shows);
        activity.maxInterstitial.setListener(shows);

        // Right after the start no interstitial comes between screens.
        openFromDrawer(activity, R.id.nav_help);
        assertTrue(activity.currentFragment instanceof HelpFragment);
        activity.onBackPressed();
        idle(500);
        assertTrue(activity.currentFragment instanceof MainFragment);
        assertEquals(0, shows.shown);

        // Three minutes later: two screen changes show one interstitial.
        minutesPass(activity, 3);
        openFromDrawer(activity, R.id.nav_help);
        assertEquals(1, shows.shown);
        activity.onBackPressed();
        idle(500);
        assertTrue(activity.currentFragment instanceof MainFragment);
        assertEquals(1, shows.shown);
        // The next one was loaded meanwhile (AppLovin's, through AdLoadListener).
        assertTrue(activity.maxInterstitial.isReady());

        // After the timer again, the next screen change shows it.
        minutesPass(activity, 3);
        openFromDrawer(activity, R.id.nav_help);
        assertEquals(2, shows.shown);
    }
}
