package app.soundtrack;

/** Told the playback position, in seconds, while the soundtrack plays. */
public interface TrackPositionListener {
   void updateSubtitles(float positionSec);
}
