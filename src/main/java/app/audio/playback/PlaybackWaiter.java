/*
 * Waits on its own thread until the player's source has both eof and paused cleared, checking
 * every 50 ms. It then posts a PlayerRunnable carrying delayMs and callback to the given handler.
 */
package app.audio.playback;

import android.os.Handler;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import app.task.PlayerRunnable;

public final class PlaybackWaiter implements Runnable {
   public final AudioPlayer player;
   public final Handler handler;
   public final int delayMs;
   public final Function0<Unit> callback;

   @Override
   public final void run() {
      AudioPlayer player = this.player;
      Handler handler = this.handler;
      // Poll until the source has cleared both its eof and paused flags
      while (true) {
         AudioSource source = player.source;
         boolean paused = source.paused;
         if (!(source.eof | paused)) {
            break;
         }
         try {
            Thread.sleep(50L);
         } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
            return;
         }
      }
      handler.post(new PlayerRunnable(player, this.delayMs, this.callback, 4));
   }

   public PlaybackWaiter(AudioPlayer player, Handler handler, int delayMs, Function0<Unit> callback) {
      super();
      this.player = player;
      this.handler = handler;
      this.delayMs = delayMs;
      this.callback = callback;
   }
}
