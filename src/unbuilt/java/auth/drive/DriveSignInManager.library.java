// Library code that R8 merged into DriveSignInManager (src/pending/java/auth/drive/DriveSignInManager.java): parts no app code reaches, which
// cannot compile against the libraries' public API. Cut out of the built class and kept here, out of the build.

// ---- from line 11 of the first commit's DriveSignInManager.java ----
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;
import com.google.android.gms.common.api.internal.m_2;
import com.google.android.gms.common.api.internal.w_2;

// ---- from line 24 of the first commit's DriveSignInManager.java ----
import client.SignInClient;
import client.SignInResult;
import credentials.AccountCredential;
import http.UploadContent;
import json.JsonParserFactory;
import listeners.FailureCallback;
import signin.SignInHelper;
import signin.SignInStore;
import signin.SilentSignInCall;
import support.Logger;
import support.ResultConverter;
import task.ResultTaskListener;
import transport.NetTransport;

// ---- from line 189 of the first commit's DriveSignInManager.java ----
        if (idTokenRequested && (account == null || !scopes.isEmpty())) {
            scopes.add(GoogleSignInOptions.p);
        }
        GoogleSignInOptions settings = new GoogleSignInOptions(3, new ArrayList<>(scopes), account, idTokenRequested,
                serverAuthCodeRequested, forceCodeForRefreshToken, serverClientId, hostedDomain, extensions,
                logSessionId);
        MainActivity activity_ = activity;
        SignInClient client = new SignInClient(activity_, settings);
        signInClient = client;
        w_2 apiClient = client.apiClient;
        Context context = client.context;
        GoogleSignInOptions clientOptions = (GoogleSignInOptions) client.options;
        // Mode 3 skips silent sign-in and fails at once, as below.
        int fallbackMode = client.signInMode() == 3 ? 1 : 0;
        Logger logger = SignInHelper.logger;
        logger.debug("silentSignIn()");
        logger.debug("getEligibleSavedSignInResult()");
        com.bumptech.glide.d_2.k(clientOptions);
        SignInStore store = SignInStore.getInstance(context);
        GoogleSignInOptions savedOptions;
        // Reads the saved options under the store's lock.
        synchronized (store) {
            savedOptions = store.savedOptions;
        }
        SignInResult savedResult;
        if (savedOptions != null) {
            Account savedAccount = savedOptions.e;
            Account requestedAccount = clientOptions.e;
            // A saved sign-in is reused only when: the account matches; no server auth code is
            // requested; an ID token is either not requested or was saved for the same client id;
            // and the saved scopes cover all requested ones.
            if ((savedAccount == null ? requestedAccount == null : savedAccount.equals(requestedAccount))
                    && !clientOptions.g && ((!clientOptions.f
                    || savedOptions.f && com.bumptech.glide.c_2.h(clientOptions.i, savedOptions.i))
                    && new HashSet<>(new ArrayList(savedOptions.d))
                            .containsAll(new HashSet<>(new ArrayList(clientOptions.d))))) {
                GoogleSignInAccount savedSignIn = SignInStore.getInstance(context).savedAccount();
                // a saved sign-in is only reused when it expires more than 300 seconds from now
                if (savedSignIn != null && !(System.currentTimeMillis() / 1000L >= savedSignIn.j - 300L)) {
                    savedResult = new SignInResult(savedSignIn, Status.h);
                } else {
                    savedResult = null;
                }
            } else {
                savedResult = null;
            }
        } else {
            savedResult = null;
        }
        com.google.android.gms.common.api.internal.k_2 pendingResult;
        if (savedResult != null) {
            logger.debug("Eligible saved sign in result found");
            BasePendingResult result = new m_2(apiClient, 1);
            result.C(savedResult);
            pendingResult = new com.google.android.gms.common.api.internal.k_2(result);
        } else if (fallbackMode != 0) {
            // Completes at once with no account, so the task does not wait on a silent attempt.
            SignInResult failedResult = new SignInResult(null, new Status(4, null));
            BasePendingResult result = new m_2(apiClient, 1);
            result.C(failedResult);
            pendingResult = new com.google.android.gms.common.api.internal.k_2(result);
        } else {
            logger.debug("trySilentSignIn()");
            SilentSignInCall call = new SilentSignInCall(apiClient, context, clientOptions);
            // The silent sign-in call is queued on the API client, and its pending result is
            // wrapped below.
            apiClient.b.b(0, call);
            pendingResult = new com.google.android.gms.common.api.internal.k_2(call);
        }
        ResultConverter converter = SignInClient.resultConverter;
        TaskCompletionSource source = new TaskCompletionSource<>();
        // The pending result is converted by resultConverter and completes the task source.
        pendingResult.y(new ResultTaskListener(pendingResult, source, converter));
        Task task = source.getTask();
        NavActionHandler handler = new NavActionHandler(this, 7, listener);
        // Success goes through OnSuccessAdapter type 0 to the NavActionHandler. Failures go to
        // FailureCallback with the same listener.
        task.addOnSuccessListener(new OnSuccessAdapter(0, handler)).addOnFailureListener(new FailureCallback(listener, 10));
    }
}
