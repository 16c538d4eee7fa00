/*
 * Holds the editing state of one audio track: zoom mode, markers in pixels, filter lists and the
 * player for the current source. Every pixel, time and sample conversion goes through getScale,
 * which drops from 2 at mode 0 to 0.125 at mode 4 and above. At scale 1, one pixel is 1024
 * samples. parseFilters loads saved filters into allFilters and links them by index.
 * rebuildVisibleFilters then keeps in visibleFilters only those that are neither replaced nor
 * overlapped, and applyOverlap, buildBoundaries and buildFloatParams work from that list.
 * setSource has to run before any conversion or playback call that reads source.
 */
package app.audio.playback;

import android.media.AudioTrack;

import androidx.lifecycle.z0_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import compat.DispatchRunnable;

import filters.FadeFilter;
import filters.Filter;
import filters.GainFilter;
import filters.RampFilter;
import filters.ShapeFilter;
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
   // The names MainFragment uses: length and duration in seconds, track width and playhead in pixels.
   public final float getLength() { return getLeadRatio(); }
   public final float getDuration() { return getProgress(); }
   public final int getTotalWidth() { return contentWidth; }
   public final int getCursor() { return playbackPixels; }
   public final void setCursor(int cursor) { playbackPixels = cursor; }
   public final ArrayList<Filter> allFilters;
   public final ArrayList<Filter> visibleFilters;
   /** The same list as visibleFilters, under the name the gesture listener uses. */
   public final ArrayList<Filter> filters;
   public AudioSource source;
   public AudioPlayer player;
   public boolean playing;
   public int pixelCursor;
   public int startMarker;
   public int endMarker;
   public int markerX;
   public int sampleCursor;
   /**
    * Set by computeBufferSize from the sample table length, bitsPerSample and mode.
    */
   public int byteCount;
   public int markerY;
   public boolean dirty;
   public boolean paused;
   /** AudioTrimmerFragment: a trim region is being chosen (trim buttons on show). */
   public boolean trimMode;
   /** AudioTrimmerFragment: index of the trim being edited, -1 for none. */
   public int selectedTrim = -1;
   /** Kotlin callers (ClickDispatcher) read and set paused as the property isPaused. */
   public final boolean isPaused() {
      return paused;
   }

   public final void setPaused(boolean paused) {
      this.paused = paused;
   }

   public int mode;
   // The soundtrack editor's name for mode (the zoom level, 0 to 4).
   public final int getZoomLevel() { return mode; }
   public final void setZoomLevel(int zoomLevel) { mode = zoomLevel; }
   public Filter filterWithMarker;
   public Function0<Unit> callback;
   public int startSample;
   // Saved with the filters (EditorViewModel.saveState) under these names as "%volume%pitch%speed": the
   // three ints parseFilters reads back as startMarker, endMarker and markerY.
   public final int getVolume() { return startMarker; }
   public final int getPitch() { return endMarker; }
   public final int getSpeed() { return markerY; }
   /** Pixels for a time in seconds, unrounded (pixelsFromTime(int) takes milliseconds and rounds). */
   public final float pixelsFromTime(float seconds) {
      // Worked: 1.0 s at 44100 Hz in mode 1 gives 44100 / 1024 ≈ 43.07 pixels.
      return seconds * this.source.sampleRate * this.getScale() / 1024.0F;
   }

   public final int pixelsFromMillis(int time) {
      // The int argument selects pixelsFromTime(int), so time is read as milliseconds and the
      // result is rounded.
      return this.pixelsFromTime(time);
   }
   // Pixels at the current zoom: scroll offset of the view, extra offset added to it, playhead,
   // track width, ms to start playing from; selection centre in samples (-1 none).
   public int scrollOffset;
   public int leftPadding;
   public int playbackPixels;
   public int contentWidth;
   public int leadPixel;
   public int selectionSamples = -1;
   public boolean stopAtEnd;
   /** The trimmer's ruler is being dragged; trims cannot be removed while the timeline is locked. */
   public boolean dragging;
   public boolean locked;
   /** Playback starts again at the end (the trimmer does not rewind to 0 then). */
   public boolean looping;

   /** The kept range in pixels (the trim markers), as the render launcher reads it. */
   public final int getStartOffset() { return this.startMarker; }
   public final int getEndOffset() { return this.endMarker; }

   public final int getOffset() {
      return scrollOffset;
   }

   // The soundtrack editor's names for extra offset, playhead and track width.
   public final int getExtraOffset() { return leftPadding; }
   public final void setExtraOffset(int extraOffset) { leftPadding = extraOffset; }
   public final int getPlayback() { return playbackPixels; }
   public final void setPlayback(int playback) { playbackPixels = playback; }
   public final int getMaxSamples() { return contentWidth; }
   public final void setMaxSamples(int maxSamples) { contentWidth = maxSamples; }

   public final void setOffset(int offset) {
      scrollOffset = offset;
   }

   // The soundtrack editor's names: the change callback, and pixels for a time in milliseconds.
   public final Function0<Unit> getOnChanged() { return callback; }
   public final void setOnChanged(Function0<Unit> onChanged) { callback = onChanged; }
   public final int pixelsFromMs(int ms) { return pixelsFromTime(ms); }

   /** Stops playback with no callback. */
   public final void stopPlayback() {
      stopWithCallback(null);
   }

   /** Position of the player in seconds; 0 without a player. */
   public final float playbackPosition() {
      return player != null ? player.getPositionMs() / 1000.0F : 0.0F;
   }

   /**
    * When this timeline is playing, stops the player. If the source has neither eof nor paused
    * set, action runs at once on the calling thread; otherwise it is handed to a new thread
    * through DispatchRunnable. When not playing, only the flag is cleared and action runs
    * directly. action may be null.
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

   public final void setSource(AudioSource source) {
      this.source = source;
      // Each call builds a new AudioPlayer, with its own AudioTrack, for the source.
      this.player = new AudioPlayer(source);
      this.player.onStarted = new z0_2(this, 4);
   }

   /**
    * Duration in seconds: totalSamples / sampleRate, e.g. 441000 / 44100 = 10 s. Returns 0 with no
    * source.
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
    * Same as getProgress but from estimatedSamples, which is final, so this stays fixed while
    * totalSamples changes.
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

   public final int pixelsToSamples(int pixels) {
      float scale = this.getScale();
      // pixels × 1024 is an int product, then divided by the scale. Worked: mode 2 turns 10 pixels
      // into 10240 / 0.5 = 20480 samples.
      return (int) (pixels * 1024 / scale);
   }

   /**
    * Expects "filters%startMarker%endMarker%markerY". filters is " " for none, or entries joined
    * by "#" whose first character is a type digit: 0 ramp, 1 gain, 2 shape, 3 fade, anything else
    * trim. Each Filter.load parses its own entry.
    */
   public final void parseFilters(String data) {
      String[] parts = ((Collection<?>) new Regex("%").split(data, 0)).toArray(new String[0]);
      // New filters are appended to allFilters, and the ids linked below are positions in that
      // list. They match the saved order only when allFilters starts empty.
      ArrayList<Filter> filters = this.allFilters;
      if (!" ".equals(parts[0])) {
         String first = parts[0];
         for (String entry : ((Collection<?>) new Regex("#").split(first, 0)).toArray(new String[0])) {
            int type = Integer.parseInt(entry.substring(0, 1));
            Filter filter;
            switch (type) {
            case 0:
               filter = new RampFilter(0.0F, 0.0F, 0, 0);
               break;
            case 1:
               filter = new GainFilter(0, 0, 0.0F);
               break;
            case 2:
               filter = new ShapeFilter(0.0F, 0.0F, 0, 0);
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

      // Links are made for every filter in allFilters; the overlapping filter also records the
      // overlapped one through addOverlapped.
      for (Filter filter : filters) {
         int overlappedById = filter.overlappedById;
         if (overlappedById != -1) {
            Filter overlapping = filters.get(overlappedById);
            filter.overlappedBy = overlapping;
            overlapping.addOverlapped(filter);
         }

         int replacementId = filter.replacementId;
         if (replacementId != -1) {
            filter.replacement = filters.get(replacementId);
         }

         int originalId = filter.originalId;
         if (originalId != -1) {
            filter.original = filters.get(originalId);
         }
      }

      // With any other part count, the three markers keep their current values.
      if (parts.length == 4) {
         this.startMarker = Integer.parseInt(parts[1]);
         this.endMarker = Integer.parseInt(parts[2]);
         this.markerY = Integer.parseInt(parts[3]);
      }

      this.rebuildVisibleFilters();
   }

   /**
    * Keeps the filters that have neither a replacement nor an overlappedBy, sorted by their
    * Comparable order. filters refers to this same list.
    */
   public final void rebuildVisibleFilters() {
      ArrayList<Filter> visible = this.visibleFilters;
      visible.clear();
      for (Filter filter : this.allFilters) {
         if (filter.replacement == null && filter.overlappedBy == null) {
            visible.add(filter);
         }
      }

      if (visible.size() > 1) {
         Collections.sort(visible);
      }
   }

   /**
    * Removes every filter that is not a TrimFilter, then sets byteCount. Needs source.sampleTable,
    * which WaveformLoader fills.
    */
   public final void computeBufferSize() {
      ArrayList<Filter> filters = this.allFilters;
      for (int i = filters.size() - 1; i >= 0; i--) {
         if (!(filters.get(i) instanceof TrimFilter)) {
            filters.remove(i);
         }

         // Sits inside the loop, so the visible list is rebuilt after each index is checked.
         this.rebuildVisibleFilters();
      }

      int length = this.source.sampleTable.length;
      int bits = this.source.bitsPerSample;
      // The factor follows getScale (2, 1, 1/2, 1/4, 1/8). Worked: 1000 entries at 8 bits in mode
      // 2 give 1000 × 8 / 2 = 4000.
      switch (this.mode) {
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
    * Pauses the AudioTrack without stop or flush, so its head position and queued data stay in
    * place, unlike AudioPlayer.stop. Both playing flags end false even with no player.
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

   public final float getScale() {
      float scale;
      switch (this.mode) {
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
    * Returns a start/end pair for each visible TrimFilter, each shifted by the total length of the
    * earlier trims; getFilterLength counts nested trims. Worked: trims 100–150 and 300–320 give
    * 100, 150, 350, 370.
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
    * Drops the source buffers, stops the player, releases its AudioTrack and sets it to null, then
    * empties both filter lists. Player methods that use audioTrack cannot run after this.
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
    * Returns end − start plus, recursively, the length of each TrimFilter in allFilters whose
    * overlappedBy is this filter. Worked: a trim 100–150 holding one trim of 30 gives 80.
    */
   public final int getFilterLength(Filter filter) {
      int extra = 0;
      for (Filter other : this.allFilters) {
         if (other instanceof TrimFilter && other.overlappedBy == filter) {
            extra += this.getFilterLength(other);
         }
      }

      return filter.end - filter.start + extra;
   }

   public final int timeFromPixels(int pixels) {
      double scale = this.getScale();
      double pixelCount = pixels;
      double sampleRate = this.source.sampleRate;
      // Rounded half up. Worked: 43 pixels in mode 1 at 44100 Hz give 1024000 × 43 / 44100 + 0.5 ≈
      // 998.96, truncated to 998 ms.
      return (int) (1024 * 1000.0D * pixelCount / (sampleRate * scale) + 0.5D);
   }

   public final int pixelsFromTime(int time) {
      float scale = this.getScale();
      float samples = time * 1.0F * this.source.sampleRate * scale;
      // Worked: 1000 ms at 44100 Hz in mode 1 gives 44100000 / 1024000 ≈ 43.07, rounded to 43.
      return MathKt.roundToInt(samples / (1024 * 1000.0F));
   }

   /**
    * Returns scale × seconds × rate / 1024, rounded half up: the value pixelsFromTime(float) gives
    * before rounding. Worked: 2 s at 44100 Hz in mode 1 give 86.
    */
   public final int samplesFromTime(double seconds) {
      double scale = this.getScale();
      double sampleRate = this.source.sampleRate;
      return (int) (scale * seconds * sampleRate / 1024 + 0.5D);
   }

   public AudioTimeline(int initialMode) {
      super();
      this.mode = initialMode;
      this.allFilters = new ArrayList<>();
      this.visibleFilters = new ArrayList<>();
      // filters and visibleFilters are one list, so a change through either name shows in both.
      this.filters = this.visibleFilters;
   }

   /**
    * Handles each visible filter that has trims. Fully trimmed ones are attached to overlapping, a
    * TrimFilter only when overlapTrims is set; partly trimmed ones are hidden behind a narrowed
    * copy. Returns the copies followed by overlapping, which this method does not add to
    * allFilters.
    */
   public final ArrayList<Filter> applyOverlap(Filter overlapping, boolean overlapTrims) {
      ArrayList<Filter> copies = new ArrayList<>();
      for (Filter filter : this.visibleFilters) {
         int trimStart = filter.trimStart;
         if (trimStart == 0 && filter.trimEnd == 0) {
            continue;
         }

         int length = filter.end - filter.start;
         // Fully trimmed filters are attached to the overlapping one
         if (trimStart + filter.trimEnd >= length) {
            if (!(filter instanceof TrimFilter)) {
               filter.overlappedBy = overlapping;
               overlapping.addOverlapped(filter);
               continue;
            }

            // For a fully trimmed TrimFilter only trimStart is reset; trimEnd keeps its value.
            filter.trimStart = 0;
            if (overlapTrims) {
               filter.overlappedBy = overlapping;
               overlapping.addOverlapped(filter);
            }
            continue;
         }

         // Partly trimmed filters are replaced by a copy covering the remaining range
         Filter copy = filter.copy();
         copy.original = filter;
         // Worked: a filter 100–200 with trimStart 20 and trimEnd 30 yields a copy covering
         // 120–170.
         copy.start = filter.start + filter.trimStart;
         copy.end = filter.end - filter.trimEnd;
         copy.trimStart = 0;
         copy.trimEnd = 0;
         copies.add(copy);
         // Setting replacement removes the original from the visible list at the rebuild; the
         // copy's original field keeps the link back to it.
         filter.replacement = copy;
         filter.trimStart = 0;
         filter.trimEnd = 0;
      }

      if (copies.size() > 0) {
         this.allFilters.addAll(copies);
      }

      this.rebuildVisibleFilters();
      copies.add(overlapping);
      return copies;
   }

   /**
    * Returns samples × scale / 1024, truncated. Worked: 2048 in mode 0 gives 4.
    */
   public final int framesFromSamples(int samples) {
      float scaled = samples * this.getScale();
      return (int) (scaled / (1024 * 1.0F));
   }

   /**
    * Worked: 43 in mode 1 at 44100 Hz gives 43 × 1024 / 44100 ≈ 0.998 s.
    */
   public final float samplesToSeconds(int samples) {
      float scale = this.getScale();
      return samples * 1024 / (this.source.sampleRate * scale);
   }

   /**
    * Turns each visible filter whose getState() is not 0 into five floats: type code (ramp 0, gain
    * 1, shape 2, fade 3), trimmed start, trimmed end and two values. Worked: a gain over 100–200
    * with trimStart 10 and value 0.5 gives 1, 110, 200, 0.5, 0.5.
    */
   public final float[] buildFloatParams() {
      ArrayList<Float> params = new ArrayList<>();
      for (Filter filter : this.visibleFilters) {
         if (filter.getState() != 0) {
            if (filter instanceof GainFilter) {
               params.add(Float.valueOf(1.0F));
               params.add(Float.valueOf(filter.start + filter.trimStart));
               params.add(Float.valueOf(filter.end - filter.trimEnd));
               GainFilter gainFilter = (GainFilter) filter;
               // A gain has one value; it is written twice so every record keeps five floats.
               params.add(Float.valueOf(gainFilter.value));
               params.add(Float.valueOf(gainFilter.value));
            }

            if (filter instanceof FadeFilter) {
               params.add(Float.valueOf(3.0F));
               params.add(Float.valueOf(filter.start + filter.trimStart));
               params.add(Float.valueOf(filter.end - filter.trimEnd));
               FadeFilter fadeFilter = (FadeFilter) filter;
               params.add(Float.valueOf(fadeFilter.startValue));
               params.add(Float.valueOf(fadeFilter.endValue));
               continue;
            }

            if (filter instanceof RampFilter) {
               params.add(Float.valueOf(0.0F));
               params.add(Float.valueOf(filter.start + filter.trimStart));
               params.add(Float.valueOf(filter.end - filter.trimEnd));
               RampFilter rampFilter = (RampFilter) filter;
               params.add(Float.valueOf(rampFilter.startValue));
               params.add(Float.valueOf(rampFilter.endValue));
               continue;
            }

            if (filter instanceof ShapeFilter) {
               params.add(Float.valueOf(2.0F));
               params.add(Float.valueOf(filter.start + filter.trimStart));
               params.add(Float.valueOf(filter.end - filter.trimEnd));
               ShapeFilter shapeFilter = (ShapeFilter) filter;
               params.add(Float.valueOf(shapeFilter.startValue));
               params.add(Float.valueOf(shapeFilter.endValue));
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
