package auth.drive;

import android.accounts.Account;
import android.content.Context;

import androidx.emoji2.text.n_2;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;
import com.google.android.gms.common.api.internal.m_2;
import com.google.android.gms.common.api.internal.w_2;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.api.services.drive.Drive;
import com.pellania.melrarel.MainActivity;

import app.navigation.NavActionHandler;

import base.Constants;
import checks.Preconditions;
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

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import collections.AppSettings;

/**
 * Handles Google sign-in with the Drive appdata scope, lazily builds the Drive service, and reads
 * and writes files in appDataFolder.
 */
public final class DriveSignInManager {
    public final MainActivity activity;
    public Drive driveService;
    public final String logTag;
    public final String parentFolder;
    public SignInListener listener;
    public SignInClient signInClient;
    public final String scope;

    public DriveSignInManager(MainActivity mainActivity) {
        Preconditions.checkParameterNotNull(mainActivity, "activity");
        activity = mainActivity;
        logTag = "koravel";
        // New files are created under this folder. Updates by id leave parents unchanged.
        parentFolder = "appDataFolder";
        scope = "https://www.googleapis.com/auth/drive.appdata";
    }

    /**
     * Builds the service once. While driveService is non-null, later accounts are ignored.
     */
    public static final void initDriveService(DriveSignInManager driveSignInManager, GoogleSignInAccount googleSignInAccount) {
        if (driveSignInManager.driveService == null) {
            Set singleton = Collections.singleton(driveSignInManager.scope);
            Preconditions.checkExpressionNotNull(singleton, "singleton(element)");
            Collection collection = (Collection) singleton;
            // At least one scope is required before joining.
            Constants.checkArgument(collection.iterator().hasNext());
            StringBuilder sb = new StringBuilder("oauth2: ");
            String ch = String.valueOf(' ');
            ch.getClass();
            Iterator it = collection.iterator();
            StringBuilder sb2 = new StringBuilder();
            try {
                if (it.hasNext()) {
                    Object next = it.next();
                    next.getClass();
                    ((Appendable) sb2).append(next instanceof CharSequence ? (CharSequence) next : next.toString());
                    while (it.hasNext()) {
                        ((Appendable) sb2).append((CharSequence) ch);
                        Object next2 = it.next();
                        int i = Constants.marker;
                        next2.getClass();
                        ((Appendable) sb2).append(next2 instanceof CharSequence ? (CharSequence) next2 : next2.toString());
                    }
                }
                String sb3 = sb2.toString();
                String sb4 = sb.append(sb3).toString();
                AccountCredential credential = new AccountCredential(driveSignInManager.activity, sb4);
                String str = googleSignInAccount.f;
                // A null email leaves accountName null. Otherwise it is the email under account
                // type "com.google".
                Account account = str == null ? null : new Account(str, "com.google");
                credential.accountName = account != null ? account.name : null;
                Drive.Builder applicationName = new Drive.Builder(new NetTransport(), new JsonParserFactory(), credential).setApplicationName("Drive API Migration");
                driveSignInManager.driveService = applicationName.build_3();
            } catch (IOException e) {
                // Appending to a StringBuilder through Appendable is not expected to throw, so an
                // IOException becomes an AssertionError.
                throw new AssertionError(e);
            }
        }
    }

    public final void loadCoins(CoinsListener coinsListener) {
        // Returns at once. Each call starts a new thread for the read.
        Thread thread = new Thread(new n_2("coins", this, coinsListener, 7));
        thread.start();
    }

    /**
     * Blocking network call; execute() waits for the Drive response. Returns false on any
     * exception, including a driveService that was never built.
     */
    public final boolean uploadFile(File file, String fileName, String fileId) {
        boolean success;
        UploadContent content = new UploadContent(file);
        // A non-null fileId renames and replaces that file. A null one creates a new file in
        // appDataFolder, requesting only its id back.
        if (fileId != null) {
            com.google.api.services.drive.model.File metadata =
                    new com.google.api.services.drive.model.File().setName(fileName);
            try {
                Drive drive = driveService;
                Preconditions.checkNotNull(drive);
                drive.files().update(fileId, metadata, content).execute();
                success = true;
            } catch (Exception exception) {
                success = false;
            }
        } else {
            com.google.api.services.drive.model.File name = new com.google.api.services.drive.model.File()
                    .setParents(AppSettings.listOf(parentFolder)).setName(fileName);
            try {
                Drive drive2 = driveService;
                Preconditions.checkNotNull(drive2);
                drive2.files().create(name, content).setFields("id").execute();
                success = true;
            } catch (Exception exception) {
                success = false;
            }
        }
        return success;
    }

    /**
     * Tries a saved sign-in, then a silent one. This method does not set the listener field; the
     * success and failure handlers receive the parameter.
     */
    public final void signIn(SignInListener listener) {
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
        Scope driveScope = new Scope(1, scope);
        Scope[] extraScopes = new Scope[0];
        scopes.add(driveScope);
        scopes.addAll(Arrays.asList(extraScopes));
        if (scopes.contains(GoogleSignInOptions.r)) {
            Scope replacedScope = GoogleSignInOptions.q;
            if (scopes.contains(replacedScope)) {
                scopes.remove(replacedScope);
            }
        }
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
