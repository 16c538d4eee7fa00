/*
 * Fills in the pixel size of each thumbnail of the EditorViewModel that is not marked dirty. For
 * each existing file it reads the bounds without decoding pixels and swaps width and height for
 * EXIF orientations 5 to 8, while a missing file gets 0x0. The size is written into the
 * thumbnail's own viewSize Point, the same field that BitmapDecodeTask checks before it measures
 * the file itself. invoke() executes the body with no completion.
 */
package app.media;

import androidx.exifinterface.media.ExifInterface;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

import android.graphics.BitmapFactory;

import com.pellania.melrarel.EditorViewModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public final class ThumbnailSizeTask extends SuspendLambda implements Function2<Object, Object, Object> {
   public final EditorViewModel activity;

   /** EditorViewModel runs the body directly, inside its own withContext. */
   public ThumbnailSizeTask(EditorViewModel activity) {
      this(activity, null);
   }

   public final Object invoke() {
      return this.invokeSuspend(Unit.INSTANCE);
   }

   public ThumbnailSizeTask(EditorViewModel activity, Continuation completion) {
      super(2, completion);
      this.activity = activity;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return new ThumbnailSizeTask(this.activity, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      ThumbnailSizeTask task = (ThumbnailSizeTask)this.create((CoroutineScope)scope, (Continuation)completion);
      Unit unit = Unit.INSTANCE;
      task.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      ResultKt.throwOnFailure(result);
      // thumbnails is cast to ArrayList, so any other list type would throw ClassCastException
      // here.
      Iterator iterator = ((ArrayList)this.activity.thumbnails).iterator();

      while(iterator.hasNext()) {
         ImageViewState state = (ImageViewState)iterator.next();
         // Dirty entries keep whatever size they already have.
         if(!state.dirty) {
            if((new File(state.path)).exists()) {
               String path = state.path;
               BitmapFactory.Options options = new BitmapFactory.Options();
               options.inJustDecodeBounds = true;
               BitmapFactory.decodeFile(path, options);
               // If the image cannot be read, both bounds are -1, and they are stored that way.
               int width = options.outWidth;
               int height = options.outHeight;

               try {
                  Intrinsics.checkNotNull(path);
                  ExifInterface exif = new ExifInterface(path);
                  int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                  // EXIF orientations 5-8 are rotated by 90 degrees, so width and height swap
                  if(orientation == 5 || orientation == 6 || orientation == 7 || orientation == 8) {
                     // The new height comes from options.outWidth because width has just been
                     // overwritten.
                     width = height;
                     height = options.outWidth;
                  }
               } catch (Exception e) {
                  // EXIF errors are only logged, and the unswapped bounds are kept.
                  e.printStackTrace();
               }

               state.viewSize.set(width, height);
            } else {
               // BitmapDecodeTask treats this 0x0 as an unknown size and measures the file again.
               state.viewSize.set(0, 0);
            }
         }
      }

      return Unit.INSTANCE;
   }
}
