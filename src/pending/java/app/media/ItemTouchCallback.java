package app.media;

import kotlin.jvm.internal.Intrinsics;

import android.os.Build;
import android.view.View;

import adapters.ThumbnailsAdapter;
import adapters.ThumbnailsCallback;

import androidx.recyclerview.widget.RecyclerView;

import com.applovin.sdk.R;

import java.util.WeakHashMap;

/**
 * Drag helper for thumbnails. It raises the dragged view, restores it afterwards, and scrolls the
 * list when a drag passes the list's edge.
 */
public final class ItemTouchCallback {
   public static final q0.d_2 dragDecelerator = new q0.d_2(1);
   public static final q0.d_2 scrollDecelerator = new q0.d_2(2);
   public int maxScrollPerFrame = -1;
   public final ThumbnailsCallback callback;

   public ItemTouchCallback(ThumbnailsAdapter adapter) {
      this.callback = adapter;
   }

   /**
    * Restores the elevation that onChildDraw saved and clears the tag, so the next drag saves a
    * fresh value.
    */
   public static void clearView(androidx.recyclerview.widget.v1_2 viewHolder) {
      View itemView = viewHolder.itemView;
      // Elevation is only handled on API 21 and above.
      if(Build.VERSION.SDK_INT >= 21) {
         Object tag = itemView.getTag(R.id.item_touch_helper_previous_elevation);
         if(tag instanceof Float) {
            k0.k1_2.w(itemView, (Float)tag);
         }

         itemView.setTag(R.id.item_touch_helper_previous_elevation, null);
      }

      itemView.setTranslationX(0.0F);
      itemView.setTranslationY(0.0F);
   }

   public static int getMovementFlags(RecyclerView recyclerView, androidx.recyclerview.widget.v1_2 viewHolder) {
      Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
      Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
      WeakHashMap viewTags = k0.k1_2.a;
      int flags;
      int extraFlags;
      // flags differ for left-to-right and right-to-left layouts
      if(k0.s0_2.d(recyclerView) == 0) {
         flags = 771;
         extraFlags = 786444;
      } else {
         flags = 525067;
         extraFlags = 262148;
      }

      return flags | extraFlags;
   }

   public static void onChildDraw(RecyclerView recyclerView, androidx.recyclerview.widget.v1_2 viewHolder, float dX, float dY, boolean isCurrentlyActive) {
      View itemView = viewHolder.itemView;
      // The tag is null only on the first active frame of a drag, so the original elevation is
      // saved once and never overwritten mid-drag.
      if(Build.VERSION.SDK_INT >= 21 && isCurrentlyActive && itemView.getTag(R.id.item_touch_helper_previous_elevation) == null) {
         Float previousElevation = k0.k1_2.g(itemView);
         int childCount = recyclerView.getChildCount();
         float maxElevation = 0.0F;

         for(int index = 0; index < childCount; ++index) {
            View child = recyclerView.getChildAt(index);
            if(child != itemView) {
               float elevation = k0.k1_2.g(child);
               if(elevation > maxElevation) {
                  maxElevation = elevation;
               }
            }
         }

         // Example: siblings at elevation 2 and 4 put the dragged view at 5, above every other
         // child.
         k0.k1_2.w(itemView, maxElevation + 1.0F);
         itemView.setTag(R.id.item_touch_helper_previous_elevation, previousElevation);
      }

      itemView.setTranslationX(dX);
      itemView.setTranslationY(dY);
   }

   public final int interpolateScroll(RecyclerView recyclerView, int viewSize, int viewSizeOutOfBounds, long msSinceStartScroll) {
      // -1 means the value is not loaded yet. The resource is read on first use and then reused.
      if(this.maxScrollPerFrame == -1) {
         this.maxScrollPerFrame = recyclerView.getResources().getDimensionPixelSize(R.dimen.item_touch_helper_max_drag_scroll_per_frame);
      }

      int maxScroll = this.maxScrollPerFrame;
      int absOutOfBounds = Math.abs(viewSizeOutOfBounds);
      int direction = (int)Math.signum((float)viewSizeOutOfBounds);
      // The ratio is capped at 1, so being 150 px past the edge of a 100 px view scrolls the same
      // as being 100 px past.
      float outOfBoundsRatio = Math.min(1.0F, 1.0F * (float)absOutOfBounds / (float)viewSize);
      int cappedScroll = (int)(scrollDecelerator.getInterpolation(outOfBoundsRatio) * (float)(direction * maxScroll));
      float timeRatio;
      // Speed ramps up over the first 2000 ms. For example, 500 ms gives a time ratio of 0.25.
      if(msSinceStartScroll <= 2000L) {
         timeRatio = (float)msSinceStartScroll / 2000.0F;
      } else {
         timeRatio = 1.0F;
      }

      int scroll = (int)(dragDecelerator.getInterpolation(timeRatio) * (float)cappedScroll);
      // A result of 0 is replaced by one pixel, so a drag past the edge always moves the list.
      if(scroll == 0) {
         return viewSizeOutOfBounds > 0 ? 1 : -1;
      }

      return scroll;
   }
}
