/*
 * A scrollable two-row timeline of subtitle blocks, with a playhead line and optional resize
 * handles on each block. Gestures and applyDrag either scroll the strip, with scrollOffset kept
 * within 0..maxScroll, or, while resizeHandle is 0 or 1, move the start or end of the subtitle at
 * resizeSubtitleIndex. Every scroll change goes through notifyOffsetChanged, which moves the
 * fragment's thumbnails and sound track by the same offset. A fling is stepped through
 * computeScroll, and the fragment's draggingSubtitles flag is cleared when the fling or the
 * release ends.
 */
package com.pellania.myviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import com.pellania.fragments.MainFragment;
import com.pellania.melrarel.MainActivity;

import app.audio.playback.ViewGestureListener;

import app.tasks.SubtitlesSeekListener;

import app.soundtrack.SubtitleData;

import com.pellania.melrarel.EditorViewModel;
import soundtrack.SubtitleListener;
import database.AppDatabase;

import java.util.ArrayList;
import java.util.WeakHashMap;

import androidx.core.view.ViewCompat;

/**
 * Timeline strip of subtitle blocks in two alternating rows. startPx and endPx hold each
 * block's start and end x in timeline pixels.
 */
public final class SubtitlesView extends View {
   // The names MainFragment uses: playhead and scroll in pixels, the furthest scroll, and the resize state.
   public final int getCursor() { return playheadPosition; }
   public final void setCursor(int cursor) { playheadPosition = cursor; }
   public final int getOffset() { return scrollOffset; }
   public final void setOffset(int offset) { scrollOffset = offset; }
   public final int getMaxOffset() { return maxScroll; }
   public final void setMaxOffset(int maxOffset) { maxScroll = maxOffset; }
   public final int getResizeMode() { return resizeHandle; }
   public final void setResizeMode(int mode) { resizeHandle = mode; }
   public final boolean getResizing() { return drawResizeMarkers; }
   public final void setResizing(boolean resizing) { drawResizeMarkers = resizing; }
   public final int getSelectedIndex() { return resizeSubtitleIndex; }
   public final void setSelectedIndex(int index) { resizeSubtitleIndex = index; }
   public static final int ZERO_VALUE = 0;
   public final int backgroundColor = -14737633;
   public final int playheadColor = -154;
   public final int evenRowColor = -1724689033;
   public final int oddRowColor = -1720241323;
   public boolean needsRedraw;
   /**
    * Drag distance in pixels summed since the resize began; applyDrag subtracts each amount from
    * it.
    */
   public float dragAccumulator;
   public int horizontalPadding = 2;
   public int textSize = 12;
   public int scrollOffset;
   public int maxScroll;
   public ArrayList<SubtitleData> subtitles;
   /**
    * -1 means no resize is in progress, 0 means the start edge is being dragged and 1 means the
    * end edge.
    */
   public int resizeHandle = -1;
   public int resizeSubtitleIndex;
   public float resizeStartPos;
   /**
    * A resize edge moves only while its new time stays within [minResizeBound, maxResizeBound).
    */
   public float minResizeBound;
   public float maxResizeBound;
   public OverScroller scroller;
   public boolean flinging;
   public boolean stopOnRelease;
   public GestureDetector gestureDetector;
   public Paint paint;
   public SubtitleListener listener;
   /**
    * Playhead x in timeline pixels; onDraw subtracts scrollOffset to get its screen position.
    */
   public int playheadPosition = -1;
   public boolean drawResizeMarkers;
   /**
    * Extra pixels added to each side of a block when hitTestSubtitle is asked to include slop,
    * which makes thin blocks easier to grab.
    */
   public int touchSlop = 25;
   public TextPaint textPaint;
   /**
    * One Rect is reused for every block to avoid allocating one during drawing.
    */
   public final Rect bounds;
   public int textColor = -1;

   public SubtitlesView(Context ctx, AttributeSet attrs) {
      super(ctx, attrs);
      this.subtitles = new ArrayList();
      this.bounds = new Rect();
      this.horizontalPadding = dpToPx(ctx, (float)2);
      dpToPx(ctx, (float)32);
      this.textSize = dpToPx(ctx, (float)12);
      this.touchSlop = dpToPx(ctx, (float)25);
      this.paint = new Paint();
      this.paint.setAntiAlias(true);
      this.paint.setFilterBitmap(true);
      this.paint.setStyle(Paint.Style.FILL);
      this.textPaint = new TextPaint();
      this.textPaint.setTextSize((float)this.textSize);
      this.textPaint.setColor(this.textColor);
      this.textPaint.setTextAlign(Paint.Align.LEFT);
      this.textPaint.setStyle(Paint.Style.FILL);
      this.scroller = new OverScroller(ctx);
      this.gestureDetector = new GestureDetector(ctx, new ViewGestureListener(this, 3));
   }

