/*
 * SignInListener whose behavior depends on kind: kind 0 acts on a VideoRendererFragment, and any
 * other kind acts on a MainActivity, which target must match or the cast fails. On cancel, kind 0
 * shows an error toast, calls q1_2.L and zeroes the shared MainActivity.coins count, while the
 * other kinds start the billing manager. On sign-in, kind 0 calls q1_2.K and begins a Drive
 * sign-in with a PurchaseFlowHandler, while the other kinds sync coins with a PlaybackCallback.
 */
package app.tasks;

import android.content.Context;
import android.widget.Toast;

import checks.Preconditions;
import com.google.android.gms.internal.play_billing.q1_2;
import com.pellania.fragments.VideoRendererFragment;
import com.pellania.melrarel.MainActivity;
import com.pellania.melrarel.R;
import auth.drive.SignInListener;
import app.media.PurchaseFlowHandler;
import app.navigation.BillingResult;

public final class MainActivityCallback implements SignInListener {
    public final int kind;
    public final Object target;

    public MainActivityCallback(Object obj, final int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onCancel() {
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            case 0:
                {
                    VideoRendererFragment videoRendererFragment = (VideoRendererFragment) obj;
                    Context context = videoRendererFragment.n();
                    String string = context.getString(R.string.error_try_again_later);
                    Preconditions.checkNotNullValue(string, "context.getString(stringId)");
                    Toast makeText = Toast.makeText(context, string, 1);
                    makeText.setGravity(48, 0, q1_2.j(64, context));
                    makeText.show();
                    q1_2.L(1, videoRendererFragment.n(), "pco");
                    videoRendererFragment.n();
                    // coins is static, so this resets the count for the whole activity class, not
                    // just for this fragment.
                    MainActivity.coins = 0;
                    return;
                }
            default:
                ((MainActivity) obj).initBillingManager();
                return;
        }
    }

    @Override
    public final void onSignedIn(BillingResult billingResult) {
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            case 0:
                {
                    VideoRendererFragment videoRendererFragment = (VideoRendererFragment) obj;
                    Context applicationContext = videoRendererFragment.n().getApplicationContext();
                    Preconditions.checkNotNullValue(applicationContext, "activity.applicationContext");
                    q1_2.K(applicationContext, "coco", false);
                    MainActivity n = videoRendererFragment.n();
                    n.getGoogleDrive().signIn(new PurchaseFlowHandler(1, null, n));
                    return;
                }
            default:
                {
                    MainActivity mainActivity = (MainActivity) obj;
                    // Coin syncing goes through the activity's Drive manager, and PlaybackCallback
                    // kind 1 is handed the result.
                    mainActivity.getGoogleDrive().syncCoins(new PlaybackCallback(mainActivity, 1));
                    return;
                }
        }
    }
}
