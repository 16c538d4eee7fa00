/*
 * Implements SignInListener for a DriveSignInManager by forwarding events to the manager's own
 * listener. onSignedIn forwards in every branch. onCancel forwards only for type 0; any other type
 * treats a cancelled silent sign-in as the cue to start interactive sign-in.
 */
package auth.drive;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.pellania.melrarel.MainActivity;

import app.navigation.BillingResult;

import checks.Preconditions;

public final class SignInDelegate implements SignInListener {
    public final int type;
    public final DriveSignInManager owner;

    public SignInDelegate(DriveSignInManager driveSignInManager, int type) {
        this.type = type;
        owner = driveSignInManager;
    }

    @Override
    public final void onCancel() {
        int type = this.type;
        DriveSignInManager owner = this.owner;
        switch (type) {
            case 0: {
                // Requires owner.listener to be set, and this delegate must not be that listener,
                // or onCancel would call itself without end.
                SignInListener listener = owner.listener;
                Preconditions.checkNotNull(listener);
                listener.onCancel();
                return;
            }
            default: {
                // Rebuilds the options signIn uses, stores the new client on the manager and
                // launches the account picker with request code 2. The activity receives the
                // outcome as its activity result for that code.
                GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestEmail().requestScopes(new Scope(owner.scope)).build();
                MainActivity activity;
                GoogleSignInClient client = GoogleSignIn.getClient(activity = owner.activity, options);
                owner.signInClient = client;
                activity.startActivityForResult(client.getSignInIntent(), 2);
                return;
            }
        }
    }

    @Override
    public final void onSignedIn(BillingResult billingResult) {
        int type = this.type;
        DriveSignInManager owner = this.owner;
        switch (type) {
            case 0: {
                SignInListener listener = owner.listener;
                Preconditions.checkNotNull(listener);
                listener.onSignedIn(billingResult);
                return;
            }
            default: {
                SignInListener listener = owner.listener;
                Preconditions.checkNotNull(listener);
                listener.onSignedIn(billingResult);
                return;
            }
        }
    }
}
