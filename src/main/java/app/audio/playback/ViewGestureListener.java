/*
 * Sends the gesture callbacks of one of four custom views to branches picked by the kind given to
 * the constructor, and mostly works by writing that view's fields directly. For the waveform (kind
 * 0), the handlers go through the view's listener, cast to SoundTrackLayout, and through its
 * AudioTimeline. onDown saves the starting state of each gesture: scroll offset, playback
 * position, the grabbed point or resize handle, and the flags that mark a first scroll. onScroll
 * then adds the finger's travel to that saved state, so onDown has to run before the scrolls of
 * the same gesture. onFling hands the swipe velocity to the view's OverScroller. Taps report a
 * timeline position to the editor listener, snap the ruler to a step, or schedule navigation to a
 * subtitle.
 */
package app.audio.playback;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import com.pellania.audio.WaveformView;
import com.pellania.fragments.MainFragment;
import com.pellania.myviews.Envolvente;
import com.pellania.myviews.RulerDecimal;
import com.pellania.myviews.SoundTrackLayout;
import com.pellania.myviews.SubtitlesView;
import com.pellania.melrarel.MainActivity;

import java.util.ArrayList;

import app.soundtrack.EditorController;
import app.soundtrack.OnFingerTouchListener;
import app.soundtrack.SubtitleData;
import app.soundtrack.TouchDragHandler;
import app.soundtrack.TrackCallback;

import app.tasks.MainNavigationAction;
import app.tasks.SubtitlesSeekListener;

import app.soundtrack.MasterTrackListener;
import app.soundtrack.SubtitlesListener;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import filters.Filter;
import filters.TrimFilter;

import checks.Preconditions;

import androidx.core.view.ViewCompat;

/**
 * Gesture listener shared by several views; {@link #kind} selects the view:
 * 0 WaveformView, 1 Envolvente, 2 RulerDecimal, 3 SubtitlesView.
 */
public final class ViewGestureListener extends GestureDetector.SimpleOnGestureListener
{
    /**
     * Picks the branch that runs in every callback. It must match the runtime class of view,
     * because each branch casts view to its own type. In onDown and onScroll the default branch
     * serves SubtitlesView, so any value other than 0, 1 or 2 is treated as a subtitles view
     * there.
     */
    public final int kind;
    /**
     * Kept as a plain View and cast inside each branch. The handlers read and write the view's
     * fields directly.
     */
    public final View view;

    /**
     * Only stores the pair and checks nothing. A kind that does not match the view shows up only
     * at the first gesture, as a ClassCastException.
     */
    public ViewGestureListener(View view, int kind)
    {
        super();
        this.kind = kind;
        this.view = view;
    }

