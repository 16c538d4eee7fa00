/*
 * Describes one video entry shown in a selectable list and builds a Uri for it. An item with a
 * MediaStore id gets a content Uri from the external or internal video collection. An item with id
 * -1 is known only by its path and gets a file or FileProvider Uri.
 */
package app.media;

import kotlin.jvm.internal.Intrinsics;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;

public final class MediaItem2 {

    public final String name;
    public final String size;
    public final String title;
    public final String artist;
    /**
     * Not final, unlike the other fields, so the path can be replaced after construction.
     */
    public String path;
    /**
     * -1 marks an item known only by its path; any other value is read as a MediaStore video row
     * id.
     */
    public final long id;
    /**
     * Picks the external or the internal video collection when getContentUri builds an id Uri.
     */
    public final boolean fromExternalStorage;
    public boolean selected;

    public MediaItem2(String name, String size, String title, String artist, String path, long id, boolean fromExternalStorage) {
        Intrinsics.checkNotNullParameter(size, "size");
        Intrinsics.checkNotNullParameter(path, "path");
        this.name = name;
        this.size = size;
        this.title = title;
        this.artist = artist;
        this.path = path;
        this.id = id;
        this.fromExternalStorage = fromExternalStorage;
    }

    // The names the list rows use: size label, second line, third line and the selection mark.
    public final String getSizeLabel() { return size; }
    public final String getSubtitle() { return artist; }
    public final String getFolderName() { return name; }
    public final boolean getChecked() { return selected; }
    public final void setChecked(boolean checked) { selected = checked; }

    public final Uri getUri(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Items with a MediaStore id never reach the file checks below.
        if (id != -1) {
            return getContentUri();
        }
        if (u5.e_2.F(context, new File(path))) {
            if (u5.e_2.F(context, new File(path))) {
                if (Build.VERSION.SDK_INT <= 23) {
                    return Uri.fromFile(new File(this.path));
                }
                try {
                    return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
                } catch (Exception e2) {
                    return getContentUri();
                }
            }
            return getContentUri();
        }
        return getContentUri();
    }

    public final Uri getContentUri() {
        if (id != -1) {
            Uri uriBase = fromExternalStorage
                    ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    : MediaStore.Video.Media.INTERNAL_CONTENT_URI;
            Uri withAppendedId = ContentUris.withAppendedId(uriBase, id);
            return withAppendedId;
        }
        Uri fromFile = Uri.fromFile(new File(path));
        return fromFile;
    }
}
