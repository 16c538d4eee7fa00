/*
 * Opens a video file with MediaExtractor, selects its first video track and collects its size,
 * duration, frame rate and bitrate. When the track format lacks a value, it falls back in turn to
 * a decoded frame, MediaPlayer, an audio track, native values or fixed defaults. configureDecoder
 * must run with an output Surface before decodeStep or release, because both use the codec wrapper
 * it creates. decodeStep and the seek methods share the extractor's read position. Seeking uses a
 * scanned key frame table when fast mode finds sync seeking unreliable, and seekToFrame hands the
 * chosen time to a coroutine task on the default dispatcher.
 */
package app.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.view.Surface;

import com.google.android.gms.internal.play_billing.q1_2;
import com.pellania.melrarel.JNI;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.ranges.RangesKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;

import t8.t_2;

public final class FrameDecoder {
   public int getWidth() { return videoWidth; }
   public int getHeight() { return videoHeight; }
   /** Presentation times (µs) of the frames of the open video; emptied when the project closes. */
   public static long[] frameTimes = new long[0];
   public static boolean hasFrameIndex;
   public static long cachedSeekA;
   public static long cachedSeekB;
   public static long cachedSeekC;
   public static long cachedSeekD;
   public static int stateCode = -2;
   public static long[] emptyTimes = new long[0];
   public CodecWrapper codecWrapper;
   public FrameCaptureSurface unusedDecoderState;
   /**
    * Set from outside through setFrameIntervalUs; decodeStep accepts a frame only when it lies
    * more than a third of this interval past the last one, so at 0 any later timestamp qualifies.
    */
   public long frameDurationUs;
   /**
    * Presentation time of the last output buffer decodeStep released, ready or not; it starts at
    * 0.
    */
   public long lastPresentationUs;
   public final Context context;
   /**
    * Starts true and is replaced by the probe result, so a failed open reads as false through
    * getInitialized.
    */
   public boolean playable;
   /**
    * Long.MAX_VALUE means no pending time; seekAndRender does nothing when asked for exactly this
    * value.
    */
   public long pendingSeekUs;
   public long lastOutputUs;
   public final MediaCodec.BufferInfo bufferInfo;
   public MediaExtractor extractor;
   public MediaFormat mediaFormat;
   public int videoWidth;
   public int videoHeight;
   public long durationUs;
   public float frameRate;
   public int bitrate;
   /**
    * Stays null unless the fast-mode scan ran; both seek methods binary-search it, so they rely on
    * it being in ascending order.
    */
   public long[] keyFrameTimesUs;
   // The render worker's names (it imports this class as VideoDecoder): the part of the source it
   // decodes now, the cut after it, the time cut before it and the part's index (-2: none yet).
   public static long segmentStartUs;
   public static long segmentEndUs;
   public static long skipUs;
   public static long offsetUs;
   public static int segmentIndex = -2;
   public boolean getInitialized() { return playable; }
   public long getFrameIntervalUs() { return frameDurationUs; }
   public void setFrameIntervalUs(long value) { frameDurationUs = value; }
   public long getLastRenderedUs() { return lastPresentationUs; }
   public void setLastRenderedUs(long value) { lastPresentationUs = value; }
   public FrameCaptureSurface getCodecOutputSurface() { return unusedDecoderState; }
   public void setCodecOutputSurface(FrameCaptureSurface surface) { unusedDecoderState = surface; }
   public boolean start(Surface surface) { return configureDecoder(surface); }
   public boolean decodeNext() { return decodeStep(); }
   public void seekTo(long timeUs) { seekToSyncFrame(timeUs); }

