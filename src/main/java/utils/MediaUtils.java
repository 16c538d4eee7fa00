package utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.List;

import app.media.MediaItem2;
import app.soundtrack.SubtitleData;
import app.tasks.MediaLibraryViewModel;

/**
 * Media helpers of the click handlers (ClickDispatcher).
 */
public final class MediaUtils {
    private MediaUtils() {
    }

    /**
     * Keeps timed subtitles inside the song after the lyric lines changed: each one lasts at least
     * {@code minLength} seconds, ends no later than the next one starts, and none runs past
     * {@code totalDuration} (when it is known, above 0). A subtitle without an end yet (endTime below 0) is
     * left as it is.
     */
    public static void adjustSubtitles(List<SubtitleData> subtitles, float totalDuration, float minLength) {
        for (int i = 0; i < subtitles.size(); i++) {
            SubtitleData subtitle = subtitles.get(i);
            if (subtitle.endTime < 0) continue;
            if (subtitle.endTime - subtitle.startTime < minLength) subtitle.endTime = subtitle.startTime + minLength;
            if (i + 1 < subtitles.size() && subtitle.endTime > subtitles.get(i + 1).startTime) {
                subtitle.endTime = Math.max(subtitle.startTime, subtitles.get(i + 1).startTime);
            }
            if (totalDuration > 0 && subtitle.endTime > totalDuration) subtitle.endTime = totalDuration;
        }
    }

    /** The MediaStore video at {@code uri}, or null when MediaStore does not know it. */
    public static MediaItem2 findVideo(Context context, Uri uri) {
        Cursor cursor = context.getContentResolver().query(uri, MediaLibraryViewModel.PROJECTION, null, null, null);
        if (cursor == null) return null;
        try {
            return cursor.moveToFirst() ? MediaLibraryViewModel.Companion.fromCursor(context, cursor, true) : null;
        } finally {
            cursor.close();
        }
    }
}
