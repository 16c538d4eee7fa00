/*
 * Drive sign-in listener for MyCoinsFragment with three behaviors chosen by kind. Kind 0 follows a
 * fresh sign-in: it shows a wait indicator, stores the account and syncs coins through
 * MyCoinsCallback. Kind 1 opens an account dialog whose buttons run MyCoinsResetTask. Any other
 * kind claims pending coins when the network is up. On cancel, kind 1 does nothing and the others
 * reset the user views.
 */
package app.tasks;

import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.pellania.fragments.MyCoinsFragment;
import com.pellania.melrarel.MainActivity;
import com.pellania.melrarel.R;
import app.dialog.AccountDialog;
import auth.drive.DriveSignInManager;
import auth.drive.SignInListener;
import app.navigation.BillingResult;
import app.melrarel.util.VideoFileHelper;

public final class MyCoinsCallback2 implements SignInListener {
    public final int kind;
    public final MyCoinsFragment fragment;

    public MyCoinsCallback2(MyCoinsFragment myCoinsFragment, final int i) {
        this.kind = i;
        this.fragment = myCoinsFragment;
    }

    @Override
    public final void onCancel() {
        int i = this.kind;
        MyCoinsFragment fragment = this.fragment;
        switch (i) {
            case 0:
                MyCoinsFragment.resetUserViews(fragment);
                return;
            case 1:
                // A cancel with kind 1 leaves the views untouched, unlike the other kinds.
                return;
            default:
                MyCoinsFragment.resetUserViews(fragment);
                return;
        }
    }

    @Override
    public final void onSignedIn(BillingResult billingResult) {
        int i = this.kind;
        MyCoinsFragment fragment = this.fragment;
        switch (i) {
            case 0:
                MainActivity.showPleaseWaitDefault(fragment.n(), null, null, 3);
                MyCoinsFragment.updateSignInState(fragment, billingResult);
                fragment.n().getGoogleDrive().syncCoins(new MyCoinsCallback(fragment, 1));
                return;
            case 1:
                {
                    AccountDialog accountDialog = new AccountDialog();
                    accountDialog.title = fragment.getString(R.string.logged_as);
                    accountDialog.account = billingResult;
                    // Sign-out is wired to MyCoinsResetTask kind 1 (sign out only) and account
                    // switching to kind 0 (sign out, then sign in again).
                    accountDialog.onSignOut = new MyCoinsResetTask(fragment, 1);
                    accountDialog.onSwitchAccount = new MyCoinsResetTask(fragment, 0);
                    accountDialog.show(fragment.n().getSupportFragmentManager(), "BackupRestoreDialog");
                    return;
                }
            default:
                // Pending coins are claimed only when a network is available; the account is
                // recorded and the display refreshed before the claim.
                if (VideoFileHelper.isNetworkAvailable(fragment.n())) {
                    MyCoinsFragment.updateSignInState(fragment, billingResult);
                    fragment.updateCoinsDisplay();
                    MyCoinsFragment.claimPendingCoins(fragment);
                } else {
                    // No network: sign out again
                    DriveSignInManager googleDrive = fragment.n().getGoogleDrive();
                    // signInClient may be null; the account is cleared either way, so the manager
                    // holds no account afterwards.
                    GoogleSignInClient client = googleDrive.signInClient;
                    if (client != null) {
                        client.signOut();
                    }
                    googleDrive.account = null;
                }
                return;
        }
    }
}
