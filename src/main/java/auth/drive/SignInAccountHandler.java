/*
 * Completes a successful Google sign-in. It turns the account's display name, email and photo URL
 * into a BillingResult, builds the Drive client through DriveSignInManager.initDriveService and
 * passes the result to the manager's listener. invoke casts its argument to GoogleSignInAccount,
 * so it must receive only sign-in results, and it returns Unit as a Kotlin function.
 */
package auth.drive;

import android.net.Uri;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import app.navigation.BillingResult;

import checks.Preconditions;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class SignInAccountHandler extends Lambda implements Function1 {
    public final int type;
    public final DriveSignInManager owner;

    public SignInAccountHandler(DriveSignInManager driveSignInManager, int type) {
        super(1);
        this.type = type;
        owner = driveSignInManager;
    }

    public final void handleAccount(GoogleSignInAccount googleSignInAccount) {
        int type = this.type;
        DriveSignInManager owner = this.owner;
        switch (type) {
            case 0: {
                Preconditions.checkParameterNotNull(googleSignInAccount, "googleAccount");
                Uri photoUrl = googleSignInAccount.getPhotoUrl();
                String displayName = googleSignInAccount.getDisplayName();
                String email = googleSignInAccount.getEmail();
                BillingResult billingResult = new BillingResult(displayName, email, photoUrl);
                // The Drive client is built before onSignedIn, so a listener that loads coins
                // straight away finds driveService already set.
                DriveSignInManager.initDriveService(owner, googleSignInAccount);
                SignInListener listener = owner.listener;
                // owner.listener must be assigned before sign-in completes; signIn does not set
                // this field itself.
                Preconditions.checkNotNull(listener);
                listener.onSignedIn(billingResult);
                return;
            }
            default: {
                Preconditions.checkParameterNotNull(googleSignInAccount, "googleAccount");
                // Logs the account email under the manager's tag before building the Drive client.
                Log.d(owner.logTag, "Signed in as " + googleSignInAccount.getEmail());
                DriveSignInManager.initDriveService(owner, googleSignInAccount);
                Preconditions.checkNotNull(null);
                throw null;
            }
        }
    }

    @Override
    public final Object invoke(Object obj) {
        Unit unit = Unit.INSTANCE;
        switch (type) {
            case 0:
                handleAccount((GoogleSignInAccount) obj);
                return unit;
            default:
                handleAccount((GoogleSignInAccount) obj);
                return unit;
        }
    }
}
