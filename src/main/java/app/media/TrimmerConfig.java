/*
 * Holds mutable styling and layout settings read by the trimmer and render code. equals and
 * hashCode use the same nine fields: color, strokeColor, shadowColor, strokeWidth, shadowRadius,
 * shadowDx, shadowDy, lineSpacing and visible. So two configs that differ only in margins, scales,
 * gravity or enabled count as equal.
 */
package app.media;

public final class TrimmerConfig {
    public int color;
    public int strokeColor;
    public int shadowColor;
    public float strokeWidth = 2.0f;
    public float shadowRadius = 2.0f;
    public int shadowDx;
    public int shadowDy;
    public float lineSpacing = 1.2f;
    public boolean visible = true;
    /** Margins of the picture's transition: 10 on a side that borders another picture, else 0. */
    public int left;
    public int top;
    public int right;
    public int bottom;
    /** Fade-in time of the picture, in seconds. */
    public float scaleX = 1f;
    public float scaleY = 1f;
    public float scaleFactor = 1f;
    public int gravity;
    public boolean enabled;
    /** The transition's length in seconds (the fade-in time), as the render worker names it. */
    public float getDuration() { return scaleX; }

    /**
     * The owner is not stored, and every field keeps its declared default.
     */
    public TrimmerConfig(ConfigOwner owner) {
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof TrimmerConfig) {
            TrimmerConfig trimmerConfig = (TrimmerConfig) obj;
            // Floats are compared with ==; example: two configs differing only in left (0 versus
            // 10) are equal.
            if (this.shadowDx == trimmerConfig.shadowDx && this.shadowDy == trimmerConfig.shadowDy && this.visible == trimmerConfig.visible && this.color == trimmerConfig.color && this.strokeColor == trimmerConfig.strokeColor && this.shadowColor == trimmerConfig.shadowColor && this.strokeWidth == trimmerConfig.strokeWidth && this.shadowRadius == trimmerConfig.shadowRadius && this.lineSpacing == trimmerConfig.lineSpacing) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Folds the fields with multiplier 31; visible adds 1231 or 1237, the values
        // Boolean.hashCode uses.
        int i = (((((this.color * 31) + this.strokeColor) * 31) + this.shadowColor) * 31) + Float.floatToIntBits(this.strokeWidth);
        return (((((((((i * 31) + Float.floatToIntBits(this.shadowRadius)) * 31) + this.shadowDx) * 31) + this.shadowDy) * 31) + Float.floatToIntBits(this.lineSpacing)) * 31) + (this.visible ? 1231 : 1237);
    }
}
