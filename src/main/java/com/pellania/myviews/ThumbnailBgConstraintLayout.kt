/*
 * A ConstraintLayout that paints its own background. It tiles its first child ImageView's drawable
 * across its width, then draws optional resize handles at the start and end edges, centred
 * vertically. When drawAsSelected is set, a tint is drawn over all of it.
 */
package com.pellania.myviews

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.pellania.melrarel.MainActivity
import kotlin.math.ceil

class ThumbnailBgConstraintLayout(context: Context, attrs: AttributeSet?): ConstraintLayout(context, attrs) {

    var drawAsSelected = false
    var drawStartResizer = false
    var drawEndResizer = false

    override fun onDraw(canvas: Canvas) {
        // Child 0 must be an ImageView, or the cast throws.
        val image = getChildAt(0) as ImageView
        val drawable = image.drawable
        if (drawable != null) {
            drawable.draw(canvas)
            val drawableWidth = drawable.intrinsicWidth
            // Width 250 with a 100-pixel drawable gives ceil(2.5) = 3 repeats; with the first draw
            // that makes four tiles covering 0 to 400.
            val repeats = ceil(width.toFloat() / drawableWidth.toFloat()).toInt()
            repeat (repeats) {
                canvas.translate(drawableWidth.toFloat(), 0f)
                drawable.draw(canvas)
            }
            // Undoes the tile translations so the handles are drawn from the origin.
            canvas.translate(-(repeats * drawableWidth).toFloat(), 0f)
        }
        if (drawStartResizer || drawEndResizer) {
            if (drawStartResizer)canvas.drawBitmap(MainActivity.startResizeBitmap, 0f,
                height / 2f - MainActivity.startResizeBitmap.width / 2f, null)
            if (drawEndResizer)canvas.drawBitmap(MainActivity.endResizeBitmap, (width -
                    MainActivity.endResizeBitmap.width).toFloat(), height / 2f - MainActivity.endResizeBitmap.width / 2f, null)
        }
        // Drawn last, so the tint covers both the tiles and the handles.
        if (drawAsSelected)canvas.drawColor(0x66ff0099)
    }

}
