package app.media;

import com.pellania.melrarel.MainActivity;

/**
 * One picture (slide) of the lyrics video: its file, how long it shows and where it starts on the
 * timeline, how it is fitted and panned, and its transition config. A dirty frame has no picture
 * to load and shows a solid colour.
 */
public final class ThumbnailFrame extends ImageViewState implements ConfigOwner {
    // The names MainFragment uses: start and duration in seconds, width in pixels, scale type = mode.
    public float getStart() { return zoom; }
    public void setStart(float start) { zoom = start; }
    public float getDuration() { return baseScale; }
    public void setDuration(float duration) { baseScale = duration; }
    public int getWidth() { return layer; }
    public int getScaleType() { return mode; }
    public void setScaleType(int scaleType) { mode = scaleType; }
    /** In a video project every thumbnail is a frame of the video. */
    public boolean isVideo() { return com.pellania.melrarel.EditorViewModel.editingVideo; }
    public void setOffset(float x, float y) { offsetX = x; offsetY = y; }
    // The names the render worker uses: solid colour = dirty, animation type = mode, pan = offset,
    // transition = content.
    public boolean isSolidColor() { return dirty; }
    public int getAnimationType() { return mode; }
    public float getPanX() { return offsetX; }
    public float getPanY() { return offsetY; }
    public float getStartTime() { return zoom; }
    public TrimmerConfig getTransition() { return content; }

    public ThumbnailFrame(String path, float baseScale) {
        super(path, baseScale);
    }

    /**
     * Pans the picture by a finger move in preview pixels, kept as fractions of the preview size, so
     * that the picture follows the finger (the crop window moves the other way); the pan stays within
     * half the picture each way.
     */
    public final void moveBy(float dx, float dy) {
        offsetX = Math.max(-0.5f, Math.min(0.5f, offsetX - dx / Math.max(1, MainActivity.bitmapWidth)));
        offsetY = Math.max(-0.5f, Math.min(0.5f, offsetY - dy / Math.max(1, MainActivity.bitmapHeight)));
    }
}
