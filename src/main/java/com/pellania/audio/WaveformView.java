/*
 * Draws an audio waveform as one vertical line per column, with a time grid, m:ss timecodes, a
 * playback line with a round handle and shaded bands around a selection, and edits its cached
 * columns when filters are applied. Raw values in samples are resampled by buildPeaks into peaks
 * for a zoom level. scalePeaks then turns those into pixel half-heights in scaledPeaks using the
 * measured height, and onDraw, applyFilter and updateRange all rebuild that cache lazily when it
 * is null. Filter and range positions become columns by dividing by 1024, multiplying by
 * pixelsPerSample and clamping to [0, sampleCount]. Draw and touch callbacks are passed on to the
 * listener, which is cast to SoundTrackLayout.
 */
package com.pellania.audio;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.activity.b_2;

import filters.FadeFilter;
import filters.Filter;
import filters.TrimFilter;
import app.audio.playback.AudioSource;
import app.audio.playback.AudioTimeline;
import app.audio.playback.MarkerListener;
import app.audio.playback.ViewGestureListener;
import app.media.ThemeAttrIds;
import app.soundtrack.EditorController;
import app.soundtrack.TrackCallback;
import checks.Preconditions;
import app.melrarel.util.VideoFileHelper;

import com.google.android.gms.internal.ads.w01;
import com.google.android.gms.internal.play_billing.q1_2;
import com.pellania.myviews.SoundTrackLayout;
import com.pellania.melrarel.R;

public final class WaveformView extends View {
    /**
     * Must be a SoundTrackLayout, because onDraw and onTouchEvent cast it to that type; while it
     * is null, touches are swallowed and no playback updates run.
     */
    public MarkerListener listener;
    /**
     * Supplies channelCount and sampleRate; it must be non-null before buildPeaks, setZoomLevel,
     * applyFilter or a drawing pass that has data to show.
     */
    public AudioSource waveData;
    /**
     * Number of usable columns in peaks and scaledPeaks for the current zoom; trimming lowers it,
     * and every column range is clamped to it.
     */
    public int sampleCount;
    /**
     * Raw values the peaks are built from; this class reads the field but never assigns it.
     */
    public float[] samples;
    public boolean dirty;
    /**
     * Per-column half-heights in pixels; null means the cache has to be rebuilt from peaks at the
     * measured height.
     */
    public int[] scaledPeaks;
    public float[] peaks;
    /**
     * Columns per 1024-unit step: 2, 1, 0.5, 0.25 and 0.125 for zoom levels 0 to 4.
     */
    public float pixelsPerSample;
    public float zoomFactor;
    public int reelCount;
    /**
     * Index of the first column drawn at the left edge; a negative value leaves that many blank
     * columns on the left.
     */
    public int scrollX;
    /**
     * Column of the playback line, in the same units as scrollX; -1 until set.
     */
    public int playbackPosition;
    /**
     * Exposed as the start pixel; with borders shown, everything left of it is shaded and a dashed
     * line marks it.
     */
    public int fadeInEnd;
    /**
     * Exposed as the end pixel; with borders shown, the band from here to trimEnd is shaded and a
     * dashed line marks it.
     */
    public int fadeOutStart;
    /**
     * Column from which the rest of the view is shaded as outside the selection.
     */
    public int trimEnd;
    /**
     * Multiplies the 12-pixel baseline of the timecode labels.
     */
    public float timecodeScale;
    /**
     * Scales the alpha of the shaded bands (68) and of the dashed border lines (255) drawn when
     * borders are shown.
     */
    public float nonSelectedAlphaScale;
    /**
     * Level 0 to 4 chosen by buildPeaks or setZoomLevel; -1 after construction, which makes
     * buildPeaks allocate nothing.
     */
    public int zoomLevel;
    public int backgroundColor;
    public Paint unselectedBgPaint;
    public Paint borderLinePaint;
    public boolean showBorders;
    public Paint gridPaint;
    public Paint selectedLinePaint;
    /**
     * Reused across frames so drawing allocates only when the width changes.
     */
    public float[] lineBuffer;
    public Paint playbackLinePaint;
    /**
     * Stroke width of the round playback handle drawn at mid-height.
     */
    public int handleSize;
    public Paint timecodePaint;
    public GestureDetector gestureDetector;
    /**
     * Chooses in applyFilter whether a filter's range ends at end + overlapLength or at end -
     * trimEnd.
     */
    public boolean considerOverlappedTrimFilters;

    public static final int defaultLevel = 0;

