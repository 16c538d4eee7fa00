/*
 * Loads the device's audio tracks from the media store into a list of SongItem for the UI.
 * loadTracks registers a content observer on external audio once, then starts a background
 * coroutine (TrackLoadContinuation) that calls queryMedia for internal and external storage and
 * feeds each cursor to collectTracks. queryMedia builds its selection from the shared searchQuery
 * and filterType fields, so these must be set before a load starts. onCleared unregisters the
 * observer that loadTracks registered.
 */
package app.tasks;

import android.app.Application;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.lifecycle.AndroidViewModel;
import app.media.SongItem;
import com.google.android.gms.internal.ads.w01;
import com.pellania.melrarel.MainActivity;

import java.util.ArrayList;

public final class AudioTrackViewModel extends AndroidViewModel {
    /**
     * Registered at most once, on the first loadTracks call, and left registered until onCleared
     * removes it.
     */
    public MediaStoreObserver observer;
    /**
     * A non-empty value makes queryMedia search title, artist and album and ignore filterType.
     */
    public String searchQuery;
    /**
     * Chooses the queryMedia selection when searchQuery is empty. 0 to 3 pick the ringtone, music,
     * alarm and notification flags, 4 and 5 match names ending in mp3 or m4a, and 6 or any other
     * value selects every row.
     */
    public int filterType;
    /**
     * Receives the finished list through postValue from the loader coroutine. It must be non-null
     * by then, because the loader checks it.
     */
    public androidx.lifecycle.MutableLiveData tracksLiveData;
    /**
     * Columns requested by queryMedia. collectTracks looks each one up by name and tolerates any
     * that the cursor lacks.
     */
    public static final String[] PROJECTION;

    static {
        String[] projection = new String[9];
        projection[0] = "_id";
        int iconPaddingPx = MainActivity.iconPaddingPx;
        projection[1] = MainActivity.TITLE_COLUMN;
        projection[2] = "_data";
        projection[3] = "artist";
        projection[4] = "album";
        projection[5] = "is_ringtone";
        projection[6] = "is_music";
        projection[7] = "is_alarm";
        projection[8] = "is_notification";
        PROJECTION = projection;
    }

    /**
     * Reads every remaining row of the cursor into list as SongItem objects and tags each with
     * isExternal. The cursor is left open for the caller to close. A row is skipped when its _data
     * column is missing or holds null, so every added item has a path.
     */
    public static final void collectTracks(AudioTrackViewModel viewModel, Cursor cursor, ArrayList list, boolean isExternal) {
        String path;
        int pathColIndex;
        int displayNameColIndex;
        int artistColIndex;
        int albumColIndex;
        int ringtoneIndex;
        int musicIndex;
        int alarmIndex;
        int notificationIndex;
        int idIndex;
        String albumResult;
        boolean isRingtone;
        boolean isAlarm;
        boolean isNotification;
        long trackId;
        viewModel.getClass();
        while (cursor.moveToNext()) {
            pathColIndex = cursor.getColumnIndex("_data");
            if (pathColIndex != -1) {
                path = cursor.getString(pathColIndex);
                if (path == null) {
                    continue;
                }
                // A missing or null title column leaves the title as an empty string.
                displayNameColIndex = cursor.getColumnIndex(MainActivity.TITLE_COLUMN);
                String titleResult = "";
                String title;
                if (displayNameColIndex != -1 && cursor.getString(displayNameColIndex) != null) {
                    title = cursor.getString(displayNameColIndex);
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(title, "cursor.getString(index)");
                    // titles of .mp4 files lose their extension
                    if (kotlin.text.StringsKt.endsWith(title, ".mp4", false)) {
                        // The match is case-sensitive and the cut is at the last dot, so
                        // "My.clip.mp4" becomes "My.clip" while "clip.MP4" stays unchanged.
                        int dotIndex = title.lastIndexOf(".");
                        if (dotIndex != -1) {
                            title = title.substring(0, dotIndex);
                            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(title, "this as java.lang.String\u2026ing(startIndex, endIndex)");
                        }
                    }
                    titleResult = title;
                }
                artistColIndex = cursor.getColumnIndex("artist");
                // Artist and album fall back to an empty string only when the column is absent; a
                // present column passes its value through as read.
                String artistResult = artistColIndex != -1 ? cursor.getString(artistColIndex) : "";
                albumColIndex = cursor.getColumnIndex("album");
                albumResult = albumColIndex != -1 ? cursor.getString(albumColIndex) : "";
                ringtoneIndex = cursor.getColumnIndex("is_ringtone");
                // Each flag counts as set only for a value above zero, and an absent column reads
                // as false.
                isRingtone = ringtoneIndex != -1 && cursor.getInt(ringtoneIndex) > 0;
                musicIndex = cursor.getColumnIndex("is_music");
                if (musicIndex != -1) {
                    cursor.getInt(musicIndex);
                }
                alarmIndex = cursor.getColumnIndex("is_alarm");
                isAlarm = alarmIndex != -1 && cursor.getInt(alarmIndex) > 0;
                notificationIndex = cursor.getColumnIndex("is_notification");
                isNotification = notificationIndex != -1 && cursor.getInt(notificationIndex) > 0;
                idIndex = cursor.getColumnIndex("_id");
                // -1 marks a row without an _id column.
                trackId = idIndex != -1 ? cursor.getLong(idIndex) : -1L;
                list.add(new SongItem(path, titleResult, artistResult, albumResult, isRingtone, isAlarm, isNotification, trackId, isExternal));
            }
        }
    }

