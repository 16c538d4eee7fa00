/*
 * Draws a circular progress indicator over a full track ring, either as an endlessly animated arc
 * or as a percentage arc with its number in the middle. indeterminate starts true, and in that
 * mode each onDraw call requests the next frame, so the animation runs until
 * setIndeterminate(false). The constructor reads colours and stroke width from theme attributes.
 * onLayout then sizes the arc bounds and text from the view's width.
 */
package com.pellania.myviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.media.ThemeAttrIds;

import java.util.Locale;

public final class ProgressCircle extends View {
    public float strokeWidth = 16.0f;
    public int trackColor = Color.DKGRAY;
    public int progressColor = 0xFF00CCFF;
    public int textColor = 0xFF00CCFF;
    public final RectF arcBounds = new RectF();
    public int progress;
    public final Paint textPaint = new Paint();
    public boolean indeterminate = true;
    public boolean sweepReversed;
    public boolean sweepStarted;

    public ProgressCircle(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Indices into ThemeAttrIds.attrsSecond: 0 track colour, 1 stroke width, 2 progress
        // colour, 3 text colour. A missing stroke width falls back to 12 px, replacing the field's
        // 16.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, ThemeAttrIds.attrsSecond, 0, 0);
        try {
            progressColor = a.getInteger(2, 0xFF00CCFF);
            trackColor = a.getInteger(0, Color.DKGRAY);
            textColor = a.getInteger(3, 0xFF00CCFF);
            strokeWidth = a.getDimensionPixelSize(1, 12);
        } finally {
            a.recycle();
        }
        // Placeholder size; onLayout sets the real text size.
        textPaint.setTextSize(12);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (indeterminate) {
            float sweep;
            float sweepup;
            textPaint.setStyle(Paint.Style.STROKE);
            textPaint.setStrokeWidth(strokeWidth);
            textPaint.setColor(trackColor);
            canvas.drawOval(arcBounds, textPaint);
            // 1.5 s animation cycle; the sweep direction flips once per cycle
            int currentTime = (int) (System.currentTimeMillis() % 1500);
            // The first frame in the first half of a cycle flips the direction once. The reset in
            // the second half allows the next cycle to flip again.
            if (!sweepStarted && currentTime < 750) {
                sweepStarted = true;
                sweepReversed = !sweepReversed;
            }
            if (sweepStarted && currentTime > 750) {
                sweepStarted = false;
            }
            if (true) {
                // The angle runs from 0 to pi/2 over a cycle. At 750 ms, sweep is 360 × sin(pi/4)
                // ≈ 254.6, and sweepup is 105.4 normally or 254.6 when reversed.
                double angle = ((float)currentTime/1500) * Math.PI / 2;
                float sinus = (float) Math.sin(angle);
                sweep = 360*sinus;
                sweepup = 360-((2 * sweep) - sweep);
                if (sweepReversed) {
                    sweepup = (2*sweep) - sweep;
                }
            }
            textPaint.setColor(progressColor);
            canvas.drawArc(arcBounds, sweepReversed ? sweep : 2 * sweep, sweepup, false, textPaint);
            // Invalidating inside onDraw schedules another frame right away, which drives the
            // animation.
            invalidate();
        } else {
            textPaint.setStyle(Paint.Style.STROKE);
            textPaint.setStrokeWidth(strokeWidth);
            textPaint.setColor(trackColor);
            canvas.drawOval(arcBounds, textPaint);
            // Progress 25 gives 90 degrees, drawn clockwise from the three o'clock position.
            // Progress is not clamped.
            float sweepAngle = 360 * (progress / 100f);
            textPaint.setColor(progressColor);
            canvas.drawArc(arcBounds, 0, sweepAngle, false, textPaint);
            textPaint.setColor(textColor);
            textPaint.setStyle(Paint.Style.FILL);
            // Locale.US keeps the digits ASCII, so 42 becomes "42%".
            String text = String.format(Locale.US, "%d%%", progress);
            canvas.drawText(text, arcBounds.centerX(), arcBounds.centerY() + textPaint.getTextSize() * 0.4f, textPaint);
        }
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only the width sets the radius: width 200 and stroke 12 give radius 88, bounds 12 to 188
        // around the centre, and text size 50.
        int centerX = getWidth() / 2;
        int centerY = getHeight() / 2;
        float radius = centerX - strokeWidth;
        textPaint.setTextSize(0.5f * centerX);
        arcBounds.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
    }

    public final void setIndeterminate(boolean indeterminate) {
        this.indeterminate = indeterminate;
        invalidate();
    }

    public final void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public final int getProgress() {
        return progress;
    }
}
