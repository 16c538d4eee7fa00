package app.soundtrack;

import filters.Filter;

/** Events of the soundtrack editor (SoundTrackLayout.commonEventsListener). */
public interface EditorController {
   /** The waveform of the original file (not a restored one) is loaded; before onWaveformReady. */
   default void onOriginalLoaded() {
   }

   /** The waveform is loaded and shown. */
   default void onWaveformReady() {
   }

   /** A finger went down on the waveform, away from the playback ball. */
   default void onBodyTouched() {
   }

   /** A finger went down on a handle of the envelope. */
   default void onPointTouched() {
   }

   /** The envelope (levels of the selected filter) changed. */
   default void onChanged() {
   }

   /** A tap at the given second, on the given filter or null. */
   default void onTapAt(float seconds, Filter filter) {
   }

   /** A finger went up without a fling. */
   default void onTap() {
   }

   /** A finger went up. */
   default void onEdited() {
   }

   /** A touch stopped a fling. */
   default void onFlingCancelled() {
   }

   /** A fling ended by itself; onScrollIdle follows. */
   default void onFlingFinished() {
   }

   default void onScrollIdle() {
   }

   default void onZoomChanged() {
   }

   /** Playback reached the end marker or the end of the track. */
   default void onEndReached() {
   }

   /** The soundtrack was released. */
   default void onRelease() {
   }
}
