package app.media;

import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * Style of the lyrics text: font, size, colours, outline, placement of the text box on the video,
 * and the dim overlay (maxLines = dim level 0-10, shadowRadius = dim RGB).
 */
public final class SubtitleStyle {
    // The names MainFragment uses: highlight = dim RGB, outline blur, background = dim level, outline width = passes.
    public int getHighlightColor() { return shadowRadius; }
    public void setHighlightColor(int color) { shadowRadius = color; }
    public boolean getOutlineBlur() { return visible; }
    public void setOutlineBlur(boolean blur) { visible = blur; }
    public int getBackgroundSize() { return maxLines; }
    public void setBackgroundSize(int size) { maxLines = size; }
    public int getOutlineWidth() { return lineCount; }
    public void setOutlineWidth(int width) { lineCount = width; }
    /** Base text size in pixels of the video (the scale applies on top). */
    public void setBaseSize(float size) { textSize = size; paint.setTextSize(size * textScale); }
    // The names the render worker uses.
    public int getBackgroundOpacity() { return maxLines; }
    public int getBackgroundColor() { return shadowRadius; }
    public void setTextSize(float size) { textSize = size; }
    /** The font the fonts list offers first. */
    public String fontName = com.pellania.melrarel.MainActivity.builtInFonts[0];
    public Typeface typeface;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** A sixth of the shorter side of the frame the editor starts with, as a ratio change sets it. */
    public float textSize = com.pellania.melrarel.MainActivity.defaultThumbHeight / 6f;
    public float textScale = 1f;
    public int textColor = -1;
    public int outlineColor = -16777216;
    /** RGB of the dim overlay. */
    public int shadowRadius = -16777216;
    /** Dim level in tenths, 0 = none. */
    public int maxLines;
    /** Outline passes; 10 and more draw a thick outline. */
    public int lineCount;
    public Paint.Align alignment = Paint.Align.CENTER;
    /** Width of the text box as a fraction of the video width. */
    public float bottomMargin = 0.9f;
    /** Centre of the text box as fractions of the video size. */
    public float positionX = 0.5f;
    public float positionY = 0.8f;
    /** Draws fake bold. */
    public boolean underline;
    public boolean italic;
    public boolean bold;
    /** Blurs the outline. */
    public boolean visible;

    public SubtitleStyle() {
        paint.setTextSize(textSize);
    }

    public final void copyFrom(SubtitleStyle other) {
        fontName = other.fontName;
        typeface = other.typeface;
        paint.set(other.paint);
        textSize = other.textSize;
        textScale = other.textScale;
        textColor = other.textColor;
        outlineColor = other.outlineColor;
        shadowRadius = other.shadowRadius;
        maxLines = other.maxLines;
        lineCount = other.lineCount;
        alignment = other.alignment;
        bottomMargin = other.bottomMargin;
        positionX = other.positionX;
        positionY = other.positionY;
        underline = other.underline;
        italic = other.italic;
        bold = other.bold;
        visible = other.visible;
    }
}
