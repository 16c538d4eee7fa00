/*
 * STAND-IN for the Google Mobile Ads SDK (AdMob), which no registry serves: not the real SDK. It has only the
 * members the app calls; the media of a native ad (the stand-in has none). No network.
 */
package com.google.android.gms.ads;

public interface MediaContent {
    boolean hasVideoContent();
}