   /**
    * Every Throwable inside is rethrown unchanged by rethrow, including checked ones and a
    * NumberFormatException from parsing the frame rate text.
    */
   public FrameDecoder(Context context, String videoPath, boolean fastMode) {
      try {
         this.context = context;
         this.playable = true;
         this.pendingSeekUs = Long.MAX_VALUE;
         this.lastOutputUs = Long.MIN_VALUE;
         this.bufferInfo = new MediaCodec.BufferInfo();
         this.extractor = new MediaExtractor();
         Uri uri = Uri.fromFile(new File(videoPath));
         boolean opened;
         // Breaking out of failed falls through to opened = false; breaking out of probe skips
         // that line with opened = true.
         probe: {
            failed: {
               try {
                  this.extractor.setDataSource(context, uri, null);
               } catch (Exception e) {
                  this.extractor.release();
                  break failed;
               }

               int trackCount = this.extractor.getTrackCount();
               // Deselecting every track first ensures the extractor reads only the video track
               // selected below.
               for (int i = 0; i < trackCount; ++i) {
                  this.extractor.unselectTrack(i);
               }

               for (int i = 0; i < trackCount; ++i) {
                  MediaFormat trackFormat = this.extractor.getTrackFormat(i);
                  String mime = trackFormat.getString("mime");
                  // Only the first video track is used: every path inside this branch breaks out
                  // of the labelled blocks, which ends the loop.
                  if (mime.startsWith("video/")) {
                     this.extractor.selectTrack(i);
                     this.mediaFormat = trackFormat;
                     MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                     retriever.setDataSource(videoPath);
                     Bitmap bitmap = retriever.getFrameAtTime(0L, 0);
                     if (bitmap != null) {
                        this.videoWidth = bitmap.getWidth();
                        this.videoHeight = bitmap.getHeight();
                        bitmap.recycle();
                     } else {
                        // Missing width or height keys give 0, which fails the size check further
                        // down and marks the file unplayable.
                        this.videoWidth = this.mediaFormat.containsKey("width") ? this.mediaFormat.getInteger("width") : 0;
                        this.videoHeight = this.mediaFormat.containsKey("height") ? this.mediaFormat.getInteger("height") : 0;
                     }
                     retriever.release();

                     this.durationUs = this.mediaFormat.containsKey("durationUs") ? this.mediaFormat.getLong("durationUs") : 0L;
                     if (this.durationUs <= 0L) {
                        MediaPlayer player = MediaPlayer.create(context, Uri.fromFile(new File(videoPath)));
                        if (player != null) {
                           // MediaPlayer reports milliseconds, so 12500 becomes 12,500,000 µs; a
                           // -1 result gives -1000, which is not positive and moves on to the next
                           // fallback.
                           this.durationUs = (long) player.getDuration() * 1000L;
                           player.release();
                        }
                        if (this.durationUs <= 0L) {
                           // Fall back to the duration of the first audio track
                           for (int j = 0; j < trackCount; ++j) {
                              MediaFormat audioFormat = this.extractor.getTrackFormat(j);
                              String audioMime = audioFormat.getString("mime");
                              if (audioMime.startsWith("audio/")) {
                                 this.durationUs = audioFormat.containsKey("durationUs") ? audioFormat.getLong("durationUs") : 0L;
                                 break;
                              }
                           }
                        }

                        if (this.durationUs <= 0L) {
                           this.durationUs = JNI.Companion.getAudioDurationUsecs();
                        }
                     }

                     this.frameRate = this.mediaFormat.containsKey("frame-rate") ? readFrameRate(this.mediaFormat) : 0.0F;
                     if (this.frameRate <= 0.0F) {
                        String rateText;
                        // Below API 23 the rate text is fixed at 30, so the native lookup and the
                        // final default only matter on newer devices.
                        if (Build.VERSION.SDK_INT >= 23) {
                           rateText = retriever.extractMetadata(25);
                           if (rateText == null) {
                              rateText = "0";
                           }
                        } else {
                           rateText = "30";
                        }

                        this.frameRate = Float.parseFloat(rateText);
                        if (this.frameRate <= 0.0F) {
                           this.frameRate = JNI.Companion.getVideoFrameRate();
                        }

                        if (this.frameRate <= 0.0F) {
                           this.frameRate = 30.0F;
                        }
                     }

                     this.bitrate = this.mediaFormat.containsKey("bitrate") ? this.mediaFormat.getInteger("bitrate") : 0;
                     if (this.bitrate <= 0) {
                        this.bitrate = JNI.Companion.getVideoBitrate();
                     }

                     retriever.release();
                     // Bitrate is not checked; a zero bitrate still lets the file open.
                     if (this.videoWidth > 0 && this.videoHeight > 0 && this.durationUs > 0L && this.frameRate > 0.0F) {
                        opened = true;
                        break probe;
                     }

                     this.extractor.release();
                     break failed;
                  }
               }

               // Reached only when no track has a video mime type.
               this.extractor.release();
            }

            opened = false;
         }

         this.playable = opened;
         // Mode 0 seeks to the previous sync sample and mode 1 to the next one; at the midpoint of
         // a 10 s video both land around 5 s.
         if (opened && fastMode) {
            long midUs = this.durationUs / 2;
            this.extractor.seekTo(midUs, 0);
            long previousSyncUs = this.extractor.getSampleTime();
            this.extractor.seekTo(midUs, 1);
            long nextSyncUs = this.extractor.getSampleTime();
            // A negative sample time means no sample at this position; if advancing also fails
            // there is nothing to decode, and the video is marked unplayable.
            if (this.extractor.getSampleTime() < 0L) {
               if (!this.extractor.advance()) {
                  this.playable = false;
                  return;
               }
            }

            boolean seekModesDiffer;
            // Equal previous and next results can mean a lone key frame or seeking that ignores
            // its mode, so the check is repeated at a quarter of the duration; the modes count as
            // differing only if both quarter results differ from the midpoint ones.
            if (previousSyncUs == nextSyncUs) {
               long quarterUs = this.durationUs / 4;
               this.extractor.seekTo(quarterUs, 0);
               long previousQuarterUs = this.extractor.getSampleTime();
               this.extractor.seekTo(quarterUs, 1);
               long nextQuarterUs = this.extractor.getSampleTime();
               seekModesDiffer = previousSyncUs != previousQuarterUs && nextSyncUs != nextQuarterUs;
            } else {
               seekModesDiffer = true;
            }

            // Sync seeking is unreliable here, so collect the key frame times by scanning all samples
            if (!seekModesDiffer) {
               // The scan restarts from the first sample and walks every sample, keeping those
               // whose flags have bit 1 set, the sync flag.
               this.extractor.seekTo(0L, 0);
               ArrayList<Long> syncFrames = new ArrayList<>();

               do {
                  if (this.extractor.getSampleTime() < 0L) {
                     this.extractor.advance();
                  }

                  if ((this.extractor.getSampleFlags() & 1) != 0) {
                     syncFrames.add(this.extractor.getSampleTime());
                  }
               } while (this.extractor.advance());

               // The boxed list is copied into a primitive array so the seek methods can use
               // Arrays.binarySearch.
               long[] times = new long[syncFrames.size()];
               int frameIdx = 0;
               Iterator<Long> iterator = syncFrames.iterator();
               while (iterator.hasNext()) {
                  times[frameIdx] = iterator.next();
                  ++frameIdx;
               }

               this.keyFrameTimesUs = times;
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   /**
    * Each pass collects every free input buffer index, feeds the current sample, drains all
    * available output, then releases one output buffer. It loops until one is accepted as a new
    * frame, and returns false once end of stream reaches the head of the queue.
    */
   public final boolean decodeStep() {
      boolean frameReady = false;
      boolean result = true;

      while (!frameReady) {
         CodecWrapper inputWrapper = this.codecWrapper;
         while (true) {
            int inputIndex = inputWrapper.codec.dequeueInputBuffer(0L);
            if (inputIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
               break;
            }

            // Indices are queued rather than used at once, so feedInput can take them from
            // inputQueue.
            inputWrapper.inputQueue.add(inputIndex);
         }

         boolean queued = this.codecWrapper.feedInput(this.extractor, this.extractor.getSampleTime(), this.extractor.getSampleFlags());
         CodecWrapper outputWrapper = this.codecWrapper;
         ArrayDeque<OutputFrame> outputQueue;
         while (true) {
            MediaCodec.BufferInfo info = outputWrapper.bufferInfo;
            int outputIndex = outputWrapper.codec.dequeueOutputBuffer(info, 0L);
            outputQueue = outputWrapper.outputQueue;
            if (outputIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
               break;
            }

            // A buffers-changed status refreshes the buffer array and clears queued outputs, since
            // their indices refer to the old buffers; a format change is simply skipped.
            if (outputIndex != MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
               if (outputIndex != MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                  if (outputIndex < 0) {
                     throw new IllegalStateException("Unknown status from dequeueOutputBuffer");
                  }

                  // The codec refills info on each dequeue, so each queued frame keeps its own
                  // copy.
                  MediaCodec.BufferInfo frameInfo = new MediaCodec.BufferInfo();
                  frameInfo.set(info.offset, info.size, info.presentationTimeUs, info.flags);
                  outputQueue.add(new OutputFrame(outputIndex, frameInfo));
               }

               continue;
            }

            outputWrapper.outputBuffers = outputWrapper.codec.getOutputBuffers();
            outputQueue.clear();
         }

         if (!outputQueue.isEmpty()) {
            MediaCodec.BufferInfo info = this.bufferInfo;
            // Reset first so that an empty queue reads as time 0 with no flags.
            info.presentationTimeUs = 0L;
            info.flags = 0;
            info.size = 0;
            ArrayDeque<OutputFrame> pending = this.codecWrapper.outputQueue;
            if (!pending.isEmpty()) {
               MediaCodec.BufferInfo head = pending.peek().info;
               info.set(head.offset, head.size, head.presentationTimeUs, head.flags);
            }

            if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
               this.codecWrapper.releaseOutput();
               frameReady = true;
               result = false;
            } else {
               // With a 33,333 µs interval the threshold is 11,111 µs, so a buffer at 1,000,000
               // after one at 990,000 is released but not counted, and the loop continues.
               frameReady = info.presentationTimeUs - this.lastPresentationUs > this.frameDurationUs / 3;
               this.codecWrapper.releaseOutput();
               // Updated even for a buffer that was not counted, so the next comparison is against
               // the buffer just released.
               this.lastPresentationUs = info.presentationTimeUs;
            }
         }

         // The extractor moves on only when feedInput reports the sample was queued, so an
         // unqueued sample is offered again on the next pass.
         if (queued) {
            this.extractor.advance();
         }
      }

      return result;
   }

   /**
    * A codec failure, including a null wrapper, is printed and does not stop the extractor from
    * being released.
    */
   public final void release() {
      try {
         CodecWrapper wrapper = this.codecWrapper;

         try {
            wrapper.codec.stop();
            wrapper.codec.release();
            wrapper.codec = null;
         } catch (Exception e) {
            e.printStackTrace();
         }

         this.extractor.release();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Positions the extractor on a sync sample at or before timeUs, using the key frame table when
    * the fast-mode scan built one.
    */
   public final void seekToSyncFrame(long timeUs) {
      int step = 1;
      if (this.keyFrameTimesUs != null) {
         this.extractor.seekTo(timeUs, 0);
         int idx = Arrays.binarySearch(this.keyFrameTimesUs, 0, this.keyFrameTimesUs.length, timeUs);
         if (idx < 0) {
            // A miss gives -(insertion point) - 1, so -idx - 2 is the last key at or before
            // timeUs: for keys [0, 2 s, 4 s] and 3 s the search returns -3, giving index 1 (2 s).
            // A time before the first key clamps to index 0, and an empty table makes coerceIn
            // throw IllegalArgumentException.
            idx = RangesKt.coerceIn(-idx - 2, 0, this.keyFrameTimesUs.length - 1);
         }

         long syncTimeUs = this.keyFrameTimesUs[idx];
         if (this.extractor.getSampleTime() > timeUs) {
            this.extractor.seekTo(syncTimeUs, 0);
         }

         // Stepping forward sample by sample lands exactly on the chosen key time when the
         // previous-sync seek stopped short of it.
         while (this.extractor.getSampleTime() < syncTimeUs) {
            this.extractor.advance();
         }

         return;
      }

      boolean isSync = (this.extractor.getSampleFlags() & 1) != 0;
      // Nothing needs doing when the extractor already sits on a sync sample exactly at timeUs.
      if (this.extractor.getSampleTime() == timeUs && isSync) {
         return;
      }

      this.extractor.seekTo(timeUs, 0);
      long targetUs;
      // Step back one more second each time until a sync frame at or before timeUs is found
      do {
         // A sample time of -1 (no sample) also counts as at or before timeUs and ends the search.
         if (this.extractor.getSampleTime() <= timeUs) {
            return;
         }

         // For 3.5 s the targets are 2.5 s, 1.5 s, 0.5 s, then -0.5 s, after which the loop stops
         // wherever the extractor landed.
         targetUs = timeUs - step * 1000000L;
         this.extractor.seekTo(targetUs, 0);
         ++step;
      } while (targetUs >= 0L);
   }

   /**
    * Returns true only when a decoder for a video mime type is created and configured to render
    * into surface. Any exception also releases the extractor, so a failed decoder cannot be
    * retried on this instance.
    */
   public final boolean configureDecoder(Surface surface) {
      try {
         int flags = CodecWrapper.defaultFlags;
         MediaFormat format = this.mediaFormat;
         String mime = format.getString("mime");
         MediaCodec codec;
         if (mime.startsWith("video/")) {
            codec = MediaCodec.createDecoderByType(mime);
            try {
               codec.configure(format, surface, null, 0);
            } catch (Exception e) {
               codec.release();
               throw e;
            }
         } else {
            codec = null;
         }

         CodecWrapper wrapper = codec != null ? new CodecWrapper(codec) : null;
         if (wrapper != null) {
            this.codecWrapper = wrapper;
            return true;
         }

         return false;
      } catch (Exception e) {
         this.extractor.release();
         return false;
      }
   }

   /**
    * Picks the key frame nearest timeUs and renders it through seekAndRender. It returns
    * COROUTINE_SUSPENDED while that is in progress and Unit otherwise.
    */
   public final Object seekToFrame(long timeUs, Continuation $completion) {
      if (this.keyFrameTimesUs != null) {
         int idx = Arrays.binarySearch(this.keyFrameTimesUs, 0, this.keyFrameTimesUs.length, timeUs);
         if (idx < 0) {
            int it = RangesKt.coerceIn(-idx - 2, 0, this.keyFrameTimesUs.length - 1);
            int alt = RangesKt.coerceIn(-idx - 1, 0, this.keyFrameTimesUs.length - 1);
            long distIt = Math.abs(timeUs - this.keyFrameTimesUs[it]);
            // The strict comparison gives ties to the later key: for keys [0, 2 s, 4 s] and 3 s
            // both are 1 s away, so 4 s wins, while 2.6 s picks 2 s.
            idx = distIt < Math.abs(timeUs - this.keyFrameTimesUs[alt]) ? it : alt;
         }

         timeUs = this.keyFrameTimesUs[idx];
      } else {
         if (this.extractor.getSampleTime() != timeUs) {
            // Mode 2 seeks to the closest sync sample, and the time actually reached is what gets
            // rendered.
            this.extractor.seekTo(timeUs, 2);
         }

         timeUs = this.extractor.getSampleTime();
      }

      // Clearing the pending time means seekAndRender always dispatches from here unless timeUs is
      // itself Long.MAX_VALUE.
      this.pendingSeekUs = Long.MAX_VALUE;
      Object outcome = this.seekAndRender(timeUs, false, $completion);
      return outcome == CoroutineSingletons.COROUTINE_SUSPENDED ? outcome : Unit.INSTANCE;
   }

   public final Object seekAndRender(long timeUs, boolean forceFullDecode, Continuation $completion) {
      if (timeUs == this.pendingSeekUs) {
         return Unit.INSTANCE;
      }

      // The work runs as a SeekAndRenderTask on Dispatchers.Default, with the caller suspended
      // until it finishes.
      Object outcome = BuildersKt.withContext(Dispatchers.getDefault(), new SeekAndRenderTask(this, timeUs, forceFullDecode, null), $completion);
      return outcome == CoroutineSingletons.COROUTINE_SUSPENDED ? outcome : Unit.INSTANCE;
   }

   private static float readFrameRate(MediaFormat format) {
      try {
         // The frame-rate key may be stored as an int or a float; getInteger throws
         // ClassCastException for the float case, which is then read as a float.
         return (float) format.getInteger("frame-rate");
      } catch (ClassCastException e) {
         return format.getFloat("frame-rate");
      }
   }

   // Rethrows a checked exception without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // The cast to T is erased, so the original throwable propagates unchanged; the
      // RuntimeException return type only lets callers write throw rethrow(...).
      throw (T) thrown;
   }
}
