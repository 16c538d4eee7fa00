// Library code that R8 merged into DispatchRunnable (src/pending/java/compat/DispatchRunnable.java): parts no app code reaches, which
// cannot compile against the libraries' public API. Cut out of the built class and kept here, out of the build.

// ---- from line 3 of the first commit's DispatchRunnable.java ----
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.profileinstaller.ProfileInstallerInitializer;
import androidx.work.impl.workers.ConstraintTrackingWorker;

// ---- from line 35 of the first commit's DispatchRunnable.java ----
import com.google.android.gms.internal.ads.w01;
import com.google.android.gms.internal.play_billing.j2_2;
import com.google.android.gms.internal.play_billing.l2_2;

// ---- from line 46 of the first commit's DispatchRunnable.java ----
import java.util.Iterator;
import java.util.List;
import java.util.Map;

// ---- from line 50 of the first commit's DispatchRunnable.java ----
import java.util.Random;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

// ---- from line 66 of the first commit's DispatchRunnable.java ----

    public DispatchRunnable(SerialExecutor executor, Runnable command) {
        // Kind 7 selects the dispatch case that runs a command and then advances a serial
        // executor, so the constructor stores the command as payload and the executor as target
        // for that case to cast back.
        kind = 7;
        this.payload = command;
        this.target = executor;
    }

// ---- from line 97 of the first commit's DispatchRunnable.java ----
    private void finishWork() {
        // The target is the constraint-tracking worker and the payload is the inner worker's
        // future, as finishWork (case 11) expects.
        ConstraintTrackingWorker constraintTrackingWorker = (ConstraintTrackingWorker) this.target;
        f7.a_2 innerFuture = (f7.a_2) this.payload;
        // Everything runs under the worker's lock object h, so reading flag i and completing the
        // outer future j happen as one step relative to other code that takes the same lock.
        synchronized (constraintTrackingWorker.h) {
            // When flag i is set, the outer future j is given a new w1.q_2 through j() and the
            // inner future is not used; otherwise j is handed the inner future through l().
            if (constraintTrackingWorker.i) {
                h2.i_2 future = constraintTrackingWorker.j;
                String tag = j2.a_2.a;
                future.j(new w1.q_2());
            } else {
                constraintTrackingWorker.j.l(innerFuture);
            }
        }
    }


