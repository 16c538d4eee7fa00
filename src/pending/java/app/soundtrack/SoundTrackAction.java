package app.soundtrack;

import android.app.Activity;
import android.media.AudioTrack;
import android.widget.Toast;

import com.pellania.myviews.SoundTrackLayout;
import com.pellania.melrarel.MainActivity;
import com.pellania.melrarel.R;

import app.audio.playback.AudioPlayer;
import app.audio.playback.AudioTimeline;
import workers.WriterThread;

public final class SoundTrackAction extends l8.g_2 implements k8.a_2 {
   public final int mode;

   public final SoundTrackLayout layout;

   public SoundTrackAction(SoundTrackLayout layout, int mode) {
      super(0);
      this.mode = mode;
      this.layout = layout;
   }

   public final void perform() {
      switch(this.mode) {
      case 0:
         SoundTrackLayout.updateState(this.layout, true);
         return;
      case 1: {
         SoundTrackLayout layout = this.layout;
         Activity activity = layout.activity;
         if (activity == null) {
            j5.a_2.H("activity");
            throw null;
         }
         // runOnUiThread runs the stop task at once when already on the UI thread, before
         // stopPlayback. From any other thread it is only queued and may run after stopPlayback.
         activity.runOnUiThread(new SoundTrackTask(layout, 2));
         AudioTimeline soundTrack = layout.getSoundTrack();
         j5.a_2.b(soundTrack);
         soundTrack.stopPlayback();
         return;
      }
      case 2: {
         AudioTimeline soundTrack = this.layout.getSoundTrack();
         j5.a_2.b(soundTrack);
         soundTrack.playing = true;
         AudioTimeline soundTrack1 = this.layout.getSoundTrack();
         j5.a_2.b(soundTrack1);
         AudioPlayer player = soundTrack1.player;
         j5.a_2.b(player);
         // The player is started only when it is not already playing; calling this again while it
         // plays leaves the running player alone.
         start: {
            if (!player.isPlaying()) {
               player.running = true;
               AudioTrack audioTrack = player.audioTrack;
               j5.a_2.b(audioTrack);
               // Flushing before play drops any audio left in the track's buffer from earlier
               // playback.
               audioTrack.flush();
               try {
                  AudioTrack audioTrack1 = player.audioTrack;
                  j5.a_2.b(audioTrack1);
                  audioTrack1.play();
               } catch (Exception e) {
                  k8.a_2 onError = player.onError;
                  if (onError != null) {
                     onError.g();
                  }
                  // If play() throws, the error callback runs and no writer thread is started.
                  break start;
               }
               (player.writerThread = new WriterThread(player)).start();
            }
         }
         SoundTrackLayout layout = this.layout;
         layout.isPlaying = true;
         MainActivity activity = layout.activity;
         if (activity == null) {
            j5.a_2.H("activity");
            throw null;
         }
         // The layout is synced with the activity's playback only when the activity asks for it.
         if (activity.shouldSyncPlayback()) {
            this.layout.syncPlayback();
         }
         SoundTrackLayout layout1 = this.layout;
         layout1.playbackStarted = true;
         layout1.updateViews();
         return;
      }
      case 3:
         SoundTrackLayout.updateState(this.layout, false);
         return;
      default: {
         MainActivity activity = this.layout.activity;
         if (activity == null) {
            j5.a_2.H("activity");
            throw null;
         }
         // The value 1 is Toast.LENGTH_LONG.
         Toast.makeText(activity, R.string.something_went_wrong, 1).show();
         return;
      }
      }
   }

   @Override
   public final Object g() {
      b8.g_2 unit = b8.g_2.a;
      switch(this.mode) {
      case 0:
         perform();
         return unit;
      case 1:
         perform();
         return unit;
      case 2:
         perform();
         return unit;
      case 3:
         perform();
         return unit;
      default:
         perform();
         return unit;
      }
   }
}
