/*
 * Turns touches on the video view into subtitle-line and thumbnail edits. A GestureDetectorCompat
 * and a ScaleGestureDetector both report to this object. onDown hit-tests the touch against the
 * left, right and center handles of the active subtitle line. onScroll then moves the grabbed
 * handle or the current thumbnail and writes the result back as normalized style values. Gesture
 * state lives in fields of the listener, which must be a VideoPlayerScreen because onDown,
 * onScroll and onSingleTapUp cast it. A pinch sets a flag that blocks single-finger scrolling
 * until the pinch ends.
 */
package app.media;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.pellania.melrarel.EditorViewModel;
import com.pellania.melrarel.MainActivity;
import com.pellania.melrarel.R;
import com.pellania.melrarel.VideoPlayerScreen;

import kotlin.jvm.functions.Function0;
import androidx.core.view.GestureDetectorCompat;
import checks.Preconditions;
import ui.click.TouchForwarder;

/**
 * Touch and pinch handling for the video player view: drags the subtitle line handles
 * and moves thumbnails.
 */
public final class GestureHandler implements GestureDetector.OnGestureListener, ScaleGestureDetector.OnScaleGestureListener {

    public final GestureListener listener;
    public final GestureDetectorCompat gestureDetector;
    public final ScaleGestureDetector scaleDetector;

    // Scroll state
    public boolean scaling = false;
    /**
     * onDown raises ignoreScroll, so the first onScroll of each gesture is swallowed and only
     * later movement edits anything.
     */
    public boolean ignoreScroll = false;

    // Tap tracking
    public long lastTapTime;
    public float lastTapX;
    public float lastTapY;
    /**
     * Largest per-axis distance, in pixels, at which a quick second tap still counts as a repeat
     * of the previous one.
     */
    public final int tapSlop;

    /**
     * Both flags are set when a single-finger drag begins. onDown clears scrollStarted, and a
     * pinch start clears both.
     */
    public boolean pinchAdjusting = false;
    public boolean scrollStarted = false;

    public GestureHandler(Context context, View targetView, GestureListener listener) {
        Preconditions.checkNotNullParameter(context, "context");
        Preconditions.checkNotNullParameter(targetView, "targetView");
        Preconditions.checkNotNullParameter(listener, "listener");
        this.listener = listener;
        this.gestureDetector = new GestureDetectorCompat(context, this);
        this.scaleDetector = new ScaleGestureDetector(context, this);

        Resources resources = context.getResources();
        // getDimensionPixelSize already returns pixels for the current density, so tapSlop is
        // eight times that pixel size.
        tapSlop = resources.getDimensionPixelSize(R.dimen.dp4) * 8;

        // setOnTouchListener keeps a single listener, so any touch listener set on the view
        // earlier is replaced by this TouchForwarder.
        targetView.setOnTouchListener(new TouchForwarder(this, 2));
    }

