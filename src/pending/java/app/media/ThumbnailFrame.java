package app.media;

import android.graphics.Point;

import com.pellania.melrarel.MainActivity;

/**
 * One picture (slide) of the lyrics video: its file, how long it shows and where it starts on the
 * timeline, how it is fitted and panned, and its transition config. A dirty frame has no picture
 * to load and shows a solid colour.
 */
public final class ThumbnailFrame implements ConfigOwner {
    public String path;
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

    public ThumbnailFrame(String path, float baseScale) {
        this.path = path;
        this.baseScale = baseScale;
    }

    /**
     * Pans the picture by a finger move in preview pixels, kept as fractions of the preview size; the
     * pan stays within half the picture each way.
     */
    public final void moveBy(float dx, float dy) {
        offsetX = Math.max(-0.5f, Math.min(0.5f, offsetX + dx / Math.max(1, MainActivity.bitmapWidth)));
        offsetY = Math.max(-0.5f, Math.min(0.5f, offsetY + dy / Math.max(1, MainActivity.bitmapHeight)));
    }
}
