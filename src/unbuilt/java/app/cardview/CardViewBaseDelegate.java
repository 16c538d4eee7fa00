/*
 * Card delegate that paints radius, shadow and elevation itself with an o.f_2 drawable stored in
 * the holder's field c, with the CardView kept in field d. Each change to radius, shadow size or
 * the overlap flag ends in updateMinSize. That method raises the view's minimum sizes where needed
 * and copies the drawable's padding into the holder via cardView.i. kind and data are set by the
 * constructors, and initializeStatic gives o.f_2 a kind-2 instance wrapping this one.
 */
package app.cardview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.RectF;

import androidx.cardview.widget.CardView;

public class CardViewBaseDelegate implements CardViewDelegate {
	public final int kind;
	public final Object data;

	public CardViewBaseDelegate(CardViewBaseDelegate outer, int kind) {
		this.kind = kind;
		this.data = outer;
	}

	public CardViewBaseDelegate() {
		this.kind = 0;
		this.data = new RectF();
	}

	@Override
	public void initialize(f2.f_2 cardView, Context context, ColorStateList backgroundColor, float radius, float elevation, float maxElevation)
	{
		o.f_2 roundRectDrawableWithShadow = new o.f_2(context.getResources(), backgroundColor, radius, elevation, maxElevation);
		// The overlap flag is copied before the drawable is installed, and refreshPadding copies
		// it again later.
		roundRectDrawableWithShadow.o = ((CardView)cardView.d).getPreventCornerOverlap();
		roundRectDrawableWithShadow.invalidateSelf();
		cardView.c = roundRectDrawableWithShadow;
		((CardView)cardView.d).setBackgroundDrawable(roundRectDrawableWithShadow);
		updateMinSize(cardView);
	}

	@Override
	public void updatePadding(f2.f_2 cardView) {}

	@Override
	public float getRadius(f2.f_2 cardView)
	{
		return ((o.f_2)cardView.c).f;
	}

	@Override
	public void initializeStatic()
	{
		o.f_2.r = new CardViewBaseDelegate(this, 2);
	}

	@Override
	public void setShadowSize(f2.f_2 cardView, float shadowSize)
	{
		o.f_2 drawable = (o.f_2)cardView.c;
		// Field j holds the elevation, so only the shadow size changes here.
		drawable.d(drawable.j, shadowSize);
		updateMinSize(cardView);
	}

	@Override
	public float getShadowSize(f2.f_2 cardView)
	{
		return ((o.f_2)cardView.c).h;
	}

	@Override
	public float getMaxWidth(f2.f_2 cardView)
	{
		o.f_2 drawable = (o.f_2)cardView.c;
		float size = drawable.h;
		float halfSize = size * 1.5F / 2.0F;
		float radius = drawable.f;
		float inset = drawable.a;
		// Example with h 4, f 8, a 2: max(4, 3 + 10) * 2 + (6 + 2) * 2 = 42.
		return Math.max(size, halfSize + (radius + inset)) * 2.0F + (drawable.h * 1.5F + inset) * 2.0F;
	}

	@Override
	public float getMinWidth(f2.f_2 cardView)
	{
		o.f_2 drawable = (o.f_2)cardView.c;
		float size = drawable.h;
		float halfSize = size / 2.0F;
		float radius = drawable.f;
		float inset = drawable.a;
		// The same inputs give max(4, 2 + 10) * 2 + (4 + 2) * 2 = 36, smaller than getMaxWidth
		// because of the shadow's 1.5 factor there.
		return Math.max(size, halfSize + (radius + inset)) * 2.0F + (drawable.h + inset) * 2.0F;
	}

	@Override
	public void setRadius(f2.f_2 cardView, float radius)
	{
		o.f_2 cornerRoundRectDrawable = (o.f_2)cardView.c;
		if (radius < 0.0F) {
			throw new IllegalArgumentException("Invalid radius " + radius + ". Must be >= 0");
		}
		// Rounded to the nearest whole pixel
		float radiusFloat = (int) (radius + 0.5F);
		// The cast above rounds half up for non-negative input, e.g. 3.4 gives 3 and 3.5 gives 4.
		// Field l is set and the drawable invalidated only when the rounded value differs.
		if (cornerRoundRectDrawable.f != radiusFloat)
		{
			cornerRoundRectDrawable.f = radiusFloat;
			cornerRoundRectDrawable.l = true;
			cornerRoundRectDrawable.invalidateSelf();
		}
		updateMinSize(cardView);
	}

	@Override
	public void setBackgroundColor(f2.f_2 cardView, ColorStateList color)
	{
		o.f_2 drawable = (o.f_2)cardView.c;
		drawable.c(color);
		drawable.invalidateSelf();
	}

	@Override
	public ColorStateList getBackgroundColor(f2.f_2 cardView)
	{
		return ((o.f_2)cardView.c).k;
	}

	@Override
	public void refreshPadding(f2.f_2 cardView)
	{
		o.f_2 drawable = (o.f_2)cardView.c;
		drawable.o = ((CardView)cardView.d).getPreventCornerOverlap();
		drawable.invalidateSelf();
		updateMinSize(cardView);
	}

	public final void updateMinSize(f2.f_2 cardView)
	{
		Rect padding = new Rect();
		((o.f_2)cardView.c).getPadding(padding);
		int minSize = (int)Math.ceil(getMinWidth(cardView));
		int maxSize = (int)Math.ceil(getMaxWidth(cardView));
		CardView minWidth = (CardView)cardView.d;
		// CardView.b and CardView.c are called only when the new size exceeds the view's fields e
		// and f respectively.
		if (minSize > minWidth.e) {
			CardView.b(minWidth, minSize);
		}
		CardView maxWidth = (CardView)cardView.d;
		if (maxSize > maxWidth.f) {
			CardView.c(maxWidth, maxSize);
		}
		cardView.i(padding.left, padding.top, padding.right, padding.bottom);
	}

	@Override
	public void setElevation(f2.f_2 cardView, float elevation)
	{
		o.f_2 cardDrawable = (o.f_2)cardView.c;
		cardDrawable.d(elevation, cardDrawable.h);
	}

	@Override
	public float getElevation(f2.f_2 cardView)
	{
		return ((o.f_2)cardView.c).j;
	}
}
