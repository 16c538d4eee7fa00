/*
 * Coroutine body that reads the device's image media store, optionally filtered by the view
 * model's query, and posts the rows as MediaItem objects to the view model's videos LiveData.
 * create copies the lambda with a new continuation, and invoke runs its invokeSuspend directly.
 * Rows come newest first and use the shared projection from VideosViewModel. The cursor is read in
 * one pass before the list is posted.
 */
package app.tasks;

import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import app.media.MediaItem;

import com.pellania.melrarel.MainActivity;

import java.util.ArrayList;

public final class VideoListLoader extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final VideosViewModel viewModel;

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation) {
        return new VideoListLoader(this.viewModel, continuation);
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        VideoListLoader loader = (VideoListLoader)this.create(((kotlinx.coroutines.CoroutineScope)object), ((kotlin.coroutines.Continuation)object2));
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        // The body never suspends, so its return value is ignored and Unit is returned.
        loader.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object object) {
        ArrayList arrayList = new ArrayList();
        String[] projection = VideosViewModel.projection;

        VideosViewModel model = this.viewModel;
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        ArrayList selectionArgs = new ArrayList();
        int value;
        // value is reused as a flag: first for a non-empty query, later for a present display-name
        // clause, then as a dot index.
        if (model.query.length() > 0) {
            value = 1;
        } else {
            value = 0;
        }

        String serlections;
        if (value != 0) {
            String pattern = a6.a_2.p("%", model.query, "%");

            boolean newerSdk;
            // Only on SDK above 28 does the filter also match _display_name.
            if (Build.VERSION.SDK_INT > 28) {
                newerSdk = true;
            } else {
                newerSdk = false;
            }

            String displayNameClause;
            if (newerSdk) {
                displayNameClause = "(_display_name LIKE ?) OR ";
            } else {
                displayNameClause = "";
            }

            serlections = a6.a_2.p("(", displayNameClause, " (TITLE LIKE ?))");

            if (displayNameClause.length() > 0) {
                value = 1;
            } else {
                value = 0;
            }

            // Arguments must match the placeholders in order: two copies of the pattern with the
            // display-name clause, one without it.
            if (value != 0) {
                selectionArgs.add(pattern);
            }

            selectionArgs.add(pattern);
        } else {
            serlections = null;
        }

        // With no query, both the selection and its arguments stay null, so every row is returned.
        String[] selection = null;
        if (!selectionArgs.isEmpty()) {
            selection = (String[])selectionArgs.toArray(new String[0]);
        }

        Cursor cursor = model.d().getContentResolver().query(uri, VideosViewModel.projection, serlections, selection, "date_added DESC");

        // A null cursor is skipped, so an empty list is still posted.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));

                // Rows with no file path are dropped.
                if (path == null) {
                    continue;
                }

                int titleIndex = cursor.getColumnIndexOrThrow(MainActivity.mediaTitle);

                String title = "";

                // A null title becomes the empty string.
                if (cursor.getString(titleIndex) != null) {
                    title = cursor.getString(titleIndex);

                    // Strip the extension from titles of .mp4 files
                    if (kotlin.text.StringsKt.endsWith(title, ".mp4", false)) {
                        // The match is case-sensitive, so "clip.mp4" becomes "clip" but "clip.MP4"
                        // is kept whole.
                        value = title.lastIndexOf(".");

                        if (value != -1) {
                            title = title.substring(0, value);
                        }
                    }
                }

                long id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));

                arrayList.add(new MediaItem(path, id, title));
            }
            cursor.close();
        }

        // postValue hands the list to the main thread, because this code runs on the IO
        // dispatcher.
        model.videos.postValue(arrayList);

        return kotlin.Unit.INSTANCE;
    }

    public VideoListLoader(VideosViewModel videosViewModel, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.viewModel = videosViewModel;
    }
}
