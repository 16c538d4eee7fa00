package app.task;

import app.audio.playback.AudioPlayer;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** Posted by PlaybackWaiter (kind 4) once the source can seek: seeks the player, then runs the callback. */
public final class PlayerRunnable implements Runnable {
   public final AudioPlayer player;
   public final int position;
   public final Function0<Unit> callback;
   public final int kind;

   public PlayerRunnable(AudioPlayer player, int position, Function0<Unit> callback, int kind) {
      this.player = player;
      this.position = position;
      this.callback = callback;
      this.kind = kind;
   }

   @Override
   public void run() {
      player.seekTo(position);
      callback.invoke();
   }
}