// ---- from line 116 of the first commit's DispatchRunnable.java ----
            case 0:
                /**
                 * Case 0 runs the runnable on the calling thread, with the serial executor as
                 * target.
                 */
                SerialExecutor executor = (SerialExecutor) this.target;
                Runnable runnable = (Runnable) arg;
                try {
                    runnable.run();
                    return;
                } finally {
                    // runNext sits in a finally block, so it is called whether run returns
                    // normally or throws; an exception from run still propagates after runNext
                    // finishes.
                    executor.runNext();
                }
            /**
             * Case 1 hands the retrieved typeface straight to the target's onFontRetrieved.
             */
            case 1:
                ((b0.o_2) this.target).onFontRetrieved((Typeface) arg);
                return;
            /**
             * Case 3 never returns normally: it logs the violation together with the view class
             * name, then rethrows the same violation object.
             */
            case 3:
                String viewClassName = (String) this.target;
                x0.e_2 violation = (x0.e_2) arg;
                x0.b_2 policy = x0.c_2.a;
                Log.e("FragmentStrictMode", "Policy violation with PENALTY_DEATH in " + viewClassName, violation);
                throw violation;
            case 4:
                /**
                 * Case 4 enqueues into the target's queue d; offer returns false when the queue
                 * refuses the element, and that becomes an IllegalStateException.
                 */
                androidx.lifecycle.h_2 dispatchQueue = (androidx.lifecycle.h_2) this.target;
                Runnable queuedRunnable = (Runnable) arg;
                if (!dispatchQueue.d.offer(queuedRunnable)) {
                    throw new IllegalStateException("cannot enqueue any more runnables".toString());
                }
                /**
                 * a() is called only after a successful offer, since a refused offer throws before
                 * reaching it.
                 */
                dispatchQueue.a();
                return;
            case 5:
                ProfileInstallerInitializer initializer = (ProfileInstallerInitializer) this.target;
                Context context = (Context) arg;
                /**
                 * From SDK 28 the main-looper handler comes from i1.h_2.a; older versions get a
                 * plain Handler on the main looper.
                 */
                int sdkInt = Build.VERSION.SDK_INT;
                Handler handler = sdkInt >= 28 ? i1.h_2.a(Looper.getMainLooper()) : new Handler(Looper.getMainLooper());
                // Random delay between 5 and 6 seconds
                int delay = new Random().nextInt(Math.max(1000, 1));
                /**
                 * nextInt(1000) yields 0 to 999, so the task is posted 5000 to 5999 ms later; for
                 * example a draw of 437 gives 5437 ms.
                 */
                handler.postDelayed(new i1.e_2(context, 0), delay + 5000);
                return;
            case 6:
                /**
                 * Case 6 notifies observers about changed tables; the tracker's field b holds the
                 * object whose map k is walked.
                 */
                k1.r tracker = (k1.r) this.target;
                String[] tableNames = (String[]) arg;
                int flags = k1.p_2.d;
                k1.m_2 invalidationTracker = tracker.b;
                /**
                 * Arrays.copyOf gives each observer a separate array from the one passed in as
                 * arg, so later changes to the caller's array do not reach them.
                 */
                String[] tables = Arrays.copyOf(tableNames, tableNames.length);
                /**
                 * Iteration happens while holding the monitor of map k, so other code that
                 * synchronizes on k cannot change it mid-walk.
                 */
                synchronized (invalidationTracker.k) {
                    Iterator it = invalidationTracker.k.iterator();
                    while (true) {
                        // The loop's only exit is the return when no entries remain; every entry
                        // is visited once.
                        k.e_2 entries = (k.e_2) it;
                        if (!entries.hasNext()) {
                            return;
                        }
                        Map.Entry entry = (Map.Entry) entries.next();
                        k1.j_2 key = (k1.j_2) entry.getKey();
                        k1.k_2 value = (k1.k_2) entry.getValue();
                        // An observer's value gets b(tables) only when its key's a() returns
                        // false; entries whose key answers true are skipped.
                        if (!key.a()) {
                            value.b(tables);
                        }
                    }
                }
            case 7:
                /**
                 * Case 7 behaves like case 0: the command runs, and the finally block calls
                 * runNext even when the command throws.
                 */
                Runnable command = (Runnable) arg;
                SerialExecutor serialExecutor = (SerialExecutor) this.target;
                try {
                    command.run();
                    return;
                } finally {
                    serialExecutor.runNext();
                }
            case 8:
                /**
                 * Case 8 cancels the run future with interruption allowed only when the wrapper's
                 * s.c is an h2.a_2; otherwise it does nothing.
                 */
                x1.b0_2 workerWrapper = (x1.b0_2) this.target;
                f7.a_2 runFuture = (f7.a_2) arg;
                if (workerWrapper.s.c instanceof h2.a_2) {
                    runFuture.cancel(true);
                    return;
                }
                return;
            case 9:
                /**
                 * Case 9 pushes the tracker's current value to every controller in the target
                 * list, in list order.
                 */
                List listenersList = (List) this.target;
                d2.f_2 constraintTracker = (d2.f_2) arg;
                Iterator listenerIterator = listenersList.iterator();
                while (listenerIterator.hasNext()) {
                    c2.b_2 controller = (c2.b_2) listenerIterator.next();
                    // The tracker's e is read again for each controller, so a value changed during
                    // the loop reaches later controllers; each controller stores it in d and then
                    // gets d(e, state).
                    Object state = constraintTracker.e;
                    controller.d = state;
                    controller.d(controller.e, state);
                }
                return;
            case 10:
                /**
                 * Case 10 either cancels the foreground future or sets it to follow the worker's
                 * getForegroundInfoAsync, depending on whether field c.c is an h2.a_2.
                 */
                g2.s_2 foregroundRunnable = (g2.s_2) this.target;
                h2.i_2 foregroundFuture = (h2.i_2) arg;
                if (!(foregroundRunnable.c.c instanceof h2.a_2)) {
                    foregroundFuture.l(foregroundRunnable.f.getForegroundInfoAsync());
                    return;
                } else {
                    foregroundFuture.cancel(true);
                    return;
                }
            case 11:
                /**
                 * Case 11 delegates to finishWork, which reads its own target and payload.
                 */
                finishWork();
                return;
            case 12:
                /**
                 * Cases 12 through 16 forward target and arg to static helpers; the cast type of
                 * the target decides which class's helper receives them.
                 */
                com.applovin.exoplayer2.b.g_2.a_2.g((com.applovin.exoplayer2.b.g_2.a_2) this.target, (String) arg);
                return;
            case 13:
                com.applovin.exoplayer2.l.w_2.a((com.applovin.exoplayer2.l.w_2) this.target, (com.applovin.exoplayer2.l.w_2.b_2) arg);
                return;
            case 14:
                com.applovin.exoplayer2.m.n_2.a_2.h((com.applovin.exoplayer2.m.n_2.a_2) this.target, (com.applovin.exoplayer2.m.o_2) arg);
                return;
            case 15:
                com.applovin.exoplayer2.m.n_2.a_2.f((com.applovin.exoplayer2.m.n_2.a_2) this.target, (String) arg);
                return;
            case 16:
                com.applovin.exoplayer2.m.n_2.a_2.a((com.applovin.exoplayer2.m.n_2.a_2) this.target, (Exception) arg);
                return;

