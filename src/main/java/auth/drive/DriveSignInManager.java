/*
 * Signs the user in to Google with the Drive app-data scope, then reads and writes small text
 * files in the hidden appDataFolder space. signIn starts a silent sign-in. SignInAccountHandler
 * later passes the signed-in account to initDriveService, which builds the Drive client once and
 * records the account. readFile and uploadFile depend on that client and fail softly while
 * driveService is still null. Reads run on a new background thread and post their outcome to the
 * UI thread through a CoinsListener, while uploadFile blocks its caller and returns a boolean.
 */
package auth.drive;

import android.accounts.Account;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.FileContent;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.FileList;
import com.pellania.melrarel.MainActivity;

import app.navigation.NavActionHandler;

import checks.Preconditions;
import compat.DispatchRunnable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

public final class DriveSignInManager {
    public final MainActivity activity;
    /**
     * Null until initDriveService runs; readFile and uploadFile catch the failure this causes
     * rather than building the client themselves.
     */
    public Drive driveService;
    public final String logTag;
    /**
     * Used both as the space that readFile searches and as the parent of files that uploadFile
     * creates.
     */
    public final String parentFolder;
    public SignInListener listener;
    public GoogleSignInClient signInClient;
    /** The signed-in account; cleared on sign-out. */
    public GoogleSignInAccount account;
    /**
     * The only OAuth scope requested; signIn and SignInDelegate both request it, and
     * initDriveService turns it into the credential's scope string.
     */
    public final String scope;

    public DriveSignInManager(MainActivity mainActivity) {
        Preconditions.checkParameterNotNull(mainActivity, "activity");
        activity = mainActivity;
        logTag = "koravel";
        parentFolder = "appDataFolder";
        scope = "https://www.googleapis.com/auth/drive.appdata";
    }

    public static final void initDriveService(DriveSignInManager driveSignInManager, GoogleSignInAccount googleSignInAccount) {
        // The client is built only on the first call; later calls with another account replace
        // only the account field, so the credential keeps the first account's email.
        if (driveSignInManager.driveService == null) {
            Set singleton = Collections.singleton(driveSignInManager.scope);
            Preconditions.checkExpressionNotNull(singleton, "singleton(element)");
            Collection collection = (Collection) singleton;
            // The credential needs at least one scope, so an empty collection is rejected before
            // joining.
            com.google.android.gms.common.internal.Preconditions.checkArgument(collection.iterator().hasNext());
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
                        next2.getClass();
                        ((Appendable) sb2).append(next2 instanceof CharSequence ? (CharSequence) next2 : next2.toString());
                    }
                }
                String sb3 = sb2.toString();
                String sb4 = sb.append(sb3).toString();
                GoogleAccountCredential credential = new GoogleAccountCredential(driveSignInManager.activity, sb4);
                String str = googleSignInAccount.getEmail();
                // An account without an email gives a null selected account name rather than an
                // exception.
                Account account = str == null ? null : new Account(str, "com.google");
                credential.setSelectedAccountName(account != null ? account.name : null);
                Drive.Builder applicationName = new Drive.Builder(new NetHttpTransport(), GsonFactory.getDefaultInstance(), credential).setApplicationName("Drive API Migration");
                driveSignInManager.driveService = applicationName.build();
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }
        driveSignInManager.account = googleSignInAccount;
    }

    public final void loadCoins(CoinsListener coinsListener) {
        // readFile makes blocking network calls, so each call starts a new thread; overlapping
        // calls each read the file and each notify their listener.
        Thread thread = new Thread(() -> readFile("coins", coinsListener));
        thread.start();
    }

    /** loadCoins under the name its callers use. */
    public final void syncCoins(CoinsListener coinsListener) {
        loadCoins(coinsListener);
    }

    /**
     * Blocking: reads the newest appDataFolder file named {@code fileName} and hands its text to the listener
     * on the UI thread (DispatchRunnable kind 21). No such file gives "0" (ReadCoinsRunnable type 1); any
     * failure, including a Drive service never built, gives onComplete (type 0).
     */
    private void readFile(String fileName, CoinsListener coinsListener) {
        Runnable result;
        try {
            Drive drive = driveService;
            Preconditions.checkNotNull(drive);
            // Sorting newest first makes the first name match in the loop below the most recently
            // modified file; only id and name are fetched.
            FileList files = drive.files().list().setSpaces(parentFolder).setOrderBy("modifiedTime desc")
                    .setFields("files(id, name)").execute();
            String fileId = null;
            for (com.google.api.services.drive.model.File file : files.getFiles()) {
                if (fileName.equals(file.getName())) {
                    fileId = file.getId();
                    break;
                }
            }
            if (fileId == null) {
                result = new ReadCoinsRunnable(1, coinsListener);
            } else {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                drive.files().get(fileId).executeMediaAndDownloadTo(out);
                // Trimming drops surrounding whitespace, so a file containing "120\n" reaches the
                // listener as "120".
                result = new DispatchRunnable(coinsListener, 21, out.toString("UTF-8").trim());
            }
        } catch (Exception exception) {
            result = new ReadCoinsRunnable(0, coinsListener);
        }
        activity.runOnUiThread(result);
    }

    /**
     * Blocking upload of a local file as text/plain. A non-null fileId replaces that file's
     * content and renames it to fileName. A null fileId creates a new file under appDataFolder and
     * requests only its id, which is not returned. Any exception, including a Drive client that
     * has not been built, yields false.
     */
    public final boolean uploadFile(File file, String fileName, String fileId) {
        boolean success;
        FileContent content = new FileContent("text/plain", file);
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
                    .setParents(Collections.singletonList(parentFolder)).setName(fileName);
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

    /** Other name of signIn (VideoRendererFragment). */
    public final void execute(SignInListener listener) {
        signIn(listener);
    }

    public final void signIn(SignInListener listener) {
        // SignInDelegate builds the same options for interactive sign-in, so a change of scope
        // must be made in both places.
        GoogleSignInOptions settings = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail().requestScopes(new Scope(scope)).build();
        GoogleSignInClient client = GoogleSignIn.getClient(activity, settings);
        signInClient = client;
        // silentSignIn reuses a saved sign-in that is still valid, else tries a silent one.
        Task task = client.silentSignIn();
        NavActionHandler handler = new NavActionHandler(this, 7, listener);
        // Success goes through OnSuccessAdapter type 0 to the NavActionHandler. Failures go to
        // the same listener's onCancel.
        task.addOnSuccessListener(new OnSuccessAdapter(0, handler)).addOnFailureListener(exception -> listener.onCancel());
    }
}
