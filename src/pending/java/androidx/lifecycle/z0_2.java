package androidx.lifecycle;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Build;

import app.audio.playback.AudioTimeline;

import com.pellania.fragments.MainFragment;
import com.pellania.myviews.RulerDecimal;
import com.pellania.melrarel.EditorViewModel;

import core.Unit;

import functions.ActionCallback;

import lambdas.LambdaBase;

import app.media.PermissionRequester;
import app.media.PlaybackController2;
import media.PlayerState;

import navigation.NavigationSnapshot;
import navigation.NavigationState;

import refs.RefHolder;

import sqlite.DatabaseHelper;
import sqlite.OpenHelperConfig;

import startup.Initializer;

import app.tasks.SubtitlesSeekListener;

import java.io.File;

// Shared lambda whose behaviour is selected by d, acting on e
public final class z0_2 extends LambdaBase implements ActionCallback {
   /**
    * d selects the branch in invoke() and b(). e is cast to the type that branch expects, so a
    * kind paired with another target type throws ClassCastException.
    */
   public final int d;
   public final Object e;

   public z0_2(Object target, int kind) {
      super(0);
      this.d = kind;
      this.e = target;
   }

   /**
    * Only kinds 4 to 7 reach here from invoke(). Every kind other than 4, 5 and 6 falls into the
    * playback toggle, which covers 7.
    */
   public final void b() {
      int kind = this.d;
      Object target = this.e;
      if (kind != 4) {
         if (kind != 5) {
            if (kind != 6) {
               // While EditorViewModel.blocked is set, the toggle does nothing.
               if (!EditorViewModel.blocked) {
                  SubtitlesSeekListener listener = ((PlaybackController2)target).seekListener;
                  if (listener != null) {
                     int defaultState = MainFragment.DEFAULT_STATE;
                     MainFragment fragment = listener.fragment;
                     PlayerState playerState = fragment.getPlayerState();
                     // With no player state nothing happens. Otherwise a playing player is stopped
                     // and a stopped one is started.
                     if (playerState != null) {
                        if (playerState.playing) {
                           MainFragment.stopPlayback(0, fragment);
                        } else {
                           fragment.startPlayback();
                        }
                     }
                  }
               }
            } else {
               // Open the system settings page of this app
               Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
               PermissionRequester requester = (PermissionRequester)target;
               // The settings action needs a "package:" URI naming this app to open its details
               // page.
               intent.setData(Uri.fromParts("package", requester.activity.getPackageName(), (String)null));
               requester.activity.startActivity(intent);
            }
         } else {
            RulerDecimal ruler = (RulerDecimal)target;
            int zeroValue = RulerDecimal.ZERO_VALUE;
            ruler.updateBounds();
         }
      } else {
         ActionCallback callback = ((AudioTimeline)target).callback;
         // An unset callback makes kind 4 a no-op.
         if (callback != null) {
            callback.invoke();
         }
      }

   }

   @Override
   public final Object invoke() {
      // Kinds 4 to 7 run b() for its effect and return Unit. Any unknown kind returns e itself.
      Unit unit = Unit.INSTANCE;
      Object result;
      switch (this.d) {
         case 0:
            result = com.bumptech.glide.f_2.y((k1_2)this.e);
            break;
         case 1: {
            NavigationState state = (NavigationState)this.e;
            result = new NavigationSnapshot(state.primary, state.secondary);
            break;
         }
         case 2:
            result = ((Initializer)this.e).create();
            break;
         case 3: {
            OpenHelperConfig config = (OpenHelperConfig)this.e;
            SQLiteOpenHelper helper;
            // Only on API 23+, with a non-null name and the flag set, is the database opened by
            // absolute path under the no-backup directory. Otherwise config.name is passed
            // unchanged.
            if (Build.VERSION.SDK_INT >= 23 && config.name != null && config.useNoBackupDirectory) {
               Context context = config.context;
               File noBackupDir = context.getNoBackupFilesDir();
               File file = new File(noBackupDir, config.name);
               Context helperContext = config.context;
               String path = file.getAbsolutePath();
               helper = new DatabaseHelper(
                  helperContext, path, new RefHolder(null, 7), config.callback, config.allowDataLoss
               );
            } else {
               helper = new DatabaseHelper(config.context, config.name, new RefHolder(null, 7), config.callback, config.allowDataLoss);
            }

            // Applied after construction so both branches get the same write-ahead logging
            // setting.
            helper.setWriteAheadLoggingEnabled(((OpenHelperConfig)this.e).writeAheadLogging);
            result = helper;
            break;
         }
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
         default:
            result = this.e;
      }

      return result;
   }
}
