/*
 * Decodes an image for display at a size bounded by the screen and leaves the result in a shared
 * holder. If the request's viewSize has no width yet, the file's bounds are read without pixels,
 * swapped for rotated EXIF orientations and written back into viewSize. A power-of-two sample size
 * is then chosen so that the larger side fits the larger screen side. Glide loads the bitmap at
 * the reduced size while the thread blocks. On success a DecodedImage goes into the holder and
 * Unit is returned; any throwable from the load is returned as a failure value instead.
 */
package app.media;

import androidx.exifinterface.media.ExifInterface;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.CoroutineScope;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;

import com.pellania.fragments.MainFragment;
import com.pellania.melrarel.MainActivity;

public final class BitmapDecodeTask extends SuspendLambda implements Function2<Object, Object, Object> {
   /**
    * Holder the caller reads after the body runs. It receives the DecodedImage on success and
    * keeps its earlier value on failure.
    */
   public final Ref.ObjectRef $continuation;
   public final MainFragment $fragment;
   public final int $maxSize;
   public final ImageViewState $request;

   /** Kotlin callers run the body directly, inside their own withContext. */
   public BitmapDecodeTask(ImageViewState request, MainFragment fragment, Ref.ObjectRef holder, int maxSize) {
      this(request, fragment, holder, maxSize, null);
   }

   public final Object run() {
      return this.invokeSuspend(Unit.INSTANCE);
   }

   public BitmapDecodeTask(ImageViewState request, MainFragment fragment, Ref.ObjectRef holder, int maxSize, Continuation completion) {
      super(2, completion);
      this.$request = request;
      this.$fragment = fragment;
      this.$continuation = holder;
      this.$maxSize = maxSize;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return new BitmapDecodeTask(this.$request, this.$fragment, this.$continuation, this.$maxSize, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((BitmapDecodeTask)this.create((CoroutineScope)scope, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      ResultKt.throwOnFailure(result);
      ImageViewState request = this.$request;
      int knownWidth = request.viewSize.x;
      Point size = request.viewSize;
      int sampleSize = 1;
      // Only the width is checked: zero or less means the size is unknown, while a positive width
      // skips the file and EXIF reads entirely.
      if(knownWidth <= 0) {
         String path = request.path;
         BitmapFactory.Options options = new BitmapFactory.Options();
         // A bounds-only decode fills outWidth and outHeight without allocating pixels, so the
         // return value of decodeFile is not needed.
         options.inJustDecodeBounds = true;
         BitmapFactory.decodeFile(path, options);
         int width = options.outWidth;
         int height = options.outHeight;

         try {
            Intrinsics.checkNotNull(path);
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // EXIF orientations 5-8 are rotated by 90 degrees, so width and height swap
            if(orientation == 5 || orientation == 6 || orientation == 7 || orientation == 8) {
               int swap = width;
               width = height;
               height = swap;
            }
         } catch (Exception e) {
            // An unreadable EXIF block is only logged, and the unrotated bounds are still used.
            e.printStackTrace();
         }

         // This writes into the request's own Point, so a later run with the same request skips
         // the bounds read. If the bounds decode failed, the width is -1 and the size stays
         // unknown.
         size.set(width, height);
      }

      int width = size.x;
      int height = size.y;
      int largest;
      if(width < height) {
         largest = height;
      } else {
         largest = width;
      }

      // The bound is the larger of the two screen sides, so the result does not depend on which
      // way the screen is turned.
      int maxDimension = MainActivity.screenWidth;
      int otherDimension = MainActivity.screenHeight;
      if(maxDimension < otherDimension) {
         maxDimension = otherDimension;
      }

      // doubles the sample size until the larger side fits the screen
      for(int scaled = largest / sampleSize; scaled > maxDimension; scaled = largest / sampleSize) {
         sampleSize *= 2;
      }

      // Example: a 4000x3000 image against a 1080 bound gives scaled values 4000, 2000 and 1000,
      // so sampleSize ends at 4 and the image is requested at 1000x750.
      int targetWidth = width / sampleSize;
      int targetHeight = height / sampleSize;
      MainFragment fragment = this.$fragment;
      Ref.ObjectRef holder = this.$continuation;
      Object outcome;

      try {
         com.bumptech.glide.RequestManager requestManager = com.bumptech.glide.Glide.with(fragment);
         com.bumptech.glide.RequestBuilder builder = requestManager.asBitmap().load(request.path);
         com.bumptech.glide.request.FutureTarget future = builder.submit(targetWidth, targetHeight);
         // get blocks the calling thread until Glide delivers the bitmap or the load fails.
         Object loaded = future.get();
         Intrinsics.checkNotNullExpressionValue(loaded, "futureBitmap.get()");
         Bitmap bitmap = (Bitmap)loaded;
         holder.element = new DecodedImage(bitmap, request.path);
         outcome = Unit.INSTANCE;
      } catch (Throwable e) {
         // The failure is handed back as a result value rather than thrown, and the holder is left
         // unchanged.
         outcome = ResultKt.createFailure(e);
      }

      return outcome;
   }
}
