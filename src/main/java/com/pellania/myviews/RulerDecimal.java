/*
 * A horizontal ruler view that scrolls over a range of numbers and reports the value under its
 * center marker. setRange turns decimal bounds into whole numbers by scaling them with a power of
 * ten, and updateBounds turns that range into scroll limits in pixels. Touch input goes through
 * the gesture detector; a fling drives computeScroll, which reports each new value through
 * onVisibleValueChanged. When a touch or fling ends, startSnap sets up a short animation that
 * onDraw plays to line the nearest tick up with the center. Actions queued in pendingActions run
 * on the next onLayout.
 */
package com.pellania.myviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import androidx.lifecycle.z0_2;

import kotlin.collections.CollectionsKt;
import com.google.android.gms.internal.ads.w01;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;


import app.audio.playback.ViewGestureListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.WeakHashMap;

import androidx.core.view.ViewCompat;


import app.tasks.RulerSeekAction;

public final class RulerDecimal extends View {
   public static final int ZERO_VALUE = 0;
   public final boolean highlightEnabled = true;
   public final ArrayList pendingActions = new ArrayList<>();
   /**
    * Length of the snap animation in seconds; onDraw divides the elapsed time by it to get a
    * progress between 0 and 1.
    */
   public final float snapDurationSeconds = 0.25F;
   public final int tickColor = -1;
   /**
    * Called with this view and the value in real units, i.e. already divided by valueScale.
    */
   public Function2 onVisibleValueChanged;
   public int centerMarkerWidth = 50;
   public int decimalPlaces = 1;
   public boolean ready;
   public boolean snapPending;
   public Function0 onSlideStart;
   public Paint paint;
   public OverScroller scroller;
   public GestureDetector gestureDetector;
   public int minValue;
   public int maxValue = 100;
   public int valueStep = 1;
   public int pixelsPerStep = 50;
   public int minScroll;
   public int maxScroll;
   public int scrollX;
   public int bgColor = -16777216;
   public int textSize = 12;
   /**
    * Four floats per tick (x0, y0, x1, y1), in the layout Canvas.drawLines expects; onDraw resizes
    * it when the width changes.
    */
   public float[] lineVertices;
   public boolean snapping;
   public long snapStartTime;
   public int snapStartOffset;
   public int snapDistance;
   /**
    * The reported index times valueStep is never negative while scrollX stays within bounds, so
    * the starting value of -1 makes the first fill of computeScroll report a value.
    */
   public int lastValue = -1;
   /**
    * Power of ten that turns min, max and step into whole numbers; minValue, maxValue and
    * valueStep are stored already multiplied by it.
    */
   public float valueScale = 1.0F;
   public int purpose;

   public RulerDecimal(Context ctx, AttributeSet attrs) {
      super(ctx, attrs);
      this.paint = new Paint();
      this.paint.setAntiAlias(true);
      this.scroller = new OverScroller(ctx);
      // pixelsPerStep and centerMarkerWidth are set to the same 32dp, and startSnap depends on
      // that equality to round to the nearest tick.
      this.pixelsPerStep = (int)(32.0F * ctx.getResources().getDisplayMetrics().density);
      this.centerMarkerWidth = (int)(32.0F * ctx.getResources().getDisplayMetrics().density);
      this.textSize = (int)(12.0F * ctx.getResources().getDisplayMetrics().density);
      this.gestureDetector = new GestureDetector(ctx, new ViewGestureListener(this, 2));
      // Queued here, so it runs on the first onLayout, after updateBounds.
      this.pendingActions.add(new z0_2(this, 5));
   }

   public final void updateBounds() {
      int w = this.getMeasuredWidth();
      int totalWidth = this.getTotalFrames();
      // Half a width on each side lets the first and last ticks reach the center; e.g. w=1000 and
      // 2432 px of ticks give a scroll range of -500..1932.
      this.minScroll = -w / 2;
      this.maxScroll = totalWidth - w + w / 2;
      if (this.scrollX > this.maxScroll) {
         this.scrollX = this.maxScroll;
      } else if (this.scrollX < this.minScroll) {
         this.scrollX = this.minScroll;
      }

      this.invalidate();
   }

   public final void setRange(float min, float max, float step) {
      // find the power of ten that turns each argument into a whole number
      float scaleMin = 1.0F;

      float scaleMax;
      // Multiplies by 10 until the product has no fraction, e.g. 0.25 needs 100 to become 25.
      for(scaleMax = min * scaleMin; scaleMax - (int)scaleMax != 0.0F; scaleMax = min * scaleMin) {
         scaleMin *= (float)10;
      }

      this.valueScale = scaleMin;
      scaleMin = 1.0F;

      for(scaleMax = max * scaleMin; scaleMax - (int)scaleMax != 0.0F; scaleMax = max * scaleMin) {
         scaleMin *= (float)10;
      }

      // Keeps the largest scale of the three, so that every argument becomes whole.
      if (scaleMin > this.valueScale) {
         this.valueScale = scaleMin;
      }

      scaleMin = 1.0F;

      for(scaleMax = step * scaleMin; scaleMax - (int)scaleMax != 0.0F; scaleMax = step * scaleMin) {
         scaleMin *= (float)10;
      }

      if (scaleMin > this.valueScale) {
         this.valueScale = scaleMin;
      }

      this.decimalPlaces = 0;

      // Counts the powers of ten in valueScale: 100 passes the test for 10 and for 100 but not for
      // 1000, giving 2 decimal places.
      for(scaleMin = (float)10;; scaleMin *= (float)10) {
         scaleMax = this.valueScale;
         if (!(scaleMax / scaleMin >= 1.0F)) {
            break;
         }

         ++this.decimalPlaces;
      }

      // scaleMax equals valueScale here because the loop copied it just before the break.
      this.minValue = (int)(min * scaleMax);
      this.maxValue = (int)(max * this.valueScale);
      this.valueStep = (int)(step * this.valueScale);
      this.updateBounds();
   }