   /**
    * Sends the drag either to a resize or to a scroll, depending on resizeHandle, and always
    * redraws.
    */
   public static final void applyDrag(SubtitlesView view, float amount) {
      if (view.resizeHandle != -1) {
         view.dragAccumulator -= amount;
         // Converts the summed pixels into seconds, e.g. -50 px with thumbsWidth 100 and
         // scaleFactor 2 gives -1 s.
         float timeShiftSec = view.dragAccumulator / MainActivity.thumbsWidth * MainActivity.scaleFactor;
         float targetTime = view.resizeStartPos + timeShiftSec;
         // A move outside the bounds is ignored, but the sum keeps growing, so the edge moves
         // again once the drag comes back into range.
         if (targetTime >= view.minResizeBound && targetTime < view.maxResizeBound) {
            SubtitleData subToResize = (SubtitleData)view.subtitles.get(view.resizeSubtitleIndex);
            if (view.resizeHandle == 0) {
               subToResize.startTime = targetTime;
               // Pixels are computed from the new time with the inverse formula, so startPx stays
               // consistent with startTime.
               subToResize.startPx = (int)(targetTime / MainActivity.scaleFactor * MainActivity.thumbsWidth);
            } else {
               subToResize.endTime = targetTime;
               subToResize.endPx = (int)(targetTime / MainActivity.scaleFactor * MainActivity.thumbsWidth);
            }
         }

         if (view.listener != null) {
            MainActivity.hasProject = true;
         }
      } else {
         // The scroll offset is clamped to 0..maxScroll before listeners are told.
         int offset = view.scrollOffset + (int)amount;
         view.scrollOffset = offset;
         if (offset < 0) {
            view.scrollOffset = 0;
         } else if (offset > view.maxScroll) {
            view.scrollOffset = view.maxScroll;
         }

         view.notifyOffsetChanged();
      }

      view.invalidate();
   }

   /**
    * Returns the first block whose row and x span contain the point, or -1. Edges count as inside,
    * so the middle line y = height/2 belongs to both rows.
    */
   public final int hitTestSubtitle(int x, int y, boolean includeTouchSlop) {
      int height = this.getMeasuredHeight();
      int count = this.subtitles.size();

      for(int i = 0; i < count; ++i) {
         int yTop;
         int yBottom;
         // Even indices sit in the top half and odd ones in the bottom half, which matches the
         // rows onDraw uses.
         if (i % 2 == 0) {
            yTop = 0;
            yBottom = height / 2;
         } else {
            yTop = height / 2;
            yBottom = height;
         }

         SubtitleData sub = (SubtitleData)this.subtitles.get(i);
         int subScreenStart = sub.startPx - this.scrollOffset;
         int subScreenEnd = sub.endPx - this.scrollOffset;
         // Slop widens both ends, so a touch up to touchSlop pixels outside a block still hits it.
         if (includeTouchSlop) {
            subScreenStart -= this.touchSlop;
            subScreenEnd += this.touchSlop;
         }

         boolean xMatch = subScreenStart <= x && x <= subScreenEnd;

         if (xMatch && y >= yTop && y <= yBottom) {
            return i;
         }
      }

      return -1;
   }

   public final void notifyOffsetChanged() {
      SubtitleListener currentListener = this.listener;
      if (currentListener != null) {
         int offset = this.scrollOffset;
         // The listener has to be a SubtitlesSeekListener, because this cast runs whenever a
         // listener is set.
         MainFragment fragment = ((SubtitlesSeekListener)currentListener).fragment;
         // The thumbnails and the sound track are moved only while a video is being edited.
         if (EditorViewModel.editingVideo) {
            fragment.scrollThumbnails(offset, false);
            fragment.getMainPanel().getSoundTrackLayout().setOffset(offset);
         }
      }

   }

   @Override
   public final void computeScroll() {
      super.computeScroll();
      // Each fling frame updates the offset and the linked views, then asks for another frame.
      if (this.scroller.computeScrollOffset()) {
         this.scrollOffset = this.scroller.getCurrX();
         this.notifyOffsetChanged();
         ViewCompat.postInvalidateOnAnimation(this);
      } else if (this.flinging) {
         this.flinging = false;
         if (this.listener != null) {
            ((SubtitlesSeekListener)this.listener).fragment.draggingSubtitles = false;
         }
      }

   }

   @Override
   public final void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      // With no subtitles the background is not painted, so the view stays transparent.
      int endExistingSubtitles = this.subtitles.size();
      if (endExistingSubtitles > 0) {
         canvas.drawColor(this.backgroundColor);
      }

      int canvasWidth = this.getMeasuredWidth();
      int canvasHeight = this.getMeasuredHeight();
      int rowHeight = canvasHeight / 2;

