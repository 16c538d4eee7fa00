/*
 * Carries a PurchaseManager into the billing client wrapper, which PurchaseManager's constructor
 * builds.
 */
package app.media;

public final class BillingListenerHolder {

    public final PurchaseManager purchaseManager;

    public BillingListenerHolder(PurchaseManager purchaseManager) {
        this.purchaseManager = purchaseManager;
    }
}