    /**
     * Queries the internal audio collection when storageType is 2 and the external one for any
     * other value. It returns the ContentResolver cursor, which may be null, sorted on the title
     * column. The caller owns the cursor and must close it.
     */
    public static final Cursor queryMedia(AudioTrackViewModel viewModel, int storageType) {
        String selection;
        Uri uri;
        viewModel.getClass();
        if (storageType == 2) {
            uri = MediaStore.Audio.Media.INTERNAL_CONTENT_URI;
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(uri, "INTERNAL_CONTENT_URI");
        } else {
            uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(uri, "EXTERNAL_CONTENT_URI");
        }
        // Collects one argument per ? placeholder, so its count has to match the selection.
        ArrayList selectionArgs = new ArrayList<>();
        String query = viewModel.searchQuery;
        int one = 1;
        // a search text matches title, artist or album; otherwise filterType picks the selection
        if (query != null && (query.length() > 0 ? 1 : 0) != 0) {
            String pattern = a6.a_2.p("%", viewModel.searchQuery, "%");
            String versionClause;
            // On SDK levels above 28 the display-name clause adds a fourth placeholder and the
            // pattern is bound four times. At 28 or below it is bound three times.
            if ((Build.VERSION.SDK_INT > 28 ? 1 : 0) != 0) {
                versionClause = "(_display_name LIKE ?) OR ";
            } else {
                versionClause = "";
            }
            selection = a6.a_2.p("(", versionClause, " (TITLE LIKE ?) OR (ARTIST LIKE ?) OR (ALBUM LIKE ?))");
            // Adds the extra argument only when the display-name clause was included, which keeps
            // arguments and placeholders equal.
            if ((versionClause.length() <= 0 ? 0 : one) != 0) {
                selectionArgs.add(pattern);
            }
            selectionArgs.add(pattern);
            selectionArgs.add(pattern);
            selectionArgs.add(pattern);
        } else {
            int filterType = viewModel.filterType;
            String s1 = "(_display_name LIKE ?)";
            // Extension filters match the display name on SDK levels above 28 and the _DATA path
            // otherwise. For example, "%mp3" selects "song.mp3" but not "song.mp3.bak".
            if (filterType == 4) {
                if ((Build.VERSION.SDK_INT <= 28 ? 0 : one) == 0) {
                    s1 = "(_DATA LIKE ?)";
                }
                selectionArgs.add("%mp3");
            } else {
                if (filterType == 5) {
                    if ((Build.VERSION.SDK_INT <= 28 ? 0 : one) == 0) {
                        s1 = "(_DATA LIKE ?)";
                    }
                    selectionArgs.add("%m4a");
                } else {
                    if (filterType == 6) {
                        // 6 and any unknown value pass a null selection, so every row of the
                        // collection is returned.
                        s1 = null;
                        selectionArgs.clear();
                    } else if (filterType == 0) {
                        // Flag filters carry no placeholders, so selectionArgs stays empty and
                        // null is passed as the arguments.
                        s1 = "(IS_RINGTONE == 1)";
                    } else if (filterType == 1) {
                        s1 = "(IS_MUSIC == 1)";
                    } else if (filterType == 2) {
                        s1 = "(IS_ALARM == 1)";
                    } else if (filterType == 3) {
                        s1 = "(IS_NOTIFICATION == 1)";
                    } else {
                        s1 = null;
                        selectionArgs.clear();
                    }
                }
            }
            selection = s1;
        }
        // An empty list becomes null rather than an empty array.
        String[] argArray = selectionArgs.isEmpty() ? null : (String[]) selectionArgs.toArray(new String[0]);
        return viewModel.getApplication().getContentResolver().query(uri, PROJECTION, selection, argArray, w01.l(MainActivity.TITLE_COLUMN, " ASC"));
    }

    @Override
    public final void onCleared() {
        // Only an observer registered by loadTracks is removed; the field itself stays set.
        if (this.observer != null) {
            ContentResolver contentResolver = getApplication().getContentResolver();
            MediaStoreObserver current = this.observer;
            kotlin.jvm.internal.Intrinsics.checkNotNull(current);
            contentResolver.unregisterContentObserver(current);
        }
    }

    /** Other name of loadTracks (ChooseSongFragment). */
    public final void reload() {
        loadTracks();
    }

    /**
     * Registers the external-audio observer on the first call only, with its callbacks posted to
     * the main looper. It then starts one load on the IO dispatcher in viewModelScope, which
     * cancels the load if the ViewModel is cleared. Each call starts a fresh load, even if an
     * earlier one is still running.
     */
    public final void loadTracks() {
        if (observer == null) {
            ContentResolver contentResolver = getApplication().getContentResolver();
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(contentResolver, "app.contentResolver");
            Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(uri, "EXTERNAL_CONTENT_URI");
            app.callbacks.ExitActionHandler exitHandler = new app.callbacks.ExitActionHandler(this, 6);
            Handler handler = new Handler(Looper.getMainLooper());
            MediaStoreObserver newObserver = new MediaStoreObserver(exitHandler, handler, 2);
            // With notifyForDescendants true, changes to individual track URIs under the
            // collection also reach the observer.
            contentResolver.registerContentObserver(uri, true, newObserver);
            observer = newObserver;
        }
        kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.ViewModelKt.getViewModelScope(this), kotlinx.coroutines.Dispatchers.getIO(), kotlinx.coroutines.CoroutineStart.DEFAULT, new TrackLoadContinuation(this, null));
    }

    public AudioTrackViewModel(Application application) {
        super(application);
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(application, "application");
        // The defaults select every track, because an empty search and filter 6 give queryMedia no
        // selection.
        this.filterType = 6;
        this.searchQuery = "";
    }
}
