package auth.drive;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.pellania.melrarel.MainActivity;

import api.ApiOptions;
import app.navigation.BillingResult;

import checks.Preconditions;
import client.SignInClient;
import signin.SignInHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Type 0 forwards both events to the owner's listener. For other types, onCancel starts an
 * interactive sign-in instead of cancelling.
 */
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
                SignInListener listener = owner.listener;
                Preconditions.checkNotNull(listener);
                listener.onCancel();
                return;
            }
            default: {
                // The options are built the same way as in DriveSignInManager.signIn, adding the
                // owner's Drive scope to the default scopes.
                GoogleSignInOptions defaults = GoogleSignInOptions.n;
                new HashSet<>();
                new HashMap<>();
                com.bumptech.glide.d_2.k(defaults);
                HashSet scopes = new HashSet<>(defaults.d);
                boolean serverAuthCodeRequested = defaults.g;
                boolean forceCodeForRefreshToken = defaults.h;
                boolean idTokenRequested = defaults.f;
                String serverClientId = defaults.i;
                Account account = defaults.e;
                String hostedDomain = defaults.j;
                HashMap extensions = GoogleSignInOptions.d(defaults.k);
                String logSessionId = defaults.l;
                scopes.add(GoogleSignInOptions.o);
                Scope driveScope = new Scope(1, owner.scope);
                Scope[] extraScopes = new Scope[0];
                scopes.add(driveScope);
                scopes.addAll(Arrays.asList(extraScopes));
                // When GoogleSignInOptions.r is requested, GoogleSignInOptions.q is dropped from
                // the set.
                if (scopes.contains(GoogleSignInOptions.r)) {
                    Scope replacedScope = GoogleSignInOptions.q;
                    if (scopes.contains(replacedScope)) {
                        scopes.remove(replacedScope);
                    }
                }
                // GoogleSignInOptions.p is added only when an ID token is requested, and either no
                // account is fixed or some scope is present.
                if (idTokenRequested && (account == null || !scopes.isEmpty())) {
                    scopes.add(GoogleSignInOptions.p);
                }
                GoogleSignInOptions options = new GoogleSignInOptions(3, new ArrayList<>(scopes), account,
                        idTokenRequested, serverAuthCodeRequested, forceCodeForRefreshToken, serverClientId,
                        hostedDomain, extensions, logSessionId);
                MainActivity activity;
                SignInClient client = new SignInClient(activity = owner.activity, options);
                // The client is stored on the owner before the intent starts, so the later result
                // can use it.
                owner.signInClient = client;
                int mode = client.signInMode();
                // The mode is shifted to an index: mode 3 gives index 2 (the APPAUTH fallback),
                // mode 4 gives index 3 (the plain intent), and any other nonzero mode gets the
                // NO_IMPL action. Mode 0 throws.
                int modeIndex = mode - 1;
                if (mode == 0) {
                    throw null;
                }
                ApiOptions clientOptions = client.options;
                Context context = client.context;
                Intent intent;
                if (modeIndex != 2) {
                    if (modeIndex != 3) {
                        GoogleSignInOptions signInOptions = (GoogleSignInOptions) clientOptions;
                        Object[] args = new Object[0];
                        SignInHelper.logger.debug("getNoImplementationSignInIntent()", args);
                        intent = SignInHelper.createSignInIntent(context, signInOptions);
                        intent.setAction("com.google.android.gms.auth.NO_IMPL");
                    } else {
                        intent = SignInHelper.createSignInIntent(context, (GoogleSignInOptions) clientOptions);
                    }
                } else {
                    GoogleSignInOptions signInOptions = (GoogleSignInOptions) clientOptions;
                    Object[] args = new Object[0];
                    SignInHelper.logger.debug("getFallbackSignInIntent()", args);
                    intent = SignInHelper.createSignInIntent(context, signInOptions);
                    intent.setAction("com.google.android.gms.auth.APPAUTH_SIGN_IN");
                }
                // The result returns to the activity under request code 2.
                activity.startActivityForResult(intent, 2);
                return;
            }
        }
    }

    @Override
    public final void onSignedIn(BillingResult billingResult) {
        // Both types forward the result unchanged. A null owner listener is rejected.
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