    /**
     * The result goes back as the detector's answer for the down event. It is false only for an
     * envelope touch that grabs no visible control point and for a ruler whose highlight is
     * disabled; every other branch claims the touch.
     */
    @Override
    public final boolean onDown(MotionEvent e)
    {
        switch (this.kind)
        {
            case 0:
            {
                Preconditions.checkNotNullParameter(e, "e");
                WaveformView waveformView = (WaveformView) this.view;
                // Clearing dirty makes the first onScroll of this gesture reseed zoomFactor from
                // the down x. Otherwise it would keep subtracting from the value left by the
                // previous gesture.
                waveformView.dirty = false;
                MarkerListener markerListener = waveformView.listener;
                Preconditions.checkNotNull(markerListener);
                float x = e.getX();
                float y = e.getY();

                SoundTrackLayout layout = (SoundTrackLayout) markerListener;
                // A touch during a fling stops the scroller where it is, so the new drag starts
                // from the position the user actually sees. The listener is told the fling was
                // cancelled, but only when one is attached.
                if (layout.flinging)
                {
                    OverScroller scroller = layout.scroller;
                    if (scroller == null)
                    {
                        Preconditions.throwUninitializedPropertyAccessException("mScroller");
                        throw null;
                    }

                    scroller.forceFinished(true);
                    layout.flinging = false;
                    if (layout.commonEventsListener != null)
                    {
                        Preconditions.checkNotNull(layout.soundTrack);
                        layout.commonEventsListener.onFlingCancelled();
                    }
                }

                int touchX = (int) x;
                boolean touchingBall;

                // The ball's screen x is playbackPixels minus the sum of scrollOffset and
                // leftPadding. For example, 500 - (300 + 20) puts it at 180, so with iconPaddingPx
                // 24 a touch counts when its x is 157 to 203 and its y is within 24 of half the
                // waveform height. A playbackListener must also be attached.
                AudioTimeline timeline = layout.soundTrack;
                Preconditions.checkNotNull(timeline);
                int playbackPixels = timeline.playbackPixels;
                timeline = layout.soundTrack;
                Preconditions.checkNotNull(timeline);
                // The playback ball sits at the playback position, vertically centred on the waveform
                if (Math.abs(playbackPixels - (timeline.scrollOffset + timeline.leftPadding) - touchX) < MainActivity.iconPaddingPx && Math.abs(layout.getWaveform().getHeight() / 2 - (int) y) < MainActivity.iconPaddingPx && layout.playbackListener != null)
                {
                    touchingBall = true;
                }
                else
                {
                    touchingBall = false;
                }

                // For the rest of the gesture this flag decides whether onScroll moves the
                // playback position or the scroll offset, and whether onFling ends the ball drag
                // or flings the content.
                layout.touchingPlaybackBall = touchingBall;
                if (layout.touchingPlaybackBall)
                {
                    TrackCallback callback = layout.playbackListener;
                    Preconditions.checkNotNull(callback);
                    Preconditions.checkNotNull(layout.soundTrack);
                    Preconditions.checkNotNull(layout.soundTrack);
                    Preconditions.checkNotNull(layout.soundTrack);
                    // A ball drag begins with onCancel on the playback listener. The same listener
                    // later gets onProgress from each onScroll and onDone from onFling.
                    callback.onCancel();
                }
                else if (layout.commonEventsListener != null)
                {
                    Preconditions.checkNotNull(layout.soundTrack);
                    layout.commonEventsListener.onBodyTouched();
                }

                // Baseline read by onScroll: tapOffset holds the down x, pendingStartX the
                // playback pixel and lastTouchY the scroll offset, and each scroll adds the
                // finger's travel to them. Following the playback and the playhead is switched off
                // so automatic movement does not compete with the drag.
                layout.tapOffset = x;
                layout.followPlayback = false;
                layout.followPlayhead = false;
                timeline = layout.soundTrack;
                Preconditions.checkNotNull(timeline);
                layout.pendingStartX = timeline.playbackPixels;
                Preconditions.checkNotNull(layout.soundTrack);
                timeline = layout.soundTrack;
                Preconditions.checkNotNull(timeline);
                layout.lastTouchY = timeline.scrollOffset;
                timeline = layout.soundTrack;
                Preconditions.checkNotNull(timeline);
                // The start and end markers are saved as well; no callback in this listener reads
                // them back.
                layout.lastTouchX = timeline.startMarker;
                timeline = layout.soundTrack;
                Preconditions.checkNotNull(timeline);
                layout.pendingEndX = timeline.endMarker;
                return true;
            }
            case 1:
            {
                Preconditions.checkNotNullParameter(e, "e");
                Envolvente envelope = (Envolvente) this.view;
                // hasOffset false tells the next onScroll that it is the first of the gesture.
                // That scroll then seeds pointMode from the grabbed point's stored y.
                envelope.hasOffset = false;
                int tx = (int) e.getX();
                int ty = (int) e.getY();
                // pointMode carries the running y of the dragged point. It starts at the touch y
                // here and is replaced by the point's own y on the first scroll.
                envelope.pointMode = ty;
                // The search takes the first point whose x and y each lie within radius of the
                // touch, a square hit box. With radius 20 and a point at (100, 50), a touch at
                // (115, 68) hits and one at (125, 50) misses. The index stays -1 when nothing is
                // hit or points is null.
                int i = -1;
                if (envelope.points != null)
                {
                    int index = 0;

                    // points holds x, y pairs
                    for (int length = envelope.points.length; index < length; index += 2)
                    {
                        int pointX = envelope.points[index];
                        int pointY = envelope.points[index + 1];
                        int dx = Math.abs(pointX - tx);
                        int dy = Math.abs(pointY - ty);
                        int r = envelope.radius;
                        if (dx <= r && dy <= r)
                        {
                            // Dividing by two turns the array offset of a point's x value into the
                            // point's number; offset 6 is point 3.
                            i = index / 2;
                            break;
                        }
                    }
                }

                envelope.selectedIndex = i;
                // selectedIndex is stored even when control points are hidden, but the touch is
                // claimed only when they are visible and one was hit.
                if (envelope.getControlPointsVisible() && envelope.selectedIndex != -1)
                {
                    OnFingerTouchListener fingerListener = envelope.fingerTouchListener;
                    if (fingerListener != null)
                    {
                        // The finger listener is cast to TouchDragHandler to reach its layout's
                        // editor listener, so any other implementation of the interface fails the
                        // cast.
                        TouchDragHandler dragHandler = (TouchDragHandler) fingerListener;
                        EditorController eventsListener = dragHandler.layout.commonEventsListener;
                        if (eventsListener != null)
                        {
                            eventsListener.onPointTouched();
                        }
                    }

                    return true;
                }
                else
                {
                    return false;
                }
            }
            case 2:
            {
                Preconditions.checkNotNullParameter(e, "e");
                RulerDecimal ruler = (RulerDecimal) this.view;
                OverScroller scroller = ruler.scroller;
                Preconditions.checkNotNull(scroller);
                // Stopping the scroller and clearing both snap flags halts any fling or tap-snap
                // in progress. Setting ready makes the next onScroll the first of a slide, which
                // fires onSlideStart.
                scroller.forceFinished(true);
                ruler.snapping = false;
                ruler.snapPending = false;
                ruler.ready = true;
                // With the highlight disabled the ruler declines the touch.
                if (ruler.highlightEnabled)
                {
                    return true;
                }
                else
                {
                    return false;
                }
            }
            default:
            {
                Preconditions.checkNotNullParameter(e, "e");
                SubtitlesView subtitlesView = (SubtitlesView) this.view;
                OverScroller scroller = subtitlesView.scroller;
                Preconditions.checkNotNull(scroller);
                // Any fling is stopped and stopOnRelease is cleared. needsRedraw marks the next
                // onScroll as the first of the drag, where it notifies the listener and applies a
                // zero drag.
                scroller.forceFinished(true);
                subtitlesView.flinging = false;
                subtitlesView.stopOnRelease = false;
                subtitlesView.needsRedraw = true;
                // Handles are tested only while resize markers are drawn; otherwise resizeHandle
                // keeps whatever value it already had.
                if (subtitlesView.getDrawResizeMarkers())
                {
                    float x = e.getX();
                    float y = e.getY();
                    // -1: no handle touched, 0: start handle, 1: end handle
                    int handle = 0;
                    // A result of -1 from hitTestSubtitle means no subtitle lies under the touch,
                    // so the handle stays -1 and no bounds are set.
                    subtitlesView.resizeSubtitleIndex = subtitlesView.hitTestSubtitle((int) x, (int) y, true);
                    if (subtitlesView.resizeSubtitleIndex == -1)
                    {
                        handle = -1;
                    }
                    else
                    {
                        ArrayList<SubtitleData> subtitles = subtitlesView.subtitles;
                        Preconditions.checkNotNull(subtitles);
                        Object item = subtitles.get(subtitlesView.resizeSubtitleIndex);
                        Preconditions.checkNotNullExpressionValue(item, "subtitles!![resizeSubtitleIndex]");
                        SubtitleData subtitle = (SubtitleData) item;
                        int h = subtitlesView.getMeasuredHeight();
                        // startX and endX are screen x positions: the stored startPx and
                        // endPx minus the current scroll offset.
                        int startX = subtitle.startPx - subtitlesView.scrollOffset;
                        int endX = subtitle.endPx - subtitlesView.scrollOffset;
                        float lowerBound = 0.0F;
                        subtitlesView.dragAccumulator = 0.0F;
                        // Handles sit at a quarter of the height for even-indexed subtitles and at
                        // three quarters for odd ones. For example, a height of 200 puts them at y
                        // 50 or y 150.
                        int handleY = subtitlesView.resizeSubtitleIndex % 2 == 0 ? h / 4 : (int) ((float) h * 0.75F);
                        int dx1 = (int) Math.abs((float) startX - x);
                        int dy1 = (int) Math.abs((float) handleY - y);
                        // The start handle counts only when both axes are within touchSlop. A hit
                        // keeps handle 0 and records the start time; a miss sets -1 unless the end
                        // test below succeeds.
                        if (dx1 < subtitlesView.touchSlop && dy1 < subtitlesView.touchSlop)
                        {
                            subtitlesView.resizeStartPos = subtitle.startTime;
                        }
                        else
                        {
                            handle = -1;
                        }

                        // The end handle is tested second. When both handles are within reach, as
                        // on a very narrow subtitle, the end handle wins, and resizeStartPos
                        // becomes the end time.
                        int dx2 = (int) Math.abs((float) endX - x);
                        int dy2 = (int) Math.abs((float) handleY - y);
                        if (dx2 < subtitlesView.touchSlop && dy2 < subtitlesView.touchSlop)
                        {
                            subtitlesView.resizeStartPos = subtitle.endTime;
                            handle = 1;
                        }

                        // The bounds limit how far the grabbed edge may move, in the same units as
                        // startTime and endTime.
                        if (handle != -1)
                        {
                            if (handle == 0)
                            {
                                // For the start handle the lower bound is 0 on the first subtitle
                                // and otherwise the previous subtitle's startTime; the upper bound
                                // is this subtitle's endTime. For example, index 2 with subtitle 1
                                // starting at 4.0 and subtitle 2 ending at 9.0 gives a range of
                                // 4.0 to 9.0.
                                if (subtitlesView.resizeSubtitleIndex == 0)
                                {
                                    subtitlesView.minResizeBound = 0.0F;
                                    subtitlesView.maxResizeBound = subtitle.endTime;
                                }
                                else
                                {
                                    Preconditions.checkNotNull(subtitlesView.subtitles);
                                    // For the last subtitle the previous entry is found as size
                                    // minus 2, which is the same entry as index minus 1. The size
                                    // check only matters for a one-item list, and index 0 has
                                    // already been handled above.
                                    if (subtitlesView.resizeSubtitleIndex == subtitlesView.subtitles.size() - 1)
                                    {
                                        Preconditions.checkNotNull(subtitlesView.subtitles);
                                        if (subtitlesView.subtitles.size() > 1)
                                        {
                                            ArrayList<SubtitleData> list = subtitlesView.subtitles;
                                            Preconditions.checkNotNull(list);
                                            ArrayList<SubtitleData> sizeList = subtitlesView.subtitles;
                                            Preconditions.checkNotNull(sizeList);
                                            lowerBound = list.get(sizeList.size() - 2).startTime;
                                        }

                                        subtitlesView.minResizeBound = lowerBound;
                                        subtitlesView.maxResizeBound = subtitle.endTime;
                                    }
                                    else
                                    {
                                        Preconditions.checkNotNull(subtitlesView.subtitles);
                                        subtitlesView.minResizeBound = subtitlesView.subtitles.get(subtitlesView.resizeSubtitleIndex - 1).startTime;
                                        subtitlesView.maxResizeBound = subtitle.endTime;
                                    }
                                }
                            }
                            else
                            {
                                // For the end handle the upper bound is the next subtitle's
                                // endTime, or Float.MAX_VALUE when there is no next subtitle. The
                                // lower bound is 0 on the first subtitle and this subtitle's
                                // startTime otherwise.
                                float upperBound = Float.MAX_VALUE;
                                if (subtitlesView.resizeSubtitleIndex == 0)
                                {
                                    subtitlesView.minResizeBound = 0.0F;
                                    Preconditions.checkNotNull(subtitlesView.subtitles);
                                    if (subtitlesView.subtitles.size() > 1)
                                    {
                                        Preconditions.checkNotNull(subtitlesView.subtitles);
                                        upperBound = subtitlesView.subtitles.get(subtitlesView.resizeSubtitleIndex + 1).endTime;
                                    }

                                    subtitlesView.maxResizeBound = upperBound;
                                }
                                else
                                {
                                    Preconditions.checkNotNull(subtitlesView.subtitles);
                                    if (subtitlesView.resizeSubtitleIndex == subtitlesView.subtitles.size() - 1)
                                    {
                                        subtitlesView.minResizeBound = subtitle.startTime;
                                        subtitlesView.maxResizeBound = Float.MAX_VALUE;
                                    }
                                    else
                                    {
                                        subtitlesView.minResizeBound = subtitle.startTime;
                                        Preconditions.checkNotNull(subtitlesView.subtitles);
                                        subtitlesView.maxResizeBound = subtitlesView.subtitles.get(subtitlesView.resizeSubtitleIndex + 1).endTime;
                                    }
                                }
                            }
                        }
                    }

                    subtitlesView.resizeHandle = handle;
                }

                if (subtitlesView.resizeHandle != -1)
                {
                    subtitlesView.invalidate();
                }

                return true;
            }
        }
    }

