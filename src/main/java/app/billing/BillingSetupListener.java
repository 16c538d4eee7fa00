/*
 * Receives the Play Billing client's setup callbacks and mirrors them into the wrapper's connected
 * and ready flags, which always change together. A successful setup also runs the optional
 * onFinished callback after the flags are set, so that callback sees a ready client.
 */
package app.billing;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

import checks.Preconditions;

public final class BillingSetupListener implements BillingClientStateListener {

    public final BillingClientWrapper client;
    public final Runnable onFinished;

    public BillingSetupListener(BillingClientWrapper client, Runnable runnable) {
        this.client = client;
        this.onFinished = runnable;
    }

    @Override
    public final void onBillingSetupFinished(BillingResult billingResult) {
        Preconditions.checkNotNull(billingResult, "billingResult");
        // 0 is BillingResponseCode.OK; any other code leaves both flags as they were and skips
        // onFinished.
        if (billingResult.getResponseCode() == 0) {
            this.client.connected = true;
            this.client.ready = true;
            Runnable runnable = this.onFinished;
            if (runnable != null) {
                runnable.run();
            }
        }
    }

    /** A lost connection is set up again by the next request. */
    @Override
    public final void onBillingServiceDisconnected() {
        this.client.connected = false;
        this.client.ready = false;
    }
}
