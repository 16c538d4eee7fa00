package app.audio.playback;

import android.media.AudioTrack;

import androidx.lifecycle.z0_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import compat.DispatchRunnable;

import filters.BezierFilter;
import filters.ConstantFilter;
import filters.FadeFilter;
import filters.Filter;
import filters.SlopeFilter;
import filters.TrimFilter;

import kotlin.text.Regex;

import kotlin.math.MathKt;

import java.nio.Buffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * Manages the audio timeline, filters, playback state, and conversions
 * between pixels, time, frames and audio samples.
 */
public final class AudioTimeline {
   public final ArrayList<Filter> allFilters;
   public final ArrayList<Filter> visibleFilters;
   public AudioSource source;
   public AudioPlayer player;
   public boolean playing;
   public int pixelCursor;
   public int startMarker;
   public int endMarker;
   public int markerX;
   public int sampleCursor;
   public int byteCount;
   public int markerY;
   public boolean dirty;
   public boolean paused;
   public int zoomLevel;
   public Filter filterWithMarker;
   public Function0<Unit> callback;
   public int startSample;
   // Pixels at the current zoom: scroll offset of the view, extra offset added to it, playhead,
   // track width, ms to start playing from; selection centre in samples (-1 none).
   public int scrollOffset;
   public int extraOffset;
   public int playback;
   public int maxSamples;
   public int leadPixel;
   public int selectionSamples = -1;
   public boolean stopAtEnd;

   public final int getOffset() {
      return scrollOffset;
   }

   public final void setOffset(int offset) {
      scrollOffset = offset;
   }

   /**
    * When playing and the source is neither eof nor paused, the action runs on the caller's
    * thread. Otherwise it goes to a new thread through DispatchRunnable. When not playing it runs
    * directly. A null action is allowed.
    */
   public final void stopWithCallback(Function0<Unit> action) {
      AudioPlayer player = this.player;
      if (player != null && this.playing) {
         this.playing = false;
         player.stop();
         AudioSource source = player.source;
         boolean sourcePaused = source.paused;
         if (!(source.eof | sourcePaused)) {
            if (action != null) {
               action.invoke();
            }
         } else {
            new Thread(new DispatchRunnable(player, 17, action)).start();
         }
      } else {
         this.playing = false;
         if (action != null) {
            action.invoke();
         }
      }
   }

   /**
    * Each call builds a new AudioPlayer, and with it a new AudioTrack.
    */
   public final void setSource(AudioSource source) {
      this.source = source;
      this.player = new AudioPlayer(source);
      this.player.onStarted = new z0_2(this, 4);
   }

   /**
    * Total length in seconds, e.g. 441000 samples at 44100 Hz gives 10.0; 0 without a source.
    */
   public final float getProgress() {
      float duration;
      if (this.source != null) {
         float totalSamples = this.source.totalSamples;
         duration = totalSamples / (this.source.sampleRate * 1.0F);
      } else {
         duration = 0.0F;
      }

      return duration;
   }

   /**
    * Same as getProgress but from the fixed estimate.
    */
   public final float getLeadRatio() {
      float duration;
      if (this.source != null) {
         float estimatedSamples = this.source.estimatedSamples;
         duration = estimatedSamples / (this.source.sampleRate * 1.0F);
      } else {
         duration = 0.0F;
      }

      return duration;
   }

   /**
    * One pixel is 1024 samples divided by the scale, e.g. 10 px in mode 0 gives 5120. pixels ×
    * 1024 is int arithmetic.
    */
   public final int pixelsToSamples(int pixels) {
      float scale = this.getScale();
      return (int) (pixels * 1024 / scale);
   }

