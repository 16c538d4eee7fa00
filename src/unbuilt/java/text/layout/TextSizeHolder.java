package text.layout;

import android.graphics.Paint;
import android.text.TextPaint;

import paint.PaintInvalidator;
import style.TextStyle;

import java.lang.ref.WeakReference;

/**
 * Holder class storing a {@link TextPaint} together with its text state
 * and a weak reference to its {@link TextHost}.
 */
public final class TextSizeHolder {

    public final TextPaint paint;

    public final PaintInvalidator invalidator;
    public TextStyle style;

    public float textSize;

    public boolean shouldDraw = true;

    /**
     * Create a new holder for the given {@link TextHost}.
     */
    public TextSizeHolder(final TextHost host) {
        paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        // The invalidator receives this holder before hostRef points at the host.
        invalidator = new PaintInvalidator(this, 1);

        // The hostRef field initializer runs before this body, so this replaces the empty
        // reference with the host.
        hostRef = new WeakReference<>(host);
    }

    // weak reference to the host
    public WeakReference<TextHost> hostRef = new WeakReference<>(null);
}
