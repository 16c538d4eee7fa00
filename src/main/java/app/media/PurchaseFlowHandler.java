package app.media;

import com.google.android.gms.internal.play_billing.q1_2;
import com.pellania.melrarel.MainActivity;

import app.navigation.BillingResult;
import auth.drive.CoinsListener;
import auth.drive.SignInListener;

/**
 * Brings the coin balance on Drive up to date with {@code amount} coins spent while it could not be reached
 * (pref "pco", see VideoRendererFragment.startUpload and MyCoinsFragment.claimPendingCoins): once signed in,
 * the balance is read, lowered by the amount (never below 0) and saved, and becomes MainActivity.coins. The
 * callback, when given, gets onResult(new balance) after the save or onComplete() when any step fails; a failed
 * step puts the amount back under "pco" so it is tried again.
 */
public final class PurchaseFlowHandler implements SignInListener {
    public final int amount;
    public final CoinsListener callback;
    public final MainActivity activity;

    public PurchaseFlowHandler(int amount, CoinsListener callback, MainActivity activity) {
        this.amount = amount;
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public void onSignedIn(BillingResult billingResult) {
        activity.getGoogleDrive().loadCoins(new CoinsListener() {
            @Override
            public void onResult(String str) {
                int balance;
                try {
                    balance = Integer.parseInt(str.trim());
                } catch (NumberFormatException e) {
                    balance = 0;
                }
                activity.saveCoins(Math.max(0, balance - amount), new CoinsListener() {
                    @Override
                    public void onResult(String saved) {
                        MainActivity.coins = Integer.parseInt(saved);
                        if (callback != null) callback.onResult(saved);
                    }

                    @Override
                    public void onComplete() {
                        failed();
                    }
                });
            }

            @Override
            public void onComplete() {
                failed();
            }
        });
    }

    @Override
    public void onCancel() {
        failed();
    }

    public void failed() {
        q1_2.L(q1_2.u(0, activity, "pco") + amount, activity, "pco");
        if (callback != null) callback.onComplete();
    }
}
