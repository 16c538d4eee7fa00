/*
 * Takes a numeric fraction and fades the waveform's unselected parts by it. Mode 0 sets their
 * alpha scale to 1 minus the fraction, so 0.25 gives 0.75; any other mode uses the fraction
 * itself. Each call then recomputes the waveform, redraws the envelope and invalidates the view.
 */
package app.soundtrack;

import com.pellania.myviews.SoundTrackLayout;

import app.audio.playback.AudioTimeline;

public final class WaveformAlphaAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
   public final int mode;

   public final SoundTrackLayout layout;

   public WaveformAlphaAction(SoundTrackLayout layout, int mode) {
      super(1);
      this.mode = mode;
      this.layout = layout;
   }

   /** Mode 0: fade the unselected parts out. */
   public WaveformAlphaAction(SoundTrackLayout layout) {
      this(layout, 0);
   }

   public final void update(float fraction) {
      int mode = this.mode;
      SoundTrackLayout layout = this.layout;
      switch(mode) {
      case 0:
         // Once the fraction reaches 1 in mode 0, borders are hidden and the timeline's start
         // sample is reset to 0 before bounds are recomputed, so the final frame is drawn from the
         // track start.
         if (fraction >= 1.0F) {
            layout.getWaveform().setShowBorders(false);
            AudioTimeline soundTrack = layout.getSoundTrack();
            kotlin.jvm.internal.Intrinsics.checkNotNull(soundTrack);
            soundTrack.startSample = 0;
            layout.updateBounds();
         }
         layout.getWaveform().setNonSelectedAlphaScale(1.0F - fraction);
         layout.recomputeWaveform();
         layout.redrawEnvelope();
         layout.getWaveform().invalidate();
         return;
      default:
         layout.getWaveform().setNonSelectedAlphaScale(fraction);
         layout.recomputeWaveform();
         layout.redrawEnvelope();
         layout.getWaveform().invalidate();
         return;
      }
   }

   @Override
   public final Object invoke(Object value) {
      kotlin.Unit unit = kotlin.Unit.INSTANCE;
      switch(this.mode) {
      case 0:
         // The argument must be a Number; anything else throws ClassCastException.
         update(((Number) value).floatValue());
         return unit;
      default:
         update(((Number) value).floatValue());
         return unit;
      }
   }
}