      for(int i = 0; i < endExistingSubtitles; ++i) {
         SubtitleData sub = (SubtitleData)this.subtitles.get(i);
         int scrollEnd = this.scrollOffset + canvasWidth;
         // A block is drawn when its start, its end or its whole span falls within the visible
         // pixels.
         boolean startVisible = this.scrollOffset <= sub.startPx && sub.startPx <= scrollEnd;

         if (!startVisible) {
            boolean endVisible = this.scrollOffset <= sub.endPx && sub.endPx <= scrollEnd;
            // a subtitle wider than the visible area is drawn as well
            boolean spansScreen = sub.startPx < this.scrollOffset && sub.endPx > scrollEnd;
            if (!endVisible && !spansScreen) {
               continue;
            }
         }

         int xStart = sub.startPx - this.scrollOffset;
         int xEnd = sub.endPx - this.scrollOffset;
         int yPos;
         int color;
         if (i % 2 == 0) {
            this.bounds.set(xStart, 0, xEnd, rowHeight);
            // Baseline near the middle of the row, e.g. height 100 and textSize 24 give 12+25 = 37
            // for the top row and 75+12 = 87 for the bottom row.
            yPos = this.textSize / 2 + canvasHeight / 4;
            color = this.evenRowColor;
         } else {
            this.bounds.set(xStart, rowHeight, xEnd, canvasHeight);
            yPos = (int)((float)canvasHeight * 0.75F + (float)(this.textSize / 2));
            color = this.oddRowColor;
         }

         this.paint.setColor(color);
         canvas.drawRect(this.bounds, this.paint);
         this.paint.setColor(this.textColor);
         int availableWidth = this.bounds.width() - this.horizontalPadding * 2;
         String text = (String)sub.lines.get(sub.lineIndex);
         // Text is cut with an ellipsis to the block width minus padding on both sides, so it
         // never runs past the block.
         CharSequence ellipsized = TextUtils.ellipsize(text, this.textPaint, (float)availableWidth, TextUtils.TruncateAt.END);
         int length = ellipsized.length();
         float textX = (float)(xStart + this.horizontalPadding);
         canvas.drawText(ellipsized, 0, length, textX, (float)yPos, this.textPaint);
         if (this.drawResizeMarkers) {
            int markerOffset = MainActivity.iconPaddingPx;
            // Each handle bitmap is centered on the block edge, both horizontally and vertically.
            int handleHalfWidth = AppDatabase.getResizeHandleBitmap().getWidth() / 2;
            int handleHalfHeight = AppDatabase.getResizeHandleBitmap().getHeight() / 2;
            int left = this.bounds.left;
            int handleCenterY = this.bounds.centerY();
            Bitmap handle = AppDatabase.getResizeHandleBitmap();
            float handleTop = (float)(handleCenterY - handleHalfHeight);
            canvas.drawBitmap(handle, (float)(left - handleHalfWidth), handleTop, this.paint);
            // A full-height guide line marks only the edge currently being dragged.
            if (this.resizeHandle == 0 && i == this.resizeSubtitleIndex) {
               canvas.drawLine((float)left, 0.0F, (float)left, (float)canvasHeight, this.paint);
            }

            int right = this.bounds.right;
            canvas.drawBitmap(AppDatabase.getResizeHandleBitmap(), (float)(right - handleHalfWidth), handleTop, this.paint);
            if (this.resizeHandle == 1 && i == this.resizeSubtitleIndex) {
               canvas.drawLine((float)right, 0.0F, (float)right, (float)canvasHeight, this.paint);
            }
         }
      }

      int playheadScreenX = this.playheadPosition - this.scrollOffset;
      this.paint.setColor(this.playheadColor);
      this.paint.setStrokeWidth(1.0F);
      // Antialiasing is turned off for a sharp one-pixel playhead and turned back on afterwards,
      // because the paint is shared with the block drawing.
      this.paint.setAntiAlias(false);
      canvas.drawLine((float)playheadScreenX, 0.0F, (float)playheadScreenX, (float)canvasHeight, this.paint);
      this.paint.setAntiAlias(true);
   }

   @Override
   public final boolean onTouchEvent(MotionEvent event) {
      if (this.gestureDetector.onTouchEvent(event)) {
         return true;
      } else {
         // On release the resize ends; if a fling is running, computeScroll clears the drag flag
         // when it finishes.
         if (event.getAction() == 1) {
            this.resizeHandle = -1;
            this.invalidate();
            if (this.stopOnRelease && !this.flinging) {
               if (this.listener != null) {
                  ((SubtitlesSeekListener)this.listener).fragment.draggingSubtitles = false;
               }
            }
         }

         return true;
      }
   }

   /**
    * The result is truncated toward zero, e.g. 2dp at density 1.5 gives 3 and 25dp at 1.5 gives
    * 37.
    */
   public static int dpToPx(Context context, float dp) {
      return (int)(dp * context.getResources().getDisplayMetrics().density);
   }

   /**
    * Reads the same field as getResizing.
    */
   public final boolean getDrawResizeMarkers() {
      return this.drawResizeMarkers;
   }

   public final void setDrawResizeMarkers(boolean drawResizeMarkers) {
      this.drawResizeMarkers = drawResizeMarkers;
   }

   public final void setTextColor(int textColor) {
      this.textColor = textColor;
      this.textPaint.setColor(textColor);
   }

   public final void setListener(SubtitleListener listener) {
      this.listener = listener;
   }
}