   /**
    * Fields split on "%". The first field is "#"-separated entries, or " " for none. An entry's
    * first digit picks Ramp 0, Gain 1, Shape 2, Fade 3, anything else Trim. A non-digit throws
    * NumberFormatException. Filters are appended to allFilters.
    */
   public final void parseFilters(String data) {
      String[] parts = ((Collection<?>) new Regex("%").split(data, 0)).toArray(new String[0]);
      ArrayList<Filter> filters = this.allFilters;
      if (!" ".equals(parts[0])) {
         String first = parts[0];
         for (String entry : ((Collection<?>) new Regex("#").split(first, 0)).toArray(new String[0])) {
            int type = Integer.parseInt(entry.substring(0, 1));
            Filter filter;
            switch (type) {
            case 0:
               filter = new SlopeFilter(0.0F, 0.0F, 0, 0);
               break;
            case 1:
               filter = new ConstantFilter(0, 0, 0.0F);
               break;
            case 2:
               filter = new BezierFilter(0.0F, 0.0F, 0, 0);
               break;
            case 3:
               filter = new FadeFilter(0.0F, 0.0F, 0, 0);
               break;
            default:
               filter = new TrimFilter(0, 0);
            }

            filter.load(entry);
            filters.add(filter);
         }
      }

      // Links resolve after every entry is loaded, so an id may point forward. Ids index
      // allFilters, including filters present before this call.
      for (Filter filter : filters) {
         int ownerId = filter.ownerId;
         if (ownerId != -1) {
            Filter overlapping = filters.get(ownerId);
            filter.owner = overlapping;
            overlapping.addChild(filter);
         }

         int linkedId = filter.linkedId;
         if (linkedId != -1) {
            filter.linked = filters.get(linkedId);
         }

         int linkedToId = filter.linkedToId;
         if (linkedToId != -1) {
            filter.linkedTo = filters.get(linkedToId);
         }
      }

      // Only with exactly four fields are the pixel range and markerY read.
      if (parts.length == 4) {
         this.startMarker = Integer.parseInt(parts[1]);
         this.endMarker = Integer.parseInt(parts[2]);
         this.markerY = Integer.parseInt(parts[3]);
      }

      this.rebuildVisibleFilters();
   }

   /**
    * Visible means neither replaced nor overlapped, kept in Filter's natural order.
    */
   public final void rebuildVisibleFilters() {
      ArrayList<Filter> visible = this.visibleFilters;
      visible.clear();
      for (Filter filter : this.allFilters) {
         if (filter.linked == null && filter.owner == null) {
            visible.add(filter);
         }
      }

      if (visible.size() > 1) {
         Collections.sort(visible);
      }
   }

   /**
    * Drops every non-Trim filter, then sets byteCount = table length × bitsPerSample × scale, e.g.
    * 1000 × 8 in mode 2 gives 4000. Needs sampleTable set first.
    */
   public final void computeBufferSize() {
      ArrayList<Filter> filters = this.allFilters;
      for (int i = filters.size() - 1; i >= 0; i--) {
         if (!(filters.get(i) instanceof TrimFilter)) {
            filters.remove(i);
         }

         this.rebuildVisibleFilters();
      }

      int length = this.source.sampleTable.length;
      int bits = this.source.bitsPerSample;
      switch (this.zoomLevel) {
      case 0:
         this.byteCount = length * bits * 2;
         break;
      case 1:
         this.byteCount = length * bits;
         break;
      case 2:
         this.byteCount = length * bits / 2;
         break;
      case 3:
         this.byteCount = length * bits / 4;
         break;
      default:
         this.byteCount = length * bits / 8;
      }
   }

   /**
    * Only pauses the track; the writer thread and queued data stay in place.
    */
   public final synchronized void pause() {
      AudioPlayer player = this.player;
      if (player != null && player.isPlaying()) {
         if (player.isPlaying()) {
            player.audioTrack.pause();
            player.playing = false;
         }
      }

      this.playing = false;
   }

   /**
    * Modes 0 to 3 give 2, 1, 0.5 and 0.25; any other mode gives 0.125.
    */
   public final float getScale() {
      float scale;
      switch (this.zoomLevel) {
      case 0:
         scale = 2.0F;
         break;
      case 1:
         scale = 1.0F;
         break;
      case 2:
         scale = 0.5F;
         break;
      case 3:
         scale = 0.25F;
         break;
      default:
         scale = 0.125F;
      }

      return scale;
   }

