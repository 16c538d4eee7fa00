/*
 * Rebuilds a SoundTrackLayout's waveform from its timeline's audio source. It copies the source
 * and zoom mode into the WaveformView and normalizes the source's sample table into 0..1, using a
 * histogram that trims the quietest and loudest values. It squares the results, then builds the
 * peaks and scales them to the track height. It then resets the timeline's scroll and start
 * sample, recomputes bounds, pulls the playback position back within the valid maximum, and
 * refreshes trim lengths and filters.
 */
package app.soundtrack;

import android.graphics.Paint;

import com.pellania.audio.WaveformView;
import com.pellania.myviews.SoundTrackLayout;

import app.audio.playback.AudioSource;
import app.audio.playback.AudioTimeline;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class WaveformUpdater extends SuspendLambda implements Function2<Object, Object, Object> {
   public final SoundTrackLayout layout;

   public WaveformUpdater(SoundTrackLayout layout, Continuation continuation) {
      super(2, continuation);
      this.layout = layout;
   }

   @Override
   public final Object invoke(Object scope, Object continuation) {
      // invoke builds a new instance through create and runs its body right away. The body never
      // suspends, so Unit is always returned.
      WaveformUpdater updater = (WaveformUpdater) create((CoroutineScope) scope, (Continuation) continuation);
      Unit unit = Unit.INSTANCE;
      updater.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      ResultKt.throwOnFailure(result);
      SoundTrackLayout layout = this.layout;
      WaveformView waveform = layout.getWaveform();
      AudioTimeline soundTrack = layout.getSoundTrack();
      kotlin.jvm.internal.Intrinsics.checkNotNull(soundTrack);
      AudioSource source = soundTrack.source;
      AudioTimeline soundTrack1 = layout.getSoundTrack();
      kotlin.jvm.internal.Intrinsics.checkNotNull(soundTrack1);
      int zoomLevel = soundTrack1.mode;
      waveform.waveData = source;
      waveform.zoomLevel = zoomLevel;
      kotlin.jvm.internal.Intrinsics.checkNotNull(source);
      int[] sampleTable = source.sampleTable;
      kotlin.jvm.internal.Intrinsics.checkNotNull(sampleTable);
      int sampleCount = sampleTable.length;
      AudioSource waveData = waveform.waveData;
      kotlin.jvm.internal.Intrinsics.checkNotNull(waveData);
      int[] samples = waveData.sampleTable;
      kotlin.jvm.internal.Intrinsics.checkNotNull(samples);

      float maxGain = 1.0F;
      for (int i = 0; i < sampleCount; i++) {
         float gain = samples[i];
         if (gain > maxGain) {
            maxGain = gain;
         }
      }

      // scale the gains down so that they fit into 0..255
      float scaleFactor;
      // Only tables whose peak exceeds 255 are scaled down. A peak of 1020 gives a scale of 0.25,
      // which maps that peak to 255, while a peak of 200 keeps a scale of 1.
      if (maxGain > 255.0) {
         scaleFactor = 255 / maxGain;
      } else {
         scaleFactor = 1.0F;
      }

      // gainHist counts how many values land on each integer level from 0 to 255 after scaling and
      // clamping, and maxValue tracks the highest level seen.
      int[] gainHist = new int[256];
      float maxValue = 0.0F;
      for (int i = 0; i < sampleCount; i++) {
         int value = (int) (samples[i] * scaleFactor);
         if (value < 0) {
            value = 0;
         } else if (value > 255) {
            value = 255;
         }
         float valueF = value;
         if (valueF > maxValue) {
            maxValue = valueF;
         }
         gainHist[value]++;
      }

      // skip the quietest 5% and the loudest 1% of the samples
      float minValue = 0.0F;
      // Adds bin counts upward from level 0 until they reach one twentieth of the samples, and
      // leaves minValue one past the last bin counted. If level 0 holds 60 of 1000 values, the
      // threshold of 50 is passed after one bin and minValue ends at 1. With fewer than 20 samples
      // the threshold is 0, so minValue stays 0.
      for (int sum = 0; minValue < 255.0F && sum < sampleCount / 20; sum += gainHist[(int) minValue], minValue += 1.0F) {}
      // Steps maxValue down from the highest level in the same way until one hundredth of the
      // samples are counted, but never below 2. With fewer than 100 samples it is left unchanged.
      for (int sum = 0; maxValue > 2.0F && sum < sampleCount / 100; sum += gainHist[(int) maxValue], maxValue += -1.0F) {}

      waveform.samples = new float[sampleCount];
      float range = maxValue - minValue;
      for (int i = 0; i < sampleCount; i++) {
         // Each value is rescaled so that minValue maps to 0 and maxValue to 1, then clamped and
         // squared. With minValue 10 and maxValue 110, a value of 60 gives 0.5 and is stored as
         // 0.25.
         float samplef = (samples[i] * scaleFactor - minValue) / range;
         if (samplef < 0.0F) {
            samplef = 0.0F;
         } else if (samplef > 1.0F) {
            samplef = 1.0F;
         }
         float[] normalized = waveform.samples;
         kotlin.jvm.internal.Intrinsics.checkNotNull(normalized);
         normalized[i] = samplef * samplef;
      }

      // A zoom mode of -1 is replaced by 2 before the peaks are built.
      if (waveform.zoomLevel == -1) {
         zoomLevel = 2;
      }
      waveform.zoomLevel = zoomLevel;
      waveform.buildPeaks(zoomLevel);
      waveform.scaledPeaks = null;
      waveform.peaks = null;

      WaveformView waveform2 = layout.getWaveform();
      float density = layout.density;
      waveform2.scaledPeaks = null;
      waveform2.peaks = null;
      waveform2.timecodeScale = density;
      Paint timecodePaint = waveform2.timecodePaint;
      // A missing timecode paint throws here, after the waveform's data, zoom and timecode scale
      // have already been changed above.
      if (timecodePaint == null) {
         kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mTimecodePaint");
         throw null;
      }
      // Timecode text size follows screen density, so a density of 2.0 gives 24 px text.
      timecodePaint.setTextSize(12 * density);
      layout.getWaveform().scalePeaks(layout.getSoundTrackHeight());
      AudioTimeline soundTrack2 = layout.getSoundTrack();
      kotlin.jvm.internal.Intrinsics.checkNotNull(soundTrack2);
      // contentWidth is taken from the waveform's sampleCount once the peaks are scaled, and
      // scrolling restarts at 0.
      soundTrack2.contentWidth = layout.getWaveform().sampleCount;
      AudioTimeline soundTrack3 = layout.getSoundTrack();
      kotlin.jvm.internal.Intrinsics.checkNotNull(soundTrack3);
      soundTrack3.scrollOffset = 0;
      kotlin.jvm.internal.Intrinsics.checkNotNull(layout.getSoundTrack());
      AudioTimeline soundTrack4 = layout.getSoundTrack();
      kotlin.jvm.internal.Intrinsics.checkNotNull(soundTrack4);
      kotlin.jvm.internal.Intrinsics.checkNotNull(soundTrack4.source);
      AudioTimeline soundTrack5 = layout.getSoundTrack();
      kotlin.jvm.internal.Intrinsics.checkNotNull(soundTrack5);
      kotlin.jvm.internal.Intrinsics.checkNotNull(soundTrack5.source);
      AudioTimeline track = layout.soundTrack;
      kotlin.jvm.internal.Intrinsics.checkNotNull(track);
      AudioTimeline track1 = layout.soundTrack;
      kotlin.jvm.internal.Intrinsics.checkNotNull(track1);
      // startSample is set to the sample index for time 0 before updateBounds, so the bounds are
      // computed from the start of the track.
      track.startSample = track1.samplesFromTime(0.0);
      layout.updateBounds();
      int maxPos = SoundTrackLayout.maxValidPosFor(layout);
      AudioTimeline soundTrack6 = layout.getSoundTrack();
      kotlin.jvm.internal.Intrinsics.checkNotNull(soundTrack6);
      // A playback position beyond the new maximum is pulled back to that maximum; positions
      // within range are left as they are.
      if (soundTrack6.playbackPixels > maxPos) {
         AudioTimeline soundTrack7 = layout.getSoundTrack();
         kotlin.jvm.internal.Intrinsics.checkNotNull(soundTrack7);
         soundTrack7.playbackPixels = maxPos;
      }

      // Trim lengths and filters are refreshed last, after the bounds and playback position have
      // their new values.
      layout.updateTrimLengths();
      layout.refreshFilters();
      return Unit.INSTANCE;
   }

   @Override
   public final Continuation create(Object value, Continuation continuation) {
      // Each call makes a new instance bound to the same layout, so separate runs share no
      // coroutine state.
      return new WaveformUpdater(this.layout, continuation);
   }
}
