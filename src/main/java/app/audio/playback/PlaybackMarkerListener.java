/*
 * Receives the AudioTrack marker set by AudioPlayer.seekTo. It stops the player on each marker,
 * and compareAndSet on markerPending lets onFinished run only on the first marker after the flag
 * was armed.
 */
package app.audio.playback;

import android.media.AudioTrack;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PlaybackMarkerListener implements AudioTrack.OnPlaybackPositionUpdateListener {
   public final AudioPlayer player;

   @Override
   public final void onMarkerReached(AudioTrack track) {
      AudioPlayer player = this.player;
      player.stop();
      if (player.markerPending.compareAndSet(true, false)) {
         Function0<Unit> onFinished = player.onFinished;
         if (onFinished != null) {
            onFinished.invoke();
         }
      }
   }

   @Override
   public final void onPeriodicNotification(AudioTrack track) {
   }

   public PlaybackMarkerListener(AudioPlayer player) {
      super();
      this.player = player;
   }
}
