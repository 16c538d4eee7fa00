package app.media;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * A song of the device's music library (Choose song). An id of -1 means there is no MediaStore row,
 * so the path is used instead.
 */
public final class SongItem {
    public final String path;
    public final String title;
    public final String artist;
    public final String album;
    public final boolean isRingtone;
    public final boolean isAlarm;
    public final boolean isNotification;
    public final long id;
    public final boolean fromExternalStorage;

    public SongItem(String path, String title, String artist, String album, boolean isRingtone, boolean isAlarm,
                    boolean isNotification, long id, boolean fromExternalStorage) {
        this.path = path;
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.isRingtone = isRingtone;
        this.isAlarm = isAlarm;
        this.isNotification = isNotification;
        this.id = id;
        this.fromExternalStorage = fromExternalStorage;
    }

    /** The MediaStore Uri of the song (external or internal audio table), else the file's. */
    public final Uri getUri() {
        if (id != -1) {
            Uri table = fromExternalStorage
                    ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                    : MediaStore.Audio.Media.INTERNAL_CONTENT_URI;
            return ContentUris.withAppendedId(table, id);
        }
        return Uri.fromFile(new File(path));
    }

    /** A Uri another app may read: the MediaStore one, or the app's file provider for a plain file. */
    public final Uri getUri(Context context) {
        if (id != -1) {
            return getUri();
        }
        try {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
        } catch (Exception e) {
            return getUri();
        }
    }
}
