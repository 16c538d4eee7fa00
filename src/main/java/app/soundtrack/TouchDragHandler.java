/*
 * Turns a vertical finger drag on the envelope into a level for the timeline's marked filter.
 * onDrag measures the touch y from the waveform's top edge inside the envelope, divides it by half
 * the waveform height, clamps the result to 0..1, and uses 1 minus that as the level, so dragging
 * up raises it. For ramp and shape filters, touch 0 sets the start level and any other touch sets
 * the end level. A gain filter takes a single level, a fade filter goes to applyMarkerDrag, and
 * filters of other types are ignored.
 */
package app.soundtrack;

import com.pellania.myviews.SoundTrackLayout;

import app.audio.playback.AudioTimeline;
import filters.FadeFilter;
import filters.Filter;
import filters.GainFilter;
import filters.RampFilter;
import filters.ShapeFilter;

public final class TouchDragHandler implements OnFingerTouchListener {
   public final SoundTrackLayout layout;

   /** The same layout, under the envelope's name. */
   public final SoundTrackLayout soundTrackLayout;

   public TouchDragHandler(SoundTrackLayout layout) {
      this.layout = layout;
      this.soundTrackLayout = layout;
   }

   public final void onDrag(int touchId, int y) {
      SoundTrackLayout layout = this.layout;
      // With an envelope 300 px high and a waveform 200 px high, the waveform starts at y 50. So y
      // 50 gives a factor of 0 (level 1), y 100 gives 0.5, and y 150 or further down gives 1
      // (level 0). Because the divisor is half the waveform height, the whole range lies in the
      // waveform's upper half.
      float factor = (y - (layout.getEnvolvente().getHeight() - layout.getWaveform().getHeight()) / 2.0F)
            / (layout.getWaveform().getHeight() / 2.0F);
      if (factor < 0.0F) {
         factor = 0.0F;
      } else if (factor > 1.0F) {
         factor = 1.0F;
      }

      AudioTimeline soundTrack = layout.getSoundTrack();
      kotlin.jvm.internal.Intrinsics.checkNotNull(soundTrack);
      Filter filterToDraw = soundTrack.filterWithMarker;
      if (filterToDraw instanceof RampFilter) {
         if (touchId == 0) {
            ((RampFilter)filterToDraw).startValue = 1.0F - factor;
         } else {
            ((RampFilter)filterToDraw).endValue = 1.0F - factor;
         }

         // After the level changes, the waveform takes the filter's range and applies the filter,
         // the envelope is redrawn, and the waveform is invalidated so the new level is drawn.
         layout.getWaveform().setFilterRange(filterToDraw);
         layout.getWaveform().applyFilter(filterToDraw);
         layout.redrawEnvelope();
         layout.getWaveform().invalidate();
      } else if (filterToDraw instanceof GainFilter) {
         ((GainFilter)filterToDraw).value = 1.0F - factor;
         layout.getWaveform().setFilterRange(filterToDraw);
         layout.getWaveform().applyFilter(filterToDraw);
         layout.redrawEnvelope();
         layout.getWaveform().invalidate();
      } else if (filterToDraw instanceof FadeFilter) {
         float value = 1.0F - factor;
         if (touchId == 0) {
            // Fade drags go through the layout's own helper instead of the redraw steps used for
            // the other filters. false is passed for touch 0 and true for any other touch.
            SoundTrackLayout.applyMarkerDrag(layout, value, false);
         } else {
            SoundTrackLayout.applyMarkerDrag(layout, value, true);
         }
      } else if (filterToDraw instanceof ShapeFilter) {
         if (touchId == 0) {
            ((ShapeFilter)filterToDraw).startValue = 1.0F - factor;
         } else {
            ((ShapeFilter)filterToDraw).endValue = 1.0F - factor;
         }

         layout.getWaveform().setFilterRange(filterToDraw);
         layout.getWaveform().applyFilter(filterToDraw);
         layout.redrawEnvelope();
         layout.getWaveform().invalidate();
      }

   }
}
