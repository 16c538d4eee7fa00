/*
 * Registers a single-permission request contract with the activity's result registry during
 * construction, using an n0.b_2 built from this object as the result callback. The object also
 * holds the onGranted and onDenied function fields, a last message that starts empty and a map of
 * pending requests. showSettingsDialog passes the activity, the grant-from-settings, settings and
 * cancel strings and a z0_2 built from this object to q1_2.P.
 */
package app.media;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import com.pellania.melrarel.R;

import java.util.LinkedHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class PermissionRequester {
   public final androidx.appcompat.app.AppCompatActivity activity;
   public Function1 onDenied;
   public Function1 onGranted;
   public String lastMessage;
   public final LinkedHashMap pendingRequests;
   public final androidx.activity.result.ActivityResultLauncher launcher;
   /** Counter of the registry keys (ComponentActivity keeps its own one private). */
   private static final AtomicInteger nextLocalRequestCode = new AtomicInteger();
   public int requestCode;

   public PermissionRequester(androidx.appcompat.app.AppCompatActivity activity) {
      Intrinsics.checkNotNullParameter(activity, "activity");
      this.activity = activity;
      this.lastMessage = "";
      this.pendingRequests = new LinkedHashMap();
      androidx.activity.result.contract.ActivityResultContracts.RequestPermission contract = new androidx.activity.result.contract.ActivityResultContracts.RequestPermission();
      n0.b_2 callback = new n0.b_2(this, 12);
      // Each instance takes the next value of the static counter, so requesters in one process get
      // distinct registry keys.
      String key = "activity_rq#" + nextLocalRequestCode.getAndIncrement();
      // Registering with the activity as lifecycle owner has to happen before that activity is
      // started, so this constructor must run early in its creation.
      this.launcher = activity.getActivityResultRegistry().register(key, activity, contract, callback);
   }

   public final void showSettingsDialog() {
      com.google.android.gms.internal.play_billing.q1_2.P(this.activity, null, R.string.grant_permissions_from_settings, R.string.settings, R.string.cancel, new androidx.lifecycle.z0_2(this, 6), null, null, 225);
   }
}
