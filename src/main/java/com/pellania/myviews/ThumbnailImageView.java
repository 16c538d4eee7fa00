/*
 * An image view that hands each draw pass to a callback set from outside, passing itself along.
 * The view's own image drawing does not run, and with no callback nothing is drawn.
 */
package com.pellania.myviews;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.Objects;

import kotlin.jvm.functions.Function1;

public final class ThumbnailImageView extends AppCompatImageView {
   public Function1 onInvalidated;

   // drawing is left entirely to the callback
   @Override
   public final void onDraw(Canvas canvas) {
      Function1 callback = this.onInvalidated;
      if (callback != null) {
         callback.invoke(this);
      }

   }

   public ThumbnailImageView(Context context, AttributeSet attrs) {
      // A null context throws NullPointerException here, before the superclass runs.
      super(Objects.requireNonNull(context), attrs);
   }

   public final Function1 getOnInvalidated() {
      return this.onInvalidated;
   }

   public final void setOnInvalidated(Function1 onInvalidated) {
      this.onInvalidated = onInvalidated;
   }
}
