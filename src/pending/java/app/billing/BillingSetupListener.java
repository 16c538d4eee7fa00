package app.billing;

import app.store.StoreResult;
import app.util.Preconditions;

public final class BillingSetupListener {

    public final BillingClientWrapper client;
    public final Runnable onFinished;

    public BillingSetupListener(BillingClientWrapper client, Runnable runnable) {
        this.client = client;
        this.onFinished = runnable;
    }

    /**
     * Only response code 0 sets connected and runs the follow-up. Any other code leaves connected
     * unchanged and drops the runnable.
     */
    public final void onBillingSetupFinished(StoreResult billingResult) {
        Preconditions.checkNotNull(billingResult, "billingResult");
        if (billingResult.responseCode == 0) {
            this.client.connected = true;
            Runnable runnable = this.onFinished;
            if (runnable != null) {
                runnable.run();
            }
        }
    }
}
