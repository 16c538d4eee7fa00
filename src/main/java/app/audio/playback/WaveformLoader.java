/*
 * Listens to the waveform decode of one source. onSeek forwards each new int value to the
 * SoundTrackLayout, and onPlay turns the filled byteBuffer into source.sampleTable and passes
 * pair.waveData to the layout. onPause posts a SoundTrackTask. All layout work goes through the
 * activity's runOnUiThread.
 */
package app.audio.playback;

import android.app.Activity;

import com.pellania.myviews.SoundTrackLayout;

import compat.DispatchRunnable;

import kotlin.jvm.internal.Ref;

import app.media.PlayerListener;

import app.soundtrack.SoundTrackPair;
import app.soundtrack.SoundTrackTask;

import app.ui.TrackLayoutRunnable;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Listener that stores the decoded sample table in the source
 * and updates the sound track layout on the UI thread.
 */
public final class WaveformLoader implements PlayerListener {
   public final Ref.IntRef view;
   public final SoundTrackPair filter;
   public final AudioSource source;

   @Override
   public final void onSeek(int time) {
      Ref.IntRef view = this.view;
      // The shared IntRef keeps the last value sent, so a repeat of the same value posts nothing.
      if (time != view.element) {
         view.element = time;
         SoundTrackLayout layout = this.filter.layout;
         Activity activity = layout.activity;
         activity.runOnUiThread(new TrackLayoutRunnable(layout, time, 2));
      }
   }

   @Override
   public final void onPlay() {
      AudioSource source = this.source;
      Buffer buffer = source.byteBuffer;
      // Four bytes per int, read in the byte buffer's byte order. Worked: a 4000-byte buffer gives
      // 1000 entries.
      source.sampleTable = new int[buffer.capacity() / 4];
      source.byteBuffer.asIntBuffer().get(source.sampleTable);
      ByteBuffer byteBuffer = source.byteBuffer;
      ((Buffer) byteBuffer).clear();
      // After this, sampleTable is the only copy of the data; AudioTimeline.computeBufferSize
      // reads its length.
      source.byteBuffer = null;
      SoundTrackPair pair = this.filter;
      SoundTrackLayout layout = pair.layout;
      Activity activity = layout.activity;
      activity.runOnUiThread(new DispatchRunnable(layout, 23, pair.waveData));
   }

   @Override
   public final void onPause() {
      SoundTrackLayout layout = this.filter.layout;
      Activity activity = layout.activity;
      activity.runOnUiThread(new SoundTrackTask(layout, 1));
   }

   @Override
   public final void onStop() {
   }

   public WaveformLoader(Ref.IntRef view, SoundTrackPair filter, AudioSource source) {
      super();
      this.view = view;
      this.filter = filter;
      this.source = source;
   }
}