    /**
     * Maps the filter's span to a column range [startX, endX) and rewrites scaledPeaks there:
     * trims remove columns, fades scale them along ramps, and any other filter edits them itself.
     * For example, at zoom 0 a start of 2048 gives column 2048 / 1024 * 2 = 4.
     */
    public final void applyFilter(Filter filter) {
        Preconditions.checkNotNullParameter(filter, "filter");
        // Builds the cache first so a filter applied before the first draw still has columns to
        // edit.
        if (scaledPeaks == null) {
            scalePeaks(getMeasuredHeight());
        }

        float pixelsPerSample = this.pixelsPerSample;
        // Adding trimStart skips the part of the filter already trimmed away at its head.
        int start = filter.start + filter.trimStart;
        Preconditions.checkNotNull(waveData);
        float frameDurationInMillis = 1024;
        int startX = (int) ((start / frameDurationInMillis) * pixelsPerSample);
        int endX;
        if (considerOverlappedTrimFilters) {
            endX = filter.end + filter.overlapLength;
        } else {
            endX = filter.end - filter.trimEnd;
        }
        Preconditions.checkNotNull(waveData);
        endX = (int) ((endX / frameDurationInMillis) * pixelsPerSample);
        int samplesSize = sampleCount;
        // Both ends are clamped into [0, sampleCount] so the loops below stay inside the arrays;
        // endX is clamped before startX.
        if (endX > samplesSize) {
            endX = samplesSize;
        } else if (endX < 0) {
            endX = 0;
        }
        if (startX > samplesSize) {
            startX = samplesSize;
        } else if (startX < 0) {
            startX = 0;
        }
        // Removes columns startX to endX - 1 and shifts later columns left. For example, with 10
        // columns, startX 2 and endX 5, columns 5–9 move to 2–6 and sampleCount drops by 3.
        if (filter instanceof TrimFilter) {
            TrimFilter trimFilter = (TrimFilter) filter;
            Preconditions.checkNotNull(scaledPeaks);
            Preconditions.checkNotNull(peaks);
            // The temporary arrays are as long as the cache minus the removed width, which is
            // exactly the number of kept columns.
            int[] newScaledPeaks = new int[scaledPeaks.length - (endX - startX)];
            float[] newPeaks = new float[scaledPeaks.length - (endX - startX)];
            int i = 0;
            int length = scaledPeaks.length;

            // Keep only the columns outside the trimmed range
            for (int index = 0; index < length; ++index) {
                if (index < startX || index >= endX) {
                    newScaledPeaks[i] = scaledPeaks[index];
                    newPeaks[i] = peaks[index];
                    ++i;
                }
            }

            // Copies back into the existing arrays, so they keep their length; entries past the
            // new sampleCount keep their earlier values but lie beyond the columns onDraw reads.
            System.arraycopy(newScaledPeaks, 0, scaledPeaks, 0, newScaledPeaks.length);
            System.arraycopy(newPeaks, 0, peaks, 0, newPeaks.length);
            sampleCount -= endX - startX;
        } else if (filter instanceof FadeFilter) {
            Preconditions.checkNotNull(waveData);
            // Columns are converted back to source units per column: 1024 at zoom 1 or 512 at zoom
            // 0, so a fadeIn of 4096 at zoom 1 becomes a ramp 4 columns wide.
            int samplesPerPixel = (int)((float) 1024 / pixelsPerSample);
            FadeFilter fadeFilter = (FadeFilter) filter;
            int i;
            int j;
            Preconditions.checkNotNull(scaledPeaks);
            int pixelRange = endX - startX;
            int fadeInXStart = (int)((float) fadeFilter.fadeIn / (float) samplesPerPixel);
            int fadeOutXStart = (int)((float) fadeFilter.fadeOut / (float) samplesPerPixel);
            // When both ramps together are wider than the range, each gets half of it. For
            // example, ramps of 5 and 4 in a range of 7 both become 3.
            if (fadeInXStart + fadeOutXStart > pixelRange) {
                j = pixelRange / 2;
                fadeInXStart = j;
                fadeOutXStart = j;
            }

            float startLevel = fadeFilter.startValue;
            float streamVolume = fadeFilter.endValue;
            // j marks where the fade-in ramp ends. Each column's fraction (i - startX) /
            // fadeInXStart is clamped to [0, 1] and shaped as 3f² − 2f³ before being passed with
            // the two levels, so f = 0.5 gives 0.5.
            j = startX + fadeInXStart;
            if (startX < j) {
                for (i = startX; i < j; ++i) {
                    float v = (float)(i - startX) / (float)fadeInXStart;
                    float fraction = v;
                    if (v < 0.0F) {
                        fraction = 0.0F;
                    } else if (v > 1.0F) {
                        fraction = 1.0F;
                    }

                    // Smoothstep interpolation between the two levels
                    (scaledPeaks)[i] = (int)((float)scaledPeaks[i] * w01.h(streamVolume, startLevel, (3.0F - 2.0F * fraction) * (fraction * fraction), startLevel));
                }
            }

            // startX2 is where the fade-out ramp begins; the columns between the two ramps are
            // scaled by endValue alone.
            int startX2 = startX + pixelRange - fadeOutXStart;
            if (j < startX2) {
                do {
                    (scaledPeaks)[j] = (int)((float)scaledPeaks[j] * fadeFilter.endValue);
                    ++j;
                } while (j < startX2);
            }

            // The fade-out ramp runs to endX with the same shaped fraction, but with the level
            // arguments in swapped order compared with the fade-in.
            if (startX2 < endX) {
                i = startX2;

                do {
                    float v = (float)(i - startX2) / (float)fadeOutXStart;
                    float fraction = v;
                    if (v < 0.0F) {
                        fraction = 0.0F;
                    } else if (v > 1.0F) {
                        fraction = 1.0F;
                    }

                    (scaledPeaks)[i] = (int)((float)scaledPeaks[i] * w01.h(startLevel, streamVolume, (3.0F - 2.0F * fraction) * (fraction * fraction), streamVolume));
                    ++i;
                } while (i < endX);
            }
        } else {
            // Other filter types receive the clamped column range and edit scaledPeaks in place.
            Preconditions.checkNotNull(scaledPeaks);
            filter.apply(startX, scaledPeaks, endX);
        }

    }

