/*
 * Runs one of several actions on a SoundTrackLayout when invoked, with the action chosen by a mode
 * fixed at construction. Modes 0 and 3 call the layout's static updateState with true and false.
 * Mode 1 hands a SoundTrackTask with action 2 to the UI thread and stops the timeline's playback.
 * Mode 2 starts the player's AudioTrack and writer thread if it is not already playing, then marks
 * the layout as playing, syncs playback when the activity asks for it, and refreshes the views.
 * Any other mode shows an error toast.
 */
package app.soundtrack;

import android.app.Activity;
import android.media.AudioTrack;
import android.widget.Toast;

import com.pellania.myviews.SoundTrackLayout;
import com.pellania.melrarel.MainActivity;
import com.pellania.melrarel.R;

import app.audio.playback.AudioPlayer;
import app.audio.playback.AudioTimeline;
import app.worker.WriterThread;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class SoundTrackAction extends Lambda implements Function0 {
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
         // The activity field is read directly, so an unset activity throws before the UI task is
         // queued or playback is stopped.
         if (activity == null) {
            Intrinsics.throwUninitializedPropertyAccessException("activity");
            throw null;
         }
         // runOnUiThread runs the task at once when called on the UI thread and otherwise posts
         // it. So the listener may be notified either before or after stopPlayback below.
         activity.runOnUiThread(new SoundTrackTask(layout, 2));
         AudioTimeline soundTrack = layout.getSoundTrack();
         Intrinsics.checkNotNull(soundTrack);
         soundTrack.stopPlayback();
         return;
      }
      case 2: {
         AudioTimeline soundTrack = this.layout.getSoundTrack();
         Intrinsics.checkNotNull(soundTrack);
         // The timeline is flagged as playing before the player starts. If starting fails, the
         // catch block clears this flag again.
         soundTrack.playing = true;
         AudioTimeline soundTrack1 = this.layout.getSoundTrack();
         Intrinsics.checkNotNull(soundTrack1);
         AudioPlayer player = soundTrack1.player;
         Intrinsics.checkNotNull(player);
         start: {
            // When the player already reports playing, the start sequence is skipped and only the
            // layout state below is updated. So a repeated call starts no second writer thread
            // while isPlaying stays true.
            if (!player.isPlaying()) {
               player.playing = true;
               AudioTrack audioTrack = player.audioTrack;
               Intrinsics.checkNotNull(audioTrack);
               // Flushing discards any data still queued in the AudioTrack before play is called.
               audioTrack.flush();
               try {
                  AudioTrack audioTrack1 = player.audioTrack;
                  Intrinsics.checkNotNull(audioTrack1);
                  audioTrack1.play();
               } catch (Exception e) {
                  // On failure, both playing flags are cleared and onError is invoked if one is
                  // set. The method then returns before the layout is marked as playing or its
                  // views are refreshed.
                  player.playing = false;
                  soundTrack.playing = false;
                  Function0<Unit> onError = player.onError;
                  if (onError != null) {
                     onError.invoke();
                  }
                  return;
               }
               (player.writerThread = new WriterThread(player)).start();
            }
         }
         SoundTrackLayout layout = this.layout;
         layout.isPlaying = true;
         MainActivity activity = layout.activity;
         if (activity == null) {
            Intrinsics.throwUninitializedPropertyAccessException("activity");
            throw null;
         }
         // syncPlayback runs only when the activity asks for it. In either case the layout is then
         // marked as started and its views are updated.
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
            Intrinsics.throwUninitializedPropertyAccessException("activity");
            throw null;
         }
         // The literal 1 is Toast.LENGTH_LONG.
         Toast.makeText(activity, R.string.something_went_wrong, 1).show();
         return;
      }
      }
   }

   /**
    * Every mode simply calls perform, which does the real dispatch on mode, and the result is
    * always Unit.
    */
   @Override
   public final Object invoke() {
      Unit unit = Unit.INSTANCE;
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
