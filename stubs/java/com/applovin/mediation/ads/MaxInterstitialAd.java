/*
 * STAND-IN for the AppLovin MAX SDK, which no registry serves: not the real SDK. It has only the members the app
 * calls; a load always succeeds (onAdLoaded); a show displays nothing and reports onAdDisplayed then onAdHidden; a show before a load reports onAdDisplayFailed. No network.
 */
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

public class MaxInterstitialAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private final MaxAd ad;
    private MaxAdListener listener;
    private boolean ready;

    public MaxInterstitialAd(final String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
        this.ad = () -> adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        main.post(() -> {
            ready = true;
            if (listener != null) listener.onAdLoaded(ad);
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        final boolean wasReady = ready;
        ready = false;
        main.post(() -> {
            if (listener == null) return;
            if (!wasReady) {
                listener.onAdDisplayFailed(ad, new MaxError() {
                    @Override public int getCode() { return -24; }
                    @Override public String getMessage() { return "Ad not ready"; }
                });
                return;
            }
            listener.onAdDisplayed(ad);
            listener.onAdHidden(ad);
        });
    }

    public void destroy() {
        listener = null;
        ready = false;
    }

    public String getAdUnitId() {
        return adUnitId;
    }
}
