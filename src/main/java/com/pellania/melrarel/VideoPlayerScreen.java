/*
 * Preview surface that shows activity.thumbBitmap fitted into a centred rectangle and, in legacy
 * mode, outlines the box of the lyrics line playing now with three handle dots and optional guide
 * lines. redraw and drawCurrentFrame have the activity's LyricsFrameRenderer render the frame at
 * PlaybackController2.currentTime, then invalidate so onDraw repaints. screenRect is recomputed on
 * every layout from the view size, a margin and the bitmap aspect ratio, and both the bitmap and
 * the box are placed relative to it. Touches go to a GestureHandler built in the constructor with
 * this view as its listener.
 */
package com.pellania.melrarel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceView;

import app.media.GestureHandler;
import app.media.GestureListener;
import app.media.LyricsFrameRenderer;
import app.media.PlaybackController2;

import app.soundtrack.SubtitleData;

import com.google.android.gms.internal.play_billing.q1_2;

public final class VideoPlayerScreen extends SurfaceView implements GestureListener {
    public kotlin.jvm.functions.Function0 onPreviewTapped;
    public kotlin.jvm.functions.Function0 onSubtitledRectChanged;
    public MainActivity activity;
    /**
     * When set, onDraw adds a full-width line through the box centre's y (horizontal) or a
     * full-height line through its x (vertical); this happens in legacy mode only.
     */
    public boolean showHorizontalGuide;
    public boolean showVerticalGuide;
    public float touchX;
    public float touchY;
    public float dragX;
    public float dragY;
    public float zoomCenter;
    public float flingX;
    public float flingY;
    public float zoomLevel;
    public float pinchScale;
    public float pinchX;
    public float pinchY;
    public float pinchSpan;
    /**
     * -1 means no pointer is being tracked.
     */
    public int activePointerId = -1;
    /**
     * One paint serves every step of onDraw; each step changes style, width, color, path effect or
     * cap, and later steps inherit whatever it left.
     */
    public final Paint paint = new Paint();
    /**
     * Fitted frame area in view pixels, set by updateScreenRect on each layout.
     */
    public final Rect screenRect = new Rect();
    /**
     * Lyrics box in view pixels, rebuilt on each legacy-mode draw and then shifted by the outline
     * pass.
     */
    public final Rect selectionRect = new Rect();
    /**
     * Dashes are 4 units long with 8-unit gaps, starting at phase 0.
     */
    public final DashPathEffect dashEffect = new DashPathEffect(new float[]{4.0f, 8.0f}, 0.0f);
    /**
     * strokeWidth and padding keep these defaults only until the constructor overwrites them.
     */
    public int strokeWidth = 1;
    public int handleSize;
    public int padding = 4;
    // Touch state of the lyrics box that GestureHandler keeps here: the running scroll sums, the
    // anchor and down points, the handle grabbed (0 left, 2 right, 4 middle, -1 none), the box edges
    // and centre in pixels, and the axis locks of a middle drag. videoRect is screenRect.
    public float scrollDx;
    public float scrollDy;
    /**
     * A field initialiser runs after the SurfaceView constructor, so getContext() is already valid
     * here; the value is the platform's scaled touch slop in pixels.
     */
    public final float touchSlop = android.view.ViewConfiguration.get(getContext()).getScaledTouchSlop();
    public float anchorX;
    public float anchorY;
    public float downX;
    public float downY;
    public int grabbedHandle = -1;
    public float lineLeft;
    public float lineRight;
    public float lineCenterX;
    public float lineY;
    public boolean lockVertical;
    public boolean lockHorizontal;
    public final Rect videoRect = screenRect;
    /** Hit distance of the box handles (handleSize). */
    public int handleRadius;

    public VideoPlayerScreen(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        // The view must be inflated with a MainActivity as its context; any other context makes
        // this cast fail.
        MainActivity activity2 = (MainActivity) context;
        this.activity = activity2;
        // The handler gets this view both as the view and as its GestureListener.
        new GestureHandler(activity2, this, this);
        this.paint.setFilterBitmap(true);
        this.paint.setAntiAlias(true);
        MainActivity activity3 = this.activity;
        if (activity3 != null) {
            this.strokeWidth = q1_2.j(1, activity3);
            MainActivity activity4 = this.activity;
            if (activity4 != null) {
                this.padding = q1_2.j(4, activity4);
                MainActivity activity5 = this.activity;
                if (activity5 != null) {
                    this.handleSize = q1_2.j(16, activity5);
                    // This copies the int, so later changes to handleSize do not reach
                    // handleRadius.
                    this.handleRadius = this.handleSize;
                    // SurfaceView turns drawing off by default; without this, onDraw would not run
                    // and neither the bitmap nor the overlay would appear.
                    setWillNotDraw(false);
                    return;
                }
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("activity");
                throw null;
            }
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("activity");
            throw null;
        }
        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("activity");
        throw null;
    }

