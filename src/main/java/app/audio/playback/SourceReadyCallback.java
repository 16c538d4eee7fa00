/*
 * On onPlay, sets seekTarget (when bufferA is active) or else writeOffset to readOffset plus one
 * full buffer of frames, and clears eof, all under the source lock.
 */
package app.audio.playback;

import app.media.PlayerListener;

public final class SourceReadyCallback implements PlayerListener {
   public final AudioSource source;

   @Override
   public final void onSeek(int time) {
   }

   @Override
   public final void onPlay() {
      AudioSource source = this.source;
      // Worked: 705600 bytes in stereo give 705600 / 4 = 176400 frames.
      int samples = source.bufferCapacity / (source.channelCount * 2);
      synchronized (source.lock) {
         if (source.activeBuffer == source.bufferA) {
            source.seekTarget = source.readOffset + samples;
         } else {
            source.writeOffset = source.readOffset + samples;
         }

         source.eof = false;
      }
   }

   @Override
   public final void onPause() {
   }

   @Override
   public final void onStop() {
   }

   public SourceReadyCallback(AudioSource source) {
      super();
      this.source = source;
   }
}
