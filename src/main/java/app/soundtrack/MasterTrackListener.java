package app.soundtrack;

/** Listener of the soundtrack's scroll offset (SoundTrackLayout.masterTrackListener); see app.media.OffsetCallback. */
public interface MasterTrackListener {
}
