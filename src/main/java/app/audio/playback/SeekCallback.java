/*
 * On onPlay, moves the source's read state to index plus offset; the other listener methods do
 * nothing.
 */
package app.audio.playback;

import app.media.PlayerListener;

public final class SeekCallback implements PlayerListener {
   public final AudioSource source;
   public final int offset;

   @Override
   public final void onSeek(int time) {
   }

   @Override
   public final void onPlay() {
      AudioSource source = this.source;
      source.seekTarget = source.index + this.offset;
      synchronized (source.lock) {
         // Sets lastIndex one player buffer of 16-bit frames back: bufferSize 176400 in stereo is
         // 44100 frames.
         source.lastIndex = source.index - source.bufferSize / (source.channelCount * 2);
         source.activeBuffer = source.bufferA;
         source.readOffset = -1;
         source.paused = false;
         source.eof = false;
      }
   }

   @Override
   public final void onPause() {
   }

   @Override
   public final void onStop() {
   }

   public SeekCallback(AudioSource source, int offset) {
      super();
      this.source = source;
      this.offset = offset;
   }
}
