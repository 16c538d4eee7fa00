package app.files;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

/**
 * A document the user picked, as CopyUriTask reads it: its size in bytes is what the provider reports
 * (OpenableColumns.SIZE), 0 when it reports none, so progress can be counted against it.
 */
public final class TrimHelpBinding {
    public final Context context;
    public final Uri uri;

    public TrimHelpBinding(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    public final long getSize() {
        Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.SIZE}, null, null, null);
        if (cursor == null) {
            return 0;
        }
        try {
            return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }
}