    // Resamples the raw samples into peak values for the given zoom level
    public final void buildPeaks(int zoomLevel) {
        // The level is stored first; sampleCount and pixelsPerSample are set to match it below,
        // and a level outside 0–4 changes nothing else, leaving peaks as it was.
        this.zoomLevel = zoomLevel;

        int index;
        int i;
        Preconditions.checkNotNull(samples);
        int nSamples = samples.length;
        Preconditions.checkNotNull(waveData);
        int nChannels = waveData.channelCount;
        // Zoom 0 writes two entries per channel slot: the midpoint between the previous and
        // current value, then the value itself. For example, mono values [0.2, 0.6] give [0.1,
        // 0.2, 0.4, 0.6], where the first entry is half the first value.
        if (this.zoomLevel == 0) {
            this.sampleCount = nSamples * nChannels * 2;
            this.pixelsPerSample = 2.0F;
            this.peaks = new float[this.sampleCount];
            if (nSamples > 0) {
                float[] dest = this.peaks;
                Preconditions.checkNotNull(dest);
                float[] src = this.samples;
                Preconditions.checkNotNull(src);
                dest[0] = 0.5F * src[0];
                dest = this.peaks;
                Preconditions.checkNotNull(dest);
                dest[nChannels] = samples[0];
            }

            for (int i2 = 1; i2 < nSamples; i2++) {
                float[] dest = this.peaks;
                Preconditions.checkNotNull(dest);
                index = nChannels * 2 * i2;
                float[] src = samples;
                Preconditions.checkNotNull(src);
                float previous = src[i2 - 1];
                src = this.samples;

                Preconditions.checkNotNull(src);
                dest[index] = (previous + src[i2]) * 0.5F;
                dest = this.peaks;
                Preconditions.checkNotNull(dest);
                src = this.samples;

                Preconditions.checkNotNull(src);
                dest[index + nChannels] = src[i2];
            }
        } else if (this.zoomLevel == 1) {
            this.peaks = new float[nSamples * nChannels];
            this.sampleCount = this.peaks.length;
            this.pixelsPerSample = 1.0F;
            for (int i2 = 1; i2 < nSamples; i2++) {
                float[] dest = this.peaks;
                Preconditions.checkNotNull(dest);
                float[] src = this.samples;
                Preconditions.checkNotNull(src);
                dest[nChannels * i2] = src[i2];
            }
        } else {
            float[] dest;
            int count;

            // Zoom 2 keeps half as many columns. Mono averages pairs, so [0.2, 0.4, 0.6, 0.8]
            // becomes [0.3, 0.7]; with several channels every (nChannels / 2)-th column copies one
            // value.
            if (this.zoomLevel == 2) {
                this.sampleCount = nSamples * nChannels / 2;
                this.pixelsPerSample = 0.5F;
                this.peaks = new float[this.sampleCount];
                if (nChannels == 1) {
                    count = this.sampleCount;

                    for (int i2 = 0; i2 < count; i2++) {
                        dest = this.peaks;
                        Preconditions.checkNotNull(dest);
                        float[] src = this.samples;
                        Preconditions.checkNotNull(src);
                        dest[i2] = 0.5F * (src[i2 * 2] + samples[i2 * 2 + 1]);
                    }
                } else {
                    int offset = nChannels / 2;

                    for (i = 0; i < this.sampleCount; i += offset) {
                        dest = this.peaks;
                        Preconditions.checkNotNull(dest);
                        float[] src = this.samples;
                        Preconditions.checkNotNull(src);
                        dest[i] = src[i / offset];
                    }
                }
            } else if (this.zoomLevel == 3) {
                this.sampleCount = nSamples * nChannels / 4;
                this.pixelsPerSample = 0.25F;
                this.peaks = new float[this.sampleCount];
                float[] src;
                if (nChannels == 1) {
                    for (i = 0; i < this.sampleCount; ++i) {
                        dest = this.peaks;
                        Preconditions.checkNotNull(dest);
                        src = this.samples;
                        Preconditions.checkNotNull(src);
                        dest[i] = (src[i * 4] + samples[i * 4 + 1] + samples[i * 4 + 2] + samples[i * 4 + 3]) / 4.0F;
                    }
                } else if (nChannels == 2) {
                    for (i = 0; i < this.sampleCount; ++i) {
                        dest = this.peaks;
                        Preconditions.checkNotNull(dest);
                        src = this.samples;
                        Preconditions.checkNotNull(src);
                        dest[i] = (src[i * 2] + samples[i * 2 + 1]) / 2.0F;
                    }
                } else {
                    index = Math.max(1, nChannels / 4);

                    for (i = 0; i < this.sampleCount; i += index) {
                        dest = this.peaks;
                        Preconditions.checkNotNull(dest);
                        src = this.samples;
                        Preconditions.checkNotNull(src);
                        dest[i] = src[i / index];
                    }
                }
            } else if (this.zoomLevel == 4) {
                this.sampleCount = nSamples * nChannels / 8;
                this.pixelsPerSample = 0.125F;
                this.peaks = new float[this.sampleCount];
                float[] src;
                if (nChannels == 1) {
                    for (i = 0; i < this.sampleCount; ++i) {
                        dest = this.peaks;
                        Preconditions.checkNotNull(dest);
                        src = this.samples;
                        Preconditions.checkNotNull(src);
                        index = i * 8;
                        float sum = src[index];
                        sum += src[index + 1];
                        sum += src[index + 2];
                        sum += src[index + 3];
                        sum += src[index + 4];
                        sum += src[index + 5];
                        sum += src[index + 6];
                        dest[i] = (sum + src[index + 7]) / 8.0F;
                    }
                } else if (nChannels == 2) {
                    for (i = 0; i < this.sampleCount; ++i) {
                        dest = this.peaks;
                        Preconditions.checkNotNull(dest);
                        src = this.samples;
                        Preconditions.checkNotNull(src);
                        index = i * 4;
                        float sum = src[index];
                        sum += src[index + 1];
                        sum += src[index + 2];
                        dest[i] = (sum + src[index + 3]) / 4.0F;
                    }
                } else if (nChannels == 4) {
                    for (i = 0; i < this.sampleCount; ++i) {
                        dest = this.peaks;
                        Preconditions.checkNotNull(dest);
                        src = this.samples;
                        Preconditions.checkNotNull(src);
                        index = i * 2;
                        dest[i] = (src[index] + src[index + 1]) / 2.0F;
                    }
                } else {
                    index = Math.max(1, nChannels / 8);

                    for (i = 0; i < this.sampleCount; i += index) {
                        dest = this.peaks;
                        Preconditions.checkNotNull(dest);
                        src = this.samples;
                        Preconditions.checkNotNull(src);
                        dest[i] = src[i / index];
                    }
                }
            }
        }

    }