   private final int getTotalFrames() {
      // Integer division drops a partial last step; e.g. min 50, max 1000, step 25 gives 38 steps,
      // and at 64 px per step that is 2432 px.
      return (this.maxValue - this.minValue) / this.valueStep * this.pixelsPerStep;
   }

   public final void startSnap() {
      int centerScreen = this.scrollX + this.getMeasuredWidth() / 2;
      // Adding half the marker width, which is one half step, before the floor division below
      // rounds to the nearest tick. With w=1000, 64 px per step and scrollX=100: the center is
      // 600, the marker point is 632, and that falls on tick 9.
      int centerMark = centerScreen + this.centerMarkerWidth / 2;
      int closestValue = centerMark / this.pixelsPerStep * this.valueStep;
      // Scroll offset that puts the chosen tick at the center: 9*64-500 = 76.
      int targetOffset = closestValue / this.valueStep * this.pixelsPerStep - this.getMeasuredWidth() / 2;
      this.snapStartOffset = this.scrollX;
      // onDraw subtracts this distance in proportion to elapsed time, so scrollX goes from 100 to
      // 76 in this example.
      this.snapDistance = this.scrollX - targetOffset;
      this.snapping = true;
      this.snapStartTime = System.currentTimeMillis();
      this.invalidate();
   }

   @Override
   public final void computeScroll() {
      super.computeScroll();
      // While a fling runs, scrollX follows the scroller, and the callback fires only when the
      // tick under the marker changes.
      if (this.scroller.computeScrollOffset()) {
         this.scrollX = this.scroller.getCurrX();
         int centerScreen = this.scrollX + this.getMeasuredWidth() / 2;
         int centerMark = centerScreen + this.centerMarkerWidth / 2;
         int visibleValue = centerMark / this.pixelsPerStep * this.valueStep;
         if (visibleValue != this.lastValue) {
            this.lastValue = visibleValue;
            Function2 callback = this.onVisibleValueChanged;
            if (callback != null) {
               // minValue is added back and the sum divided by valueScale, e.g. (50+25)/100 =
               // 0.75.
               callback.invoke(this, (float)(this.minValue + visibleValue) / this.valueScale);
            }
         }

         ViewCompat.postInvalidateOnAnimation(this);
      } else if (this.snapPending) {
         this.snapPending = false;
         this.startSnap();
      }

   }

   public final int getVisibleValue() {
      int centerScreen = this.scrollX + this.getMeasuredWidth() / 2;
      int centerMark = centerScreen + this.centerMarkerWidth / 2;
      // Returned in scaled integer units; divide by valueScale to get the displayed number.
      return this.minValue + centerMark / this.pixelsPerStep * this.valueStep;
   }

   @Override
   public final void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      int width = this.getMeasuredWidth();
      int height = this.getMeasuredHeight();
      // Most ticks that can fall inside one width; the +1 covers a tick at x=0 as well as a
      // partial step.
      int maxMarks = width / this.pixelsPerStep + 1;
      if (this.lineVertices != null) {
         if (this.lineVertices.length != maxMarks * 4) {
            this.lineVertices = new float[maxMarks * 4];
         }
      } else {
         this.lineVertices = new float[maxMarks * 4];
      }

      int totalFrames = this.getTotalFrames();
      canvas.drawColor(this.bgColor);
      this.paint.setColor(this.tickColor);
      this.paint.setStyle(Paint.Style.FILL);
      this.paint.setTextSize((float)this.textSize);
      this.paint.setTextAlign(Paint.Align.CENTER);
      int lineIndex = 0;

