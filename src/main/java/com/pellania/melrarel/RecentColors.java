/*
 * Paints a row of square color swatches from the colors list over an opaque dark gray background,
 * with the newest entry (the end of the list) at the left edge. The list passed to setColors is
 * held as is. getNumberOfColors treats a null list as zero colors, but onDraw needs a list to be
 * set. rect and paint are reused for every swatch.
 */
package com.pellania.melrarel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public final class RecentColors extends View {
    public ArrayList colors;
    public Rect rect = new Rect();
    public Paint paint = new Paint();

    public RecentColors(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public final ArrayList<Integer> getColors() {
        return this.colors;
    }

    public final int getNumberOfColors() {
        ArrayList colorsList = this.colors;
        return colorsList != null ? colorsList.size() : 0;
    }

    public final Paint getPaint() {
        return this.paint;
    }

    public final Rect getRect() {
        return this.rect;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(canvas, "canvas");
        // Swatch side is the view height up to 128 px; taller views fall back to 32 px, so height
        // 100 gives 100 and height 200 gives 32.
        int height = getHeight();
        if (height > 128) {
            height = 32;
        }
        // Gap is a tenth of the side, truncated: side 32 gives gap 3, so swatches start at x 0,
        // 35, 70 and so on.
        int gap = (int) (0.1f * ((float) height));
        canvas.drawColor(-13421773);
        ArrayList arrayList = this.colors;
        // Fails here if no list was set.
        kotlin.jvm.internal.Intrinsics.checkNotNull(arrayList);
        int size = arrayList.size();
        int left = 0;
        // Most recent color (last in the list) is drawn first
        for (int i = size - 1; -1 < i; i--) {
            this.rect.set(left, 0, left + height, height);
            this.paint.setStyle(Paint.Style.FILL);
            Paint fillPaint = this.paint;
            ArrayList<Integer> colorList = this.colors;
            kotlin.jvm.internal.Intrinsics.checkNotNull(colorList);
            Object obj = colorList.get(i);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(obj, "colors!![i]");
            // Each entry must be a non-null Number holding an ARGB color.
            fillPaint.setColor(((Number) obj).intValue());
            canvas.drawRect(this.rect, this.paint);
            left += height + gap;
        }
    }

    public final void setColors(ArrayList<Integer> arrayList) {
        this.colors = arrayList;
    }

    public final void setPaint(Paint paint) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(paint, "<set-?>");
        this.paint = paint;
    }

    public final void setRect(Rect rect) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(rect, "<set-?>");
        this.rect = rect;
    }
}
