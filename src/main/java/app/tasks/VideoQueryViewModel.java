/*
 * View model that holds the video search filter and queries the platform media store for videos.
 * queryVideos picks the internal or external collection and turns a non-empty filter into a LIKE
 * match on title, artist and album, plus display name above API 28. It asks for the fixed column
 * set, newest first by _id.
 */
package app.tasks;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.lifecycle.AndroidViewModel;

import helpers.MediaHelper;
import com.pellania.melrarel.MainActivity;

import java.util.ArrayList;

public final class VideoQueryViewModel extends AndroidViewModel {

    public static final MediaHelper Companion = new MediaHelper(17, 0);

    /**
     * Columns asked for on every query; the fourth comes from MainActivity.TITLE_COLUMN.
     */
    public static final String[] PROJECTION = {"_id", "_size", "duration", MainActivity.TITLE_COLUMN, "artist", "album", "_data"};

    public androidx.lifecycle.MutableLiveData videos;

    public final Application app;

    /**
     * Source codes 1 and 2; queryVideos compares only against sourceInternal, so any other value
     * reads the external collection.
     */
    public final int sourceExternal;

    public final int sourceInternal;

    public final boolean firstLoad;

    /**
     * Starts empty; an empty or null filter adds no selection, so every video is returned.
     */
    public String filter;

    /** The names LoadVideosTask reads app, sourceExternal, sourceInternal and firstLoad by. */
    public final Application application;
    public final int externalMode;
    public final int internalMode;
    public final boolean ascending;

    /**
     * The second set of fields copies the first, so both names hold the same values.
     */
    public VideoQueryViewModel(Application application) {
        super(application);
        this.app = application;
        this.sourceExternal = 1;
        this.sourceInternal = 2;
        this.firstLoad = true;
        this.filter = "";
        this.application = application;
        this.externalMode = this.sourceExternal;
        this.internalMode = this.sourceInternal;
        this.ascending = this.firstLoad;
    }

    public static final Cursor queryVideos(VideoQueryViewModel videoQueryViewModel, int source) {
        Uri uri = source == videoQueryViewModel.sourceInternal ? MediaStore.Video.Media.INTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        ArrayList arguments = new ArrayList();
        String query = videoQueryViewModel.filter;
        Object selectionArgs = null;
        String selection = null;
        if (query != null) {
            boolean hasQuery = false;
            if (query.length() > 0) {
                hasQuery = true;
            }
            if (hasQuery) {
                // Example: filter "cat" gives "%cat%", bound to every placeholder; % or _ typed in
                // the filter also act as LIKE wildcards.
                String pattern = "%".concat(videoQueryViewModel.filter).concat("%");
                String displayNameClause = "";
                if (Build.VERSION.SDK_INT > 28) {
                    displayNameClause = "(_display_name LIKE ?) OR ";
                }
                String clause = "(" + displayNameClause + " (TITLE LIKE ?) OR (ARTIST LIKE ?) OR (ALBUM LIKE ?))";
                // Adds one argument per placeholder: four above API 28, three otherwise.
                if (displayNameClause.length() != 0) {
                    arguments.add(pattern);
                }
                arguments.add(pattern);
                arguments.add(pattern);
                arguments.add(pattern);
                selection = clause;
            }
        }
        // With no filter, both selection and selectionArgs stay null.
        if (!arguments.isEmpty()) {
            selectionArgs = arguments.toArray(new String[0]);
        }
        String[] argumentArray = (String[]) selectionArgs;
        // ContentResolver.query can return null, which is handed straight back to the caller.
        return videoQueryViewModel.app.getContentResolver().query(uri, PROJECTION, selection, argumentArray, "_id DESC");
    }
}