    @Override
    public final boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
        Preconditions.checkNotNullParameter(scaleGestureDetector, "scaleGestureDetector");
        // A pinch that starts during a single-finger drag ends that drag, so the next
        // single-finger scroll counts as a fresh start.
        if (pinchAdjusting) {
            pinchAdjusting = false;
            scrollStarted = false;
            listener.getClass();
        }
        // While scaling is true, onScroll returns false and edits nothing. onScaleEnd clears it.
        scaling = true;
        float currentSpan = scaleGestureDetector.getCurrentSpan();
        float focusX = scaleGestureDetector.getFocusX();
        float focusY = scaleGestureDetector.getFocusY();
        listener.getClass();
        return true;
    }

    @Override
    public final void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
        Preconditions.checkNotNullParameter(scaleGestureDetector, "scaleGestureDetector");
        scaling = false;
        float currentSpan = scaleGestureDetector.getCurrentSpan();
        float focusX = scaleGestureDetector.getFocusX();
        float focusY = scaleGestureDetector.getFocusY();
        listener.getClass();
    }

    @Override
    public final boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        Preconditions.checkNotNullParameter(scaleGestureDetector, "scaleGestureDetector");
        float currentSpan = scaleGestureDetector.getCurrentSpan();
        float focusX = scaleGestureDetector.getFocusX();
        float focusY = scaleGestureDetector.getFocusY();
        listener.getClass();
        return true;
    }

    @Override
    public final void onShowPress(MotionEvent motionEvent) {
        Preconditions.checkNotNullParameter(motionEvent, "motionEvent");
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent motionEvent) {
        Preconditions.checkNotNullParameter(motionEvent, "motionEvent");

        // Compute elapsed time since last tap
        float elapsedSeconds = (float)(System.currentTimeMillis() - lastTapTime) / 1000f;
        float xDiff = Math.abs(motionEvent.getX() - lastTapX);
        float yDiff = Math.abs(motionEvent.getY() - lastTapY);
        int slopInt = tapSlop;

        // The preview callback fires only if at least 0.25 s has passed since the last tap, or the
        // tap is tapSlop or more away on either axis. For example, with tapSlop 32, a tap 0.1 s
        // later and 10 px away takes the else branch and fires nothing. The first tap always fires
        // because lastTapTime starts at 0. Both branches record this tap as the new reference.
        if (elapsedSeconds >= 0.25f || xDiff >= slopInt || yDiff >= slopInt) {
            float xTap = motionEvent.getX();
            float yTap = motionEvent.getY();
            VideoPlayerScreen absl = (VideoPlayerScreen) listener;
            Function0 tapCallback = absl.onPreviewTapped;
            if (tapCallback != null) {
                tapCallback.invoke();
            }
            lastTapX = motionEvent.getX();
            lastTapY = motionEvent.getY();
            lastTapTime = System.currentTimeMillis();
            return true;
        } else {
            float tapX = motionEvent.getX();
            float tapY = motionEvent.getY();
            listener.getClass();
            lastTapX = motionEvent.getX();
            lastTapY = motionEvent.getY();
            lastTapTime = System.currentTimeMillis();
            return true;
        }
    }

    @Override
    public final boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float deltaX, float deltaY) {
        Preconditions.checkNotNullParameter(motionEvent, "motionEvent");
        Preconditions.checkNotNullParameter(motionEvent1, "motionEvent1");
        // Drops the first scroll after each onDown.
        if (ignoreScroll) {
            ignoreScroll = false;
            return true;
        } else if (scaling) {
            return false;
        } else {
            boolean singleFinger = motionEvent1.getPointerCount() == 1;
            motionEvent1.getX();
            motionEvent1.getY();
            // Only one-finger movement edits anything. A multi-finger scroll still returns true
            // with no changes.
            if (singleFinger) {
                if (!scrollStarted) {
                    scrollStarted = true;
                    pinchAdjusting = true;
                    listener.getClass();
                }
                // Invert deltas for gesture tracking
                deltaX = -deltaX;
                // GestureDetector reports distance as previous minus current position, so after
                // negation the deltas follow the finger. Moving right by 5 px gives deltaX = 5.
                deltaY = -deltaY;

                VideoPlayerScreen absl = (VideoPlayerScreen) listener;
                float newX = absl.scrollDx;
                float newY = absl.scrollDy;
                newX += deltaX;
                newY += deltaY;
                absl.scrollDx = newX;
                absl.scrollDy = newY;

                float slop = absl.touchSlop;
                // scrollDx and scrollDy accumulate movement. Once either sum exceeds touchSlop in
                // the positive direction, both reset and the anchor moves to the touch point as it
                // was before this delta. For example, with touchSlop 8, steps of 3 px right trip
                // on the third step, since 9 > 8.
                if (newX > slop || newY > slop) {
                    absl.scrollDx = 0f;
                    absl.scrollDy = 0f;
                    absl.anchorX = absl.touchX;
                    absl.anchorY = absl.touchY;
                }

                // touchX and touchY follow the finger from the down point, so touchY minus anchorY
                // below is the drift since the anchor last moved.
                float totalDx = absl.touchX + deltaX;
                float totalDy = absl.touchY + deltaY;
                absl.touchX = totalDx;
                absl.touchY = totalDy;

                // Check if we should handle the gesture (legacy mode)
                if (absl.grabbedHandle != -1 && LyricsFrameRenderer.legacyMode) {
                    // An unset activity goes to throwUninitializedProperty followed by throw null,
                    // so code after each such check only runs with a non-null activity.
                    if (absl.activity == null) {
                        Preconditions.throwUninitializedProperty("activity");
                        throw null;
                    }
                    // Handles move only while a subtitle segment is active at
                    // PlaybackController2.currentTime. Otherwise control falls through to
                    // thumbnail movement.
                    if (absl.activity.findSegmentAt(PlaybackController2.currentTime) != null) {
                        // Switch on the handle type that was grabbed
                        switch (absl.grabbedHandle) {
                            case 0:  // left edge
                                absl.lineLeft += deltaX;
                                if (absl.activity == null) {
                                    Preconditions.throwUninitializedProperty("activity");
                                    throw null;
                                }
                                // The center becomes the midpoint of the edges unless the stored
                                // positionX is exactly 0.5. In that case lineCenterX keeps the
                                // value set in onDown, so positionX is written back as 0.5 while
                                // the width changes.
                                if (!(absl.activity.getViewModel().subtitleStyle.positionX == 0.5f))
                                    absl.lineCenterX = ((absl.lineLeft + absl.lineRight) / 2f);
                                break;
                            case 2:  // right edge
                                absl.lineRight += deltaX;
                                if (absl.activity == null) {
                                    Preconditions.throwUninitializedProperty("activity");
                                    throw null;
                                }
                                if (!(absl.activity.getViewModel().subtitleStyle.positionX == 0.5f))
                                    absl.lineCenterX = ((absl.lineLeft + absl.lineRight) / 2f);
                                break;
                            case 4:  // track: moving the whole line
                                // Track drags start locked on both axes. Each axis unlocks once
                                // the finger drifts more than touchSlop from the anchor on that
                                // axis, and it stays unlocked until the next onDown. Until then,
                                // small wobble does not move the line on that axis.
                                if (absl.lockVertical && Math.abs(absl.touchY - absl.anchorY) > absl.touchSlop) {
                                    absl.lockVertical = false;
                                }
                                if (absl.lockHorizontal && Math.abs(absl.touchX - absl.anchorX) > absl.touchSlop) {
                                    absl.lockHorizontal = false;
                                }
                                if (!absl.lockHorizontal)
                                    absl.lineCenterX = (absl.lineCenterX + deltaX);
                                if (!absl.lockVertical)
                                    absl.lineY = (absl.lineY + deltaY);
                                break;
                        }

                        // Boundary checks
                        if (absl.lineCenterX < absl.videoRect.left) {
                            absl.lineCenterX = absl.videoRect.left;
                        } else if (absl.lineCenterX > absl.videoRect.right) {
                            absl.lineCenterX = absl.videoRect.right;
                        }

                        if (absl.lineY < absl.videoRect.top) {
                            absl.lineY = absl.videoRect.top;
                        } else if (absl.lineY > absl.videoRect.bottom) {
                            absl.lineY = absl.videoRect.bottom;
                        }

                        // Update subtitle style (normalized values)
                        float videoWidth = (absl.videoRect.width() * 1f);
                        // The width is stored as a fraction of the video width in bottomMargin,
                        // the same field onDown reads back as the line width. lineLeft 400 and
                        // lineRight 600 over an 800 px wide video store 0.25.
                        float newStyleWidth = (absl.lineRight - absl.lineLeft) / videoWidth;
                        if (absl.activity == null) {
                            Preconditions.throwUninitializedProperty("activity");
                            throw null;
                        }
                        absl.activity.getViewModel().subtitleStyle.bottomMargin = newStyleWidth;
                        if (absl.activity == null) {
                            Preconditions.throwUninitializedProperty("activity");
                            throw null;
                        }
                        EditorViewModel viewModel = absl.activity.getViewModel();
                        // Measured from the video's left edge. lineCenterX 500 with left 100 and
                        // width 800 stores 0.5.
                        float newStyleX = (absl.lineCenterX - absl.videoRect.left) / videoWidth;
                        viewModel.subtitleStyle.positionX = newStyleX;
                        if (absl.activity == null) {
                            Preconditions.throwUninitializedProperty("activity");
                            throw null;
                        }
                        EditorViewModel viewModel1 = absl.activity.getViewModel();
                        float newStyleY = (absl.lineY - absl.videoRect.top) / (absl.videoRect.height() * 1f);
                        viewModel1.subtitleStyle.positionY = newStyleY;
                        // Returning here skips thumbnail movement for this event.
                        Function0 drawCallback = absl.onSubtitledRectChanged;
                        if (drawCallback != null) {
                            drawCallback.invoke();
                        }
                        return true;
                    }
                }

                // Thumbnail movement mode
                if (!EditorViewModel.editingVideo) {
                    if (absl.activity == null) {
                        Preconditions.throwUninitializedProperty("activity");
                        throw null;
                    }
                    int thumbIndex = absl.activity.getViewModel().indexAtTime(PlaybackController2.currentTime);
                    if (thumbIndex != -1) {
                        if (absl.activity == null) {
                            Preconditions.throwUninitializedProperty("activity");
                            throw null;
                        }
                        absl.activity.getViewModel().thumbnailAt(thumbIndex).moveBy(deltaX, deltaY);
                        absl.refresh(true);
                    }
                }
            }
            return true;
        }
    }

    @Override
    public final void onLongPress(MotionEvent motionEvent) {
        Preconditions.checkNotNullParameter(motionEvent, "motionEvent");
        float x = motionEvent.getX();
        float y = motionEvent.getY();
        listener.getClass();
    }

    @Override
    public final boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float velocityX, float velocityY) {
        Preconditions.checkNotNullParameter(motionEvent, "motionEvent");
        Preconditions.checkNotNullParameter(motionEvent1, "motionEvent1");
        listener.getClass();
        return true;
    }

    @Override
    public final boolean onDown(MotionEvent motionEvent) {
        Preconditions.checkNotNullParameter(motionEvent, "motionEvent");
        // Every touch clears scrollStarted and arms ignoreScroll, then records the down point as
        // the down, anchor and current touch position.
        scrollStarted = false;
        ignoreScroll = true;
        System.currentTimeMillis();
        float x = motionEvent.getX();
        float y = motionEvent.getY();

        VideoPlayerScreen absl = (VideoPlayerScreen) listener;
        absl.downX = x;
        absl.downY = y;
        absl.anchorX = x;
        absl.anchorY = y;
        absl.touchX = x;
        absl.touchY = y;

        // If a subtitle is active, detect which handle was grabbed
        if (absl.activity == null) {
            Preconditions.throwUninitializedProperty("activity");
            throw null;
        }
        // Line geometry is rebuilt from the stored normalized style on each down. For example,
        // videoRect left 100 and width 800 with bottomMargin 0.25 and positionX 0.5 give a 200 px
        // line centered at 500, running from 400 to 600.
        if (absl.activity.findSegmentAt(PlaybackController2.currentTime) != null) {
            if (absl.activity == null) {
                Preconditions.throwUninitializedProperty("activity");
                throw null;
            }
            float width = (absl.activity.getViewModel().subtitleStyle.bottomMargin * absl.videoRect.width());
            float left = absl.videoRect.left;
            if (absl.activity == null) {
                Preconditions.throwUninitializedProperty("activity");
                throw null;
            }
            absl.lineCenterX = (absl.activity.getViewModel().subtitleStyle.positionX * absl.videoRect.width() + left);
            float top = absl.videoRect.top;
            if (absl.activity == null) {
                Preconditions.throwUninitializedProperty("activity");
                throw null;
            }
            absl.lineY = (absl.activity.getViewModel().subtitleStyle.positionY * absl.videoRect.height() + top);
            float center = absl.lineCenterX;
            float halfSize = width / 2f;
            absl.lineLeft = center - halfSize;
            absl.lineRight = center + halfSize;

            // A zero-height rect along the line gives the positions of the three handles
            float px = absl.downX;
            float py = absl.downY;
            int tempTop = (int) absl.lineY;
            Rect handles = new Rect((int) absl.lineLeft, tempTop, (int) absl.lineRight, tempTop);
            int dx = handles.left;
            int dy = handles.centerY();
            // A handle is hit when the touch lies within handleRadius of it on both axes, which is
            // a square test. Left is tried before right and right before center, so where handles
            // overlap on a short line an edge wins.
            if (Math.abs(px - dx) < absl.handleRadius && Math.abs(py - dy) < absl.handleRadius) {
                absl.grabbedHandle = 0;  // left edge
            } else {
                dx = handles.right;
                dy = handles.centerY();
                if (Math.abs(px - dx) < absl.handleRadius && Math.abs(py - dy) < absl.handleRadius) {
                    absl.grabbedHandle = 2;  // right edge
                } else {
                    dx = handles.centerX();
                    dy = handles.centerY();
                    if (Math.abs(px - dx) < absl.handleRadius && Math.abs(py - dy) < absl.handleRadius) {
                        absl.grabbedHandle = 4;  // track
                    } else {
                        absl.grabbedHandle = -1;
                    }
                }
            }
        }

        // With no active segment, grabbedHandle keeps its previous value. onScroll checks for a
        // segment again before using it. Only a track grab locks the axes.
        if (absl.grabbedHandle == 4) {
            absl.lockVertical = true;
            absl.lockHorizontal = true;
        } else {
            absl.lockVertical = false;
            absl.lockHorizontal = false;
        }

        // Runs on every down, whether or not a handle was hit.
        Function0 downCallback = absl.onSubtitledRectChanged;
        if (downCallback != null) {
            downCallback.invoke();
        }

        return true;
    }
}
