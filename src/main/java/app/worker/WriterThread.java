package app.worker;

import android.media.AudioTrack;

import com.pellania.melrarel.JNI;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import app.audio.playback.AudioPlayer;

/**
 * Started by SoundTrackAction when playback starts: while the player plays, reads the soundtrack's
 * 16-bit PCM from the native samples provider (from the position AudioPlayer.seekTo set) and writes
 * it into the AudioTrack. Ends at the end of the sound or when AudioPlayer.stop clears playing.
 */
public final class WriterThread extends Thread {
   public final AudioPlayer player;

   public WriterThread(AudioPlayer player) {
      super("WriterThread");
      this.player = player;
   }

   @Override
   public void run() {
      AudioPlayer player = this.player;
      ByteBuffer buffer = ByteBuffer.allocateDirect(player.bufferSizeBytes).order(ByteOrder.nativeOrder());
      JNI jni = JNI.Companion.getInstance();
      while (player.playing) {
         buffer.clear();
         int frames;
         synchronized (JNI.Companion.getLock()) {
            jni.setMode(JNI.MODE_OPEN_AUDIO);
            // A negative start reads on from the position of the last seek.
            frames = jni.runNativeTask(buffer, -1, player.shortBuffer2.length / player.channels);
         }
         if (frames <= 0) {
            break;
         }
         int count = frames * player.channels;
         buffer.asShortBuffer().get(player.shortBuffer2, 0, count);
         AudioTrack track = player.audioTrack;
         if (track == null || track.write(player.shortBuffer2, 0, count) < 0) {
            break;
         }
      }
   }
}
