/*
 * Draws the trim path as a two-pass outline and turns a finger lift into an update of the sound
 * track editor. onDraw strokes trimPath as a wide blurred black halo, then as a dashed line in the
 * current colour, which setSelected switches. On lift, onTouchEvent reaches the SoundTrackLayout
 * through the finger listener, reapplies the envelope when the marker filter has a marker, and
 * notifies the editor controller.
 */
package com.pellania.myviews;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pellania.melrarel.R;

import androidx.core.view.GestureDetectorCompat;

import filters.Filter;

import app.audio.playback.AudioTimeline;
import app.audio.playback.ViewGestureListener;

import app.soundtrack.EditorController;
import app.soundtrack.OnFingerTouchListener;
import app.soundtrack.TouchDragHandler;

public final class Envolvente extends View {
    public static int defaultMargin = 8;
    public final int defaultColor = 0xAA44CC66;
    public int radius = 16;
    public final int strokeWidth = getResources().getDimensionPixelSize(R.dimen.envolvente_stroke);
    public int currentColor = defaultColor;
    public final Paint paint = new Paint();
    public final Path path = new Path();
    public final Path trimPath = new Path();
    public boolean controlPointsVisible = true;
    private static final int SELECTION_FOCUS_COLOR = 0xFF209C60;
    public OnFingerTouchListener fingerTouchListener;
    public final DashPathEffect dashEffect = new DashPathEffect(new float[]{8, 8}, 0);
    public final BlurMaskFilter blurFilter = new BlurMaskFilter(4, BlurMaskFilter.Blur.OUTER);
    public boolean hasOffset;
    /**
     * Checked against -1 on finger lift: -1 skips the editor update, but the initial value 0 does
     * not.
     */
    public int selectedIndex;
    public GestureDetectorCompat touchGestureHandler;
    public final ViewGestureListener invalidateRunnable = new ViewGestureListener(this, 1);
    public int pointMode;
    public int[] points;

    /**
     * Packs a rectangle into points in a layout chosen by mode. Modes outside 0 to 3 leave points
     * unchanged, even when it is null.
     */
    public final void updatePoints(int mode, int left, int top, int right, int bottom) {
        // The points array is reused while it has a suitable size
        switch (mode) {
            // Only a shorter array is replaced, so a longer one keeps earlier values past index 3.
            case 0, 2 -> {
                if (points == null || points.length < 4)
                    points = new int[4];
                points[0] = left;
                points[1] = top;
                points[2] = right;
                points[3] = bottom;
            }
            case 1 -> {
                // Here an array longer than two is replaced as well, so after this case points
                // holds exactly two entries.
                if (points == null || points.length > 2)
                    points = new int[2];
                // Integer midpoint: left 10 and right 31 give 20.
                points[0] = (left + right) / 2;
                points[1] = top;
            }
            // Same four-slot layout as modes 0 and 2, except that the first slot holds the
            // horizontal midpoint instead of left.
            case 3 -> {
                if (points == null || points.length < 4)
                    points = new int[4];
                points[0] = (left + right) / 2;
                points[1] = top;
                points[2] = right;
                points[3] = bottom;
            }
        }
    }

    public Envolvente(Context context, AttributeSet attrs) {
        super(context, attrs);
        // defaultMargin is static, so each new instance overwrites the value that all instances
        // read.
        defaultMargin = com.google.android.gms.internal.play_billing.q1_2.j(8, context);
        radius = com.google.android.gms.internal.play_billing.q1_2.j(16, context);

        paint.setAntiAlias(true);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        paint.setColor(currentColor);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        // Halo pass: double width, black, outer blur. It is drawn first so that the dashed pass
        // lands on top of it.
        paint.setStrokeWidth(strokeWidth * 2f);
        paint.setColor(Color.BLACK);
        paint.setMaskFilter(blurFilter);
        canvas.drawPath(trimPath, paint);
        // The dashed pass keeps the doubled width. The path effect is cleared afterwards because
        // the same Paint is reused on the next frame.
        paint.setPathEffect(dashEffect);
        paint.setMaskFilter(null);
        paint.setColor(currentColor);
        canvas.drawPath(trimPath, paint);
        paint.setPathEffect(null);
    }

    @Override
    public void setSelected(boolean selected) {
        // Only the drawing colour changes. super.setSelected is not called, so View's own selected
        // state stays as it was.
        if (selected) {
            currentColor = SELECTION_FOCUS_COLOR;
            invalidate();
        } else {
            currentColor = defaultColor;
        }
        invalidate();
    }

    public final boolean getControlPointsVisible() {
        return controlPointsVisible;
    }

    public final Path getPath() {
        return path;
    }

    public final Path getTrimPath() {
        return trimPath;
    }

    /**
     * Stores the flag without requesting a redraw; onDraw does not read it.
     */
    public final void setControlPointsVisible(boolean controlPointsVisible) {
        this.controlPointsVisible = controlPointsVisible;
    }

    /**
     * The argument is not stored; the call only requests a redraw.
     */
    public final void setOffset(int offset) {
        invalidate();
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // With no detector the result is false, so the view does not consume the down event and
        // gets no further events of that gesture.
        boolean result = touchGestureHandler != null && touchGestureHandler.onTouchEvent(event);
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
            if (selectedIndex != -1) {
                if (fingerTouchListener != null) {
                    // The listener must be a TouchDragHandler, or this cast throws
                    // ClassCastException.
                    SoundTrackLayout layout = ((TouchDragHandler) fingerTouchListener).soundTrackLayout;
                    AudioTimeline soundTrack = layout.getSoundTrack();
                    Filter filter = soundTrack.filterWithMarker;
                    // A markerPos of -1 skips the three layout calls, but the controller below is
                    // still notified.
                    if (filter.markerPos != -1) {
                        layout.applyEnvelope();
                        layout.refreshPaths();
                        layout.updateControls();
                    }
                    EditorController controller = layout.commonEventsListener;
                    if (controller != null)
                        controller.onChanged();
                }
            }
        }
        return result;
    }

    public final void setOnFingerTouchListener(OnFingerTouchListener fingerTouchListener) {
        this.fingerTouchListener = fingerTouchListener;
    }
}
