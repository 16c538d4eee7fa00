/*
 * A zero-argument Kotlin function whose invoke() dispatches on the kind d: kinds 4 to 7 run b() on
 * the target e and return Unit, while any other kind returns e itself. b() tests kinds 4, 5 and 6
 * in turn and treats anything else as the player action, so each kind needs e to be the matching
 * type or the cast throws ClassCastException.
 */
package androidx.lifecycle;

import android.content.Intent;
import android.net.Uri;

import app.audio.playback.AudioTimeline;

import com.pellania.fragments.MainFragment;
import com.pellania.myviews.RulerDecimal;
import com.pellania.melrarel.EditorViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import app.media.PermissionRequester;
import app.media.PlaybackController2;

import app.tasks.SubtitlesSeekListener;

// Shared lambda whose behaviour is selected by d, acting on e
// Kinds 4 to 7 are the app's; the library's kinds 0 to 3 are not kept here.
public final class z0_2 extends Lambda implements Function0 {
   /**
    * Fixed at construction; it picks both whether invoke() runs b() and which branch b() takes.
    */
   public final int d;
   public final Object e;

   /**
    * super(0) gives Kotlin's Lambda an arity of zero, matching Function0.
    */
   public z0_2(Object target, int kind) {
      super(0);
      this.d = kind;
      this.e = target;
   }

   public final void b() {
      int kind = this.d;
      Object target = this.e;
      if (kind != 4) {
         if (kind != 5) {
            if (kind != 6) {
               // While the editor is blocked, the player action is skipped entirely.
               if (!EditorViewModel.blocked) {
                  SubtitlesSeekListener listener = ((PlaybackController2)target).listener;
                  if (listener != null) {
                     MainFragment fragment = listener.fragment;
                     PlaybackController2 playerState = fragment.getPlayer();
                     if (playerState != null) {
                        // A transitioning player is paused instead of moved to the next line; a
                        // missing listener or player does nothing.
                        if (playerState.transitioning) {
                           playerState.pause();
                        } else {
                           playerState.advanceLine();
                        }
                     }
                  }
               }
            } else {
               // Open the system settings page of this app
               Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
               PermissionRequester requester = (PermissionRequester)target;
               // fromParts with a null fragment builds a package:<name> URI, which tells the
               // settings screen which app to show.
               intent.setData(Uri.fromParts("package", requester.activity.getPackageName(), (String)null));
               requester.activity.startActivity(intent);
            }
         } else {
            RulerDecimal ruler = (RulerDecimal)target;
            int zeroValue = RulerDecimal.ZERO_VALUE;
            ruler.updateBounds();
         }
      } else {
         Function0<Unit> callback = ((AudioTimeline)target).callback;
         // The timeline's callback is optional, so a null callback makes kind 4 do nothing.
         if (callback != null) {
            callback.invoke();
         }
      }

   }

   @Override
   public final Object invoke() {
      Unit unit = Unit.INSTANCE;
      Object result;
      switch (this.d) {
         case 4:
            this.b();
            result = unit;
            break;
         case 5:
            this.b();
            result = unit;
            break;
         case 6:
            this.b();
            result = unit;
            break;
         case 7:
            this.b();
            result = unit;
            break;
         // Kinds outside 4 to 7 skip b() and return the stored target unchanged.
         default:
            result = this.e;
      }

      return result;
   }
}
