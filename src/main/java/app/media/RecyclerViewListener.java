package app.media;

/** Listener of the frames strip (ThumbnailsRecyclerView); the strip casts it to app.tasks.SubtitlesSeekListener. */
public interface RecyclerViewListener {
}
