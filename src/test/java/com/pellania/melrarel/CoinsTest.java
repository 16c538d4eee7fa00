/*
 * Robolectric tests that drive MainActivity's coins screen through the navigation drawer and check
 * the balance, the views and the toasts after each step. Google sign-in is never really shown:
 * each time the app starts an activity for result, the test takes that intent and feeds back a
 * cancel or a chosen account. Store purchases and Drive are simulated by calling the billing
 * client's listener and a BillingResponseHandler directly, and by swapping the activity's Drive
 * service for one built on a mock HTTP transport. MainActivity.coins is static and is shared by
 * every test in the class.
 */
package com.pellania.melrarel;

import static com.pellania.melrarel.TestMedia.waitFor;
import static com.pellania.melrarel.TestMedia.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.material.navigation.NavigationView;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.client.http.LowLevelHttpRequest;
import com.google.api.client.testing.http.MockHttpTransport;
import com.google.api.client.testing.http.MockLowLevelHttpRequest;
import com.google.api.client.testing.http.MockLowLevelHttpResponse;
import com.google.api.services.drive.Drive;
import com.pellania.fragments.MyCoinsFragment;
import app.callback.BillingResponseHandler;
import app.dialog.ExportDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

/** The coins screen: balance, buying a pack, the daily rewarded ad, Google sign-in. */
@RunWith(RobolectricTestRunner.class)
public class CoinsTest {
    /**
     * A fresh activity for each test, built by EditorFixture.start() in start().
     */
    private MainActivity activity;

    @Before
    public void start() {
        // Zeroed before the activity starts, because a static keeps its value from one test to the
        // next in the same JVM.
        MainActivity.coins = 0;
        activity = EditorFixture.start();
    }

    @After
    public void resetBalance() {
        // Zeroed again so the balance set or earned here does not reach a later test class.
        MainActivity.coins = 0;
    }

    /**
     * Opens the coins screen from the drawer menu, lets the main looper run for 500 ms, then fails
     * unless the current fragment is a MyCoinsFragment.
     */
    private MyCoinsFragment openCoinsFromDrawer() {
        ((NavigationView) activity.binding.f).getMenu().performIdentifierAction(R.id.nav_coins, 0);
        idle(500);
        assertTrue(activity.currentFragment instanceof MyCoinsFragment);
        return (MyCoinsFragment) activity.currentFragment;
    }

    private void tapCard(MyCoinsFragment fragment, int id) {
        // Clicks the card_view inside the given card rather than the card's outer view, then lets
        // 300 ms of work run.
        fragment.requireView().findViewById(id).findViewById(R.id.card_view).performClick();
        idle(300);
    }

    /** Google's sign-in screen that the app started (request 2). */
    private Intent nextSignInIntent() throws InterruptedException {
        ShadowActivity shadow = shadowOf(activity);
        // peek leaves the started intent queued, so the wait can poll; the get on the next line
        // removes it, and a later call then waits for a new start.
        waitFor("Google's sign-in screen", () -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        // Request code 2 is how the app starts sign-in, and the component must be Google's
        // SignInHubActivity.
        assertEquals(2, started.requestCode);
        assertNotNull(started.intent.getComponent());
        assertTrue(started.intent.getComponent().getClassName(), started.intent.getComponent().getClassName().contains("SignInHubActivity"));
        return started.intent;
    }

    /** Test-only answer of Google's sign-in screen: the user picked an account. */
    private void answerSignIn(Intent signIn) {
        // The chosen account is built from an email alone; the account dialog test later expects
        // this email to be shown.
        GoogleSignInAccount account = GoogleSignInAccount.fromAccount(new Account("user@example.com", "com.google"));
        // RESULT_OK with the account under the "googleSignInAccount" extra is the answer the app
        // reads as a completed sign-in.
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
        idle(500);
    }

    private String balanceShown(MyCoinsFragment fragment) {
        TextView balance = fragment.requireView().findViewById(R.id.curr_coins);
        // A hidden balance reads as "", so the before and after comparison also holds when no
        // balance is shown.
        return balance.getVisibility() == View.VISIBLE ? balance.getText().toString() : "";
    }

    @Test
    public void signInStartsGoogleSignInCancellingKeepsTheBalanceAndSigningInShowsIt() throws Exception {
        MyCoinsFragment coins = openCoinsFromDrawer();
        String before = balanceShown(coins);
        int coinsBefore = MainActivity.coins;

        fragmentLogIn(coins);
        Intent signIn = nextSignInIntent();
        // A cancelled sign-in comes back with null data; the balance and the text shown must stay
        // as they were.
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_CANCELED, null);
        idle(500);
        assertEquals(coinsBefore, MainActivity.coins);
        assertEquals(before, balanceShown(coins));

        fragmentLogIn(coins);
        answerSignIn(nextSignInIntent());
        // Signed in: the sign-in button gives way to the account row.
        assertEquals(View.GONE, coins.requireView().findViewById(R.id.sign_in_container).getVisibility());
        assertEquals(View.VISIBLE, coins.requireView().findViewById(R.id.rows_container).getVisibility());
    }

