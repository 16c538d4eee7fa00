/*
 * STAND-IN for the Google Mobile Ads SDK (AdMob), which no registry serves: not the real SDK. It has only the
 * members the app calls; the events of a native ad load. No network.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdImpression() {
    }

    public void onAdClicked() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