// ---- from line 249 of the first commit's DispatchRunnable.java ----
                ArrayList skuList = new ArrayList();
                /**
                 * The list gets exactly one element here, so its size is 1 and the multi-SKU type
                 * and package checks below are skipped.
                 */
                skuList.add(skuDetails);
                boolean hasSkus = !skuList.isEmpty();
                if (!hasSkus) {
                    throw new IllegalArgumentException("Details of the products must be provided.");
                }
                if (!hasSkus) {
                    throw null;
                }
                /**
                 * A null skuDetails would make the list contain null, which is rejected here
                 * before any field access.
                 */
                if (skuList.contains(null)) {
                    throw new IllegalArgumentException("SKU cannot be null.");
                }
                /**
                 * With two or more SKUs, every SKU must share the first one's type unless either
                 * is "play_pass_subs"; for example "inapp" then "subs" throws, while
                 * "play_pass_subs" then "subs" passes.
                 */
                if (skuList.size() > 1) {
                    SkuDetails firstSku = (SkuDetails) skuList.get(0);
                    String firstType = firstSku.a();
                    int size = skuList.size();
                    for (int index = 0; index < size; index++) {
                        SkuDetails otherSku = (SkuDetails) skuList.get(index);
                        if (!"play_pass_subs".equals(firstType) && !"play_pass_subs".equals(otherSku.a()) && !firstType.equals(otherSku.a())) {
                            throw new IllegalArgumentException("SKUs should have the same type.");
                        }
                    }
                    // optString returns an empty string for a missing key, so SKUs that all lack
                    // packageName compare equal and pass this check.
                    String firstPackage = firstSku.b.optString("packageName");
                    int size2 = skuList.size();
                    for (int index2 = 0; index2 < size2; index2++) {
                        SkuDetails samePackageSku = (SkuDetails) skuList.get(index2);
                        if (!"play_pass_subs".equals(firstType) && !"play_pass_subs".equals(samePackageSku.a()) && !firstPackage.equals(samePackageSku.b.optString("packageName"))) {
                            throw new IllegalArgumentException("All SKUs must have the same package name.");
                        }
                    }
                }
                /**
                 * Field d becomes true only when the first SKU has a non-empty packageName; b and
                 * c start null.
                 */
                k2.e_2 flowParams = new k2.e_2(0);
                flowParams.d = hasSkus && !((SkuDetails) skuList.get(0)).b.optString("packageName").isEmpty();
                flowParams.b = null;
                flowParams.c = null;
                /**
                 * Both arguments are null, and TextUtils.isEmpty(null) is true, so oldSkuGiven is
                 * 0, externalTransactionGiven is false, and the throw below is not reached.
                 */
                int oldSkuGiven = TextUtils.isEmpty(null) && TextUtils.isEmpty(null) ? 0 : 1;
                boolean externalTransactionGiven = !TextUtils.isEmpty(null);
                if (oldSkuGiven != 0 && externalTransactionGiven) {
                    throw new IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
                }
                /**
                 * The update parameters start with b null, a 0 and c null, and are stored in
                 * flowParams.f, which later checks and bundle keys read back.
                 */
                b0.c_2 updateParams = new b0.c_2(0);
                updateParams.b = null;
                updateParams.a = 0;
                updateParams.c = null;
                flowParams.f = updateParams;
                flowParams.h = new ArrayList(skuList);
                flowParams.e = false;
                /**
                 * Field g is set to play_billing's b_2.g and is later read back as the l2_2
                 * product-details list.
                 */
                j2_2 emptyList = l2_2.d;
                flowParams.g = com.google.android.gms.internal.play_billing.b_2.g;
                k2.b_2 client = billingWrapper.billingClient;
                /**
                 * Each refusal below follows one pattern: pick a k2.l_2 result, pass a code and
                 * that result to d_2.U, report the result through client.c, and return without
                 * launching anything.
                 */
                if (!client.a()) {
                    k2.f_2 notConnected = k2.l_2.j;
                    com.bumptech.glide.d_2.U(2, 2, notConnected);
                    client.c(notConnected);
                    return;
                }
                /**
                 * purchaseSkus copies list h; with the single SKU added above, mainSku is that
                 * SKU, so the dereference at productId does not hit null.
                 */
                ArrayList purchaseSkus = new ArrayList();
                purchaseSkus.addAll((ArrayList) flowParams.h);
                l2_2 productDetailsList = (l2_2) flowParams.g;
                Iterator skuIterator = purchaseSkus.iterator();
                SkuDetails mainSku = (SkuDetails) (skuIterator.hasNext() ? skuIterator.next() : null);
                Iterator productIterator = productDetailsList.iterator();
                w01.x(productIterator.hasNext() ? productIterator.next() : null);
                String productId = mainSku.b.optString("productId");
                String skuType = mainSku.a();
                /**
                 * A "subs" SKU needs client flag h; without it the flow stops with code 9.
                 */
                if (skuType.equals("subs") && !client.h) {
                    com.google.android.gms.internal.play_billing.p_2.e("BillingClient", "Current client doesn't support subscriptions.");
                    k2.f_2 subsUnsupported = k2.l_2.l;
                    com.bumptech.glide.d_2.U(9, 2, subsUnsupported);
                    client.c(subsUnsupported);
                    return;
                }
                /**
                 * The flag is 1 if any of b, c, update c, update a, d or e is set; with the values
                 * set above only d can be true, so a SKU with a package name on a client without j
                 * stops with code 18.
                 */
                if ((flowParams.b == null && flowParams.c == null && ((b0.c_2) flowParams.f).c == null && ((b0.c_2) flowParams.f).a == 0 && !flowParams.d && !flowParams.e ? 0 : 1) != 0 && !client.j) {
                    com.google.android.gms.internal.play_billing.p_2.e("BillingClient", "Current client doesn't support extra params for buy intent.");
                    k2.f_2 extraParamsUnsupported = k2.l_2.f;
                    com.bumptech.glide.d_2.U(18, 2, extraParamsUnsupported);
                    client.c(extraParamsUnsupported);
                    return;
                }
                /**
                 * More than one SKU needs flag o (code 19), and a non-empty product-details list
                 * needs flag p (code 20).
                 */
                if (purchaseSkus.size() > 1 && !client.o) {
                    com.google.android.gms.internal.play_billing.p_2.e("BillingClient", "Current client doesn't support multi-item purchases.");
                    k2.f_2 multiItemUnsupported = k2.l_2.m;
                    com.bumptech.glide.d_2.U(19, 2, multiItemUnsupported);
                    client.c(multiItemUnsupported);
                    return;
                }
                if (!productDetailsList.isEmpty() && !client.p) {
                    com.google.android.gms.internal.play_billing.p_2.e("BillingClient", "Current client doesn't support purchases with ProductDetails.");
                    k2.f_2 productDetailsUnsupported = k2.l_2.o;
                    com.bumptech.glide.d_2.U(20, 2, productDetailsUnsupported);
                    client.c(productDetailsUnsupported);
                    return;
                }
                boolean extraParamsSupported = client.j;
                Handler clientHandler = client.c;
                Activity activity = billingWrapper.activity;
                Future future;
                /**
                 * With flag j, a full parameter bundle goes into k2.h_2; otherwise k2.i_2 carries
                 * only product id and type. Both are submitted through client.f with a 5000 ms
                 * value and the client's handler.
                 */
                if (extraParamsSupported) {
                    boolean pendingPurchasesSupported = client.k;
                    boolean subscriptionPendingSupported = client.q;
                    boolean pendingPurchasesEnabled = client.r;
                    boolean subscriptionPendingEnabled = client.s;
                    boolean alternativeBillingEnabled = client.t;
                    // Optional keys are added only when their value is non-empty or true, so a
                    // missing key means the option was not set.
                    Bundle buyParams = new Bundle();
                    buyParams.putString("playBillingLibraryVersion", client.b);
                    Object flowUpdateParams = flowParams.f;
                    if (((b0.c_2) flowUpdateParams).a != 0) {
                        buyParams.putInt("prorationMode", ((b0.c_2) flowUpdateParams).a);
                    }
                    if (!TextUtils.isEmpty(flowParams.a())) {
                        buyParams.putString("accountId", flowParams.a());
                    }
                    if (!TextUtils.isEmpty(flowParams.c)) {
                        buyParams.putString("obfuscatedProfileId", flowParams.c);
                    }
                    if (flowParams.e) {
                        buyParams.putBoolean("isOfferPersonalizedByDeveloper", true);
                    }
                    if (!TextUtils.isEmpty(null)) {
                        buyParams.putStringArrayList("skusToReplace", new ArrayList<>(Arrays.asList(new String[]{null})));
                    }
                    if (!TextUtils.isEmpty((String) ((b0.c_2) flowParams.f).b)) {
                        buyParams.putString("oldSkuPurchaseToken", (String) ((b0.c_2) flowParams.f).b);
                    }
                    if (!TextUtils.isEmpty(null)) {
                        buyParams.putString("oldSkuPurchaseId", null);
                    }
                    if (!TextUtils.isEmpty((String) ((b0.c_2) flowParams.f).c)) {
                        buyParams.putString("originalExternalTransactionId", (String) ((b0.c_2) flowParams.f).c);
                    }
                    if (!TextUtils.isEmpty(null)) {
                        buyParams.putString("paymentsPurchaseParams", null);
                    }
                    // Each pending-purchase key needs both the client's support flag and its
                    // enabled flag.
                    if (pendingPurchasesSupported && pendingPurchasesEnabled) {
                        buyParams.putBoolean("enablePendingPurchases", true);
                    }
                    if (subscriptionPendingSupported && subscriptionPendingEnabled) {
                        buyParams.putBoolean("enablePendingPurchaseForSubscriptions", true);
                    }
                    if (alternativeBillingEnabled) {
                        buyParams.putBoolean("enableAlternativeBilling", true);
                    }
                    List productList;
                    if (!purchaseSkus.isEmpty()) {
                        ArrayList<String> skuDetailsTokens = new ArrayList<>();
                        ArrayList<String> offerIdTokens = new ArrayList<>();
                        ArrayList<String> offerIds = new ArrayList<>();
                        ArrayList<Integer> offerTypes = new ArrayList<>();
                        ArrayList<String> serializedDocids = new ArrayList<>();
                        boolean hasOfferIdTokens = false;
                        boolean hasOfferIds = false;
                        int hasOfferTypes = 0;
                        boolean hasSerializedDocids = false;
                        // Offer token, offer id, offer type and docid lists get one entry per SKU
                        // even when empty, so index i matches SKU i; skuDetailsTokens gets only
                        // non-empty tokens, so its indices need not line up.
                        for (SkuDetails purchaseSku : (ArrayList<SkuDetails>) purchaseSkus) {
                            if (!purchaseSku.b.optString("skuDetailsToken").isEmpty()) {
                                skuDetailsTokens.add(purchaseSku.b.optString("skuDetailsToken"));
                            }
                            JSONObject skuJson = purchaseSku.b;
                            String offerIdToken = skuJson.optString("offerIdToken");
                            // When "offerIdToken" is empty, the snake-case key "offer_id_token" is
                            // tried as a fallback.
                            if (offerIdToken.isEmpty()) {
                                offerIdToken = skuJson.optString("offer_id_token");
                            }
                            String offerId = skuJson.optString("offer_id");
                            int offerType = skuJson.optInt("offer_type");
                            String serializedDocid = skuJson.optString("serializedDocid");
                            offerIdTokens.add(offerIdToken);
                            hasOfferIdTokens |= !TextUtils.isEmpty(offerIdToken);
                            offerIds.add(offerId);
                            hasOfferIds |= !TextUtils.isEmpty(offerId);
                            offerTypes.add(Integer.valueOf(offerType));
                            // optInt returns 0 for a missing key, so the type list is sent only
                            // when some SKU has a nonzero offer_type.
                            hasOfferTypes |= offerType != 0 ? 1 : 0;
                            hasSerializedDocids |= !TextUtils.isEmpty(serializedDocid);
                            serializedDocids.add(serializedDocid);
                        }
                        productList = productDetailsList;
                        if (!skuDetailsTokens.isEmpty()) {
                            buyParams.putStringArrayList("skuDetailsTokens", skuDetailsTokens);
                        }
                        if (hasOfferIdTokens) {
                            buyParams.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokens);
                        }
                        if (hasOfferIds) {
                            buyParams.putStringArrayList("SKU_OFFER_ID_LIST", offerIds);
                        }
                        if (hasOfferTypes != 0) {
                            buyParams.putIntegerArrayList("SKU_OFFER_TYPE_LIST", offerTypes);
                        }
                        if (hasSerializedDocids) {
                            buyParams.putStringArrayList("SKU_SERIALIZED_DOCID_LIST", serializedDocids);
                        }
                        // The main SKU travels separately as productId, so extras start at index
                        // 1; for example three SKUs yield two additionalSkus and two
                        // additionalSkuTypes.
                        if (purchaseSkus.size() > 1) {
                            ArrayList<String> additionalSkus = new ArrayList<>(purchaseSkus.size() - 1);
                            ArrayList<String> additionalSkuTypes = new ArrayList<>(purchaseSkus.size() - 1);
                            for (int skuIndex = 1; skuIndex < purchaseSkus.size(); skuIndex++) {
                                additionalSkus.add(((SkuDetails) purchaseSkus.get(skuIndex)).b.optString("productId"));
                                additionalSkuTypes.add(((SkuDetails) purchaseSkus.get(skuIndex)).a());
                            }
                            buyParams.putStringArrayList("additionalSkus", additionalSkus);
                            buyParams.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
                        }
                    } else {
                        productList = productDetailsList;
                        ArrayList<String> additionalProducts = new ArrayList<>(productList.size() - 1);
                        ArrayList<String> additionalProductTypes = new ArrayList<>(productList.size() - 1);
                        ArrayList<String> productTokens = new ArrayList<>();
                        ArrayList<String> productOfferTokens = new ArrayList<>();
                        ArrayList<String> productDocids = new ArrayList<>();
                        if (productList.size() > 0) {
                            w01.x(productList.get(0));
                            throw null;
                        }
                        // In this branch the offer-token list is always put, even when empty,
                        // unlike the SKU branch.
                        buyParams.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", productOfferTokens);
                        if (!productTokens.isEmpty()) {
                            buyParams.putStringArrayList("skuDetailsTokens", productTokens);
                        }
                        if (!productDocids.isEmpty()) {
                            buyParams.putStringArrayList("SKU_SERIALIZED_DOCID_LIST", productDocids);
                        }
                        if (!additionalProducts.isEmpty()) {
                            buyParams.putStringArrayList("additionalSkus", additionalProducts);
                            buyParams.putStringArrayList("additionalSkuTypes", additionalProductTypes);
                        }
                    }
                    // A bundle holding SKU_OFFER_ID_TOKEN_LIST needs client flag m; otherwise the
                    // flow stops with code 21.
                    if (buyParams.containsKey("SKU_OFFER_ID_TOKEN_LIST") && !client.m) {
                        k2.f_2 offerTokensUnsupported = k2.l_2.n;
                        com.bumptech.glide.d_2.U(21, 2, offerTokensUnsupported);
                        client.c(offerTokensUnsupported);
                        return;
                    }
                    int hasSkuPackage;
                    // hasSkuPackage records whether skuPackageName was added and feeds the version
                    // choice below.
                    if (!TextUtils.isEmpty(mainSku.b.optString("packageName"))) {
                        buyParams.putString("skuPackageName", mainSku.b.optString("packageName"));
                        hasSkuPackage = 1;
                    } else {
                        hasSkuPackage = 0;
                    }
                    if (!TextUtils.isEmpty(null)) {
                        buyParams.putString("accountName", null);
                    }
                    // A missing activity intent is only logged; the flow still goes on without
                    // proxy keys.
                    Intent activityIntent = activity.getIntent();
                    if (activityIntent == null) {
                        com.google.android.gms.internal.play_billing.p_2.e("BillingClient", "Activity's intent is null.");
                    } else if (!TextUtils.isEmpty(activityIntent.getStringExtra("PROXY_PACKAGE"))) {
                        String proxyPackage = activityIntent.getStringExtra("PROXY_PACKAGE");
                        buyParams.putString("proxyPackage", proxyPackage);
                        try {
                            // The proxy package's versionName comes from PackageManager; when the
                            // package is not installed the string "package not found" is sent
                            // instead.
                            String versionName = client.e.getPackageManager().getPackageInfo(proxyPackage, 0).versionName;
                            buyParams.putString("proxyPackageVersion", versionName);
                        } catch (PackageManager.NameNotFoundException notFound) {
                            buyParams.putString("proxyPackageVersion", "package not found");
                        }
                    }
                    // Version 17 needs flag p and a non-empty product list, 15 needs flag n and a
                    // SKU package name, 9 needs flag k, and 6 is the fallback; for example p
                    // false, n true and a packaged SKU give 15.
                    int apiVersion = client.p && !productList.isEmpty() ? 17 : client.n && hasSkuPackage != 0 ? 15 : client.k ? 9 : 6;
                    future = client.f(new k2.h_2(client, apiVersion, productId, skuType, flowParams, buyParams), 5000L, null, clientHandler);
                } else {
                    future = client.f(new k2.i_2(client, productId, skuType, 0), 5000L, null, clientHandler);
                }
                try {
                    // get waits at most 5000 ms; a timeout or cancellation maps to k2.l_2.k with
                    // code 4, and any other exception to k2.l_2.j with code 5.
                    Bundle buyResult = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
                    int responseCode = com.google.android.gms.internal.play_billing.p_2.a(buyResult, "BillingClient");
                    String debugMessage = com.google.android.gms.internal.play_billing.p_2.c(buyResult, "BillingClient");
                    // A nonzero response code is copied with the debug message into a new result
                    // and reported with code 3.
                    if (responseCode != 0) {
                        com.google.android.gms.internal.play_billing.p_2.e("BillingClient", "Unable to buy item, Error response code: " + responseCode);
                        k2.f_2 resultBuilder = k2.f_2.b();
                        resultBuilder.b = responseCode;
                        resultBuilder.c = debugMessage;
                        k2.f_2 failure = resultBuilder.a();
                        com.bumptech.glide.d_2.U(3, 2, failure);
                        client.c(failure);
                        return;
                    }
                    // On response code 0, the BUY_INTENT PendingIntent from the result bundle is
                    // forwarded to ProxyBillingActivity, which is started from the caller's
                    // activity.
                    Intent intent = new Intent(activity, ProxyBillingActivity.class);
                    intent.putExtra("BUY_INTENT", (PendingIntent) buyResult.getParcelable("BUY_INTENT"));
                    activity.startActivity(intent);
                } catch (TimeoutException timeout) {
                    // Timeout and cancellation share the same log text and result, so callers
                    // cannot tell them apart from the reported result.
                    com.google.android.gms.internal.play_billing.p_2.f("BillingClient", "Time out while launching billing flow. Try to reconnect", timeout);
                    k2.f_2 timedOut = k2.l_2.k;
                    com.bumptech.glide.d_2.U(4, 2, timedOut);
                    client.c(timedOut);
                    return;
                } catch (CancellationException cancellation) {
                    com.google.android.gms.internal.play_billing.p_2.f("BillingClient", "Time out while launching billing flow. Try to reconnect", cancellation);
                    k2.f_2 cancelled = k2.l_2.k;
                    com.bumptech.glide.d_2.U(4, 2, cancelled);
                    client.c(cancelled);
                    return;
                } catch (Exception exception) {
                    com.google.android.gms.internal.play_billing.p_2.f("BillingClient", "Exception while launching billing flow. Try to reconnect", exception);
                    k2.f_2 launchFailed = k2.l_2.j;
                    com.bumptech.glide.d_2.U(5, 2, launchFailed);
                    client.c(launchFailed);
                    return;
                }
                /**
                 * okResult is reached only after startActivity returned without throwing.
                 */
                k2.f_2 okResult = k2.l_2.a;

// ---- from line 588 of the first commit's DispatchRunnable.java ----
                ArrayList productIds = new ArrayList();
                /**
                 * Product ids come from the "productIds" array when that key exists, otherwise
                 * from the single "productId" key; with neither, the list stays empty.
                 */
                JSONObject purchaseJson = purchase.c;
                if (purchaseJson.has("productIds")) {
                    JSONArray productIdArray = purchaseJson.optJSONArray("productIds");
                    if (productIdArray != null) {
                        for (int index = 0; index < productIdArray.length(); index++) {
                            // optString(index) returns an empty string for a null or missing
                            // element, so every array position adds one entry.
                            productIds.add(productIdArray.optString(index));
                        }
                    }
                } else if (purchaseJson.has("productId")) {
                    productIds.add(purchaseJson.optString("productId"));
                }
                /**
                 * The list built above, possibly empty, is passed to C0, whose result is cast to
                 * String.
                 */
                String purchasedProductId = (String) c8.i_2.C0(productIds);
