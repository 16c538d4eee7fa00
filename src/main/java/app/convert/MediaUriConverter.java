package app.convert;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Makes a readable file for a content Uri that has no file path of its own (scoped storage): copies
 * its content into a folder of its own inside the cache folder "uri_copies" under its display name and
 * returns that path.
 */
public final class MediaUriConverter {
    private final Context context;

    public MediaUriConverter(Context context) {
        this.context = context;
    }

    /** The name PathResolveTask calls resolvePath by. */
    public final String convert(Uri uri) {
        return resolvePath(uri);
    }

    /** The path of the copy, or null when the content cannot be read. */
    public final String resolvePath(Uri uri) {
        String name = null;
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (name == null || name.isEmpty()) {
            // A file Uri keeps its own name; two picked in the same millisecond must not share one.
            name = "file".equals(uri.getScheme()) ? uri.getLastPathSegment() : "file_" + System.currentTimeMillis();
        }
        // Only the last path segment of the name is kept, so the copy stays inside the folder.
        name = new File(name).getName();
        File dir = new File(new File(context.getCacheDir(), "uri_copies"), UUID.randomUUID().toString());
        dir.mkdirs();
        File target = new File(dir, name);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(target)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } catch (Exception e) {
            e.printStackTrace();
            target.delete();
            return null;
        }
        return target.getAbsolutePath();
    }
}
