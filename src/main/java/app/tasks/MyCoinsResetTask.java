/*
 * Function0 run from the account dialog. It signs the user out of Drive and resets the coin
 * screen's user views; kind 0 then starts a new sign-in, and any other kind stops there. invoke
 * runs the work and returns Unit.
 */
package app.tasks;

import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.pellania.fragments.MyCoinsFragment;
import kotlin.Unit;
import auth.drive.DriveSignInManager;
import auth.drive.SignInDelegate;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class MyCoinsResetTask extends Lambda implements Function0 {
    public final int kind;
    public final MyCoinsFragment fragment;

    public MyCoinsResetTask(MyCoinsFragment myCoinsFragment, final int i) {
        super(0);
        this.kind = i;
        this.fragment = myCoinsFragment;
    }

    public final void run() {
        int i = this.kind;
        MyCoinsFragment fragment = this.fragment;
        switch (i) {
            case 0:
                {
                    DriveSignInManager googleDrive = fragment.n().getGoogleDrive();
                    // A null client skips the sign-out call, but the stored account is still
                    // cleared.
                    GoogleSignInClient client = googleDrive.signInClient;
                    if (client != null) {
                        client.signOut();
                    }
                    googleDrive.account = null;
                    MyCoinsFragment.resetUserViews(fragment);
                    DriveSignInManager googleDrive2 = fragment.n().getGoogleDrive();
                    // The listener is set before signIn so that the result reaches
                    // MyCoinsCallback2 kind 0, which shows the wait indicator, stores the account
                    // and syncs coins.
                    googleDrive2.listener = new MyCoinsCallback2(fragment, 0);
                    googleDrive2.signIn(new SignInDelegate(googleDrive2, 1));
                    return;
                }
            default:
                {
                    DriveSignInManager googleDrive = fragment.n().getGoogleDrive();
                    GoogleSignInClient client = googleDrive.signInClient;
                    if (client != null) {
                        client.signOut();
                    }
                    googleDrive.account = null;
                    MyCoinsFragment.resetUserViews(fragment);
                    return;
                }
        }
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        switch (this.kind) {
            case 0:
                run();
                return unit;
            default:
                run();
                return unit;
        }
    }
}
