package text.layout;

import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristic;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.TextUtils;

import java.lang.reflect.Constructor;

/**
 * Builder class for creating new instances of {@link android.text.StaticLayout}.
 * <p>
 * This builder utilizes the {@code StaticLayout.Builder} class on API 23 and above, allowing for Hyphenation
 * and Line spacing on newer devices. Below API 23 the hidden {@link StaticLayout} constructor is used
 * through reflection.
 */
public final class StaticLayoutBuilder {

    public CharSequence text;
    public final int width;
    public int end;

    public final TextPaint paint;
    public Layout.Alignment alignment;
    public int maxLines;
    public float spacingAdd;
    public float spacingMult;
    public boolean includePad;
    public int hyphenation;
    public TextUtils.TruncateAt ellipsize;

    public boolean rtl;

    public static final int defaultHyphenation =
        Build.VERSION.SDK_INT >= 23 ? Layout.HYPHENATION_FREQUENCY_NORMAL : 0;

    public static boolean constructorLoaded;
    public static Constructor layoutConstructor;

    public static TextDirectionHeuristic textDirection;

    /**
     * Create a new builder with default settings with the given parameters.
     *
     * @param source The text the {@link android.text.StaticLayout} will represent.
     * @param paint The base {@link TextPaint} used for the {@link android.text.StaticLayout}.
     * @param width The width for wrapping the text.
     */
    public StaticLayoutBuilder(final CharSequence source, final TextPaint paint, final int width) {
        this.text = source;
        this.paint = paint;
        this.width = width;
        this.end = source.length();
        this.alignment = Layout.Alignment.ALIGN_NORMAL;
        this.maxLines = Integer.MAX_VALUE;
        this.spacingAdd = 0.0f;
        this.spacingMult = 1.0f;
        this.hyphenation = defaultHyphenation;
        this.includePad = true;
        this.ellipsize = null;
    }

    /**
     * Build a new {@link android.text.StaticLayout} using the set parameters.
     * This will initiate the construction of the {@link android.text.StaticLayout} instance based on whether we're
     *               using {@link StaticLayout.Builder}, or {@link StaticLayout} constructor.
     */
    public StaticLayout build() throws LayoutException {
        // A null text becomes an empty string here, but the constructor already called
        // source.length(), so the source passed in must be non-null.
        if (text == null) {
            text = "";
        }

        // if width is negative, replace with zero
        final int width = Math.max(0, this.width);

        // convert the text if it should be ellipsized
        // NOTE: only worries about ellipsizing single lined CharSequences
        CharSequence charSequence = text;

        // Only single-line layouts are truncated up front. The result can be shorter than text,
        // which is why end is clamped to its length next.
        if (maxLines == 1 && ellipsize != null) {
            charSequence = TextUtils.ellipsize(
                text, paint, width, ellipsize);
        }

        // ensure the end position isn't bigger than the length of the char sequence
        end = Math.min(charSequence.length(), end);

        // build the layout
        if (Build.VERSION.SDK_INT >= 23) {
            // single-line rtl text is aligned to the opposite side
            if (rtl && maxLines == 1) {
                // This overwrites the field, so the opposite alignment stays in place for later
                // build() calls on this builder.
                alignment = Layout.Alignment.ALIGN_OPPOSITE;
            }

            // create a new static layout builder object
            StaticLayout.Builder builder = compat.StaticLayoutCompat.obtainBuilder(
                charSequence, end, paint, width);

            // apply values to builder
            widget.LayoutBuilderCompat.setAlignment(builder, alignment);
            widget.LayoutBuilderCompat.setIncludePad(builder, includePad);


            // The direction is fixed by rtl, not detected from the characters.
            final TextDirectionHeuristic textDirection =
                rtl ? TextDirectionHeuristics.RTL : TextDirectionHeuristics.LTR;

            androidx.appcompat.widget.a_2.u(builder, textDirection);

            // only apply ellipsize if it isn't null
            if (ellipsize != null) {
                widget.LayoutBuilderCompat.setEllipsize(builder, ellipsize);
            }

            // Always applied; the default of Integer.MAX_VALUE sets no line limit.
            androidx.appcompat.widget.a_2.t(builder, maxLines);

            // only apply line spacing if it's different that default
            if (spacingAdd != 0.0f || spacingMult != 1.0f) {
                // Skipped when both values are still the defaults, 0 and 1.
                widget.LayoutBuilderCompat.setLineSpacing(builder, spacingAdd, spacingMult);
            }

            // hyphenation
            if (maxLines > 1) {
                // Hyphenation is set only for layouts that may wrap. With maxLines of 1 or 0, the
                // builder's own default is kept.
                widget.LayoutBuilderCompat.setHyphenationFrequency(builder, hyphenation);
            }

            // build the main layout using the builder we have been configuring
            return builder.build();
        } else {
            // if constructor wasn't loaded, create it!
            if (!constructorLoaded) {
                // The reflected constructor and direction are looked up once and cached in static
                // fields shared by every builder.
                try {
                    // Inside this branch SDK_INT is below 23, so this always stores LTR.
                    textDirection = (rtl && Build.VERSION.SDK_INT >= 23)
                        ? TextDirectionHeuristics.RTL : TextDirectionHeuristics.LTR;

                    layoutConstructor =
                        StaticLayout.class.getDeclaredConstructor(
                            CharSequence.class, int.class, int.class, TextPaint.class, int.class,
                            Layout.Alignment.class, TextDirectionHeuristic.class,
                            float.class, float.class, boolean.class,
                            TextUtils.TruncateAt.class, int.class, int.class);
                    layoutConstructor.setAccessible(true);

                    constructorLoaded = true;
                } catch (Exception exception) {
                    // constructorLoaded stays false on failure, so the next build() tries the
                    // lookup again.
                    throw new LayoutException(exception);
                }
            }

            // create an instance with the loaded constructor
            try {
                final Constructor constructor = layoutConstructor;

                if (constructor == null) {
                    throw new NullPointerException();
                }

                // check to see if text direction is null
                final TextDirectionHeuristic textDirection =
                    StaticLayoutBuilder.textDirection;

                if (textDirection == null) {
                    throw new NullPointerException();
                }

                // attempt to construct the object
                final Object[] args = new Object[] {
                    charSequence, 0, end, paint, width, alignment,
                    textDirection, 1.0f, 0.0f, includePad,
                    null, width, maxLines
                };

                // Argument order follows the declared parameter types: text, start 0, end, paint,
                // width, alignment, direction, spacing multiplier 1, spacing add 0, includePad, no
                // ellipsize, ellipsized width, maxLines.
                return (StaticLayout) constructor.newInstance(args);
            } catch (Exception exception) {
                // Any reflective failure, including one thrown inside the constructor, reaches the
                // caller as LayoutException.
                throw new LayoutException(exception);
            }
        }
    }

}
