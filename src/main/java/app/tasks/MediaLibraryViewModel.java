/*
 * Keeps the state for listing device videos through MediaStore. The search text and folder flag
 * shape the query built by queryVideos, and readCursor turns its rows into MediaItem2 entries.
 * loadVideos registers a MediaStoreObserver once and then launches a LoadVideosLambda on the IO
 * dispatcher on every call; onCleared unregisters that observer. Delete requests are posted as
 * IntentSenders to deleteIntent.
 */
package app.tasks;

import android.app.Application;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.google.android.gms.internal.ads.w01;
import com.pellania.melrarel.MainActivity;

import checks.Preconditions;
import app.callbacks.ExitActionHandler;
import helpers.MediaHelper;
import strings.Timestamps;
import app.media.MediaItem2;
import kotlinx.coroutines.Dispatchers;

import java.util.ArrayList;
import java.util.Locale;

public final class MediaLibraryViewModel extends androidx.lifecycle.AndroidViewModel {
    /**
     * Shared helper whose videoFromCursor builds each item in readCursor.
     */
    public static final MediaHelper Companion = new MediaHelper(13, 0);
    public static final String[] PROJECTION = {
            "_id",
            "_size",
            "duration",
            MainActivity.COLUMN_TITLE,
            "artist",
            "album",
            "_data"
    };
    public MediaStoreObserver observer;
    public String query;
    public androidx.lifecycle.MutableLiveData<java.util.ArrayList<MediaItem2>> videosLive;
    public MediaItem2 repository;

    public final androidx.lifecycle.MutableLiveData deleteIntent = new androidx.lifecycle.MutableLiveData();
    public final androidx.lifecycle.MutableLiveData renameIntent = new androidx.lifecycle.MutableLiveData();
    public int storageMode;
    /**
     * Empty text means no title filter; see queryVideos.
     */
    public String searchText = "";
    /**
     * When true, queries match only the Video Lyrics folder, by relative_path or by album
     * depending on the release.
     */
    public boolean filterByFolder = true;

    public MediaLibraryViewModel(Application application) {
        super(application);
        Preconditions.checkParameter(application, "application");
    }

    /**
     * Reads rows until moveToNext returns false, adding each non-null item; rows for which
     * videoFromCursor returns null are skipped. The cursor is not closed here.
     */
    public static final void readCursor(MediaLibraryViewModel viewModel,
                                        Cursor cursor, ArrayList arrayList, boolean fromInternal) {
        viewModel.getClass();
        while (true) {
            Preconditions.checkNotNull(cursor);
            if (!cursor.moveToNext()) {
                return;
            }
            MediaItem2 item = Companion.videoFromCursor(viewModel.d(), cursor, fromInternal);
            if (item != null) {
                arrayList.add(item);
            }
        }
    }

    /** The names LoadVideosLambda calls readCursor, queryVideos and getApplication by. */
    public static final void collectVideos(MediaLibraryViewModel viewModel, Cursor cursor, ArrayList arrayList, boolean fromInternal) { readCursor(viewModel, cursor, arrayList, fromInternal); }
    public static final Cursor videoSource(MediaLibraryViewModel viewModel, int source) { return queryVideos(viewModel, source); }
    public final Application requireApplication() { return getApplication(); }
    /** The application, under the name this class reads it by. */
    public final Application d() { return getApplication(); }

