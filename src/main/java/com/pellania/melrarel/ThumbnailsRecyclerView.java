/*
 * Horizontal thumbnail strip whose scroll position is tied to playback time, where a drag can also
 * move the boundary between two neighbouring frames. A user scroll reaches onScrollChanged, and
 * notifyScrollOffset turns the first child's position into scrollLeft and passes its negation to
 * the listener's seekBy. onDraw draws the playhead at the current time shifted by scrollLeft and,
 * while the fragment auto-scrolls, has it scroll the strip on. While ThumbnailsAdapter.isResizing
 * is set, moves change frame layers instead of scrolling. mainActivity must be set before any
 * scroll, and the listener is cast to SubtitlesSeekListener to reach seekBy and its fragment.
 */
package com.pellania.melrarel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pellania.fragments.MainFragment;
import com.pellania.myviews.ThumbnailBgConstraintLayout;

import adapters.ThumbnailsAdapter;

import app.media.PlaybackController2;
import app.media.ImageViewState;
import app.media.RecyclerViewListener;

import app.tasks.SubtitlesSeekListener;

public final class ThumbnailsRecyclerView extends RecyclerView {
    // The names MainFragment uses for the members below.
    public final int getScrollOffset() { return (int) scrollLeft; }
    public final void setScrollOffset(int offset) { scrollLeft = offset; }
    public final RecyclerViewListener getScrollListener() { return listener; }
    public final Paint getPaint() { return linePaint; }
    public final void setPaint(Paint paint) { linePaint = paint; }
    /**
     * getContainerHeight and setContainerHeight read and write lineHeight, which is how far down
     * onDraw draws the playhead.
     */
    public final int getContainerHeight() { return lineHeight; }
    public final void setContainerHeight(int height) { lineHeight = height; }
    /**
     * While true, onScrollChanged leaves scrolls alone, so they are not turned into seeks.
     */
    public boolean autoScrolling;
    /**
     * X of the first move of a resize drag; -1 means the drag has not started, and any ACTION_UP
     * resets it.
     */
    public float lastTouchX = -1.0f;
    public int lineHeight;
    public Paint linePaint;
    public RecyclerViewListener listener;
    public MainActivity mainActivity;
    /**
     * View x at which time zero of the strip lies, kept by notifyScrollOffset; onDraw adds it to
     * the playhead position.
     */
    public float scrollLeft;
    /**
     * Starts true, so the first fling is dropped, and a finished resize sets it again; if that
     * release does not fling, the next fling is dropped instead.
     */
    public boolean skipFling = true;

