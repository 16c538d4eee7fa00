package app.ui;

import com.pellania.myviews.SoundTrackLayout;

/** Posted by WaveformLoader (kind 2) on the UI thread: shows the decoding progress in percent. */
public final class TrackLayoutRunnable implements Runnable {
   public final SoundTrackLayout layout;
   public final int value;
   public final int kind;

   public TrackLayoutRunnable(SoundTrackLayout layout, int value, int kind) {
      this.layout = layout;
      this.value = value;
      this.kind = kind;
   }

   @Override
   public void run() {
      layout.progress.setProgress(value);
   }
}
