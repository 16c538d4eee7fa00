/*
 * Holds a SoundTrackLayout together with an AudioSource. The constructor stores the same source in
 * both source and waveData, so the two fields start out identical.
 */
package app.soundtrack;

import com.pellania.myviews.SoundTrackLayout;

import app.audio.playback.AudioSource;

public final class SoundTrackPair {
   public final SoundTrackLayout layout;
   public final AudioSource source;
   /** The same source, under the waveform loader's name. */
   public final AudioSource waveData;

   public SoundTrackPair(SoundTrackLayout layout, AudioSource source) {
      this.layout = layout;
      this.source = source;
      this.waveData = source;
   }
}
