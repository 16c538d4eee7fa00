package app.soundtrack;

import android.graphics.Paint;

import com.pellania.audio.WaveformView;
import com.pellania.myviews.SoundTrackLayout;

import app.audio.playback.AudioSource;
import app.audio.playback.AudioTimeline;
import t8.s_2;

public final class WaveformUpdater extends g8.f_2 implements k8.p_2 {
   public final SoundTrackLayout layout;

   public WaveformUpdater(SoundTrackLayout layout, e8.e_2 continuation) {
      super(continuation);
      this.layout = layout;
   }

   @Override
   public final Object e(Object scope, Object continuation) {
      WaveformUpdater updater = (WaveformUpdater) b((s_2) scope, (e8.e_2) continuation);
      b8.g_2 unit = b8.g_2.a;
      updater.h(unit);
      return unit;
   }

   @Override
   public final Object h(Object result) {
      l4.a_2.z(result);
      SoundTrackLayout layout = this.layout;
      WaveformView waveform = layout.getWaveform();
      AudioTimeline soundTrack = layout.getSoundTrack();
      j5.a_2.b(soundTrack);
      AudioSource source = soundTrack.source;
      AudioTimeline soundTrack1 = layout.getSoundTrack();
      j5.a_2.b(soundTrack1);
      int zoomLevel = soundTrack1.zoomLevel;
      waveform.waveData = source;
      waveform.zoomLevel = zoomLevel;
      j5.a_2.b(source);
      int[] sampleTable = source.sampleTable;
      j5.a_2.b(sampleTable);
      int sampleCount = sampleTable.length;
      AudioSource waveData = waveform.waveData;
      j5.a_2.b(waveData);
      int[] samples = waveData.sampleTable;
      j5.a_2.b(samples);

      // Starting at 1 rather than 0 keeps the divisor 255 / maxGain well defined even when every
      // sample is zero.
      float maxGain = 1.0F;
      for (int i = 0; i < sampleCount; i++) {
         float gain = samples[i];
         if (gain > maxGain) {
            maxGain = gain;
         }
      }

      // scale the gains down so that they fit into 0..255
      float scaleFactor;
      // Gains are scaled only when they exceed 255. For example, a maximum of 510 gives a factor
      // of 0.5, so a sample of 300 becomes 150.
      if (maxGain > 255.0) {
         scaleFactor = 255 / maxGain;
      } else {
         scaleFactor = 1.0F;
      }

      // Histogram with one bucket for each scaled gain from 0 to 255.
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
      // With 1000 samples, minValue advances until at least 50 samples (1000/20) lie below it.
      // maxValue drops until at least 10 (1000/100) lie above it, but it never goes below 2.
      for (int sum = 0; minValue < 255.0F && sum < sampleCount / 20; sum += gainHist[(int) minValue], minValue += 1.0F) {}
      for (int sum = 0; maxValue > 2.0F && sum < sampleCount / 100; sum += gainHist[(int) maxValue], maxValue += -1.0F) {}

      waveform.samples = new float[sampleCount];
      float range = maxValue - minValue;
      for (int i = 0; i < sampleCount; i++) {
         // Maps minValue to 0 and maxValue to 1 and clamps everything outside that range. Squaring
         // then stresses loud parts: 0.5 becomes 0.25.
         float samplef = (samples[i] * scaleFactor - minValue) / range;
         if (samplef < 0.0F) {
            samplef = 0.0F;
         } else if (samplef > 1.0F) {
            samplef = 1.0F;
         }
         float[] normalized = waveform.samples;
         j5.a_2.b(normalized);
         normalized[i] = samplef * samplef;
      }

      // A zoom level of -1 falls back to level 2.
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
      Paint timecodePaint = waveform2.mTimecodePaint;
      if (timecodePaint == null) {
         j5.a_2.H("mTimecodePaint");
         throw null;
      }
      // Timecode text is 12 units scaled by density; a density of 2 gives 24 px.
      timecodePaint.setTextSize(12 * density);
      layout.getWaveform().scalePeaks(layout.getSoundTrackHeight());
      AudioTimeline soundTrack2 = layout.getSoundTrack();
      j5.a_2.b(soundTrack2);
      soundTrack2.sampleCount = layout.getWaveform().sampleCount;
      AudioTimeline soundTrack3 = layout.getSoundTrack();
      j5.a_2.b(soundTrack3);
      soundTrack3.frameOffset = 0;
      j5.a_2.b(layout.getSoundTrack());
      AudioTimeline soundTrack4 = layout.getSoundTrack();
      j5.a_2.b(soundTrack4);
      j5.a_2.b(soundTrack4.source);
      AudioTimeline soundTrack5 = layout.getSoundTrack();
      j5.a_2.b(soundTrack5);
      j5.a_2.b(soundTrack5.source);
      AudioTimeline track = layout.soundTrack;
      j5.a_2.b(track);
      AudioTimeline track1 = layout.soundTrack;
      j5.a_2.b(track1);
      track.startSample = track1.samplesFromTime(0.0);
      layout.updateBounds();
      int maxPos = SoundTrackLayout.maxValidPosFor(layout);
      AudioTimeline soundTrack6 = layout.getSoundTrack();
      j5.a_2.b(soundTrack6);
      // After the bounds are refreshed, a play position past the last valid position is pulled
      // back to it.
      if (soundTrack6.currentPosition > maxPos) {
         AudioTimeline soundTrack7 = layout.getSoundTrack();
         j5.a_2.b(soundTrack7);
         soundTrack7.currentPosition = maxPos;
      }

      layout.updateTrimLengths();
      layout.refreshFilters();
      return b8.g_2.a;
   }

   @Override
   public final e8.e_2 b(Object value, e8.e_2 continuation) {
      return new WaveformUpdater(this.layout, continuation);
   }
}
