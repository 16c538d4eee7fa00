/*
 * Does one of three jobs on a SoundTrackLayout, chosen by an action code fixed at construction.
 * Action 0 refreshes bounds, envelope and views when a track is loaded. Action 1 passes the
 * layout's progress on and then notifies its progress listener. Any other action notifies the
 * playing-events listener: a PlaybackCallback of kind 0 pauses its fragment's controller, and any
 * other kind refreshes a PlaybackController's position, time text, seek bar and play button from
 * the timeline.
 */
package app.soundtrack;

import com.google.android.gms.internal.play_billing.q1_2;
import com.pellania.fragments.MainFragment;
import com.pellania.myviews.SoundTrackLayout;

import app.audio.playback.AudioTimeline;
import app.media.PlaybackController;
import app.tasks.PlaybackCallback;
import kotlin.jvm.internal.Intrinsics;

public final class SoundTrackTask implements Runnable {
   public final int action;

   public final SoundTrackLayout layout;

   public SoundTrackTask(SoundTrackLayout layout, int action) {
      this.action = action;
      this.layout = layout;
   }

   /** Action 0: refresh the layout. */
   public SoundTrackTask(SoundTrackLayout layout) {
      this(layout, 0);
   }

   @Override
   public final void run() {
      int action = this.action;
      SoundTrackLayout layout = this.layout;
      switch(action) {
      case 0: {
         // reading the static field forces SoundTrackLayout's class initialization
         int clinit = SoundTrackLayout.clinitTrigger;
         Intrinsics.checkNotNullParameter(layout, "this$0");
         // With no track loaded, all three refresh steps are skipped.
         if (layout.soundTrack != null) {
            layout.updateBounds();
            layout.redrawEnvelope();
            layout.updateViews();
         }
         return;
      }
      case 1: {
         Intrinsics.checkNotNullParameter(layout, "this$0");
         q1_2.x(layout.getProgress());
         // The listener is optional; when it is null, this action ends after passing the progress
         // value on.
         ProgressListener progressListener = layout.progressListener;
         if (progressListener != null) {
            progressListener.onProgressChanged();
         }
         return;
      }
      default: {
         Intrinsics.checkNotNullParameter(layout, "this$0");
         TrackPositionListener playingEventsListener = layout.playingEventsListener;
         if (playingEventsListener != null) {
            // The cast assumes the listener is a PlaybackCallback. Any other implementation throws
            // ClassCastException here, which is outside the try block below.
            PlaybackCallback handler = (PlaybackCallback) playingEventsListener;
            int kind = handler.kind;
            Object owner = handler.target;
            switch(kind) {
            case 0: {
               MainFragment fragment = (MainFragment) owner;
               fragment.getPlaybackController().pause();
               fragment.getPlayer().transitioning = false;
               break;
            }
            // Any kind other than 0 expects a PlaybackController owner. Exceptions in this branch are
            // printed and swallowed, so playback state may stay unchanged.
            default:
               try {
                  PlaybackController preview = (PlaybackController) owner;
                  AudioTimeline soundTrack = ((PlaybackController) owner).audioTimeline;
                  Intrinsics.checkNotNull(soundTrack);
                  // position is refreshed from the timeline first, so the time text, seek bar and
                  // play button updates that follow run after it has its new value.
                  preview.position = soundTrack.playbackPosition();
                  PlaybackController preview1 = (PlaybackController) owner;
                  preview1.position = ((PlaybackController) owner).position;
                  preview1.updateCurrentTimeText();
                  preview1.updateSeekBar();
                  ((PlaybackController) owner).updatePlayButton(false);
                  break;
               } catch (Exception e) {
                  e.printStackTrace();
                  break;
               }
            }
         }
         return;
      }
      }
   }
}
