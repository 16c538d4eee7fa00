package adapters;

/**
 * What the drag-to-reorder helper (app.media.ItemTouchCallback) holds of the frames strip; the
 * ThumbnailsAdapter is it.
 */
public interface ThumbnailsCallback {
    /** Moves the picture at fromPosition to toPosition; true when it moved. */
    boolean onItemMove(int fromPosition, int toPosition);
}