    /**
     * The waveform, ruler and subtitles views start a fling; the envelope and any other kind
     * return the base class result, which is false. Velocity is negated because scroll offsets
     * grow as content moves left, while a leftward swipe gives a negative velocity.
     */
    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        switch (this.kind)
        {
            case 0:
            {
                Preconditions.checkNotNullParameter(e1, "e1");
                Preconditions.checkNotNullParameter(e2, "e2");
                MarkerListener markerListener = ((WaveformView) this.view).listener;
                Preconditions.checkNotNull(markerListener);
                e2.getX();
                SoundTrackLayout layout = (SoundTrackLayout) markerListener;
                // A swipe that began on the playback ball ends the ball drag instead of flinging:
                // follow-playback is updated and the listener gets onDone.
                if (layout.touchingPlaybackBall)
                {
                    layout.updateFollowPlayback();
                    TrackCallback callback = layout.playbackListener;
                    Preconditions.checkNotNull(callback);
                    Preconditions.checkNotNull(layout.soundTrack);
                    Preconditions.checkNotNull(layout.soundTrack);
                    Preconditions.checkNotNull(layout.soundTrack);
                    callback.onDone();
                }
                else
                {
                    AudioTimeline timeline = layout.soundTrack;
                    Preconditions.checkNotNull(timeline);
                    int currentScrollX = timeline.scrollOffset;
                    timeline = layout.soundTrack;
                    Preconditions.checkNotNull(timeline);
                    // contentWidth is clamped to the view width to get the visible span; for
                    // example, content 5000 and view 1080 give 1080. With fixMarkers the fling
                    // stops once the last span is shown, at 3920; without it the fling may run to
                    // contentWidth itself.
                    int contentWidth = timeline.contentWidth;
                    int viewWidth = layout.getWaveform().getWidth();
                    if (contentWidth > viewWidth)
                    {
                        contentWidth = viewWidth;
                    }

                    int minX;
                    // When getNReel() is zero the fling may travel back to 0. Otherwise the
                    // current offset is the floor, so a fling can only move forward from where it
                    // starts.
                    if (layout.getNReel() == 0)
                    {
                        minX = 0;
                    }
                    else
                    {
                        timeline = layout.soundTrack;
                        Preconditions.checkNotNull(timeline);
                        minX = timeline.scrollOffset;
                    }

                    int maxX;
                    if (layout.fixMarkers)
                    {
                        timeline = layout.soundTrack;
                        Preconditions.checkNotNull(timeline);
                        maxX = timeline.contentWidth - contentWidth;
                    }
                    else
                    {
                        timeline = layout.soundTrack;
                        Preconditions.checkNotNull(timeline);
                        maxX = timeline.contentWidth;
                    }

                    OverScroller scroller = layout.scroller;
                    if (scroller == null)
                    {
                        Preconditions.throwUninitializedPropertyAccessException("mScroller");
                        throw null;
                    }

                    scroller.forceFinished(true);
                    scroller = layout.scroller;
                    if (scroller == null)
                    {
                        Preconditions.throwUninitializedPropertyAccessException("mScroller");
                        throw null;
                    }

                    // Only x moves, since the y start, y velocity and y range are all 0. The
                    // flinging flag is what onDown checks so it can stop the scroller on the next
                    // touch.
                    scroller.fling(currentScrollX, 0, (int) (-velocityX), 0, minX, maxX, 0, 0);
                    layout.flinging = true;
                    layout.tapOffset = 0.0F;
                    layout.onFlingStarted();
                }

                return true;
            }
            case 2:
            {
                Preconditions.checkNotNullParameter(e1, "e1");
                Preconditions.checkNotNullParameter(e2, "e2");
                RulerDecimal ruler = (RulerDecimal) this.view;
                if (ruler.highlightEnabled)
                {
                    // The fling runs from the current scrollX within minScroll and maxScroll, and
                    // the posted invalidate asks for a redraw on the next animation frame.
                    // snapPending is raised here and cleared again by the next onDown.
                    int startX = ruler.scrollX;
                    OverScroller scroller = ruler.scroller;
                    Preconditions.checkNotNull(scroller);
                    scroller.forceFinished(true);
                    scroller = ruler.scroller;
                    Preconditions.checkNotNull(scroller);
                    scroller.fling(startX, 0, -(int) velocityX, (int) velocityY, ruler.minScroll, ruler.maxScroll, 0, 0);
                    ruler.snapPending = true;
                    ViewCompat.postInvalidateOnAnimation(ruler);
                    return true;
                }

                return false;
            }
            case 3:
            {
                Preconditions.checkNotNullParameter(e1, "e1");
                Preconditions.checkNotNullParameter(e2, "e2");
                SubtitlesView subtitlesView = (SubtitlesView) this.view;
                // The fling runs from offset 0 up to maxScroll. Vertical velocity is passed, but
                // with a y range of 0 to 0 only x changes.
                int startX = subtitlesView.scrollOffset;
                OverScroller scroller = subtitlesView.scroller;
                Preconditions.checkNotNull(scroller);
                scroller.forceFinished(true);
                scroller = subtitlesView.scroller;
                Preconditions.checkNotNull(scroller);
                scroller.fling(startX, 0, -(int) velocityX, (int) velocityY, 0, subtitlesView.maxScroll, 0, 0);
                subtitlesView.flinging = true;
                ViewCompat.postInvalidateOnAnimation(subtitlesView);
                return true;
            }
            default:
                return super.onFling(e1, e2, velocityX, velocityY);
        }
    }

    /**
     * distanceX and distanceY measure movement since the previous scroll event and are positive
     * when the finger moves left or up. e1 is the down event of the whole gesture.
     */
    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    {
        switch (this.kind)
        {
            case 0:
            {
                Preconditions.checkNotNullParameter(e1, "e1");
                Preconditions.checkNotNullParameter(e2, "e2");
                WaveformView waveformView = (WaveformView) this.view;
                // zoomFactor serves as the finger's current x. The first scroll seeds it from the
                // down x and ignores that event's distance; later scrolls subtract distanceX. For
                // example, a down at 300 followed by distances 10 and 15 gives 290, then 275.
                if (waveformView.dirty)
                {
                    waveformView.zoomFactor -= distanceX;
                }
                else
                {
                    waveformView.zoomFactor = e1.getX();
                    waveformView.dirty = true;
                }

                MarkerListener markerListener = waveformView.listener;
                Preconditions.checkNotNull(markerListener);
                float currentX = waveformView.zoomFactor;
                SoundTrackLayout layout = (SoundTrackLayout) markerListener;
                if (layout.touchingPlaybackBall)
                {
                    // During a ball drag the playback position is the saved pendingStartX plus the
                    // finger's travel. With 500, tapOffset 180 and current x 230 it becomes 550,
                    // which the listener and the waveform both receive.
                    int deltaX = (int) (currentX - layout.tapOffset);
                    AudioTimeline timeline = layout.soundTrack;
                    Preconditions.checkNotNull(timeline);
                    timeline.playbackPixels = layout.pendingStartX + deltaX;
                    TrackCallback callback = layout.playbackListener;
                    Preconditions.checkNotNull(callback);
                    Preconditions.checkNotNull(layout.soundTrack);
                    Preconditions.checkNotNull(layout.soundTrack);
                    timeline = layout.soundTrack;
                    Preconditions.checkNotNull(timeline);
                    callback.onProgress(timeline.playbackPixels);
                    WaveformView waveform = layout.getWaveform();
                    timeline = layout.soundTrack;
                    Preconditions.checkNotNull(timeline);
                    waveform.setPlayback(timeline.playbackPixels);
                    layout.getWaveform().invalidate();
                }
                else
                {
                    Preconditions.checkNotNull(layout.soundTrack);
                    AudioTimeline timeline;
                    int newOffset = 0;
                    // With fixMarkers the target is the saved offset plus the leftward travel,
                    // kept between 0 and contentWidth minus the visible span; a negative target
                    // leaves newOffset at 0. For example, offset 1000, tapOffset 400 and current x
                    // 100 give a target of 1300.
                    if (layout.fixMarkers)
                    {
                        int deltaX = (int) (layout.tapOffset - currentX);
                        int target = layout.lastTouchY + deltaX;
                        timeline = layout.soundTrack;
                        Preconditions.checkNotNull(timeline);
                        int visibleWidth = timeline.contentWidth;
                        int viewWidth = layout.getWaveform().getWidth();
                        if (visibleWidth > viewWidth)
                        {
                            visibleWidth = viewWidth;
                        }

                        if (target >= 0)
                        {
                            timeline = layout.soundTrack;
                            Preconditions.checkNotNull(timeline);
                            if (timeline.contentWidth - target < visibleWidth)
                            {
                                timeline = layout.soundTrack;
                                Preconditions.checkNotNull(timeline);
                                newOffset = timeline.contentWidth - visibleWidth;
                            }
                            else
                            {
                                newOffset = target;
                            }
                        }

                        timeline = layout.soundTrack;
                        Preconditions.checkNotNull(timeline);
                        timeline.scrollOffset = newOffset;
                    }
                    else
                    {
                        // Without fixMarkers the offset may reach contentWidth itself. At either
                        // end the baseline is rebased: tapOffset moves to the current x and
                        // lastTouchY to the edge. As a result, reversing direction moves the
                        // content at once instead of first taking back the overshoot.
                        int deltaX = (int) (layout.tapOffset - currentX);
                        int target = layout.lastTouchY + deltaX;
                        if (target < 0)
                        {
                            layout.tapOffset = currentX;
                            layout.lastTouchY = 0;
                        }
                        else
                        {
                            timeline = layout.soundTrack;
                            Preconditions.checkNotNull(timeline);
                            if (target >= timeline.contentWidth - 0)
                            {
                                timeline = layout.soundTrack;
                                Preconditions.checkNotNull(timeline);
                                newOffset = timeline.contentWidth - 0;
                                layout.tapOffset = currentX - 0;
                                timeline = layout.soundTrack;
                                Preconditions.checkNotNull(timeline);
                                layout.lastTouchY = timeline.contentWidth;
                            }
                            else
                            {
                                newOffset = target;
                            }
                        }

                        timeline = layout.soundTrack;
                        Preconditions.checkNotNull(timeline);
                        timeline.scrollOffset = newOffset;
                    }

                    // The new offset goes to the master-track listener, which is cast to
                    // SubtitlesSeekListener and told to seek there. After that, updatePlayback and
                    // redrawEnvelope run on the layout.
                    MasterTrackListener masterListener = layout.masterTrackListener;
                    if (masterListener != null)
                    {
                        timeline = layout.soundTrack;
                        Preconditions.checkNotNull(timeline);
                        int offset = timeline.scrollOffset;
                        ((SubtitlesSeekListener) masterListener).seekTo(offset);
                    }

                    layout.updatePlayback();
                    layout.redrawEnvelope();
                }

                return true;
            }
            case 1:
            {
                Preconditions.checkNotNullParameter(e1, "e1");
                Preconditions.checkNotNullParameter(e2, "e2");
                Envolvente envelope = (Envolvente) this.view;
                // After the first scroll, each event subtracts distanceY from pointMode, so the
                // value follows the finger's y. For example, 120 with distanceY -8 gives 128,
                // which onDrag receives along with the point index. The int cast drops fractions,
                // so each event's movement below one pixel is lost.
                if (envelope.hasOffset)
                {
                    int i = envelope.selectedIndex;
                    // With no point grabbed, scrolls after the first are declined.
                    if (i == -1)
                    {
                        return false;
                    }
                    int value = (int) distanceY;
                    value = envelope.pointMode - value;
                    envelope.pointMode = value;
                    OnFingerTouchListener fingerListener = envelope.fingerTouchListener;
                    if (fingerListener != null)
                    {
                        TouchDragHandler dragHandler = (TouchDragHandler) fingerListener;
                        dragHandler.onDrag(i, value);
                    }
                }
                else
                {
                    // On the first scroll the drag starts from the point's stored y, not the touch
                    // y, so the point does not jump by the gap between the finger and the point.
                    // This event's distanceY is not applied.
                    envelope.hasOffset = true;
                    if (envelope.selectedIndex == -1)
                    {
                        return true;
                    }
                    int[] points = envelope.points;
                    Preconditions.checkNotNull(points);
                    int i = envelope.selectedIndex;
                    int pointY = points[i * 2 + 1];
                    envelope.pointMode = pointY;
                    OnFingerTouchListener fingerListener = envelope.fingerTouchListener;
                    if (fingerListener != null)
                    {
                        TouchDragHandler dragHandler = (TouchDragHandler) fingerListener;
                        dragHandler.onDrag(i, pointY);
                    }
                }

                return true;
            }
            case 2:
            {
                Preconditions.checkNotNullParameter(e1, "e1");
                Preconditions.checkNotNullParameter(e2, "e2");
                RulerDecimal ruler = (RulerDecimal) this.view;
                if (ruler.highlightEnabled)
                {
                    // ready marks the first scroll of a slide: onSlideStart fires, and scrollX is
                    // only clamped to minScroll through maxScroll. This event's distanceX is not
                    // added.
                    if (ruler.ready)
                    {
                        ruler.ready = false;
                        Function0 onSlideStart = ruler.getOnSlideStart();
                        if (onSlideStart != null)
                        {
                            onSlideStart.invoke();
                        }

                        ruler.scrollX += (int) 0.0F;
                        if (ruler.scrollX < ruler.minScroll)
                        {
                            ruler.scrollX = ruler.minScroll;
                        }
                        else if (ruler.scrollX > ruler.maxScroll)
                        {
                            ruler.scrollX = ruler.maxScroll;
                        }

                        // The value is read at the centre plus half the marker width. With scrollX
                        // 400, width 1000, marker 10, pixelsPerStep 20 and valueStep 5: 400 + 500
                        // + 5 = 905, and 905 / 20 = 45 steps, giving 225. Listeners get minValue
                        // plus 225, divided by valueScale.
                        int selectorCenter = ruler.scrollX + ruler.getMeasuredWidth() / 2;
                        int highlightLeft = selectorCenter + ruler.centerMarkerWidth / 2;
                        int newVisibleValue = highlightLeft / ruler.pixelsPerStep * ruler.valueStep;
                        // The listener fires only when the value changes, so movement within one
                        // step sends nothing.
                        if (newVisibleValue != ruler.lastValue)
                        {
                            ruler.lastValue = newVisibleValue;
                            Function2 valueListener = ruler.onVisibleValueChanged;
                            if (valueListener != null)
                            {
                                valueListener.invoke(ruler, (ruler.minValue + newVisibleValue) / ruler.valueScale);
                            }
                        }

                        ruler.invalidate();
                    }
                    else
                    {
                        // Later scrolls add distanceX, so dragging left raises scrollX. The result
                        // is clamped to minScroll through maxScroll, and the value is worked out
                        // as above.
                        int scrollDelta = (int) distanceX;
                        ruler.scrollX += scrollDelta;
                        if (ruler.scrollX < ruler.minScroll)
                        {
                            ruler.scrollX = ruler.minScroll;
                        }
                        else if (ruler.scrollX > ruler.maxScroll)
                        {
                            ruler.scrollX = ruler.maxScroll;
                        }

                        int selectorCenter = ruler.scrollX + ruler.getMeasuredWidth() / 2;
                        int highlightLeft = selectorCenter + ruler.centerMarkerWidth / 2;
                        int newVisibleValue = highlightLeft / ruler.pixelsPerStep * ruler.valueStep;
                        if (newVisibleValue != ruler.lastValue)
                        {
                            ruler.lastValue = newVisibleValue;
                            Function2 valueListener = ruler.onVisibleValueChanged;
                            if (valueListener != null)
                            {
                                valueListener.invoke(ruler, (ruler.minValue + newVisibleValue) / ruler.valueScale);
                            }
                        }

                        ruler.invalidate();
                    }

                    return true;
                }

                return false;
            }
            default:
            {
                Preconditions.checkNotNullParameter(e1, "e1");
                Preconditions.checkNotNullParameter(e2, "e2");
                SubtitlesView subtitlesView = (SubtitlesView) this.view;
                // needsRedraw, set by onDown, marks the first scroll. The fragment is flagged as
                // dragging subtitles with scrollRequested cleared, and a zero drag is applied so
                // that this event's distance is dropped. Later events pass distanceX to applyDrag.
                if (subtitlesView.needsRedraw)
                {
                    subtitlesView.needsRedraw = false;
                    subtitlesView.stopOnRelease = true;
                    SubtitlesListener subtitlesListener = subtitlesView.listener;
                    if (subtitlesListener != null)
                    {
                        MainFragment fragment = ((SubtitlesSeekListener) subtitlesListener).fragment;
                        fragment.draggingSubtitles = true;
                        fragment.scrollRequested = false;
                    }

                    SubtitlesView.applyDrag(subtitlesView, 0.0F);
                }
                else
                {
                    SubtitlesView.applyDrag(subtitlesView, distanceX);
                }

                return true;
            }
        }
    }

    /**
     * The detector calls this only once a double tap has been ruled out. Only subtitles react
     * here; other kinds return the base class result, which is false.
     */
    @Override
    public final boolean onSingleTapConfirmed(MotionEvent e)
    {
        switch (this.kind)
        {
            case 3:
            {
                Preconditions.checkNotNullParameter(e, "e");
                SubtitlesView subtitlesView = (SubtitlesView) this.view;
                int x = (int) e.getX();
                int y = (int) e.getY();
                // When hitTestSubtitle finds a subtitle under the tap and a listener is attached,
                // a MainNavigationAction for that index with argument 1 is scheduled on the
                // fragment's player. The tap is claimed even when nothing is hit.
                int idx = subtitlesView.hitTestSubtitle(x, y, false);
                SubtitlesListener subtitlesListener = subtitlesView.listener;
                if (subtitlesListener != null && idx != -1)
                {
                    MainFragment fragment = ((SubtitlesSeekListener) subtitlesListener).fragment;
                    fragment.getPlayer().schedule(true, new MainNavigationAction(fragment, idx, 1));
                }

                return true;
            }
            default:
                return super.onSingleTapConfirmed(e);
        }
    }

    /**
     * This fires on lift without waiting to rule out a double tap. The waveform and ruler handle
     * it; other kinds return the base class result, which is false.
     */
    @Override
    public final boolean onSingleTapUp(MotionEvent e)
    {
        switch (this.kind)
        {
            case 0:
            {
                Preconditions.checkNotNullParameter(e, "e");
                MarkerListener markerListener = ((WaveformView) this.view).listener;
                Preconditions.checkNotNull(markerListener);
                float y = e.getY();
                SoundTrackLayout layout = (SoundTrackLayout) markerListener;
                if (layout.commonEventsListener != null)
                {
                    AudioTimeline timeline = layout.soundTrack;
                    Preconditions.checkNotNull(timeline);
                    // The tap's content position is the scroll offset plus the down x that onDown
                    // stored in tapOffset. For example, 1200 plus 80 gives 1280, which
                    // samplesToSeconds turns into the reported position.
                    int tapX = (int) ((float) timeline.scrollOffset + layout.tapOffset);
                    timeline = layout.soundTrack;
                    Preconditions.checkNotNull(timeline);
                    float position = timeline.samplesToSeconds(tapX);
                    MainActivity activity = layout.activity;
                    Filter tappedFilter = null;
                    if (activity == null)
                    {
                        Preconditions.throwUninitializedPropertyAccessException("activity");
                        throw null;
                    }

                    boolean dragging;
                    // Filter picking is skipped while the view model's audio editor reports
                    // dragging; a missing editor counts as not dragging.
                    if (activity.getViewModel().audioEditor != null)
                    {
                        AudioTimeline activeTimeline = activity.getViewModel().audioEditor;
                        Preconditions.checkNotNull(activeTimeline);
                        dragging = activeTimeline.dragging;
                    }
                    else
                    {
                        dragging = false;
                    }

                    // A filter is only picked when tapping the upper half of the waveform
                    if (!dragging)
                    {
                        boolean upperHalf = y < (float) layout.getWaveform().getHeight() / 2.0F;
                        Preconditions.checkNotNull(layout.soundTrack);
                        if (upperHalf)
                        {
                            // findFilterAt is tried first. Failing that, the first TrimFilter
                            // whose start, converted by framesFromSamples, lies within
                            // iconPaddingPx of the tap is taken.
                            Filter found = layout.findFilterAt(tapX);
                            if (found == null)
                            {
                                timeline = layout.soundTrack;
                                Preconditions.checkNotNull(timeline);
                                for (Filter candidate : timeline.filters)
                                {
                                    if (candidate instanceof TrimFilter)
                                    {
                                        AudioTimeline current = layout.soundTrack;
                                        Preconditions.checkNotNull(current);
                                        if (Math.abs(current.framesFromSamples(candidate.start) - tapX) < MainActivity.iconPaddingPx)
                                        {
                                            tappedFilter = candidate;
                                            break;
                                        }
                                    }
                                }
                            }
                            else
                            {
                                tappedFilter = found;
                            }
                        }
                    }

                    EditorController eventsListener = layout.commonEventsListener;
                    Preconditions.checkNotNull(eventsListener);
                    // onTapAt is called with the position even when no filter was found, in which
                    // case the filter argument is null.
                    eventsListener.onTapAt(position, tappedFilter);
                }

                return true;
            }
            case 2:
            {
                Preconditions.checkNotNullParameter(e, "e");
                RulerDecimal ruler = (RulerDecimal) this.view;
                if (ruler.highlightEnabled)
                {
                    // The tapped step is (centerMarkerWidth / 2 + x + scrollX) / pixelsPerStep.
                    // For example, 5 + 120 + 400 = 525 and 525 / 20 = 26. Steps outside 0 to
                    // maxIndex, where maxIndex is (maxValue - minValue) / valueStep, are ignored,
                    // but the tap is still claimed.
                    float x = e.getX();
                    int halfWidth = ruler.getMeasuredWidth() / 2;
                    float rawX = (float) ruler.centerMarkerWidth / 2.0F + x + (float) ruler.scrollX;
                    int pixelsPerStep = ruler.pixelsPerStep;
                    int index = (int) (rawX / pixelsPerStep);
                    int maxIndex = (ruler.maxValue - ruler.minValue) / ruler.valueStep;
                    boolean valid;
                    if (index >= 0 && index <= maxIndex)
                    {
                        valid = true;
                    }
                    else
                    {
                        valid = false;
                    }

                    if (valid)
                    {
                        // newScroll centres the step under the middle, and adding back half the
                        // width and half the marker recovers the step. For index 26 with
                        // pixelsPerStep 20, width 1000 and marker 10: newScroll 20, centre 520,
                        // left 525, and 525 / 20 = 26, so the value is 26 times valueStep.
                        int newScroll = index * pixelsPerStep - halfWidth;
                        int visibleCenterX = ruler.getMeasuredWidth() / 2 + newScroll;
                        int newHighlightLeft = ruler.centerMarkerWidth / 2 + visibleCenterX;
                        int newVisibleValue = newHighlightLeft / ruler.pixelsPerStep * ruler.valueStep;
                        Function0 onSlideStart = ruler.onSlideStart;
                        if (onSlideStart != null)
                        {
                            onSlideStart.invoke();
                        }

                        // Animate from the current scroll position to the tapped value
                        int targetScroll = ruler.getMeasuredWidth();
                        targetScroll /= 2;
                        targetScroll = newVisibleValue / ruler.valueStep * ruler.pixelsPerStep - targetScroll;
                        // The snap is stored as a start offset, a distance from it back to the
                        // target, and a start time; onDown clears snapping again. With valueStep
                        // 5, value 130 targets 130 / 5 * 20 - 500 = 20, so from scrollX 400 the
                        // distance is 380.
                        ruler.snapStartOffset = ruler.scrollX;
                        ruler.snapDistance = ruler.snapStartOffset - targetScroll;
                        ruler.snapping = true;
                        ruler.snapStartTime = System.currentTimeMillis();
                        ruler.invalidate();
                        // The value listener is called here with the target value, and only when
                        // it differs from lastValue.
                        if (newVisibleValue != ruler.lastValue)
                        {
                            ruler.lastValue = newVisibleValue;
                            Function2 valueListener = ruler.onVisibleValueChanged;
                            if (valueListener != null)
                            {
                                valueListener.invoke(ruler, (ruler.minValue + newVisibleValue) / ruler.valueScale);
                            }
                        }
                    }

                    return true;
                }
                else
                {
                    return false;
                }
            }
            default:
                return super.onSingleTapUp(e);
        }
    }
}
