/*
 * Turns Play Billing query answers into app state: a product-details answer replaces the
 * PurchaseManager's list and then posts a refresh on the UI thread, and a purchases answer goes to
 * BillingClientWrapper.handlePurchases, which credits bought purchases and marks pending ones.
 * Each method casts target with no check of kind, so an instance must only be registered for the
 * answer its target type matches.
 */
package app.callback;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

import app.billing.BillingClientWrapper;
import app.media.PurchaseManager;

/**
 * Billing answers, by kind: 11 stores the coin products' details in the PurchaseManager and refreshes the
 * coins screen's prices (androidx.activity.b_2 default kind); 6 hands the owned purchases to the
 * BillingClientWrapper.
 */
public final class BillingResponseHandler implements SkuDetailsResponseListener, PurchasesResponseListener {
    public final Object target;
    public final int kind;

    public BillingResponseHandler(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
        PurchaseManager purchaseManager = (PurchaseManager) target;
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
            // Clearing first makes each answer replace the list, so a repeated query does not
            // duplicate products.
            purchaseManager.skuDetailsList.clear();
            purchaseManager.skuDetailsList.addAll(list);
            // Posted only after the list is filled, so the refresh reads the new details.
            purchaseManager.activity.runOnUiThread(new androidx.activity.b_2(purchaseManager, 22));
        }
    }

    @Override
    public final void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
        // Answers that are not OK are dropped, and handlePurchases then loops over the list.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            ((BillingClientWrapper) target).handlePurchases(list);
        }
    }
}
