/*
 * Horizontal list of slide thumbnails that keeps a yellow playhead line in step with its scroll
 * position and lets the user drag the border between two adjacent slides to resize them. Scroll
 * changes feed syncLineOffset, which combines the first child's left edge with that slide's start
 * time to give lineOffset. onDraw adds lineOffset to the activity's playhead position and, during
 * playback, pushes the playhead to the lyrics fragment. Touch handling reads and writes resize
 * state on ThumbnailAdapter, and ends a resize by arming skipFling. Scroll sync reads activity
 * directly, and drawing and resizing cast listener to LyricsScrollListener, so both must be set
 * first.
 */
package com.pellania.melrarel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.adapters.ThumbnailAdapter;
import app.core.fragments.LyricsFragment;
import app.core.fragments.LyricsScrollListener;
import app.core.models.LyricSlide;

import com.pellania.myviews.ThumbnailBgRelativeLayout;

public class MyRecyclerView extends RecyclerView {
    public Paint linePaint;
    public int lineHeight;
    /**
     * Horizontal shift in pixels from playhead coordinates to view coordinates; syncLineOffset
     * sets it, and onDraw adds it to playheadX.
     */
    public float lineOffset;
    /**
     * -1 means no resize drag has started; the first resize move records its X here, and release
     * or cancel resets it.
     */
    public float touchStartX = -1f;
    public boolean suppressSync = false;
    /**
     * Starts true, so the first fling is dropped; a finished resize drag sets it again so that
     * lifting the finger does not fling the list.
     */
    public boolean skipFling = true;

    public MainActivity activity = null;

    public interface ScrollListener {

    }
    public ScrollListener listener = null;

