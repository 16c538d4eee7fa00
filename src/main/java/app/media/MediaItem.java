/*
 * Holds one media entry's path, title, store id and a mutable selection flag, and turns it into a
 * Uri.
 */
package app.media;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public final class MediaItem {

  public final String path;
  public final String title;
  public final long id;
  public boolean selected;


  public final Uri getUri() {
    Uri uri;
    // An id of -1 gives a file Uri built from path; any other id becomes an images content Uri
    // with the id appended.
    if (id != -1L) {
      uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
      return uri;
    } else {
      uri = Uri.fromFile(new File(path));
      return uri;
    }
  }


  public MediaItem(String path, long id, String title) {
    this.path = path;
    this.id = id;
    this.title = title;
  }
}