   /**
    * Start/end pairs of visible trims, each shifted by the lengths of earlier ones. Example: trims
    * 100–200 and 500–550 give 100, 200, 600, 650.
    */
   public final int[] buildBoundaries() {
      ArrayList<Integer> boundaries = new ArrayList<>();
      int shift = 0;
      for (Filter filter : this.visibleFilters) {
         if (filter instanceof TrimFilter) {
            int length = this.getFilterLength(filter);
            int start = filter.start;
            boundaries.add(Integer.valueOf(start + shift));
            boundaries.add(Integer.valueOf(start + length + shift));
            shift += length;
         }
      }

      int size = boundaries.size();
      int[] result;
      if (size > 0) {
         result = new int[size];
         for (int i = 0; i < size; i++) {
            result[i] = ((Number) boundaries.get(i)).intValue();
         }
      } else {
         result = new int[0];
      }

      return result;
   }

   /**
    * Afterwards the player has no track; setSource creates a new one.
    */
   public final void release() {
      AudioSource source = this.source;
      if (source != null) {
         source.bufferA = null;
         source.bufferB = null;
         source.activeBuffer = null;
         source.byteBuffer = null;
      }

      AudioPlayer player = this.player;
      if (player != null) {
         player.stop();
         AudioTrack track = player.audioTrack;
         if (track != null) {
            track.release();
         }

         player.audioTrack = null;
         ((Buffer) player.shortBuffer).clear();
      }

      this.allFilters.clear();
      this.visibleFilters.clear();
   }

   /**
    * Own span plus the lengths of trims overlapped by it, recursing through nested overlaps, e.g.
    * 100 + 30 = 130.
    */
   public final int getFilterLength(Filter filter) {
      int extra = 0;
      for (Filter other : this.allFilters) {
         if (other instanceof TrimFilter && other.owner == filter) {
            extra += this.getFilterLength(other);
         }
      }

      return filter.end - filter.start + extra;
   }

   /**
    * ms = pixels × 1024 × 1000 / (rate × scale), rounded, e.g. 100 px at 44100 Hz, scale 1 gives
    * 2322.
    */
   public final int timeFromPixels(int pixels) {
      double scale = this.getScale();
      double pixelCount = pixels;
      double sampleRate = this.source.sampleRate;
      return (int) (1024 * 1000.0D * pixelCount / (sampleRate * scale) + 0.5D);
   }

   public final int pixelsFromTime(int time) {
      float scale = this.getScale();
      float samples = time * 1.0F * this.source.sampleRate * scale;
      return MathKt.roundToInt(samples / (1024 * 1000.0F) + 0.5F);
   }

   /**
    * Result is in the same 1024-sample units as pixels, e.g. 2.0 s at 44100 Hz, scale 1 gives 86.
    */
   public final int samplesFromTime(double seconds) {
      double scale = this.getScale();
      double sampleRate = this.source.sampleRate;
      return (int) (scale * seconds * sampleRate / 1024 + 0.5D);
   }

   public AudioTimeline(int initialMode) {
      super();
      this.zoomLevel = initialMode;
      this.allFilters = new ArrayList<>();
      this.visibleFilters = new ArrayList<>();
   }

