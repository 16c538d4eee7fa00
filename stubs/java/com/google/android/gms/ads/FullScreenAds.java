/*
 * STAND-IN for the Google Mobile Ads SDK (AdMob), which no registry serves: not the real SDK. It has only the
 * members the app calls; this class is not in the real SDK: the stand-ins use it to answer later on the main thread, as the SDK does. No network.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public final class FullScreenAds {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private FullScreenAds() {
    }

    public static void post(Runnable event) {
        MAIN.post(event);
    }

    /** Reports a show: showed, impression, then {@code between} (the reward, if any), then dismissed. */
    public static void show(final FullScreenContentCallback callback, final Runnable between) {
        post(() -> {
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
                callback.onAdImpression();
            }
            if (between != null) between.run();
            if (callback != null) callback.onAdDismissedFullScreenContent();
        });
    }
}