    @Test
    public void theAccountDialogSignsOutOrSwitchesTheAccount() throws Exception {
        MyCoinsFragment coins = openCoinsFromDrawer();
        fragmentLogIn(coins);
        answerSignIn(nextSignInIntent());

        // "Log out": signed out, and no new sign-in is started.
        openAccountDialog(coins).requireView().findViewById(R.id.log_out).performClick();
        idle(500);
        assertEquals(View.VISIBLE, coins.requireView().findViewById(R.id.sign_in_container).getVisibility());
        assertEquals(View.GONE, coins.requireView().findViewById(R.id.rows_container).getVisibility());
        // Nothing new is queued: logging out does not start another sign-in.
        assertEquals(null, shadowOf(activity).peekNextStartedActivityForResult());

        // "Change user": signed out, then Google's sign-in screen opens for another account.
        fragmentLogIn(coins);
        answerSignIn(nextSignInIntent());
        // Change user signs out and starts a new sign-in at once, which is answered on the next
        // line with the same account.
        openAccountDialog(coins).requireView().findViewById(R.id.change_user).performClick();
        idle(500);
        answerSignIn(nextSignInIntent());
        assertEquals(View.VISIBLE, coins.requireView().findViewById(R.id.rows_container).getVisibility());
    }

    private androidx.fragment.app.DialogFragment openAccountDialog(MyCoinsFragment coins) throws InterruptedException {
        // Tapping the photo starts a sign-in of its own, which must be answered before the dialog
        // tagged BackupRestoreDialog appears.
        coins.requireView().findViewById(R.id.user_photo).performClick();
        idle(300);
        answerSignIn(nextSignInIntent());
        waitFor("the account dialog", () -> activity.getSupportFragmentManager().findFragmentByTag("BackupRestoreDialog") != null);
        androidx.fragment.app.DialogFragment dialog = (androidx.fragment.app.DialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("BackupRestoreDialog");
        // The dialog must show the signed-in email.
        assertTrue(((TextView) dialog.requireView().findViewById(R.id.account_email)).getText().toString().contains("user@example.com"));
        return dialog;
    }

    private void fragmentLogIn(MyCoinsFragment coins) {
        coins.requireView().findViewById(R.id.log_in).performClick();
        idle(300);
    }

    @Test
    public void aPackBuysNothingWithoutTheStoreAndAPaidOneIsCreditedOnceItsBalanceIsSaved() throws Exception {
        MyCoinsFragment coins = openCoinsFromDrawer();
        tapCard(coins, R.id.buy_5_coins);
        // Buying also goes through sign-in first; with no store connection the app shows
        // retry_later and credits nothing.
        answerSignIn(nextSignInIntent());
        assertEquals(activity.getString(R.string.retry_later), ShadowToast.getTextOfLatestToast());
        assertEquals(0, MainActivity.coins);

        // Test-only: the store answers that the 5-coin pack was paid for; Drive can't be reached, so the balance stays.
        Purchase paid = new Purchase("{\"productId\":\"pellania.video_lyrics.buy_5_coins\",\"purchaseState\":0,"
                + "\"purchaseToken\":\"test-token\",\"packageName\":\"com.pellania.melrarel\"}", "test-signature");
        BillingResult ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
        // Calls the purchase listener directly with OK and the paid pack, as the store would.
        activity.billingManager.billingClient.onPurchasesUpdated(ok, Collections.singletonList(paid));
        // Drive can't be reached yet, so saving fails with something_went_wrong and the balance
        // stays at 0: the pack is not credited before its balance is saved.
        waitFor("the failed save", () -> activity.getString(R.string.something_went_wrong).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, MainActivity.coins);

        // Drive answers now (test-only): the owned-purchases query hands the unconsumed pack again and it is credited once.
        MockHttpTransport drive = new MockHttpTransport() { // an upload is resumable: its start answers where to send the file
            @Override
            public LowLevelHttpRequest buildRequest(String method, String url) {
                // Each request, whatever its method or URL, gets a Location header naming its own
                // URL, so the upload continues to the same place, and a JSON body with id "c".
                return new MockLowLevelHttpRequest(url).setResponse(new MockLowLevelHttpResponse().addHeader("Location", url)
                        .setContentType("application/json").setContent("{\"id\":\"c\"}"));
            }
        };
        // Replaces the activity's Drive service, so later calls go to the mock transport.
        activity.getGoogleDrive().driveService = new Drive.Builder(drive, GsonFactory.getDefaultInstance(), null).build();
        // Hands over the same purchase as an owned-purchases result; it was never consumed, so it
        // can be credited now.
        new BillingResponseHandler(activity.billingManager.billingClient, 6).onQueryPurchasesResponse(ok, Collections.singletonList(paid));
        waitFor("the credited pack", () -> MainActivity.coins != 0);
        // Exactly 5: the pack is credited once and not once per delivery.
        assertEquals(5, MainActivity.coins);
        assertEquals("5", balanceShown(coins));
        // The balance is also kept in a file named coins in the app's files dir, holding 5 once
        // trimmed.
        assertEquals("5", new String(Files.readAllBytes(new File(activity.getFilesDir(), "coins").toPath()), StandardCharsets.UTF_8).trim());
    }

    @Test
    public void theRewardedAdGivesOneCoinADay() throws Exception {
        MyCoinsFragment coins = openCoinsFromDrawer();
        // The card can only give a reward once activity.nativeAd has been set, so the test waits
        // for it before tapping.
        waitFor("the rewarded ad", () -> activity.nativeAd != null);
        tapCard(coins, R.id.earn_1_coin);
        answerSignIn(nextSignInIntent());
        waitFor("the reward", () -> MainActivity.coins == 1);
        // The time of the reward is kept under key_ltr; 0 would mean none was ever saved.
        long rewardedAt = PreferenceManager.getDefaultSharedPreferences(activity).getLong("key_ltr", 0);
        assertTrue(rewardedAt > 0);

        // Within 24 hours: no new ad is loaded and a second tap earns nothing.
        ((NavigationView) activity.binding.f).getMenu().performIdentifierAction(R.id.nav_help, 0);
        idle(300);
        coins = openCoinsFromDrawer();
        idle(500);
        tapCard(coins, R.id.earn_1_coin);
        answerSignIn(nextSignInIntent());
        idle(500);
        assertEquals(1, MainActivity.coins);
        // Inside the 24 hours the tap shows no_ads_available and the balance stays at 1.
        assertEquals(activity.getString(R.string.no_ads_available), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exportingWithoutWatermarkLeadsToTheCoinsScreenWithNoCoinAndSpendsOneWhenThereIs() throws Exception {
        // Grants the permissions the export path checks, so no permission prompt interrupts the
        // dialog.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A 1 s wav is loaded as the song; export needs a sound track, which the next line waits
        // for.
        activity.setAudioPath(EditorFixture.writeWav(new File(activity.getFilesDir(), "input/song.wav"), 1f, 1).getAbsolutePath());
        waitFor("the song", () -> activity.getViewModel().getSoundTrack() != null);

        // No coin: ticking "remove watermark" is refused and the dialog offers the coins screen.
        ExportDialog dialog = openExportDialog();
        CheckBox noWatermark = dialog.requireView().findViewById(R.id.chk_remove_watermark);
        noWatermark.performClick();
        // With 0 coins the tick is undone at once, and the goto_my_coins button is shown instead.
        assertFalse(noWatermark.isChecked());
        View gotoCoins = dialog.requireView().findViewById(R.id.goto_my_coins);
        assertEquals(View.VISIBLE, gotoCoins.getVisibility());
        gotoCoins.performClick();
        idle(500);
        assertTrue(activity.currentFragment instanceof MyCoinsFragment);

        // Back home, the export dialog opens again.
        activity.onBackPressed();
        idle(500);
        dialog = findExportDialog();
        assertNotNull("the export dialog opens again", dialog);
        assertTrue(activity.currentFragment instanceof com.pellania.fragments.MainFragment);

        // One coin (the balance a Drive read gives after sign-in; the rewarded-ad test earns one the user's way).
        MainActivity.coins = 1;
        noWatermark = dialog.requireView().findViewById(R.id.chk_remove_watermark);
        noWatermark.performClick();
        assertTrue(noWatermark.isChecked());
        dialog.requireView().findViewById(R.id.create_video).performClick();
        // Checked without idling: the coin is spent during the create_video click itself.
        assertEquals("the coin is spent", 0, MainActivity.coins);
        assertTrue("the video is made without watermark",
                PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("hw", false));
        // The coco flag records that the Drive balance is still to be lowered once the video is
        // done.
        assertTrue("the Drive balance is lowered once the video is made",
                PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("coco", false));
    }

    private ExportDialog findExportDialog() {
        // Returns null while no fragment has the ExportVideoDialog tag.
        return (ExportDialog) activity.getSupportFragmentManager().findFragmentByTag("ExportVideoDialog");
    }

    private ExportDialog openExportDialog() throws InterruptedException {
        ((NavigationView) activity.binding.f).getMenu().performIdentifierAction(R.id.nav_export, 0);
        // Waits for the view as well as the fragment, so callers can use requireView() at once.
        waitFor("the export dialog", () -> findExportDialog() != null && findExportDialog().getView() != null);
        return findExportDialog();
    }

}
