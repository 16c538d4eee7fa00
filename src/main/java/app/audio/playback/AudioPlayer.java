/*
 * Plays a source's 16-bit PCM through one Android AudioTrack and reports the playback position.
 * The constructor sizes the buffers from the source, builds the track and registers a
 * PlaybackMarkerListener on it. seekTo moves the native decoder through JNI, keeps the new start
 * in positionOffset and arms a marker at the end of the source. When that marker is reached, the
 * listener stops the player and fires onFinished once. getPositionMs adds positionOffset to the
 * track's head position.
 */
package app.audio.playback;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.pellania.audio.RawAudioInfo;
import com.pellania.melrarel.JNI;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import app.worker.WriterThread;

import java.nio.ShortBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

public final class AudioPlayer {
   public final AudioSource source;
   public WriterThread writerThread;
   public volatile boolean playing;
   public final int sampleRate;
   public final int channels;
   public final Handler handler;
   public final int bufferSizeBytes;
   public AudioTrack audioTrack;
   public final ShortBuffer shortBuffer;
   public final short[] shortBuffer2;
   public final AtomicBoolean markerPending;
   public int positionOffset;
   public Function0<Unit> onStarted;
   public Function0<Unit> onFinished;
   public Function0<Unit> onError;

   /**
    * If the track exists, is not playing and is not paused (play state 2), this only flushes
    * queued data and returns. A paused or playing track goes through the full pause, stop, join
    * and flush below.
    */
   public final void stop() {
      if (!this.isPlaying()) {
         AudioTrack track = this.audioTrack;
         if (track != null && track.getPlayState() != 2) {
            track.flush();
            return;
         }
      }

      this.playing = false;
      this.audioTrack.pause();
      this.audioTrack.stop();
      Thread thread = this.writerThread;
      if (thread != null) {
         try {
            // Blocks the caller until the writer thread ends. An interrupt is printed, and the
            // reference is still dropped.
            thread.join();
         } catch (InterruptedException e) {
            e.printStackTrace();
         }
         this.writerThread = null;
      }

      this.audioTrack.flush();
   }

   public final void seekTo(int positionMs) {
      AudioSource source = this.source;
      // Worked: 1500 ms at 44100 Hz gives 66150. With a frame size of 4, that is 16537 frames, so
      // position = 66148, rounded down to a whole frame.
      float samples = positionMs / 1000.0F * source.sampleRate;
      RawAudioInfo rawInfo = source.rawInfo;
      int frames = (int) (samples / rawInfo.getFrameSize());
      int position = rawInfo.getFrameSize() * frames;
      if (position < 0) {
         position = 0;
      }

      JNI.Companion.seekAudioSample(position);
      this.positionOffset = position;
      int totalSamples = source.totalSamples;
      // Only positionOffset is clamped; the native seek above has already received the unclamped
      // position.
      if (position > totalSamples) {
         this.positionOffset = totalSamples;
      }

      source.paused = false;
      source.lastIndex = -1;
      // Marker positions count from the track's head. The marker therefore sits at the source's
      // last sample once the samples after positionOffset have played.
      this.audioTrack.setNotificationMarkerPosition(source.totalSamples - 1 - this.positionOffset);
      // Re-arms the one-shot onFinished in PlaybackMarkerListener for this seek.
      this.markerPending.set(true);
   }

   public final boolean isPlaying() {
      AudioTrack track = this.audioTrack;
      return track != null && track.getPlayState() == 3;
   }

   public final int getPositionMs() {
      double position;
      double msPerSample;
      if (this.audioTrack.getState() == 1) {
         // State 1 is STATE_INITIALIZED; otherwise only positionOffset counts. Worked: head 22050,
         // offset 0 at 44100 Hz gives 500 ms.
         position = this.audioTrack.getPlaybackHeadPosition() + this.positionOffset;
         msPerSample = 1000.0D / this.sampleRate;
      } else {
         position = this.positionOffset;
         msPerSample = 1000.0D / this.sampleRate;
      }

      return (int) (msPerSample * position);
   }

   public AudioPlayer(AudioSource source) {
      super();
      this.source = source;
      this.sampleRate = source.sampleRate;
      this.channels = source.channelCount;
      this.handler = new Handler(Looper.getMainLooper());
      this.markerPending = new AtomicBoolean(true);
      this.positionOffset = 0;
      int bufferSize = AudioTrack.getMinBufferSize(this.sampleRate, this.channels == 1 ? 4 : 12, 2);
      // Floor of one second of 16-bit audio: stereo at 44100 Hz gives 2 × 44100 × 2 = 176400
      // bytes.
      int minBuffer = this.channels * this.sampleRate * 2;
      if (bufferSize < minBuffer) {
         bufferSize = minBuffer;
      }

      this.bufferSizeBytes = source.rawInfo.getRecommendedPlayerBufferSize(bufferSize);
      this.shortBuffer = ShortBuffer.allocate(this.bufferSizeBytes / 2);
      this.shortBuffer2 = new short[this.bufferSizeBytes / 2];
      if (this.audioTrack != null) {
         try {
            this.audioTrack.stop();
            this.audioTrack.release();
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

      // Channel mask: 4 is mono, 12 is stereo
      int channelMask;
      if (this.channels == 1) {
         channelMask = 4;
      } else {
         channelMask = 12;
      }

      AudioTrack track;
      // AudioTrack.Builder needs API 23. If building fails, this falls back to the legacy
      // constructor with stream type 3 (music) and mode 1 (streaming), the same one older versions
      // use.
      if (Build.VERSION.SDK_INT >= 23) {
         try {
            track = new AudioTrack.Builder()
                    .setAudioAttributes(new AudioAttributes.Builder().setUsage(1).setContentType(2).build())
                    .setAudioFormat(
                    new AudioFormat.Builder()
                            .setEncoding(2)
                            .setSampleRate(this.sampleRate)
                            .setChannelMask(channelMask)
                            .build())
                    .setBufferSizeInBytes(this.bufferSizeBytes)
                    .build();
         } catch (Exception e) {
            track = new AudioTrack(3, this.sampleRate, channelMask, 2, this.bufferSizeBytes, 1);
         }
      } else {
         track = new AudioTrack(3, this.sampleRate, channelMask, 2, this.bufferSizeBytes, 1);
      }

      this.audioTrack = track;
      track.flush();
      this.audioTrack.setPlaybackPositionUpdateListener(new PlaybackMarkerListener(this));
      this.writerThread = null;
      this.playing = true;
   }
}
