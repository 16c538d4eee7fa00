package app.media;

import android.graphics.Bitmap;

/** A decoded preview picture, as BitmapDecodeTask hands it on: a BitmapWithPath. */
public final class DecodedImage extends BitmapWithPath {
    public DecodedImage(Bitmap bitmap, String path) {
        super(bitmap, path);
    }
}