    public static final Cursor queryVideos(MediaLibraryViewModel viewModel, int source) {
        viewModel.getClass();
        Uri uri;
        String str;
        // Only source 2 selects the internal table; every other value, including 0 and 1, queries
        // external storage.
        if (source == 2) {
            uri = MediaStore.Video.Media.INTERNAL_CONTENT_URI;
            str = "INTERNAL_CONTENT_URI";
        } else {
            uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            str = "EXTERNAL_CONTENT_URI";
        }
        Preconditions.checkExpressionValue(uri, str);
        ArrayList arrayList = new ArrayList();
        int sdkInt = Build.VERSION.SDK_INT;
        boolean hasSearch = true;
        // Newer releases filter by relative path, older ones by album
        boolean scopedStorage = sdkInt > 28;
        String column = scopedStorage ? "relative_path" : "album";
        // On API 29 and above the folder is built by w01.l from DIRECTORY_MOVIES and "/Video
        // Lyrics/" for a relative_path match; on 28 and below it is the album name "Video Lyrics".
        String folder = scopedStorage ? w01.l(Environment.DIRECTORY_MOVIES, "/Video Lyrics/") : "Video Lyrics";
        String currentSearch = viewModel.searchText;
        String selection = null;
        // Any non-empty text, even whitespace alone, turns the title filter on.
        if (!(currentSearch.length() > 0)) {
            hasSearch = false;
        }
        // Arguments are added in the same order as the ? marks: the folder first when filtering by
        // folder, then the lowercase search wrapped in %, so "Song" becomes "%song%".
        if (hasSearch) {
            selection = w01.l(viewModel.filterByFolder ? Timestamps.join("(", column, " = ?) AND ") : "", "(TITLE LIKE ?)");
            if (viewModel.filterByFolder) {
                arrayList.add(folder);
            }
            String searchValue = viewModel.searchText;
            Locale locale = Locale.getDefault();
            Preconditions.checkExpressionValue(locale, "getDefault()");
            String lowerCase = searchValue.toLowerCase(locale);
            Preconditions.checkExpressionValue(lowerCase, "this as java.lang.String).toLowerCase(locale)");
            arrayList.add("%" + lowerCase + "%");
        } else if (viewModel.filterByFolder) {
            selection = "(" + column + " = ?)";
            arrayList.add(folder);
        }
        // With no selection the argument array is also null, so every video under the URI is
        // returned; rows come newest id first.
        return viewModel.d().getContentResolver().query(uri, PROJECTION, selection, selection == null ? null : (String[]) arrayList.toArray(new String[0]), "_id DESC");
    }

    @Override
    public final void onCleared() {
        if (observer != null) {
            ContentResolver contentResolver = d().getContentResolver();
            MediaStoreObserver mediaStoreObserver = observer;
            Preconditions.checkNotNull(mediaStoreObserver);
            contentResolver.unregisterContentObserver(mediaStoreObserver);
        }
    }

    public final void requestDelete(ArrayList uris) {
        // Nothing is returned here; the IntentSender from the delete request is posted to
        // deleteIntent, so observers receive it asynchronously.
        PendingIntent pendingIntent = MediaStore.createDeleteRequest(d().getContentResolver(), uris);
        Preconditions.checkExpressionValue(pendingIntent, "createDeleteRequest(resolver, uris)");
        deleteIntent.postValue(pendingIntent.getIntentSender());
    }

    public final void loadVideos() {
        // Registered only on the first call, with descendants included, so repeated loads do not
        // stack observers; it watches external storage even when a query targets internal storage.
        if (observer == null) {
            ContentResolver contentResolver = d().getContentResolver();
            Preconditions.checkExpressionValue(contentResolver, "getApplication<Application>().contentResolver");
            Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            Preconditions.checkExpressionValue(uri, "EXTERNAL_CONTENT_URI");
            ExitActionHandler changeHandler = new ExitActionHandler(this, 5);
            Looper mainLooper = Looper.getMainLooper();
            Preconditions.checkNotNull(mainLooper);
            MediaStoreObserver mediaStoreObserver = new MediaStoreObserver(changeHandler, new Handler(mainLooper), 1);
            contentResolver.registerContentObserver(uri, true, mediaStoreObserver);
            observer = mediaStoreObserver;
        }
        // The video list is loaded on Dispatchers.getIO().
        kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.ViewModelKt.getViewModelScope(this), Dispatchers.getIO(), kotlinx.coroutines.CoroutineStart.DEFAULT, new LoadVideosLambda(this, null));
    }
}
