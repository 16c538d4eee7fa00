package app.soundtrack;

/** Told the playback position, in seconds, of the editor's player. */
public interface PlaybackCallback {
   void onPositionChanged(float positionSec);
}