    /**
     * Builds peaks if needed, then sets each column's half-height to peaks[i] * (height / 2 - 1),
     * truncated. For example, height 101 gives 49, and a peak of 0.5 becomes 24. With no waveData,
     * no samples or no peaks at this level, scaledPeaks is left as it was, and callers treat null
     * as nothing to draw.
     */
    public final void scalePeaks(int height) {
        if (waveData != null && samples != null) {
            if (peaks == null) {
                buildPeaks(zoomLevel);
            }

            if (peaks != null) {
                int pathBaseLine = height / 2 - 1;
                int scaledSampleCount = sampleCount;
                scaledPeaks = new int[scaledSampleCount];
                int i = 0;

                for (int count = scaledSampleCount; i < count; ++i) {
                    Preconditions.checkNotNull(scaledPeaks);
                    int[] target = scaledPeaks;
                    Preconditions.checkNotNull(peaks);
                    target[i] = (int)(peaks[i] * (float)pathBaseLine);
                }

            }
        }
    }

    /**
     * Recomputes the filter's columns from peaks, so edits that applyFilter made to them are
     * overwritten. The end here always subtracts trimEnd, whatever considerOverlappedTrimFilters
     * says.
     */
    public final void setFilterRange(Filter filter) {
        Preconditions.checkNotNullParameter(filter, "filter");
        updateRange(filter.start + filter.trimStart, filter.end - filter.trimEnd);
    }

