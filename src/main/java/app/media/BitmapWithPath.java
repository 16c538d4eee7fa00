/*
 * Pairs a bitmap, which may be null, with the path it belongs to; a null path throws at
 * construction.
 */
package app.media;

import kotlin.jvm.internal.Intrinsics;

import android.graphics.Bitmap;

public class BitmapWithPath {
    public final Bitmap bitmap;
    public final String path;

    public BitmapWithPath(Bitmap bitmap, String path) {
        Intrinsics.checkNotNullParameter(path, "path");
        this.bitmap = bitmap;
        this.path = path;
    }
}
