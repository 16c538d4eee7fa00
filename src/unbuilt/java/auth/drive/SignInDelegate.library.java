// Library code that R8 merged into SignInDelegate (src/pending/java/auth/drive/SignInDelegate.java): parts no app code reaches, which
// cannot compile against the libraries' public API. Cut out of the built class and kept here, out of the build.

// ---- from line 15 of the first commit's SignInDelegate.java ----
import client.SignInClient;
import signin.SignInHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

// ---- from line 50 of the first commit's SignInDelegate.java ----
                GoogleSignInOptions defaults = GoogleSignInOptions.n;
                new HashSet<>();
                new HashMap<>();
                com.bumptech.glide.d_2.k(defaults);
                /**
                 * Copies the default scopes into a new mutable set, so the adds and removes below
                 * change only this set and never the defaults' own collection.
                 */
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
                /**
                 * When both scope r and scope q end up in the set, q is removed so only r stays;
                 * if r is absent, q is kept unchanged.
                 */
                if (scopes.contains(GoogleSignInOptions.r)) {
                    Scope replacedScope = GoogleSignInOptions.q;
                    if (scopes.contains(replacedScope)) {
                        scopes.remove(replacedScope);
                    }
                }
                /**
                 * The set already holds scope o and the drive scope, so it is never empty here and
                 * the test reduces to idTokenRequested alone; for example, with no account and an
                 * id token requested, p is added.
                 */
                if (idTokenRequested && (account == null || !scopes.isEmpty())) {
                    scopes.add(GoogleSignInOptions.p);
                }
                /**
                 * Rebuilds the options from the defaults' values, changing only the scope list,
                 * which is passed in the set's iteration order.
                 */
                GoogleSignInOptions options = new GoogleSignInOptions(3, new ArrayList<>(scopes), account,
                        idTokenRequested, serverAuthCodeRequested, forceCodeForRefreshToken, serverClientId,
                        hostedDomain, extensions, logSessionId);

// ---- from line 89 of the first commit's SignInDelegate.java ----
                int mode = client.signInMode();
                /**
                 * The mode becomes a zero-based index, so the branches below test modeIndex 2 and
                 * 3 for modes 3 and 4.
                 */
                int modeIndex = mode - 1;
                if (mode == 0) {
                    throw null;
                }
                ApiOptions clientOptions = client.options;
                Context context = client.context;
                Intent intent;
                /**
                 * Mode 3 gives the fallback intent with the APPAUTH_SIGN_IN action, mode 4 gives
                 * the intent as createSignInIntent built it, and every other nonzero mode gets the
                 * NO_IMPL action.
                 */
                if (modeIndex != 2) {
                    if (modeIndex != 3) {
                        GoogleSignInOptions signInOptions = (GoogleSignInOptions) clientOptions;
                        Object[] args = new Object[0];
                        SignInHelper.logger.debug("getNoImplementationSignInIntent()", args);
                        intent = SignInHelper.createSignInIntent(context, signInOptions);
                        // setAction replaces the intent's action, so this must run after the
                        // intent is built.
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