    /**
     * Restores scaledPeaks from peaks over the mapped column range, using the same half-height as
     * scalePeaks so the restored columns match the rest. For example, 0 to 3072 at zoom 0 restores
     * columns 0–5; it returns early if the cache cannot be built.
     */
    public final void updateRange(int startMillis, int endMillis) {
        if (scaledPeaks == null) {
            scalePeaks(getMeasuredHeight());
            if (scaledPeaks == null) {
                return;
            }
            if (peaks == null) {
                return;
            }
        }

        float pixelsPerSample = this.pixelsPerSample;
        Preconditions.checkNotNull(waveData);
        float frameDurationInMillis = (float) 1024;
        Preconditions.checkNotNull(waveData);
        int start = (int) ((startMillis / frameDurationInMillis) * pixelsPerSample);
        int end = (int) ((endMillis / frameDurationInMillis) * pixelsPerSample);
        int samplesSize = sampleCount;
        if (end > samplesSize) {
            end = samplesSize;
        } else if (end < 0) {
            end = 0;
        }

        if (start > samplesSize) {
            start = samplesSize;
        } else if (start < 0) {
            start = 0;
        }

        int maxPixelY = getMeasuredHeight() / 2 - 1;
        for (int i = start; i < end; ++i) {
            Preconditions.checkNotNull(scaledPeaks);
            int[] target = scaledPeaks;
            Preconditions.checkNotNull(peaks);
            target[i] = (int)(peaks[i] * (float) maxPixelY);
        }

    }

