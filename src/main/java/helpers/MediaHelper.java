package helpers;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;

import java.io.File;

import app.media.MediaItem2;
import app.melrarel.util.VideoFileHelper;

/**
 * Builds the video items of the video lists (the companion of VideoQueryViewModel, kind 17, and of
 * MediaLibraryViewModel, kind 13). A row is read by the column names of their PROJECTION (_id, _size,
 * duration, title, artist, album, _data); the lists show the album as the item's name and the formatted
 * duration in its artist line.
 */
public final class MediaHelper {
    public final int kind;

    public MediaHelper(int kind, int unused) {
        this.kind = kind;
    }

    /** The item of the cursor's current row; null for a row without a file path. */
    public final MediaItem2 fromCursor(Context context, Cursor cursor, boolean external) {
        // A provider may answer fewer columns than asked (a shared file's provider: name and size only).
        int pathColumn = cursor.getColumnIndex("_data");
        String path = pathColumn < 0 ? null : cursor.getString(pathColumn);
        if (path == null) {
            return null;
        }
        String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
        return new MediaItem2(cursor.getString(cursor.getColumnIndexOrThrow("album")),
                VideoFileHelper.formatSize(cursor.getLong(cursor.getColumnIndexOrThrow("_size"))),
                title == null ? new File(path).getName() : title,
                VideoFileHelper.formatDuration(cursor.getLong(cursor.getColumnIndexOrThrow("duration"))), path,
                cursor.getLong(cursor.getColumnIndexOrThrow("_id")), external);
    }

    /** Lays the subtitles out again for a video width (RulerValueListener): AppDatabase.layoutSubtitles. */
    public static void applyStyle(java.util.ArrayList subtitles, app.media.SubtitleStyle style, int videoWidth) {
        app.database.AppDatabase.layoutSubtitles(subtitles, style, videoWidth);
    }

    /** The name MediaLibraryViewModel calls fromCursor by. */
    public final MediaItem2 videoFromCursor(Context context, Cursor cursor, boolean external) { return fromCursor(context, cursor, external); }

    /** The item of a video file that has no MediaStore row (id -1); null when the file is not a readable video. */
    public static MediaItem2 fromPath(Context context, String path) {
        File file = new File(path);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            if (!"yes".equals(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO))) {
                return null;
            }
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            String title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            return new MediaItem2(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM),
                    VideoFileHelper.formatSize(file.length()), title == null ? file.getName() : title,
                    VideoFileHelper.formatDuration(duration == null ? 0 : Long.parseLong(duration)), path, -1, true);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
