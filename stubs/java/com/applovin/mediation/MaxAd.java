/*
 * STAND-IN for the AppLovin MAX SDK, which no registry serves: not the real SDK. It has only the members the app
 * calls; a loaded ad. No network.
 */
package com.applovin.mediation;

public interface MaxAd {
    String getAdUnitId();
}
