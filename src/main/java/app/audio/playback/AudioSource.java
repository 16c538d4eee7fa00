/*
 * Holds the decoding state of one audio part opened through JNI: its RawAudioInfo format, its
 * sample counts, two equal direct byte buffers and an activeBuffer pointer. SeekCallback and
 * SourceReadyCallback change the read fields under lock. AudioPlayer.seekTo clears paused and
 * lastIndex, and PlaybackWaiter and AudioTimeline.stopWithCallback read eof and paused to decide
 * when to act.
 */
package app.audio.playback;

import android.media.AudioTrack;

import com.pellania.audio.RawAudioInfo;
import com.pellania.melrarel.JNI;

import java.nio.ByteBuffer;

public final class AudioSource {
   public final RawAudioInfo rawInfo;
   /**
    * Starts at the estimated count. setRemaining and setLength can change it, while the final
    * estimatedSamples keeps the original.
    */
   public int totalSamples;
   public final int estimatedSamples;
   public final int sampleRate;
   public int channelCount;
   public final int bufferSize;
   public final int bufferCapacity;
   public ByteBuffer bufferA;
   public ByteBuffer bufferB;
   public ByteBuffer activeBuffer;
   public int index;
   public int readOffset;
   public int seekTarget;
   public int writeOffset;
   public final Object lock;
   public boolean paused;
   public boolean eof;
   /**
    * Starts at -1. SeekCallback sets it one buffer of frames before index, and AudioPlayer.seekTo
    * resets it to -1.
    */
   public int lastIndex;
   public int[] sampleTable;
   public int bitsPerSample = 8;
   public final SourceReadyCallback callback;
   public ByteBuffer byteBuffer;

   // The soundtrack editor's names: sample counts and rate, and the two flags PlaybackWaiter waits on.
   public final int getTotalFrames() { return totalSamples; }
   public final int getSamplesPerSecond() { return sampleRate; }
   public final boolean isLoading() { return eof; }
   public final boolean isReadyForSeek() { return paused; }
   /** Id of the track the samples came from, as a session without a gains file stored it. */
   public int trackId;
   // The names the editor and the render worker use: remaining/length = totalSamples (what is left
   // after the trims), total/fullLength = estimatedSamples.
   public int getRemaining() { return totalSamples; }
   public void setRemaining(int samples) { totalSamples = samples; }
   public int getLength() { return totalSamples; }
   public void setLength(int samples) { totalSamples = samples; }
   public int getTotal() { return estimatedSamples; }
   public int getFullLength() { return estimatedSamples; }

   public AudioSource(int partIndex) {
      super();
      this.channelCount = 2;
      this.lastIndex = -1;
      this.index = -1;
      this.rawInfo = JNI.Companion.getRawAudioInfo(partIndex);
      this.lock = new Object();
      this.callback = new SourceReadyCallback(this);
      int channels = this.rawInfo.getNChannels();
      this.channelCount = channels;
      this.totalSamples = this.rawInfo.getEstimatedNumSamples();
      this.estimatedSamples = this.rawInfo.getEstimatedNumSamples();
      this.sampleRate = this.rawInfo.getSampleRate();
      // Sized the same way as in AudioPlayer: the minimum for 16-bit PCM, but never below one
      // second of audio.
      int size = AudioTrack.getMinBufferSize(this.sampleRate, channels == 1 ? 4 : 12, 2);
      int minBuffer = channels * this.sampleRate * 2;
      if (size < minBuffer) {
         size = minBuffer;
      }

      this.bufferSize = this.rawInfo.getRecommendedPlayerBufferSize(size);
      // Each buffer holds four player buffers, so 176400 bytes become 705600.
      this.bufferCapacity = this.bufferSize * 4;
      this.bufferA = null;
      this.bufferA = ByteBuffer.allocateDirect(this.bufferCapacity);
      this.bufferB = null;
      this.bufferB = ByteBuffer.allocateDirect(this.bufferCapacity);
      // Reading starts from bufferA; SeekCallback also points it back at bufferA.
      this.activeBuffer = this.bufferA;
   }
}
