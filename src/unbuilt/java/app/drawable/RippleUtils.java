/*
 * Builds a ripple drawable whose content is a white oval inset by the given pixel amount on every
 * side, coloured from the theme's colorControlHighlight attribute.
 */
package app.drawable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.RippleDrawable;
import android.util.TypedValue;

import com.applovin.sdk.R;

import theme.ThemeUtils;

import res.ColorResources;

public abstract class RippleUtils {
    private static Drawable buildRippleDrawable(Context context, int n) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(-1);
        gradientDrawable.setShape(1);
        InsetDrawable insetDrawable = new InsetDrawable(gradientDrawable, n, n, n, n);
        ColorStateList colorStateList = ColorStateList.valueOf((int)0);
        TypedValue typedValue = ThemeUtils.resolveAttribute(R.attr.colorControlHighlight, context);
        // A non-zero resourceId is loaded as a colour resource or selector. Otherwise the
        // attribute's raw data is used as a single colour, and an unresolved attribute gives null.
        ColorStateList highlightColors = typedValue != null ? (typedValue.resourceId != 0 ? ColorResources.getColorStateList(typedValue.resourceId, context) : ColorStateList.valueOf(typedValue.data)) : null;
        // Falls back to a transparent ripple when the theme has no highlight colour.
        return new RippleDrawable(highlightColors != null ? highlightColors : colorStateList, null, insetDrawable);
    }

    /**
     * The arguments are in the opposite order to buildRippleDrawable; n is the inset in pixels.
     */
    public static Drawable createRipple(int n, Context context) {
        return buildRippleDrawable(context, n);
    }
}