      for(int x = 0; x < width; ++x) {
         int screenPos = x + this.scrollX;
         // Ticks appear only inside the range, so the padding that updateBounds allows past each
         // end stays empty.
         boolean inRange = screenPos >= 0 && screenPos <= totalFrames;

         if (inRange && screenPos % this.pixelsPerStep == 0) {
            int startIdx = lineIndex * 4;
            this.lineVertices[startIdx] = (float)x;
            this.lineVertices[startIdx + 1] = 0.0F;
            this.lineVertices[startIdx + 2] = (float)x;
            this.lineVertices[startIdx + 3] = (float)height / 8.0F;
            // Converts the pixel position into a scaled value, e.g. the tick at 128 px with 64 px
            // per step and step 25 gives minValue + 50.
            int value = this.minValue + screenPos / this.pixelsPerStep * this.valueStep;
            String label;
            if (this.highlightEnabled) {
               this.paint.setColor(this.tickColor);
            } else {
               this.paint.setColor(-12303292);
            }

            if (this.decimalPlaces == 0) {
               label = String.valueOf(value);
            } else {
               // The scaled integer is divided back for the label, e.g. 75 / 100 prints as 0.75
               // with 2 decimal places.
               float adjustedValue = (float)value / this.valueScale;
               Object[] args = new Object[]{adjustedValue};
               label = String.format(Locale.US, w01.j("%.", this.decimalPlaces, "f"), Arrays.copyOf(args, args.length));
            }

            // Places the baseline a quarter text size below the middle, which roughly centers the
            // digits vertically.
            float textY = (float)height / 2.0F + (float)this.textSize / 4.0F;
            canvas.drawText(label, (float)x, textY, this.paint);
            ++lineIndex;
         }
      }

      // clear the slots that no tick uses this frame
      for(int slotCount = this.lineVertices.length / 4; lineIndex < slotCount; ++lineIndex) {
         int startIdx = lineIndex * 4;
         this.lineVertices[startIdx] = 0.0F;
         this.lineVertices[startIdx + 1] = 0.0F;
         this.lineVertices[startIdx + 2] = 0.0F;
         this.lineVertices[startIdx + 3] = 0.0F;
      }

      // The overlay color comes from the background color, and the two rectangles below cover
      // everything except a centerMarkerWidth window in the middle.
      int alphaOverlay = this.bgColor & 16777215 | -855638016;
      this.paint.setColor(alphaOverlay);
      this.paint.setStyle(Paint.Style.FILL);
      float leftWidth = (float)width / 2.0F - (float)this.centerMarkerWidth / 2.0F;
      canvas.drawRect(0.0F, 0.0F, leftWidth, (float)height, this.paint);
      leftWidth = (float)width / 2.0F + (float)this.centerMarkerWidth / 2.0F;
      canvas.drawRect(leftWidth, 0.0F, (float)width, (float)height, this.paint);
      this.paint.setColor(this.tickColor & 16777215 | 1140850688);
      // Lines are drawn after the overlay, so the ticks stay on top, while the labels drawn
      // earlier are dimmed outside the center window.
      canvas.drawLines(this.lineVertices, this.paint);
      if (this.snapping) {
         long now = System.currentTimeMillis();
         // Elapsed seconds divided by 0.25 s, e.g. 125 ms gives 0.5 and scrollX = 100 - 24*0.5 =
         // 88.
         float progress = (float)(now - this.snapStartTime) / 1000.0F / this.snapDurationSeconds;
         if (progress >= 1.0F) {
            progress = 1.0F;
            this.snapping = false;
         }

         // scrollX is updated after this frame is drawn, and the invalidate below draws the next
         // step; frames keep coming until progress reaches 1.
         this.scrollX = (int)((float)this.snapStartOffset - (float)this.snapDistance * progress);
         this.invalidate();
      }

   }

   @Override
   public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
      super.onLayout(changed, left, top, right, bottom);
      // Bounds are refreshed first, so that queued actions see the scroll limits for the new size.
      this.updateBounds();

      // each pass takes the last queued action off the list and runs it
      while(!this.pendingActions.isEmpty()) {
         // Actions run in reverse order of queueing, so one added by setCurrentValue before the
         // first layout runs ahead of the action queued by the constructor.
         Function0 action = (Function0)CollectionsKt.removeLast(this.pendingActions);
         action.invoke();
      }

   }

   @Override
   public final boolean onTouchEvent(MotionEvent event) {
      if (this.gestureDetector.onTouchEvent(event)) {
         return true;
      } else {
         // Only an up event the detector did not consume starts the snap here.
         if (event.getAction() == 1) {
            this.startSnap();
         }

         return true;
      }
   }

   public final int getBgColor() {
      return this.bgColor;
   }

   public final void setBgColor(int color) {
      this.bgColor = color;
      // Only the background setter redraws; setRange redraws through updateBounds.
      this.invalidate();
   }

   public final Function0 getOnSlideStart() {
      return this.onSlideStart;
   }

   public final Function2 getOnVisibleValueChanged() {
      return this.onVisibleValueChanged;
   }

   public final int getPurpose() {
      return this.purpose;
   }

   public final void setCurrentValue(float value) {
      // This is deferred to the next onLayout pass, which is requested here, so it runs once the
      // view is laid out again.
      this.pendingActions.add(new RulerSeekAction(value, this));
      this.requestLayout();
   }

   public final void setOnSlideStart(Function0 onSlideStart) {
      this.onSlideStart = onSlideStart;
   }

   public final void setOnVisibleValueChanged(Function2 onVisibleValueChanged) {
      this.onVisibleValueChanged = onVisibleValueChanged;
   }

   public final void setPurpose(int purpose) {
      this.purpose = purpose;
   }
}
