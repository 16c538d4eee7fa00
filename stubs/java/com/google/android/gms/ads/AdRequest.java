/*
 * STAND-IN for the Google Mobile Ads SDK (AdMob), which no registry serves: not the real SDK. It has only the
 * members the app calls; an ad request carries nothing. No network.
 */
package com.google.android.gms.ads;

public class AdRequest {
    protected AdRequest(Builder builder) {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
