package app.media;

import android.widget.Toast;

import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.internal.play_billing.q1_2;
import com.pellania.fragments.MyCoinsFragment;
import com.pellania.melrarel.MainActivity;
import com.pellania.melrarel.R;

import auth.drive.CoinsListener;

/**
 * Result of saving the balance after a coin purchase (compat.DispatchRunnable's default kind). Once the new
 * balance is saved the purchase is consumed, so the same product can be bought again; a failed save leaves
 * it unconsumed, to be credited on the next purchases query.
 */
public final class PurchaseResultCallback implements CoinsListener {
    public final MainActivity activity;
    public final Purchase purchase;
    public final int newBalance;

    public PurchaseResultCallback(MainActivity activity, Purchase purchase, int newBalance) {
        this.activity = activity;
        this.purchase = purchase;
        this.newBalance = newBalance;
    }

    @Override
    public final void onResult(String str) {
        activity.hidePleaseWait();
        MainActivity.coins = newBalance;
        PurchaseManager billingManager = activity.billingManager;
        if (billingManager != null) {
            ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
            billingManager.billingClient.billingClient.consumeAsync(params, (result, token) -> { });
        }
        if (activity.currentFragment instanceof MyCoinsFragment) {
            ((MyCoinsFragment) activity.currentFragment).updateCoinsDisplay();
        }
    }

    @Override
    public final void onComplete() {
        activity.hidePleaseWait();
        Toast toast = Toast.makeText(activity, activity.getString(R.string.something_went_wrong), Toast.LENGTH_LONG);
        toast.setGravity(48, 0, q1_2.j(64, activity));
        toast.show();
    }
}