    public MyRecyclerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
    public void clearOverlays() {
        LinearLayoutManager linearLayoutManager =
                (LinearLayoutManager)getLayoutManager();
        int firstVis =  linearLayoutManager.k1();
        int lastVis =  linearLayoutManager.m1();
        View view;
        ThumbnailBgRelativeLayout relativeLayout;
        // Visits every position from k1() through m1() inclusive and skips null views; only
        // overlays that are set get cleared and redrawn.
        for(int i = firstVis; i <= lastVis; i++) {
            view = linearLayoutManager.v(i);
            if (view != null) {
                relativeLayout = view.findViewById(R.id.thumb_bg);
                if (relativeLayout.showOverlay) {
                    relativeLayout.showOverlay = false;
                    relativeLayout.invalidate();
                }
            }
        }
    }
    public void syncLineOffset() {
        View view = getChildAt(0);
        if (view == null) return;
        int left = view.getLeft();
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager)getLayoutManager();
        int first = linearLayoutManager.k1();
        // -1 means no position is available, so lineOffset keeps its previous value.
        if (first == -1) return;
        float f = activity.getSlide(first).startTime;
        // Example: a first child whose left edge is at -30, with a slide start that maps to 200
        // pixels, gives lineOffset -230, and the listener receives 230.
        lineOffset = left - activity.timeToPixels(f);
        if (listener != null)
            ((LyricsScrollListener)listener).onScrollOffset((int)(lineOffset * -1f));
    }
    @Override
    public boolean fling(int velocityX, int velocityY) {
        // Returning false reports the fling as not handled, so the list stays where the drag left
        // it.
        if (skipFling) {
            skipFling = false;
            return false;
        }
        return super.fling(velocityX, velocityY);
    }
    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With suppressSync set, the list can scroll without lineOffset being recomputed; with no
        // slides, getSlide is never reached.
        if (!suppressSync
                && activity.slides.size() > 0) {
            syncLineOffset();
        }
    }
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int x;
        if(activity != null) {
            // Rounded up so the line falls on a whole pixel column; it runs from the top down to
            // lineHeight.
            x = (int)Math.ceil(activity.playheadX + lineOffset);
            linePaint.setColor(Color.YELLOW);
            linePaint.setStrokeWidth(1f);
            canvas.drawLine(x, 0f, x, lineHeight, linePaint);
        }
        if(listener != null) {
            LyricsScrollListener lyricsScrollListener = (LyricsScrollListener) listener;
            LyricsFragment lyricsFragment = lyricsScrollListener.fragment;
            // Runs on every redraw while playback is on, sync is enabled and the fragment is
            // visible, so the fragment's playhead and timeline keep following playheadX.
            if(lyricsFragment.mainActivity.playing
                    && lyricsFragment.syncEnabled
                    && lyricsFragment.visible) {
                lyricsFragment.updatePlayhead((int)lyricsFragment.mainActivity.playheadX);
                lyricsScrollListener.fragment.timelineView.invalidate();
            }
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent motionEvent) {
        int action = motionEvent.getActionMasked();
        // Release or cancel ends any resize drag, and arming skipFling keeps the fling that
        // follows the lift from scrolling the list.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touchStartX = -1f;
            if (ThumbnailAdapter.resizeMode) {
                ThumbnailAdapter.resizeMode = false;
                skipFling = true;
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            if (ThumbnailAdapter.resizeMode) {
                if (touchStartX == -1f) {
                    touchStartX = motionEvent.getX();
                    // Start of a resize drag: pick the two neighbouring slides to resize
                    LyricsFragment lyricsFragment = ((LyricsScrollListener) listener).fragment;
                    lyricsFragment.mainActivity.pausePlayback();
                    ThumbnailAdapter adapter = lyricsFragment.thumbnailAdapter;
                    adapter.dragStartX = (int)motionEvent.getX();
                    int selected = adapter.selectedPosition;
                    // The first slide always pairs with its right neighbour and the last with its
                    // left. Any other slide uses draggedHandle 0 for its left border and any other
                    // value for its right; for example, selected 4 with handle 0 gives slides 3
                    // and 4.
                    if (selected == 0) {
                        adapter.leftIndex = 0;
                        adapter.rightIndex = 1;
                    } else if (selected == adapter.activity.slides.size() - 1) {
                        adapter.leftIndex = adapter.activity.slides.size() - 2;
                        adapter.rightIndex = adapter.activity.slides.size() - 1;
                    } else if (adapter.draggedHandle == 0) {
                        adapter.leftIndex = selected - 1;
                        adapter.rightIndex = selected;
                    } else {
                        adapter.leftIndex = selected;
                        adapter.rightIndex = selected + 1;
                    }
                    // These start widths stay the base for every later move, so each move applies
                    // the total offset from dragStartX rather than a step.
                    adapter.leftStartWidth = adapter.activity.getSlide(adapter.leftIndex).width;
                    adapter.rightStartWidth = adapter.activity.getSlide(adapter.rightIndex).width;
                } else {
                    // Move the border between the two slides, keeping their total width
                    ThumbnailAdapter adapter = ((LyricsScrollListener) listener).fragment.thumbnailAdapter;
                    int delta = (int)motionEvent.getX() - adapter.dragStartX;
                    int leftStart = adapter.leftStartWidth;
                    int totalWidth = adapter.rightStartWidth + leftStart;
                    int newLeft = leftStart + delta;
                    // newLeft is clamped to 0..totalWidth. For example, widths 100 and 60 with
                    // delta -130 give 0 and 160, and with delta 80 give 160 and 0.
                    int leftWidth = 0;
                    if (newLeft >= 0) {
                        if (newLeft > totalWidth) {
                            leftWidth = totalWidth;
                        } else {
                            leftWidth = newLeft;
                        }
                    }
                    int rightWidth = totalWidth - leftWidth;
                    LyricSlide leftSlide = adapter.activity.getSlide(adapter.leftIndex);
                    LyricSlide rightSlide = adapter.activity.getSlide(adapter.rightIndex);
                    leftSlide.width = leftWidth;
                    rightSlide.width = rightWidth;
                    // Durations follow the new widths, and the right slide is moved to start where
                    // the left one now ends; slides past the pair keep their times.
                    leftSlide.duration = adapter.activity.pixelsToTime(leftWidth);
                    rightSlide.duration = adapter.activity.pixelsToTime(rightWidth);
                    rightSlide.startTime = leftSlide.startTime + leftSlide.duration;
                    adapter.notifyDataSetChanged();
                }
                // Consuming the move keeps the base class from scrolling the list while a border
                // is dragged.
                return true;
            }
        }
        return super.onTouchEvent(motionEvent);
    }
    public void setMyRecyclerViewListener(ScrollListener scrollListener) {
        listener = scrollListener;
    }

}
