/*
 * Deletes a list of videos and reports how many went, as a Kotlin suspend lambda that can also run
 * synchronously through run. Items with a media store id are removed through one ContentResolver
 * delete; items whose id is -1 are deleted as plain files. The total is written into the shared
 * IntRef deletedCount, which the caller reads after the body finishes.
 */
package app.media;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.pellania.melrarel.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;

public final class VideoDeleter extends SuspendLambda implements Function2<Object, Object, Object> {
  public final Ref.IntRef deletedCount;
  public final MainActivity activity;
  public final ArrayList videos;

  @Override
  public final Object invoke(Object scope, Object completion) {
    // create makes a fresh copy bound to the given completion, so each invocation runs its body on
    // its own instance.
    return ((VideoDeleter)this.create(scope, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Object invokeSuspend(Object result) {
    Context context = this.activity;
    List videos = this.videos;
    ArrayList ids = new ArrayList(videos.size());
    int deletedFiles = 0;

    // Items known to the media store are collected by id; the others are plain files deleted directly
    for (int index = videos.size() - 1; index >= 0; index--) {
      MediaItem2 it = (MediaItem2) videos.get(index);
      long id = it.id;
      if (id != -1L) {
        ids.add(String.valueOf(id));
      } else if (new File(it.path).delete()) {
        ++deletedFiles;
      }
    }

    Object[] idArray = ids.toArray(new String[ids.size()]);
    String[] params = (String[])idArray;
    // Builds one placeholder per id: three ids give "_id in (?,?,?)", with the ids themselves
    // bound from params.
    String where = String.format("_id in (%s)", Arrays.copyOf(new Object[]{TextUtils.join(",", (Iterable)Collections.nCopies(params.length, "?"))}, 1));

    Uri uri;
    // The first element alone picks the external or internal video table for every collected id,
    // and an empty list makes get(0) throw.
    if (((MediaItem2) videos.get(0)).fromExternalStorage) {
      uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    } else {
      uri = MediaStore.Video.Media.INTERNAL_CONTENT_URI;
    }

    // Rows removed from the store plus files deleted directly; for example, 2 rows and 1 file give
    // 3.
    deletedCount.element = context.getContentResolver().delete(uri, where, params) + deletedFiles;
    return Unit.INSTANCE;
  }


  /** Kotlin callers run the body directly, inside their own withContext. */
  public VideoDeleter(Ref.IntRef deletedCount, MainActivity activity, ArrayList videos) {
    this(deletedCount, activity, videos, null);
  }

  /**
   * Runs the body on the calling thread with no continuation attached.
   */
  public final Object run() {
    return this.invokeSuspend(Unit.INSTANCE);
  }

  public VideoDeleter(Ref.IntRef deletedCount, MainActivity activity, ArrayList videos, Continuation completion) {
    super(2, completion);
    this.deletedCount = deletedCount;
    this.activity = activity;
    this.videos = videos;
  }

  @Override
  public final Continuation create(Object value, Continuation completion) {
    return new VideoDeleter(this.deletedCount, this.activity, this.videos, completion);
  }
}