    public final kotlin.jvm.functions.Function0 getOnPreviewTapped() {
        return this.onPreviewTapped;
    }

    public final kotlin.jvm.functions.Function0 getOnSubtitledRectChanged() {
        return this.onSubtitledRectChanged;
    }

    public final void setOnPreviewTapped(kotlin.jvm.functions.Function0 callback) {
        this.onPreviewTapped = callback;
    }

    public final void setOnSubtitledRectChanged(kotlin.jvm.functions.Function0 callback) {
        this.onSubtitledRectChanged = callback;
    }

    /**
     * Redraws without clearing the renderer's canvas.
     */
    public final void redraw() {
        redraw(false);
    }

    /** Lays the screen out again, so its rect follows a new bitmap size (PlaybackController2). */
    public final void release() {
        requestLayout();
    }

    /**
     * Same as redraw(clearFirst).
     */
    public final void refresh(boolean clearFirst) {
        redraw(clearFirst);
    }

    /**
     * With clearFirst, the renderer's canvas (if any) is filled opaque black and the frame is
     * drawn with the static LyricsFrameRenderer.skipFade raised. The flag is raised before and
     * lowered after drawCurrentFrame, so only this one draw skips the fade.
     */
    public final void redraw(boolean clearFirst) {
        if (clearFirst) {
            LyricsFrameRenderer.skipFade = true;
            MainActivity mainActivity = this.activity;
            if (mainActivity != null) {
                LyricsFrameRenderer lyricsFrameRenderer = mainActivity.renderer;
                if (lyricsFrameRenderer != null) {
                    Canvas canvas = lyricsFrameRenderer.canvas;
                    if (canvas != null) {
                        canvas.drawColor(-16777216);
                    }
                }
                drawCurrentFrame();
                LyricsFrameRenderer.skipFade = false;
                return;
            }
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("activity");
            throw null;
        }
        drawCurrentFrame();
    }

    /**
     * Renders the frame for the current playback time and line index over activity.waveBitmap, or,
     * with no such bitmap, an empty frame in the view model's wildcard color, then invalidates so
     * onDraw runs. Before the activity has a renderer, it returns without drawing or invalidating.
     */
    public final void drawCurrentFrame() {
        MainActivity mainActivity = this.activity;
        if (mainActivity != null) {
            LyricsFrameRenderer lyricsFrameRenderer = mainActivity.renderer;
            if (lyricsFrameRenderer != null) {
                if (mainActivity.waveBitmap != null) {
                    kotlin.jvm.internal.Intrinsics.checkNotNull(lyricsFrameRenderer);
                    MainActivity mainActivity2 = this.activity;
                    if (mainActivity2 != null) {
                        lyricsFrameRenderer.drawFrame(mainActivity2.waveBitmap, PlaybackController2.currentTime, PlaybackController2.lineIndex);
                    } else {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("activity");
                        throw null;
                    }
                } else {
                    kotlin.jvm.internal.Intrinsics.checkNotNull(lyricsFrameRenderer);
                    MainActivity mainActivity2 = this.activity;
                    if (mainActivity2 != null) {
                        lyricsFrameRenderer.drawEmptyFrame(PlaybackController2.currentTime, mainActivity2.getViewModel().getWildcardColor());
                    } else {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("activity");
                        throw null;
                    }
                }
                invalidate();
            }
            return;
        }
        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("activity");
        throw null;
    }

    /**
     * Fits a rectangle with the bitmap's aspect ratio into the view less a margin, with its width
     * capped at the preview_screen_w dimension, and centres it with half the margin added to left
     * and top.
     */
    public final void updateScreenRect() {
        MainActivity mainActivity = this.activity;
        if (mainActivity != null) {
            int margin = q1_2.j(4, mainActivity.getApplicationContext());
            int width = getWidth() - margin;
            int height = getHeight() - margin;
            // Float division, so 1920x1080 gives 1.778 rather than 1.
            float aspectRatio = MainActivity.bitmapWidth / (MainActivity.bitmapHeight * 1.0f);
            MainActivity mainActivity2 = this.activity;
            if (mainActivity2 != null) {
                int dimensionPixelSize = mainActivity2.getResources().getDimensionPixelSize(R.dimen.preview_screen_w);
                if (dimensionPixelSize > width) {
                    dimensionPixelSize = width;
                }
                // Height follows the width; if it overflows, the height is clamped and the width
                // recomputed from it. Example: a 1000x600 view with margin 8 leaves 992x592; a
                // 1920x1080 bitmap (ratio 1.778) and a cap above 992 give 992x558, which fits, so
                // the rect is left 4, top 21, right 996, bottom 579.
                int rectHeight = (int) (((float) dimensionPixelSize) / aspectRatio);
                if (rectHeight > height) {
                    rectHeight = height;
                    // Other branch: in a 992x300 area a 16:9 bitmap first gets 992x558; 558
                    // exceeds 300, so the height becomes 300 and the width 533.
                    dimensionPixelSize = (int) (((float) rectHeight) * aspectRatio);
                }
                // Integer halving truncates, so an odd leftover puts the extra pixel on the right
                // or bottom.
                int offsetX = (width - dimensionPixelSize) / 2;
                int halfMargin = margin / 2;
                int left = offsetX + halfMargin;
                int top = ((height - rectHeight) / 2) + halfMargin;
                this.screenRect.set(left, top, dimensionPixelSize + left, rectHeight + top);
                return;
            }
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("activity");
            throw null;
        }
        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("activity");
        throw null;
    }

