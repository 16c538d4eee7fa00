package app.billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.pellania.melrarel.MainActivity;

import java.util.List;

import app.media.BillingListenerHolder;
import app.media.PurchaseManager;
import compat.DispatchRunnable;

/**
 * The app's Play Billing client: connects on demand, runs requests once connected, and hands bought coin
 * products to the PurchaseManager to be credited (DispatchRunnable's default kind). A pending purchase only
 * marks the manager, so a new one is refused until it completes.
 */
public final class BillingClientWrapper implements PurchasesUpdatedListener {
    /** Kind of DispatchRunnable that credits a purchase (its default branch). */
    public static final int CREDIT_PURCHASE = 25;

    public final MainActivity activity;
    public final BillingListenerHolder listener;
    public final BillingClient billingClient;
    public boolean connected;
    /** The same state as connected, under the name PurchaseManager reads. */
    public boolean ready;

    public BillingClientWrapper(MainActivity activity, BillingListenerHolder listener) {
        this.activity = activity;
        this.listener = listener;
        this.billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
    }

    /** Starts the connection; {@code onConnected} runs once the setup succeeded. */
    public final void connect(Runnable onConnected) {
        billingClient.startConnection(new BillingSetupListener(this, onConnected));
    }

    public final void runWhenConnected(Runnable request) {
        if (connected) {
            request.run();
        } else {
            connect(request);
        }
    }

    public final void runWhenReady(Runnable request) {
        runWhenConnected(request);
    }

    @Override
    public final void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            handlePurchases(purchases);
        }
    }

    /** Credits every bought purchase on the UI thread; a pending one marks the manager. */
    public final void handlePurchases(List<Purchase> purchases) {
        PurchaseManager purchaseManager = listener.purchaseManager;
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                purchaseManager.purchasePending = false;
                activity.runOnUiThread(new DispatchRunnable(purchaseManager, CREDIT_PURCHASE, purchase));
            } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                purchaseManager.purchasePending = true;
            }
        }
    }
}