    public ThumbnailsRecyclerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        kotlin.jvm.internal.Intrinsics.checkNotNull(context);
    }

    @Override
    public final boolean fling(int velocityX, int velocityY) {
        // Returning false tells RecyclerView no fling was started.
        if (this.skipFling) {
            this.skipFling = false;
            return false;
        }
        return super.fling(velocityX, velocityY);
    }

    /**
     * Clears the selected look on the thumbnail background of each visible position, first to last
     * inclusive; positions without a laid-out view are skipped, and only backgrounds that were
     * selected get invalidated.
     */
    public final void clearSelectedThumbs() {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) getLayoutManager();
        kotlin.jvm.internal.Intrinsics.checkNotNull(linearLayoutManager);
        int first = linearLayoutManager.findFirstVisibleItemPosition();
        int last = linearLayoutManager.findLastVisibleItemPosition();
        if (first <= last) {
            while (true) {
                View item = linearLayoutManager.findViewByPosition(first);
                if (item != null) {
                    View findViewById = item.findViewById(R.id.thumb_bg);
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(findViewById, "v.findViewById(R.id.thumb_bg)");
                    ThumbnailBgConstraintLayout thumbnailBgConstraintLayout = (ThumbnailBgConstraintLayout) findViewById;
                    if (thumbnailBgConstraintLayout.getDrawAsSelected()) {
                        thumbnailBgConstraintLayout.setDrawAsSelected(false);
                        thumbnailBgConstraintLayout.invalidate();
                    }
                }
                if (first == last) {
                    return;
                }
                first++;
            }
        }
    }

    public final boolean getAutoScrolling() {
        return this.autoScrolling;
    }

    public final float getScrollLeft() {
        return this.scrollLeft;
    }

    /**
     * Gets scrollLeft from the first child's left edge minus the pixel offset of the first visible
     * frame's zoom, then seeks by its negation: child left -25 and offsetOf 300 give scrollLeft
     * -325 and seekBy(325). With no child or no visible position (-1) it does nothing, and
     * scrollLeft keeps its old value.
     */
    public final void notifyScrollOffset() {
        View childAt = getChildAt(0);
        if (childAt != null) {
            int left = childAt.getLeft();
            LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
            kotlin.jvm.internal.Intrinsics.checkNotNull(layoutManager);
            int firstVisible = layoutManager.findFirstVisibleItemPosition();
            if (firstVisible != -1) {
                MainActivity mainActivity2 = this.mainActivity;
                kotlin.jvm.internal.Intrinsics.checkNotNull(mainActivity2);
                float frameZoom = mainActivity2.getViewModel().getFrame(firstVisible).zoom;
                MainActivity mainActivity3 = this.mainActivity;
                kotlin.jvm.internal.Intrinsics.checkNotNull(mainActivity3);
                this.scrollLeft = ((float) left) - ((float) mainActivity3.getViewModel().offsetOf(frameZoom));
                RecyclerViewListener recyclerViewListener = this.listener;
                if (recyclerViewListener != null) {
                    ((SubtitlesSeekListener) recyclerViewListener).seekBy((int) (-this.scrollLeft));
                }
            }
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(canvas, "c");
        super.onDraw(canvas);
        // Without mainActivity no playhead is drawn; with it, linePaint must already be set, and
        // its color (opaque yellow) and width are set anew on each draw.
        if (this.mainActivity != null) {
            MainActivity mainActivity2 = this.mainActivity;
            kotlin.jvm.internal.Intrinsics.checkNotNull(mainActivity2);
            // Example: timeToPixels gives 120.3 and scrollLeft is -40, so 80.3 rounds up to x 81.
            int ceil = (int) Math.ceil((double) (mainActivity2.getViewModel().timeToPixels(PlaybackController2.currentTime) + this.scrollLeft));
            Paint paint = this.linePaint;
            kotlin.jvm.internal.Intrinsics.checkNotNull(paint);
            paint.setColor(-256);
            Paint paint2 = this.linePaint;
            kotlin.jvm.internal.Intrinsics.checkNotNull(paint2);
            paint2.setStrokeWidth(1.0f);
            float lineX = (float) ceil;
            float lineBottom = (float) this.lineHeight;
            Paint paint3 = this.linePaint;
            kotlin.jvm.internal.Intrinsics.checkNotNull(paint3);
            canvas.drawLine(lineX, 0.0f, lineX, lineBottom, paint3);
        }
        RecyclerViewListener recyclerViewListener = this.listener;
        if (recyclerViewListener != null) {
            MainFragment mainFragment = ((SubtitlesSeekListener) recyclerViewListener).fragment;
            // The strip only follows playback when the activity allows auto scroll and the
            // fragment has both scrollRequested and autoScrolling set; it is then scrolled to the
            // playhead's unscrolled pixel position, and invalidating the panel's thumbnails view
            // asks for another draw of that view.
            if (mainFragment.getMainActivity().autoScrollEnabled && mainFragment.scrollRequested && mainFragment.autoScrolling) {
                mainFragment.autoScrollThumbnails((int) mainFragment.getMainActivity().getViewModel().timeToPixels(PlaybackController2.currentTime));
                mainFragment.getMainPanel().getRvThumbnails().invalidate();
            }
        }
    }

    /**
     * Skipped while autoScrolling, so scrolls driven from elsewhere do not feed back into seekBy.
     * It is also skipped when there are no frames, because notifyScrollOffset looks one up.
     */
    @Override
    public final void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
        super.onScrollChanged(left, top, oldLeft, oldTop);
        if (!this.autoScrolling) {
            MainActivity mainActivity2 = this.mainActivity;
            kotlin.jvm.internal.Intrinsics.checkNotNull(mainActivity2);
            if (mainActivity2.getViewModel().frames.size() > 0) {
                notifyScrollOffset();
            }
        }
    }

    /**
     * Only ACTION_MOVE (2) during an adapter resize is handled here, and it is consumed so the
     * strip does not also scroll; ACTION_UP (1) ends a resize; every other event, and moves
     * outside a resize, get normal RecyclerView handling.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(motionEvent, "e");
        int actionMasked = motionEvent.getActionMasked();
        if (actionMasked != 1) {
            if (actionMasked == 2 && ThumbnailsAdapter.isResizing) {
                // First move of a drag: pauses playback, records the touch x and picks the two
                // frames whose shared boundary moves; thumbnailsAdapter must be set.
                if (this.lastTouchX == -1.0f) {
                    this.lastTouchX = motionEvent.getX();
                    RecyclerViewListener recyclerViewListener = this.listener;
                    kotlin.jvm.internal.Intrinsics.checkNotNull(recyclerViewListener);
                    int touchX = (int) motionEvent.getX();
                    MainFragment mainFragment = ((SubtitlesSeekListener) recyclerViewListener).fragment;
                    mainFragment.pauseIfPlaying();
                    ThumbnailsAdapter thumbnailsAdapter2 = mainFragment.thumbnailsAdapter;
                    if (thumbnailsAdapter2 != null) {
                        thumbnailsAdapter2.touchStartX = touchX;
                        int index = thumbnailsAdapter2.lastX;
                        MainActivity mainActivity2 = thumbnailsAdapter2.activity;
                        // The pair follows lastX: index 0 takes frames 0 and 1, and the last index
                        // takes the last two (5 frames, index 4 gives 3 and 4). Otherwise
                        // thumbHeight 0 pairs it with the frame before (index 2 gives 1 and 2),
                        // and any other value pairs it with the frame after (2 and 3).
                        if (index == 0) {
                            thumbnailsAdapter2.lastWidth = 0;
                            thumbnailsAdapter2.thumbWidth = 1;
                        } else if (index == mainActivity2.getViewModel().frames.size() - 1) {
                            thumbnailsAdapter2.lastWidth = mainActivity2.getViewModel().frames.size() - 2;
                            thumbnailsAdapter2.thumbWidth = mainActivity2.getViewModel().frames.size() - 1;
                        } else if (thumbnailsAdapter2.thumbHeight == 0) {
                            thumbnailsAdapter2.lastWidth = index - 1;
                            thumbnailsAdapter2.thumbWidth = index;
                        } else {
                            thumbnailsAdapter2.lastWidth = index;
                            thumbnailsAdapter2.thumbWidth = index + 1;
                        }
                        // Layers of the pair at drag start; later moves measure from these, not
                        // from the previous move.
                        thumbnailsAdapter2.touchStartWidth = mainActivity2.getViewModel().getFrame(thumbnailsAdapter2.lastWidth).layer;
                        thumbnailsAdapter2.activeIndex = mainActivity2.getViewModel().getFrame(thumbnailsAdapter2.thumbWidth).layer;
                    } else {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("thumbnailsAdapter");
                        throw null;
                    }
                } else {
                    RecyclerViewListener recyclerViewListener2 = this.listener;
                    kotlin.jvm.internal.Intrinsics.checkNotNull(recyclerViewListener2);
                    int touchX = (int) motionEvent.getX();
                    ThumbnailsAdapter thumbnailsAdapter3 = ((SubtitlesSeekListener) recyclerViewListener2).fragment.thumbnailsAdapter;
                    if (thumbnailsAdapter3 == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("thumbnailsAdapter");
                        throw null;
                    }
                    int startX = thumbnailsAdapter3.touchStartX;
                    int startWidth = thumbnailsAdapter3.touchStartWidth;
                    int nextWidth = thumbnailsAdapter3.activeIndex;
                    // The first frame's layer becomes its start value plus the finger's travel
                    // since the first move.
                    int newWidth = (touchX - startX) + startWidth;
                    // Keep the boundary between the two frames inside their combined span
                    if (newWidth < 0) {
                        newWidth = 0;
                    } else if (newWidth > startWidth + nextWidth) {
                        newWidth = startWidth + nextWidth;
                    }
                    // The second frame gets the rest, so the pair's sum stays as it was at drag
                    // start. Example: start layers 30 and 20, finger moved from 100 to 130: 60 is
                    // clamped to 50 and the second frame gets 0.
                    int remainingWidth = (nextWidth - newWidth) + startWidth;
                    MainActivity mainActivity3 = thumbnailsAdapter3.activity;
                    ImageViewState frame = mainActivity3.getViewModel().getFrame(thumbnailsAdapter3.lastWidth);
                    ImageViewState frame2 = mainActivity3.getViewModel().getFrame(thumbnailsAdapter3.thumbWidth);
                    frame.layer = newWidth;
                    frame2.layer = remainingWidth;
                    // baseScale follows each new layer, and the second frame's zoom is chained to
                    // the first frame's zoom plus its baseScale.
                    frame.baseScale = mainActivity3.getViewModel().scaleAt(frame.layer);
                    frame2.baseScale = mainActivity3.getViewModel().scaleAt(frame2.layer);
                    frame2.zoom = frame.zoom + frame.baseScale;
                    frame.locked = true;
                    frame2.locked = true;
                    thumbnailsAdapter3.refresh(false);
                }
                return true;
            }
        } else {
            // Any lift clears the drag start, so the next resize begins with a fresh first move.
            this.lastTouchX = -1.0f;
            if (ThumbnailsAdapter.isResizing) {
                ThumbnailsAdapter.isResizing = false;
                // Arms skipFling so that the fling RecyclerView may start on this same release
                // does not carry the strip after a resize.
                this.skipFling = true;
                kotlin.jvm.internal.Intrinsics.checkNotNull(this.listener);
            }
        }
        return super.onTouchEvent(motionEvent);
    }

    public final void setAutoScrolling(boolean autoScrolling) {
        this.autoScrolling = autoScrolling;
    }

    public final void setMyRecyclerViewListener(RecyclerViewListener recyclerViewListener) {
        this.listener = recyclerViewListener;
    }

    public final void setScrollLeft(float scrollLeft) {
        this.scrollLeft = scrollLeft;
    }
}
