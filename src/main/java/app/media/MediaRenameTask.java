/*
 * Renames a media item and reports the outcome in a shared IntRef. An item with id -1 is treated
 * as a plain file: it is renamed inside its parent directory, and on success the holder gets 1 and
 * the item's path is updated, otherwise the holder gets 0. Any other item gets a new display name
 * written through the content resolver, and the holder gets the row count that update returned, or
 * 0 if the update threw. run executes the body with Unit and no completion.
 */
package app.media;

import kotlin.ResultKt;
import kotlin.text.StringsKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.CoroutineScope;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import app.melrarel.util.VideoFileHelper;

import com.google.android.gms.internal.ads.w01;
import com.pellania.melrarel.MainActivity;

import java.io.File;

public final class MediaRenameTask extends SuspendLambda implements Function2<Object, Object, Object> {
   public final MainActivity activity;
   public final MediaItem2 item;
   public final String newName;
   public final Ref.IntRef resultHolder;

   /** Kotlin callers run the body directly, inside their own withContext. */
   public MediaRenameTask(MediaItem2 item, String newName, Ref.IntRef resultHolder, MainActivity activity) {
      this(item, newName, resultHolder, activity, null);
   }

   public final Object run() {
      return this.invokeSuspend(Unit.INSTANCE);
   }

   public MediaRenameTask(MediaItem2 item, String newName, Ref.IntRef resultHolder, MainActivity activity, Continuation completion) {
      super(2, completion);
      this.item = item;
      this.newName = newName;
      this.resultHolder = resultHolder;
      this.activity = activity;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return new MediaRenameTask(this.item, this.newName, this.resultHolder, this.activity, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      MediaRenameTask task = (MediaRenameTask)this.create((CoroutineScope)scope, (Continuation)completion);
      Unit unit = Unit.INSTANCE;
      task.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      ResultKt.throwOnFailure(result);
      // The extension of the current path is the one appended in both branches.
      String extension = VideoFileHelper.getFileExtension(this.item.path);
      int updated = 0;
      if(this.item.id == -1L) {
         File from = new File(this.item.path);
         // The target stays in the source's parent directory, and the new name passes through
         // stripExtension before being joined with the old extension.
         File to = new File(from.getParentFile(), w01.m(VideoFileHelper.stripExtension(this.newName, true), ".", extension));
         // renameTo reports failure by returning false rather than throwing, and that maps to 0 in
         // the holder.
         if(from.renameTo(to)) {
            this.resultHolder.element = 1;
            MediaItem2 item = this.item;
            String absolutePath = to.getAbsolutePath();
            Intrinsics.checkNotNullExpressionValue(absolutePath, "to.absolutePath");
            // Updating the path keeps later operations on this item pointed at the renamed file.
            item.path = absolutePath;
         } else {
            this.resultHolder.element = 0;
         }
      } else {
         String displayName;
         // The match is case-sensitive. Example: with extension mp4, the name clip.mp4 is used
         // unchanged, while clip or clip.MP4 is passed to w01.m with "." and mp4. Without scoped
         // storage the name is always used exactly as given.
         if(VideoFileHelper.isScopedStorageRequired() && !StringsKt.endsWith(this.newName, ".".concat(extension), false)) {
            displayName = w01.m(this.newName, ".", extension);
         } else {
            displayName = this.newName;
         }

         Context context = this.activity;
         Intrinsics.checkNotNullParameter(context, "context");
         ContentValues values = new ContentValues();
         values.put(MainActivity.displayNameColumn, displayName);
         // The item's own row, in the external or internal video collection.
         Uri uri = this.item.getContentUri();

         try {
            updated = context.getContentResolver().update(uri, values, (String)null, (String[])null);
         } catch (Exception e) {
         }

         // Because any exception leaves updated at 0, callers see the same value for an error as
         // for no matching row.
         this.resultHolder.element = updated;
      }

      return Unit.INSTANCE;
   }
}
