package app.media;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import app.melrarel.util.VideoFileHelper;

import com.google.android.gms.internal.ads.w01;
import com.pellania.melrarel.MainActivity;

import java.io.File;

/**
 * Renames a media item. resultHolder.c ends as 1 or 0 for a plain file, or as the number of
 * MediaStore rows updated.
 */
public final class MediaRenameTask extends g8.f_2 implements k8.p_2 {
   public final MainActivity activity;
   public final MediaItem2 item;
   public final String newName;
   public final l8.k_2 resultHolder;

   public MediaRenameTask(MediaItem2 item, String newName, l8.k_2 resultHolder, MainActivity activity, e8.e_2 completion) {
      super(completion);
      this.item = item;
      this.newName = newName;
      this.resultHolder = resultHolder;
      this.activity = activity;
   }

   @Override
   public final e8.e_2 b(Object value, e8.e_2 completion) {
      return new MediaRenameTask(this.item, this.newName, this.resultHolder, this.activity, completion);
   }

   @Override
   public final Object e(Object scope, Object completion) {
      MediaRenameTask task = (MediaRenameTask)this.b((t8.s_2)scope, (e8.e_2)completion);
      b8.g_2 unit = b8.g_2.a;
      task.h(unit);
      return unit;
   }

   @Override
   public final Object h(Object result) {
      l4.a_2.z(result);
      String extension = VideoFileHelper.getFileExtension(this.item.path);
      int updated = 0;
      // An id of -1 means the item has no MediaStore row, so the file itself is renamed on disk.
      if(this.item.id == -1L) {
         File from = new File(this.item.path);
         // The original file's extension is appended to the new name after stripExtension.
         File to = new File(from.getParentFile(), w01.m(VideoFileHelper.stripExtension(this.newName, true), ".", extension));
         if(from.renameTo(to)) {
            this.resultHolder.c = 1;
            // item.path changes only after renameTo succeeds. On failure it keeps the old path.
            MediaItem2 item = this.item;
            String absolutePath = to.getAbsolutePath();
            j5.a_2.d(absolutePath, "to.absolutePath");
            item.path = absolutePath;
         } else {
            this.resultHolder.c = 0;
         }
      } else {
         String displayName;
         // Under scoped storage the extension may be added to the display name. Otherwise newName
         // is used as given.
         if(VideoFileHelper.isScopedStorageRequired() && !s8.i_2.W(this.newName, ".".concat(extension), false)) {
            displayName = w01.m(this.newName, ".", extension);
         } else {
            displayName = this.newName;
         }

         Context context = this.activity;
         j5.a_2.e(context, "context");
         ContentValues values = new ContentValues();
         values.put(MainActivity.displayNameColumn, displayName);
         // This id only addresses entries in the external video collection.
         Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, this.item.id);
         j5.a_2.d(uri, "withAppendedId(MediaStor…EXTERNAL_CONTENT_URI, id)");

         // Errors from update are swallowed, so a result of 0 covers both "no matching row" and a
         // failure.
         try {
            updated = context.getContentResolver().update(uri, values, (String)null, (String[])null);
         } catch (Exception e) {
         }

         this.resultHolder.c = updated;
      }

      return b8.g_2.a;
   }
}