    /**
     * Nothing is drawn until activity.thumbBitmap exists; then the view is filled opaque dark gray
     * behind the bitmap.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(canvas, "canvas");
        MainActivity mainActivity = this.activity;
        if (mainActivity != null) {
            if (mainActivity.thumbBitmap != null) {
                canvas.drawColor(-12303292);
                MainActivity mainActivity2 = this.activity;
                if (mainActivity2 != null) {
                    Bitmap bitmap = mainActivity2.thumbBitmap;
                    kotlin.jvm.internal.Intrinsics.checkNotNull(bitmap);
                    // A null source rect draws the whole bitmap, scaled into screenRect with
                    // bitmap filtering and anti-aliasing on.
                    canvas.drawBitmap(bitmap, (Rect) null, this.screenRect, this.paint);
                    // The lyrics box and guides appear only in legacy mode, and only while a
                    // segment covers the current playback time.
                    if (LyricsFrameRenderer.legacyMode) {
                        MainActivity mainActivity3 = this.activity;
                        if (mainActivity3 != null) {
                            SubtitleData findSegmentAt = mainActivity3.findSegmentAt(PlaybackController2.currentTime);
                            if (findSegmentAt != null) {
                                float screenLeft = (float) this.screenRect.left;
                                MainActivity mainActivity4 = this.activity;
                                if (mainActivity4 != null) {
                                    // Box centre: positionX and positionY are fractions of
                                    // screenRect's width and height, measured from its left and
                                    // top; 0.5 and 0.8 on an 800x450 rect at (100, 50) give (500,
                                    // 410).
                                    float scaledX = mainActivity4.getViewModel().subtitleStyle.positionX * ((float) this.screenRect.width());
                                    Rect rect = this.screenRect;
                                    float guideX = scaledX + screenLeft;
                                    float screenTop = (float) rect.top;
                                    MainActivity mainActivity5 = this.activity;
                                    if (mainActivity5 != null) {
                                        float guideY = mainActivity5.getViewModel().subtitleStyle.positionY * ((float) this.screenRect.height()) + screenTop;
                                        MainActivity mainActivity6 = this.activity;
                                        if (mainActivity6 != null) {
                                            float panY = mainActivity6.getViewModel().subtitleStyle.textSize;
                                            MainActivity mainActivity7 = this.activity;
                                            if (mainActivity7 != null) {
                                                // Box height is the line count times the scaled text
                                                // size, as a fraction of the bitmap height, mapped
                                                // onto screenRect's height; 2 lines of size 54 at
                                                // scale 1 on a 1080-px bitmap shown 450 px tall give
                                                // 108 / 1080 × 450 = 45 px.
                                                float boxHeight = (((((float) findSegmentAt.wrappedLines.length) * (panY * mainActivity7.getViewModel().subtitleStyle.textScale)) / ((float) MainActivity.bitmapHeight)) * ((float) this.screenRect.height())) / 1.0f;
                                                MainActivity mainActivity8 = this.activity;
                                                if (mainActivity8 != null) {
                                                    // Box width is bottomMargin taken as a fraction of
                                                    // screenRect's width; 0.5 of 800 px gives a
                                                    // half-width of 200.
                                                    float halfBoxWidth = ((mainActivity8.getViewModel().subtitleStyle.bottomMargin * ((float) this.screenRect.width())) / 1.0f) / 2.0f;
                                                    float boxLeft = guideX - halfBoxWidth;
                                                    float boxTop = guideY - (boxHeight / 2.0f);
                                                    // Edges are cast to int, which truncates each one
                                                    // separately.
                                                    this.selectionRect.set((int) boxLeft, (int) boxTop, (int) (boxLeft + (halfBoxWidth * 2.0f)), (int) (boxTop + boxHeight));
                                                    // Dashed outline: black first, then green shifted by one stroke
                                                    this.paint.setPathEffect(this.dashEffect);
                                                    this.paint.setStyle(Paint.Style.STROKE);
                                                    this.paint.setStrokeWidth((float) this.strokeWidth);
                                                    this.paint.setColor(-16777216);
                                                    canvas.drawRect(this.selectionRect, this.paint);
                                                    Rect shiftedRect = this.selectionRect;
                                                    int shift = this.strokeWidth;
                                                    // offset moves selectionRect itself, so the green
                                                    // outline sits one stroke right and down, and every
                                                    // dot below is placed on that shifted box.
                                                    shiftedRect.offset(shift, shift);
                                                    this.paint.setColor(-16711936);
                                                    this.paint.setStrokeWidth((float) this.strokeWidth);
                                                    canvas.drawRect(this.selectionRect, this.paint);
                                                    // Cleared so the dots are drawn solid, not dashed.
                                                    this.paint.setPathEffect(null);
                                                    // With a round cap, drawPoint draws a disc as wide
                                                    // as the stroke: dots are ten strokes across and the
                                                    // black halo pass is 1.2 times wider, leaving a ring
                                                    // round each dot.
                                                    int pointSize = this.strokeWidth * 10;
                                                    // Handle dots: black halo, then colored dots on top
                                                    this.paint.setColor(-16777216);
                                                    this.paint.setStyle(Paint.Style.FILL);
                                                    this.paint.setStrokeWidth(((float) pointSize) * 1.2f);
                                                    this.paint.setStrokeCap(Paint.Cap.ROUND);
                                                    Rect haloLeftRect = this.selectionRect;
                                                    float haloLeftX = (float) haloLeftRect.left;
                                                    float haloLeftY = (float) haloLeftRect.centerY();
                                                    canvas.drawPoint(haloLeftX, haloLeftY, this.paint);
                                                    Rect haloRightRect = this.selectionRect;
                                                    float haloRightX = (float) haloRightRect.right;
                                                    float haloRightY = (float) haloRightRect.centerY();
                                                    canvas.drawPoint(haloRightX, haloRightY, this.paint);
                                                    Rect haloCenterRect = this.selectionRect;
                                                    float haloCenterX = (float) haloCenterRect.centerX();
                                                    float haloCenterY = (float) haloCenterRect.centerY();
                                                    canvas.drawPoint(haloCenterX, haloCenterY, this.paint);
                                                    this.paint.setColor(-16711936);
                                                    this.paint.setStrokeWidth((float) pointSize);
                                                    Rect dotLeftRect = this.selectionRect;
                                                    float dotLeftX = (float) dotLeftRect.left;
                                                    float dotLeftY = (float) dotLeftRect.centerY();
                                                    canvas.drawPoint(dotLeftX, dotLeftY, this.paint);
                                                    Rect dotRightRect = this.selectionRect;
                                                    float dotRightX = (float) dotRightRect.right;
                                                    float dotRightY = (float) dotRightRect.centerY();
                                                    canvas.drawPoint(dotRightX, dotRightY, this.paint);
                                                    this.paint.setColor(-16711681);
                                                    Rect dotCenterRect = this.selectionRect;
                                                    float dotCenterX = (float) dotCenterRect.centerX();
                                                    float dotCenterY = (float) dotCenterRect.centerY();
                                                    canvas.drawPoint(dotCenterX, dotCenterY, this.paint);
                                                    // Guides reuse the paint's last color, cyan, at one
                                                    // pixel wide, and span the whole canvas rather than
                                                    // screenRect.
                                                    this.paint.setStyle(Paint.Style.STROKE);
                                                    this.paint.setStrokeWidth(1.0f);
                                                    int canvasWidth = canvas.getWidth();
                                                    int canvasHeight = canvas.getHeight();
                                                    if (this.showHorizontalGuide) {
                                                        float lineEnd = (float) canvasWidth;
                                                        canvas.drawLine(0.0f, guideY, lineEnd, guideY, this.paint);
                                                    }
                                                    // Each guide is checked on its own, so both can show
                                                    // at once.
                                                    if (this.showVerticalGuide) {
                                                        canvas.drawLine(guideX, 0.0f, guideX, (float) canvasHeight, this.paint);
                                                        return;
                                                    }
                                                    return;
                                                }
                                                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("activity");
                                                throw null;
                                            }
                                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("activity");
                                            throw null;
                                        }
                                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("activity");
                                        throw null;
                                    }
                                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("activity");
                                    throw null;
                                }
                                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("activity");
                                throw null;
                            }
                            return;
                        }
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("activity");
                        throw null;
                    }
                    return;
                }
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("activity");
                throw null;
            }
        } else {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("activity");
            throw null;
        }
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Recomputing on every layout keeps screenRect in step with size changes and with the
        // layout requests from release.
        super.onLayout(changed, left, top, right, bottom);
        updateScreenRect();
    }
}
