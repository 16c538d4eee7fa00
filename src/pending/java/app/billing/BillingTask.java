package app.billing;

import android.text.TextUtils;

import androidx.activity.e_2;

import com.google.android.gms.internal.play_billing.j2_2;
import com.google.android.gms.internal.play_billing.l2_2;
import com.google.android.gms.internal.play_billing.p_2;

import java.util.ArrayList;
import java.util.Iterator;

import app.callback.BillingResponseHandler;
import app.media.PurchaseManager;
import app.store.PurchaseQueryCall;
import app.store.SkuDetailsQueryCall;
import app.store.SkuItem;
import app.store.StoreClient;
import app.store.StoreResult;
import app.store.StoreResults;
import app.util.Preconditions;

/**
 * Mode 0 asks for details of the fixed coin products, then starts mode 1. Any other mode queries
 * the "inapp" purchases.
 */
public final class BillingTask implements Runnable {

    public final int mode;
    public final BillingClientWrapper owner;

    public BillingTask(BillingClientWrapper owner, int i) {
        this.mode = i;
        this.owner = owner;
    }

    @Override
    public final void run() {
        int i = this.mode;
        BillingClientWrapper owner = this.owner;
        switch (i) {
            case 0:
                Preconditions.checkNotNull(owner, "this$0");
                PurchaseManager purchaseManager = owner.listener.purchaseManager;
                purchaseManager.getClass();
                // The fixed product ids. Each is turned into a SkuItem below.
                ArrayList skus = new ArrayList();
                skus.add("pellania.video_lyrics.buy_1_coin");
                skus.add("pellania.video_lyrics.buy_5_coins");
                skus.add("pellania.video_lyrics.buy_50_coins");
                skus.add("pellania.video_lyrics.buy_150_coins");
                skus.add("pellania.video_lyrics.buy_400_coins");
                skus.add("pellania.video_lyrics.buy_1000_coins");
                skus.add("pellania.video_lyrics.buy_3000_coins");
                ArrayList skuList = new ArrayList(skus);
                BillingClientWrapper billingClientWrapper = purchaseManager.billingClient;
                StoreClient skuDetailsParams = billingClientWrapper != null ? billingClientWrapper.storeClient : null;
                if (skuDetailsParams != null) {
                    Preconditions.checkNotNull(skuDetailsParams);
                    // When the client is not ready, or the query cannot be scheduled, this
                    // listener receives null instead of details.
                    BillingResponseHandler skuDetailsResponseListener = new BillingResponseHandler(purchaseManager, 11);
                    if (!skuDetailsParams.isReady()) {
                        StoreResult result = StoreResults.DEFAULT_ERROR;
                        skuDetailsResponseListener.onSkuDetails(null);
                    } else if (TextUtils.isEmpty("inapp")) {
                        p_2.e("BillingClient", "Please fix the input params. SKU type can't be empty.");
                        StoreResult result = StoreResults.DEFAULT_ERROR;
                        skuDetailsResponseListener.onSkuDetails(null);
                    } else {
                        ArrayList skuItems = new ArrayList();
                        Iterator it = skuList.iterator();
                        while (it.hasNext()) {
                            String oneTimeProduct = (String) it.next();
                            // An empty id throws instead of being skipped, which aborts the whole
                            // query and the mode 1 step after it.
                            if (TextUtils.isEmpty(oneTimeProduct)) {
                                throw new IllegalArgumentException("SKU must be set.");
                            }
                            skuItems.add(new SkuItem(oneTimeProduct));
                        }
                        // 30000L is a 30 second timeout. A null return means the query was not
                        // scheduled, so null is reported at once.
                        if (skuDetailsParams.executeAsync(new SkuDetailsQueryCall(skuDetailsParams, "inapp", skuItems, skuDetailsResponseListener), 30000L, new e_2(skuDetailsResponseListener, 13), skuDetailsParams.getCallbackHandler()) == null) {
                            skuDetailsParams.failureResult();
                            skuDetailsResponseListener.onSkuDetails(null);
                        }
                    }
                }
                // Mode 1 is started whether or not the details query above succeeded. It only
                // needs a client wrapper.
                if (billingClientWrapper != null) {
                    BillingTask startServiceRunnable = new BillingTask(billingClientWrapper, 1);
                    // If not yet connected, the purchase query is handed to connect and runs only
                    // after a successful setup.
                    if (billingClientWrapper.connected) {
                        startServiceRunnable.run();
                        return;
                    } else {
                        billingClientWrapper.connect(startServiceRunnable);
                        return;
                    }
                }
                return;
            default:
                Preconditions.checkNotNull(owner, "this$0");
                // With no store client this mode does nothing, and no listener is called.
                StoreClient purchasesUpdatedListener = owner.storeClient;
                if (purchasesUpdatedListener != null) {
                    BillingResponseHandler purchaseHistoryResponseListener = new BillingResponseHandler(owner, 6);
                    // When the client is not ready, SERVICE_DISCONNECTED is reported without
                    // trying the query.
                    if (!purchasesUpdatedListener.isReady()) {
                        StoreResult result = StoreResults.SERVICE_DISCONNECTED;
                        j2_2 defaultList = l2_2.d;
                        purchaseHistoryResponseListener.onResponse(result, com.google.android.gms.internal.play_billing.b_2.g);
                    } else if (TextUtils.isEmpty("inapp")) {
                        p_2.e("BillingClient", "Please provide a valid product type.");
                        StoreResult result = StoreResults.INVALID_PRODUCT_TYPE;
                        j2_2 defaultList = l2_2.d;
                        purchaseHistoryResponseListener.onResponse(result, com.google.android.gms.internal.play_billing.b_2.g);
                    } else if (purchasesUpdatedListener.executeAsync(new PurchaseQueryCall(purchasesUpdatedListener, "inapp", purchaseHistoryResponseListener, 1), 30000L, new e_2(purchaseHistoryResponseListener, 11), purchasesUpdatedListener.getCallbackHandler()) == null) {
                        // The query could not be scheduled, so the client's failure result is
                        // reported instead.
                        StoreResult result = purchasesUpdatedListener.failureResult();
                        j2_2 defaultList = l2_2.d;
                        purchaseHistoryResponseListener.onResponse(result, com.google.android.gms.internal.play_billing.b_2.g);
                    }
                }
        }
    }
}
