/*
 * Runnable whose int mode picks one of two jobs on the Play Billing client. Mode 0 asks for
 * details of a fixed list of in-app product ids through the purchase manager's wrapper, then
 * builds a mode 1 task for that same wrapper. Any other mode queries the owner's in-app purchases.
 * The mode 1 task runs at once when the wrapper's connected flag is set, and otherwise is handed
 * to connect, so the purchases query waits for a connection.
 */
package app.billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;

import app.callback.BillingResponseHandler;
import app.media.PurchaseManager;
import checks.Preconditions;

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
                // The fixed product ids.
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
                BillingClient skuDetailsParams = billingClientWrapper != null ? billingClientWrapper.billingClient : null;
                // With no built client the details request is dropped and this task does not retry
                // it, though the purchases step below still runs or waits for connect.
                if (skuDetailsParams != null) {
                    BillingResponseHandler skuDetailsResponseListener = new BillingResponseHandler(purchaseManager, 11);
                    skuDetailsParams.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(skuList).setType("inapp").build(), skuDetailsResponseListener);
                }
                if (billingClientWrapper != null) {
                    BillingTask startServiceRunnable = new BillingTask(billingClientWrapper, 1);
                    // Only the purchases query is gated on the connected flag; the details request
                    // above was sent whatever the flag said.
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
                // Every mode other than 0 lands here; a null client means no query is sent and no
                // response handler is ever called.
                BillingClient purchasesUpdatedListener = owner.billingClient;
                if (purchasesUpdatedListener != null) {
                    BillingResponseHandler purchaseHistoryResponseListener = new BillingResponseHandler(owner, 6);
                    purchasesUpdatedListener.queryPurchasesAsync("inapp", purchaseHistoryResponseListener);
                }
        }
    }
}
