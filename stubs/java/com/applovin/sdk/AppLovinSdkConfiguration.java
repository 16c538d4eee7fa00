/*
 * STAND-IN for the AppLovin MAX SDK, which no registry serves: not the real SDK. It has only the members the app
 * calls; the configuration an initialised SDK hands over (empty). No network.
 */
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
    protected AppLovinSdkConfiguration() {
    }
}
