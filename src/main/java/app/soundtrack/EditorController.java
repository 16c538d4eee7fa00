package app.soundtrack;

import filters.Filter;

/**
 * Events of the soundtrack editor (SoundTrackLayout.commonEventsListener). The views call the
 * first group; each event is handed on to the names its two implementers use, PlayerEventListener
 * (editor) and AudioTrimmerListener (audio trimmer), which override the ones they handle.
 */
public interface EditorController {
   /** The waveform of the original file (not a restored one) is loaded; before onWaveformReady. */
   default void onOriginalLoaded() { onLoaded(); onPrepared(); }

   /** The waveform is loaded and shown. */
   default void onWaveformReady() { onRestore(); onPlaybackStarted(); }

   /** A finger went down on the waveform, away from the playback ball. */
   default void onBodyTouched() { onSeekStart(); onPlaybackUpdate(); }

   /** A finger went down on a handle of the envelope. */
   default void onPointTouched() { onLoadStart(); onTrimRequested(); }

   /** The envelope (levels of the selected filter) changed. */
   default void onChanged() { onLoadEnd(); onPlaybackStopped(); }

   /** A tap at the given second, on the given filter or null. */
   default void onTapAt(float seconds, Filter filter) { onSeek(seconds, filter); onSeekFinished(seconds, filter); }

   /** A finger went up without a fling. */
   default void onTap() { }

   /** A finger went up. */
   default void onEdited() { onSeekEnd(); onSeekStopped(); }

   /** A touch stopped a fling. */
   default void onFlingCancelled() { onAbort(); onSeekStarted(); }

   /** A fling ended by itself; onScrollIdle follows. */
   default void onFlingFinished() { }

   default void onScrollIdle() { onFree(); }

   default void onZoomChanged() { onReset(); }

   /** Playback reached the end marker or the end of the track. */
   default void onEndReached() { onPause(); onStop(); }

   /** The soundtrack was released. */
   default void onRelease() { }

   // PlayerEventListener's names.
   default void onLoaded() { }
   default void onRestore() { }
   default void onSeekStart() { }
   default void onLoadStart() { }
   default void onLoadEnd() { }
   default void onSeek(float seconds, Filter filter) { }
   default void onSeekEnd() { }
   default void onAbort() { }
   default void onFree() { }
   default void onPause() { }

   // AudioTrimmerListener's names.
   default void onPrepared() { }
   default void onPlaybackStarted() { }
   default void onPlaybackUpdate() { }
   default void onTrimRequested() { }
   default void onPlaybackStopped() { }
   default void onSeekFinished(float seconds, Filter filter) { }
   default void onSeekStopped() { }
   default void onSeekStarted() { }
   default void onReset() { }
   default void onStop() { }
}
