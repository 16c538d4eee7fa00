/*
 * Starts purchases of products whose SkuDetails are held in a shared list. A purchase request is
 * refused with a message while the list is empty or a purchase is pending. Otherwise the matching
 * SkuDetails is found and a purchase runnable is sent to the billing client wrapper, either at
 * once or after it connects. The wrapper is built in the constructor with a BillingListenerHolder
 * that points back to this manager.
 */
package app.media;

import kotlin.jvm.internal.Intrinsics;

import android.widget.Toast;

import com.android.billingclient.api.SkuDetails;
import com.pellania.melrarel.MainActivity;
import com.pellania.melrarel.R;

import java.util.ArrayList;
import java.util.Iterator;

public final class PurchaseManager {
    public final app.billing.BillingClientWrapper billingClient;
    public final MainActivity activity;
    public final AdLoadListener listener;
    /**
     * Holds SkuDetails objects (purchase casts each element); it starts empty, and while it stays
     * empty every purchase request shows the retry message.
     */
    public final ArrayList skuDetailsList;
    /** The same list, under the name SkuDetailsTask reads. */
    public final ArrayList skuDetails;
    public boolean purchasePending;

    public PurchaseManager(MainActivity mActivity, AdLoadListener listener) {
        Intrinsics.checkNotNullParameter(mActivity, "mActivity");
        this.activity = mActivity;
        this.listener = listener;
        this.skuDetailsList = new ArrayList();
        // Both names refer to one list object, so anything added under either name is seen under
        // the other.
        this.skuDetails = this.skuDetailsList;
        // Built last, after the list fields are assigned, because the holder hands this partly
        // built manager to the wrapper.
        this.billingClient = new app.billing.BillingClientWrapper(mActivity, new BillingListenerHolder(this));
    }

    public final void launchPurchase(String productId) {
        purchase(productId);
    }

    public final void purchase(String productId) {
        MainActivity activity = this.activity;
        try {
            if (this.skuDetailsList.isEmpty()) {
                Intrinsics.checkNotNullParameter(activity, "context");
                String string = activity.getString(R.string.retry_later);
                Intrinsics.checkNotNullExpressionValue(string, "context.getString(stringId)");
                // A duration of 0 is Toast.LENGTH_SHORT, and gravity 48 is Gravity.TOP; the y
                // offset comes from q1_2.j(64, activity).
                Toast makeText = Toast.makeText(activity, string, 0);
                makeText.setGravity(48, 0, com.google.android.gms.internal.play_billing.q1_2.j(64, activity));
                makeText.show();
                return;
            }
            if (this.purchasePending) {
                com.google.android.gms.internal.play_billing.q1_2.T(activity, null, R.string.purchase_is_pending, null, 5);
                return;
            }
            // Linear search by SKU; the first match is used, and an id that matches none returns
            // without any message.
            Iterator it = this.skuDetailsList.iterator();
            while (it.hasNext()) {
                SkuDetails skuDetails = (SkuDetails) it.next();
                if (Intrinsics.areEqual(skuDetails.getSku(), productId)) {
                    app.billing.BillingClientWrapper billingClientWrapper = this.billingClient;
                    Intrinsics.checkNotNull(billingClientWrapper);
                    compat.DispatchRunnable dispatchRunnable = new compat.DispatchRunnable(skuDetails, 18, billingClientWrapper);
                    // Runs the purchase at once when the wrapper is connected; otherwise
                    // runWhenConnected receives it.
                    if (billingClientWrapper.connected) {
                        dispatchRunnable.run();
                    } else {
                        billingClientWrapper.runWhenConnected(dispatchRunnable);
                    }
                    return;
                }
            }
        } catch (Exception ex) {
            // Exceptions are printed and swallowed, so the caller gets no sign of failure.
            ex.printStackTrace();
        }
    }
}