    /**
     * Draws the grid and timecodes column by column while filling lineBuffer, draws every waveform
     * line in one call, then adds the playback line and handle, the shaded regions and the border
     * lines. Finally it lets the layout advance playback, scrolling or flinging.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        Preconditions.checkNotNullParameter(canvas, "canvas");

        // If the cache still cannot be built, only the background colour is painted.
        if (scaledPeaks == null) {
            scalePeaks(getMeasuredHeight());
            if (scaledPeaks == null) {
                canvas.drawColor(backgroundColor);
                return;
            }
        }

        // The buffer holds 4 floats (x0, y0, x1, y1) per column. It is sized again whenever the
        // measured width changes.
        if (lineBuffer == null || lineBuffer.length != getMeasuredWidth() * 4) {
            lineBuffer = new float[getMeasuredWidth() * 4];
            if (getMeasuredWidth() <= 0) {
                // Not measured yet: retry later
                lineBuffer = null;
                postDelayed(new b_2(this, 17), 500L);
                return;
            }
        }

        int startX = scrollX;
        int leftMostIndex = 0;
        // A negative scroll shifts the data right. For example, scrollX -20 leaves columns 0–19
        // blank, and column 20 shows peak 0.
        if (startX < 0) {
            leftMostIndex = -startX;
            startX = 0;
        }

        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        int centerY = measuredHeight / 2;
        // Columns that have data: sampleCount - scrollX, capped at the width. For example, 300
        // columns scrolled by 100 in a 500-pixel view leave 200, and the space after them is
        // shaded below.
        int adjusted = sampleCount - scrollX;
        if (adjusted > measuredWidth) {
            adjusted = measuredWidth;
        }

        float samplesPerPx = pixelsPerSample;
        Preconditions.checkNotNull(waveData);
        Preconditions.checkNotNull(waveData);
        // Seconds per column is 1024 / (sampleRate * pixelsPerSample). At 44100 Hz and zoom 1 this
        // is about 0.0232, so drawGridLines is true and seconds are more than 50 columns apart.
        float secondsPerPx = 1024 / (waveData.sampleRate * samplesPerPx);
        boolean drawGridLines = secondsPerPx > 0.02F;
        float secondsAtLeftEdge = (float) startX * secondsPerPx;
        int previousSecond = (int) secondsAtLeftEdge;
        // The label interval starts at 1 s and becomes 5 s if one second spans fewer than 50
        // columns, then 15 s if that is still under 50 columns, then 10 s if the chosen gap spans
        // fewer than 60. For example, at 0.0232 s per column, 1 s spans 43 columns, so the
        // interval is 5 s, which spans 215 columns and stays.
        float scaleMarkerGap = 1.0F / secondsPerPx;
        boolean scaleMarkerGapPx = scaleMarkerGap < 50.0F;
        float scaleGapPx = scaleMarkerGapPx ? 5.0F : 1.0F;
        scaleMarkerGap = scaleGapPx / secondsPerPx;
        float pixelsPerMarker = 50.0F;
        scaleMarkerGapPx = scaleMarkerGap < pixelsPerMarker;
        if (scaleMarkerGapPx) {
            scaleGapPx = 15.0F;
        }

        scaleMarkerGap = scaleGapPx / secondsPerPx;
        scaleMarkerGapPx = scaleMarkerGap < 60.0F;
        if (scaleMarkerGapPx) {
            scaleGapPx = 10.0F;
        }

        // Counts whole label intervals up to the left edge; a label is drawn at each column where
        // this count changes.
        int currentTimeGridValue = (int)(secondsAtLeftEdge / scaleGapPx);
        int previousTimeGridValue = currentTimeGridValue;
        int column = leftMostIndex;

        while (column < adjusted) {
            // Time advances before the checks, so a line or label lands on the first column past
            // each boundary.
            secondsAtLeftEdge += secondsPerPx;
            int currentSecond = (int) secondsAtLeftEdge;
            float x;
            float yEnd;
            if (currentSecond != previousSecond) {
                // With a dense grid only every fifth second gets a line
                if (!drawGridLines || currentSecond % 5 == 0) {
                    x = (float) column;
                    yEnd = (float) measuredHeight;
                    canvas.drawLine(x, 0.0F, x, yEnd, gridPaint);
                }
                previousSecond = currentSecond;
            }

            currentTimeGridValue = (int)(secondsAtLeftEdge / scaleGapPx);
            if (currentTimeGridValue != previousTimeGridValue) {
                // Labels show the current second as m:ss, so 75 becomes "1:15" and 65 becomes
                // "1:05"; each label is centred on its column by half its measured width.
                String label = "" + currentSecond / 60 + ":";
                int seconds = currentSecond % 60;
                String secondsLabel = "" + seconds;
                if (seconds < 10) {
                    secondsLabel = "0" + secondsLabel;
                }

                label = label + secondsLabel;
                x = (float) column - (float)((double) timecodePaint.measureText(label) * 0.5);
                yEnd = 12.0F * timecodeScale;
                canvas.drawText(label, x, yEnd, timecodePaint);
                previousTimeGridValue = currentTimeGridValue;
            }

            // Each column's line spans centerY - peak to centerY + 1 + peak, so a zero peak still
            // draws a short line. For example, centerY 50 and peak 20 give 30 to 71.
            int peakIndex = column + scrollX;
            int lineIndex = column * 4;
            float columnX = (float) column;
            float peak = (float) scaledPeaks[peakIndex];
            float[] lines = lineBuffer;
            Preconditions.checkNotNull(lines);
            lines[lineIndex] = columnX;
            lines = lineBuffer;
            Preconditions.checkNotNull(lines);
            lines[lineIndex + 1] = (float) centerY - peak;
            lines = lineBuffer;
            Preconditions.checkNotNull(lines);
            lines[lineIndex + 2] = columnX;
            lines = lineBuffer;
            Preconditions.checkNotNull(lines);
            lines[lineIndex + 3] = (float)(centerY + 1) + peak;
            ++column;
        }

        float[] allLines = lineBuffer;
        Preconditions.checkNotNull(allLines);
        canvas.drawLines(allLines, selectedLinePaint);
        // Converts the playback column to view x. For example, with scrollX 100, position 150
        // draws at 50, and with scrollX -20, position 10 draws at 30.
        int playbackX = playbackPosition - startX + leftMostIndex;
        // One paint draws both the thin square-capped line and the round handle, so its width and
        // cap are set again before each use.
        playbackLinePaint.setStrokeWidth(1.0F);
        playbackLinePaint.setStrokeCap(Paint.Cap.SQUARE);
        canvas.drawLine((float) playbackX, 0.0F, (float) playbackX, (float) measuredHeight, playbackLinePaint);
        playbackLinePaint.setStrokeWidth((float) handleSize);
        playbackLinePaint.setStrokeCap(Paint.Cap.ROUND);
        canvas.drawPoint((float) playbackX, (float) measuredHeight / 2.0F, playbackLinePaint);
        float xt;
        float yEnd = (float) measuredHeight;
        // The area past the data and the blank band from a negative scroll are filled with the
        // same colour.
        if (adjusted < measuredWidth) {
            unselectedBgPaint.setColor(-16112595);
            xt = (float) adjusted;
            float x = (float) measuredWidth;
            canvas.drawRect(xt, 0.0F, x, yEnd, unselectedBgPaint);
        }

        if (leftMostIndex > 0) {
            unselectedBgPaint.setColor(-16112595);
            canvas.drawRect(0.0F, 0.0F, (float) leftMostIndex, yEnd, unselectedBgPaint);
        }

        // Everything right of trimEnd is shaded with a second colour; setColor also resets alpha,
        // so the border branch sets its alphas after its own setColor.
        unselectedBgPaint.setColor(-301325267);
        xt = (float) trimEnd - (float) scrollX;
        canvas.drawRect(xt, 0.0F, (float) measuredWidth, yEnd, unselectedBgPaint);
        // Shades the area before fadeInEnd and the band from fadeOutStart to trimEnd at alpha 68 ×
        // scale, then draws dashed lines half a pixel left of each edge, one from y = 30 down and
        // one from the top to 30 above the bottom. A scale of 0.5 gives alphas 34 and 127.
        if (showBorders) {
            unselectedBgPaint.setColor(-16112595);
            float alphaScale = nonSelectedAlphaScale;
            int bgAlpha = (int)(68.0F * alphaScale);
            int borderAlpha = (int)(alphaScale * 255.0F);
            borderLinePaint.setAlpha(borderAlpha);
            unselectedBgPaint.setAlpha(bgAlpha);
            xt = (float) fadeInEnd - (float) scrollX;
            canvas.drawRect(0.0F, 0.0F, xt, yEnd, unselectedBgPaint);
            xt = (float) fadeOutStart - (float) scrollX;
            float selectionEnd = (float) trimEnd - (float) scrollX;
            canvas.drawRect(xt, 0.0F, selectionEnd, yEnd, unselectedBgPaint);
            xt = (float) scrollX + 0.5F;
            float lineX = (float) fadeInEnd - xt;
            canvas.drawLine(lineX, 30.0F, lineX, yEnd, borderLinePaint);
            lineX = (float) fadeOutStart - xt;
            canvas.drawLine(lineX, 0.0F, lineX, yEnd - 30.0F, borderLinePaint);
        }

        // These layout calls run on every draw pass: they advance playback while the timeline
        // plays, or scroll to playbackPixels during a scroll animation unless markers are fixed,
        // and they continue an active fling.
        if (listener != null) {
            MarkerListener markerListener = listener;
            Preconditions.checkNotNull(markerListener);
            SoundTrackLayout layout = (SoundTrackLayout) markerListener;
            AudioTimeline timeline = layout.soundTrack;
            Preconditions.checkNotNull(timeline);
            if (timeline.playing) {
                layout.updatePlayback();
            } else if (layout.scrollAnimating && !layout.fixMarkers) {
                timeline = layout.soundTrack;
                Preconditions.checkNotNull(timeline);
                layout.scrollToPosition(timeline.playbackPixels);
                layout.updatePlayback();
            }

            if (layout.flinging) {
                layout.continueFling();
            }
        }

    }

    /**
     * The gesture detector sees each event first; an unconsumed ACTION_UP ends the touch. It
     * returns true even without a listener, so the view keeps receiving the rest of each gesture.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        Preconditions.checkNotNullParameter(event, "event");
        if (listener != null) {
            GestureDetector detector = gestureDetector;
            Preconditions.checkNotNull(detector);
            if (detector.onTouchEvent(event)) {
                return true;
            }

            if (event.getAction() == 1) {
                MarkerListener markerListener = listener;
                Preconditions.checkNotNull(markerListener);
                event.getX();
                SoundTrackLayout layout = (SoundTrackLayout) markerListener;
                // Lifting from the playback ball reports onDone; otherwise a lift that is not part
                // of a fling counts as a tap. In both cases onEdited and updateFollowPlayback run
                // afterwards.
                if (layout.touchingPlaybackBall) {
                    TrackCallback callback = layout.playbackListener;
                    if (callback != null) {
                        Preconditions.checkNotNull(layout.soundTrack);
                        Preconditions.checkNotNull(layout.soundTrack);
                        Preconditions.checkNotNull(layout.soundTrack);
                        callback.onDone();
                    }
                } else if (!layout.flinging) {
                    EditorController controller = layout.commonEventsListener;
                    if (controller != null) {
                        controller.onTap();
                    }
                }

                EditorController editorController = layout.commonEventsListener;
                if (editorController != null) {
                    Preconditions.checkNotNull(layout.soundTrack);
                    editorController.onEdited();
                }

                layout.updateFollowPlayback();
            }
        }
        return true;
    }

    /**
     * Sets sampleCount and pixelsPerSample the same way buildPeaks does, clears both caches and
     * rebuilds them at the measured height. An unknown level keeps the old sizes, but because
     * peaks was cleared, buildPeaks allocates nothing, scaledPeaks stays null and onDraw paints
     * only the background.
     */
    public final void setZoomLevel(int zoomLevel) {
        Preconditions.checkNotNull(samples);
        int nSamples = samples.length;
        Preconditions.checkNotNull(waveData);
        int nChannels = waveData.channelCount;
        if (zoomLevel != 0) {
            if (zoomLevel != 1) {
                if (zoomLevel != 2) {
                    if (zoomLevel != 3) {
                        if (zoomLevel == 4) {
                            sampleCount = nSamples * nChannels / 8;
                            pixelsPerSample = 0.125F;
                        }
                    } else {
                        sampleCount = nSamples * nChannels / 4;
                        pixelsPerSample = 0.25F;
                    }
                } else {
                    sampleCount = nSamples * nChannels / 2;
                    pixelsPerSample = 0.5F;
                }
            } else {
                sampleCount = nSamples * nChannels;
                pixelsPerSample = 1.0F;
            }
        } else {
            sampleCount = nSamples * nChannels * 2;
            pixelsPerSample = 2.0F;
        }

        this.zoomLevel = zoomLevel;
        scaledPeaks = null;
        peaks = null;
        scalePeaks(getMeasuredHeight());
    }

