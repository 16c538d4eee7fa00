/*
 * Draws the background of a slide thumbnail by repeating its first child's image across its width.
 * It then draws resize handle bitmaps at the left and right edges and a tint over everything, each
 * only when its public flag is set; those flags are read only in onDraw.
 */
package com.pellania.myviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pellania.melrarel.MainActivity;

public class ThumbnailBgRelativeLayout extends RelativeLayout {
    public boolean showLeftHandle = false;
    public boolean showRightHandle = false;
    public boolean showOverlay = false;

    public ThumbnailBgRelativeLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The first child must be an ImageView; its drawable is painted straight onto this canvas.
        Drawable drawable = ((ImageView) getChildAt(0)).getDrawable();
        if (drawable != null) {
            drawable.draw(canvas);
            int intrinsicWidth = drawable.getIntrinsicWidth();
            // Tile the thumbnail horizontally across the whole width
            int ceil = (int) Math.ceil(((float) getWidth()) / (((float) intrinsicWidth) * 1.0f));
            // Example: a width of 250 and an image width of 100 give ceil 3, so copies land at 0,
            // 100, 200 and 300, and the last one runs past the edge.
            for (int i = 0; i < ceil; i++) {
                canvas.translate((float) intrinsicWidth, 0.0f);
                drawable.draw(canvas);
            }
            // Undoing the shifts puts the canvas origin back at 0, so the handles and overlay
            // below are placed in view coordinates.
            canvas.translate((float) (-(ceil * intrinsicWidth)), 0.0f);
        }
        if (showLeftHandle || showRightHandle) {
            if (showLeftHandle) {
                canvas.drawBitmap(MainActivity.startResizeBitmap, 0.0f, (getHeight() / 2.0f) - (MainActivity.startResizeBitmap.getWidth() / 2.0f), (Paint) null);
            }
            if (showRightHandle) {
                canvas.drawBitmap(MainActivity.endResizeBitmap, (getWidth() - MainActivity.endResizeBitmap.getWidth()), (getHeight() / 2.0f) - (MainActivity.endResizeBitmap.getWidth() / 2.0f), (Paint) null);
            }
        }
        if (showOverlay) {
            // Drawn last so it covers both the tiled image and the handles.
            canvas.drawColor(0x66FF0099);
        }
    }
}