   /**
    * Untrimmed filters are skipped. Returns the new copies with the overlapping filter last; that
    * filter is not added to allFilters here.
    */
   public final ArrayList<Filter> applyOverlap(Filter overlapping, boolean overlapTrims) {
      ArrayList<Filter> copies = new ArrayList<>();
      for (Filter filter : this.visibleFilters) {
         int trimStart = filter.leftPad;
         if (trimStart == 0 && filter.rightPad == 0) {
            continue;
         }

         int length = filter.end - filter.start;
         // Fully trimmed filters are attached to the overlapping one
         if (trimStart + filter.rightPad >= length) {
            if (!(filter instanceof TrimFilter)) {
               filter.owner = overlapping;
               overlapping.addChild(filter);
               continue;
            }

            // Only leftPad is reset; rightPad keeps its value.
            filter.leftPad = 0;
            if (overlapTrims) {
               filter.owner = overlapping;
               overlapping.addChild(filter);
            }
            continue;
         }

         // Partly trimmed filters are replaced by a copy covering the remaining range
         Filter copy = filter.createCounterpart();
         copy.linkedTo = filter;
         copy.start = filter.start + filter.leftPad;
         copy.end = filter.end - filter.rightPad;
         copy.leftPad = 0;
         copy.rightPad = 0;
         copies.add(copy);
         filter.linked = copy;
         filter.leftPad = 0;
         filter.rightPad = 0;
      }

      // Copies join allFilters before the rebuild, so they become visible and the replaced filters
      // drop out.
      if (copies.size() > 0) {
         this.allFilters.addAll(copies);
      }

      this.rebuildVisibleFilters();
      copies.add(overlapping);
      return copies;
   }

   /**
    * Inverse of pixelsToSamples, truncated, e.g. 5120 in mode 0 gives 10.
    */
   public final int framesFromSamples(int samples) {
      float scaled = samples * this.getScale();
      return (int) (scaled / (1024 * 1.0F));
   }

   /**
    * Input is in 1024-sample units, e.g. 100 at 44100 Hz, scale 1 gives about 2.32 s.
    */
   public final float samplesToSeconds(int samples) {
      float scale = this.getScale();
      return samples * 1024 / (this.source.sampleRate * scale);
   }

   /**
    * Five floats per active filter: type code, trimmed start, trimmed end, start value, end value.
    * Gain repeats its single value. State 0 filters are left out.
    */
   public final float[] buildFloatParams() {
      ArrayList<Float> params = new ArrayList<>();
      for (Filter filter : this.visibleFilters) {
         if (filter.getState() != 0) {
            if (filter instanceof ConstantFilter) {
               params.add(Float.valueOf(1.0F));
               params.add(Float.valueOf(filter.start + filter.leftPad));
               params.add(Float.valueOf(filter.end - filter.rightPad));
               ConstantFilter gainFilter = (ConstantFilter) filter;
               params.add(Float.valueOf(gainFilter.level));
               params.add(Float.valueOf(gainFilter.level));
            }

            if (filter instanceof FadeFilter) {
               params.add(Float.valueOf(3.0F));
               params.add(Float.valueOf(filter.start + filter.leftPad));
               params.add(Float.valueOf(filter.end - filter.rightPad));
               FadeFilter fadeFilter = (FadeFilter) filter;
               params.add(Float.valueOf(fadeFilter.startLevel));
               params.add(Float.valueOf(fadeFilter.endLevel));
               continue;
            }

            if (filter instanceof SlopeFilter) {
               params.add(Float.valueOf(0.0F));
               params.add(Float.valueOf(filter.start + filter.leftPad));
               params.add(Float.valueOf(filter.end - filter.rightPad));
               SlopeFilter rampFilter = (SlopeFilter) filter;
               params.add(Float.valueOf(rampFilter.startLevel));
               params.add(Float.valueOf(rampFilter.endLevel));
               continue;
            }

            if (filter instanceof BezierFilter) {
               params.add(Float.valueOf(2.0F));
               params.add(Float.valueOf(filter.start + filter.leftPad));
               params.add(Float.valueOf(filter.end - filter.rightPad));
               BezierFilter shapeFilter = (BezierFilter) filter;
               params.add(Float.valueOf(shapeFilter.startLevel));
               params.add(Float.valueOf(shapeFilter.endLevel));
            }
         }
      }

      int size = params.size();
      float[] result;
      if (size > 0) {
         result = new float[size];
         for (int i = 0; i < size; i++) {
            result[i] = ((Number) params.get(i)).floatValue();
         }
      } else {
         result = new float[0];
      }

      return result;
   }
}
