package app.media;

import android.graphics.Point;

/**
 * The state of one picture of the video; ThumbnailFrame is the picture itself. Code that only
 * reads or changes the state (size, pan, timing) holds it under this type.
 */
public class ImageViewState {
    public String path;
    /** The same path, under the name PlaybackController2 reads. */
    public final String imagePath;
    /** Seconds on screen. */
    public float baseScale;
    /** Start time on the timeline, in seconds. */
    public float zoom;
    /** Width on the timeline, in pixels. */
    public int layer;
    /** 0-6: fit, fill and sweep-gradient modes (see LyricsFrameRenderer.drawThumbnail). */
    public int mode;
    /** Pan of the picture, as fractions of its size. */
    public float offsetX;
    public float offsetY;
    /** Picture size in pixels, EXIF rotation applied. */
    public Point viewSize = new Point();
    public boolean dirty;
    public boolean locked;
    public TrimmerConfig content;

    public ImageViewState(String path, float baseScale) {
        this.path = path;
        this.imagePath = path;
        this.baseScale = baseScale;
    }
}
