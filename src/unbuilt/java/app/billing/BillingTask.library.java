// Library code that R8 merged into BillingTask (src/pending/java/app/billing/BillingTask.java): parts no app code reaches, which
// cannot compile against the libraries' public API. Cut out of the built class and kept here, out of the build.

// ---- from line 60 of the first commit's BillingTask.java ----
                    Preconditions.checkNotNull(skuDetailsParams);
                    // When the client is not ready, or the query cannot be scheduled, this
                    // listener receives null instead of details.

// ---- from line 64 of the first commit's BillingTask.java ----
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

// ---- from line 112 of the first commit's BillingTask.java ----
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