    /**
     * Sets defaults, reads the grid and unselected colours from the theme's attributes at indexes
     * 1 and 3, and creates every paint and the gesture detector.
     */
    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Preconditions.checkNotNullParameter(context, "context");
        nonSelectedAlphaScale = 1.0F;
        handleSize = 8;
        zoomLevel = -1;
        handleSize = q1_2.j(8, context);
        setFocusable(false);
        int unselectedBgColor = -256;
        int gridColor = 1728053247;
        if (attrs != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, ThemeAttrIds.attrsThird, 0, 0);
            Preconditions.checkNotNullExpressionValue(a, "context.theme.obtainStyl…le.SoundTrackAttrs, 0, 0)");
            // The finally block recycles the TypedArray even if reading a colour throws.
            try {
                gridColor = a.getColor(1, gridColor);
                unselectedBgColor = a.getColor(3, unselectedBgColor);

            } finally {
                a.recycle();
            }
        }
        gridPaint = new Paint();
        gridPaint.setAntiAlias(false);
        gridPaint.setColor(gridColor);
        selectedLinePaint = new Paint();
        selectedLinePaint.setAntiAlias(false);
        selectedLinePaint.setColor(app.melrarel.util.VideoFileHelper.getColorCompat(context, R.color.waveformSelected));
        backgroundColor = app.melrarel.util.VideoFileHelper.getColorCompat(context, R.color.trackBgColor1);
        unselectedBgPaint = new Paint();
        unselectedBgPaint.setStyle(Paint.Style.FILL);
        unselectedBgPaint.setAntiAlias(false);
        unselectedBgPaint.setColor(unselectedBgColor);
        borderLinePaint = new Paint();
        borderLinePaint.setAntiAlias(true);
        borderLinePaint.setStrokeWidth(1.5F);
        // Border lines are dashed: 3 pixels drawn, then 2 skipped.
        borderLinePaint.setPathEffect(new DashPathEffect(new float[]{3.0F, 2.0F}, 0.0F));
        borderLinePaint.setColor(VideoFileHelper.getColorCompat(context, R.color.selectionBorder));
        playbackLinePaint = new Paint();
        playbackLinePaint.setAntiAlias(false);
        playbackLinePaint.setColor(VideoFileHelper.getColorCompat(context, R.color.playbackIndicator));
        timecodePaint = new Paint();
        timecodePaint.setTextSize(12.0F);
        timecodePaint.setAntiAlias(true);
        timecodePaint.setColor(VideoFileHelper.getColorCompat(context, R.color.timecode));
        timecodePaint.setShadowLayer(2.0F, 1.0F, 1.0F, VideoFileHelper.getColorCompat(context, R.color.timecodeShadow));
        gestureDetector = new GestureDetector(context, new ViewGestureListener(this, 0));
        waveData = null;
        sampleCount = 0;
        scaledPeaks = null;
        peaks = null;
        scrollX = 0;
        playbackPosition = -1;
        fadeInEnd = 0;
        fadeOutStart = 0;
        timecodeScale = 1.0F;
    }

    // The soundtrack editor's names: selection edges (pixels), scroll offset, normalised samples,
    // their source, the peaks builder and the zoom level.
    public final int getStartPixel() { return fadeInEnd; }
    public final void setStartPixel(int startPixel) { fadeInEnd = startPixel; }
    public final int getEndPixel() { return fadeOutStart; }
    public final void setEndPixel(int endPixel) { fadeOutStart = endPixel; }
    public final int getOffset() { return scrollX; }
    public final void setOffset(int offset) { scrollX = offset; }
    public final float[] getAudioData() { return samples; }
    public final AudioSource getFrameGains() { return waveData; }
    /**
     * Fills only peaks; scaledPeaks is still produced by scalePeaks.
     */
    public final void computeScaledPeaks(int zoomLevel) { buildPeaks(zoomLevel); }
    public final int getCurrentZoom() { return zoomLevel; }

    public final void setListener(MarkerListener listener) {
        this.listener = listener;
    }

    /**
     * Like the other setters here, this does not invalidate the view, so the new value appears on
     * the next draw.
     */
    public final void setPlayback(int position) {
        this.playbackPosition = position;
    }

    public final void setShowBorders(boolean showBorders) {
        this.showBorders = showBorders;
    }

    /**
     * Takes effect on the next applyFilter call; columns already edited keep their values.
     */
    public final void setConsiderOverlappedTrimFilters(boolean considerOverlappedTrimFilters) {
        this.considerOverlappedTrimFilters = considerOverlappedTrimFilters;
    }

    /**
     * The reel count is only stored here and returned by getNReel.
     */
    public final void setNReel(int nReel) {
        this.reelCount = nReel;
    }

    /**
     * Read during the next draw that has borders shown.
     */
    public final void setNonSelectedAlphaScale(float nonSelectedAlphaScale) {
        this.nonSelectedAlphaScale = nonSelectedAlphaScale;
    }

    public final boolean getShowBorders() {
        return this.showBorders;
    }

    public final boolean getConsiderOverlappedTrimFilters() {
        return this.considerOverlappedTrimFilters;
    }

    public final int getNReel() {
        return this.reelCount;
    }

    public final float getNonSelectedAlphaScale() {
        return this.nonSelectedAlphaScale;
    }


}
