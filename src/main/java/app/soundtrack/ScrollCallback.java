package app.soundtrack;

/** Told the new scroll offset (pixels) of the frames strip (ThumbnailsRecyclerView). */
public interface ScrollCallback {
   void onThumbnailScrolled(int offset);
}
