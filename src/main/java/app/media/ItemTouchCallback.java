/*
 * Acts as the ItemTouchHelper callback for the list backed by a ThumbnailsAdapter. It chooses
 * movement flags by layout direction, passes drag moves to the adapter's onItemMove and leaves
 * onSwiped empty. The static onChildDraw and clearView share a previous-elevation view tag:
 * onChildDraw raises a dragged view above its siblings once per drag, and clearView restores the
 * old value. interpolateScroll sets the edge auto-scroll speed, which grows with how far a drag
 * overshoots the edge and how long it has been scrolling.
 */
package app.media;

import kotlin.jvm.internal.Intrinsics;

import android.os.Build;
import android.view.View;
import android.view.animation.Interpolator;

import adapters.ThumbnailsAdapter;
import adapters.ThumbnailsCallback;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.R;

import java.util.WeakHashMap;

public final class ItemTouchCallback extends ItemTouchHelper.Callback {
   /**
    * Quintic ease-in, t to the fifth power, which starts very slowly: t=0.5 gives about 0.031.
    */
   public static final Interpolator dragDecelerator = t -> t * t * t * t * t;
   /**
    * Quintic ease-out, 1-(1-t)^5, which rises fast: t=0.5 gives about 0.969.
    */
   public static final Interpolator scrollDecelerator = t -> (t - 1.0F) * (t - 1.0F) * (t - 1.0F) * (t - 1.0F) * (t - 1.0F) + 1.0F;
   /**
    * The value -1 means not yet loaded; interpolateScroll reads the pixel limit from resources on
    * first use and caches it here.
    */
   public int maxScrollPerFrame = -1;
   public final ThumbnailsCallback callback;

   public ItemTouchCallback(ThumbnailsAdapter adapter) {
      this.callback = adapter;
   }

   /**
    * Restores any elevation saved by onChildDraw and clears the tag so the next drag saves afresh.
    * Elevation is handled only on API 21 and later, while translation is reset on every level.
    */
   public static void clearView(RecyclerView.ViewHolder viewHolder) {
      View itemView = viewHolder.itemView;
      if(Build.VERSION.SDK_INT >= 21) {
         Object tag = itemView.getTag(R.id.item_touch_helper_previous_elevation);
         if(tag instanceof Float) {
            ViewCompat.setElevation(itemView, (Float)tag);
         }

         itemView.setTag(R.id.item_touch_helper_previous_elevation, null);
      }

      itemView.setTranslationX(0.0F);
      itemView.setTranslationY(0.0F);
   }

   @Override
   public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
      Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
      Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
      int flags;
      int extraFlags;
      // flags differ for left-to-right and right-to-left layouts
      if(ViewCompat.getLayoutDirection(recyclerView) == 0) {
         flags = 771;
         extraFlags = 786444;
      } else {
         flags = 525067;
         extraFlags = 262148;
      }

      return flags | extraFlags;
   }

   /**
    * Elevation is raised only while the view is actively dragged and only when no earlier value is
    * stored, to one above the highest sibling. Example: siblings at 2 and 4 put the dragged view
    * at 5, and later frames only move it.
    */
   public static void onChildDraw(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, boolean isCurrentlyActive) {
      View itemView = viewHolder.itemView;
      if(Build.VERSION.SDK_INT >= 21 && isCurrentlyActive && itemView.getTag(R.id.item_touch_helper_previous_elevation) == null) {
         Float previousElevation = ViewCompat.getElevation(itemView);
         int childCount = recyclerView.getChildCount();
         float maxElevation = 0.0F;

         for(int index = 0; index < childCount; ++index) {
            View child = recyclerView.getChildAt(index);
            if(child != itemView) {
               float elevation = ViewCompat.getElevation(child);
               if(elevation > maxElevation) {
                  maxElevation = elevation;
               }
            }
         }

         ViewCompat.setElevation(itemView, maxElevation + 1.0F);
         itemView.setTag(R.id.item_touch_helper_previous_elevation, previousElevation);
      }

      itemView.setTranslationX(dX);
      itemView.setTranslationY(dY);
   }

   /**
    * Speed is the eased-out edge overshoot ratio times the per-frame maximum and direction, then
    * eased in over the first 2000 ms. Example: maximum 20, overshoot 50 of a 100 view, 1000 ms:
    * 0.969 gives 19, then 0.031 times 19 truncates to 0, so 1 is returned.
    */
   public final int interpolateScroll(RecyclerView recyclerView, int viewSize, int viewSizeOutOfBounds, long msSinceStartScroll) {
      if(this.maxScrollPerFrame == -1) {
         this.maxScrollPerFrame = recyclerView.getResources().getDimensionPixelSize(R.dimen.item_touch_helper_max_drag_scroll_per_frame);
      }

      int maxScroll = this.maxScrollPerFrame;
      int absOutOfBounds = Math.abs(viewSizeOutOfBounds);
      int direction = (int)Math.signum((float)viewSizeOutOfBounds);
      float outOfBoundsRatio = Math.min(1.0F, 1.0F * (float)absOutOfBounds / (float)viewSize);
      int cappedScroll = (int)(scrollDecelerator.getInterpolation(outOfBoundsRatio) * (float)(direction * maxScroll));
      float timeRatio;
      if(msSinceStartScroll <= 2000L) {
         timeRatio = (float)msSinceStartScroll / 2000.0F;
      } else {
         timeRatio = 1.0F;
      }

      int scroll = (int)(dragDecelerator.getInterpolation(timeRatio) * (float)cappedScroll);
      // A zero result would stall scrolling, so one pixel in the overshoot direction is returned
      // instead; a zero overshoot yields -1.
      if(scroll == 0) {
         return viewSizeOutOfBounds > 0 ? 1 : -1;
      }

      return scroll;
   }

   /** A picture dragged over another one takes its place in the strip. */
   @Override
   public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
      // The adapter's answer is returned as it is; true tells ItemTouchHelper the item has moved
      // to the target position.
      return callback.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
   }

   /**
    * Left empty, so a swiped item is neither removed nor restored here.
    */
   @Override
   public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
   }
}
