/*
 * Card delegate that draws the card with an o.e_2 background drawable kept in the holder's field
 * c, while the CardView itself, in field d, handles elevation. Corner radius, shadow size and
 * background color live on the drawable. The shadow-size path also sets the holder's padding
 * through cardView.i. Both width limits are just the corner diameter.
 */
package app.cardview;

import android.content.Context;
import android.content.res.ColorStateList;

import androidx.cardview.widget.CardView;

import k0.c2_2;

public final class CardViewApi21Delegate implements CardViewDelegate {
    @Override
    public void initializeStatic() {
    }

    @Override
    public void initialize(f2.f_2 cardView, Context context, ColorStateList backgroundColor,
                           float radius, float elevation, float maxElevation) {
        o.e_2 drawable = new o.e_2(radius, backgroundColor);
        cardView.c = drawable;

        ((CardView) cardView.d).setBackgroundDrawable(drawable);

        CardView cardView2 = (CardView) cardView.d;
        c2_2.y(cardView2);
        cardView2.setElevation(elevation);
        // Max elevation serves as the initial shadow size, and this call also sets up padding.
        setShadowSize(cardView, maxElevation);
    }

    @Override
    public void setRadius(f2.f_2 cardView, float radius) {
        o.e_2 drawable = (o.e_2) cardView.c;
        // Setting the same radius again does nothing; padding is not recomputed here.
        if (radius != drawable.a) {
            drawable.a = radius;
            drawable.c(null);
            drawable.invalidateSelf();
        }
    }

    @Override
    public float getRadius(f2.f_2 cardView) {
        return ((o.e_2)cardView.c).a;
    }

    @Override
    public void setShadowSize(f2.f_2 cardView, float shadowSize) {
        o.e_2 backgroundDrawable = (o.e_2)cardView.c;
        boolean useCompatPadding = ((CardView)cardView.d).getUseCompatPadding();
        boolean preventCornerOverlap = ((CardView)cardView.d).getPreventCornerOverlap();
        // The drawable is only updated when the shadow size or either view flag has changed.
        if (shadowSize != backgroundDrawable.e || backgroundDrawable.f != useCompatPadding || backgroundDrawable.g != preventCornerOverlap) {
            backgroundDrawable.e = shadowSize;
            backgroundDrawable.f = useCompatPadding;
            backgroundDrawable.g = preventCornerOverlap;
            backgroundDrawable.c(null);
            backgroundDrawable.invalidateSelf();
        }

        // Without compat padding, cardView.i gets zeros. With it, o.f_2 computes two values from
        // shadow size, radius and the overlap flag; they are rounded up and passed as (first,
        // second, first, second), e.g. 4.2 and 6.1 become 5, 7, 5, 7.
        if (!((CardView)cardView.d).getUseCompatPadding()) {
            cardView.i(0, 0, 0, 0);
        } else {
            o.e_2 drawable = (o.e_2)cardView.c;
            float dx = drawable.e;
            float dy = drawable.a;
            int left = (int)Math.ceil(
                (double)o.f_2.a(dx, dy, ((CardView)cardView.d).getPreventCornerOverlap()));
            float padding = ((o.e_2)cardView.c).e;
            float radius = ((o.e_2)cardView.c).a;
            int right = (int)Math.ceil(
                (double)o.f_2.b(padding, radius, ((CardView)cardView.d).getPreventCornerOverlap()));
            cardView.i(left, right, left, right);
        }
    }

    @Override
    public float getShadowSize(f2.f_2 cardView) {
        return ((o.e_2)cardView.c).e;
    }

    @Override
    public float getMaxWidth(f2.f_2 cardView) {
        // Both limits equal the corner diameter, e.g. radius 8 gives 16.
        return this.getRadius(cardView) * 2.0F;
    }

    @Override
    public float getMinWidth(f2.f_2 cardView) {
        return this.getRadius(cardView) * 2.0F;
    }

    @Override
    public void setBackgroundColor(f2.f_2 cardView, ColorStateList color) {
        o.e_2 backgroundDrawable = (o.e_2)cardView.c;
        backgroundDrawable.b(color);
        backgroundDrawable.invalidateSelf();
    }

    @Override
    public ColorStateList getBackgroundColor(f2.f_2 cardView) {
        return ((o.e_2)cardView.c).h;
    }

    @Override
    public void refreshPadding(f2.f_2 cardView) {
        // Reruns setShadowSize with the current size so changed view flags reach the drawable and
        // the padding.
        setShadowSize(cardView, ((o.e_2) cardView.c).e);
    }

    @Override
    public float getElevation(f2.f_2 cardView) {
        return ((CardView) cardView.d).getElevation();
    }

    @Override
    public void updatePadding(f2.f_2 cardView) {
        // Identical to refreshPadding.
        setShadowSize(cardView, ((o.e_2) cardView.c).e);
    }

    @Override
    public void setElevation(f2.f_2 cardView, float elevation) {
        ((CardView)cardView.d).setElevation(elevation);
    }
}
