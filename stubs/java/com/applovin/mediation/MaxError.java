/*
 * STAND-IN for the AppLovin MAX SDK, which no registry serves: not the real SDK. It has only the members the app
 * calls; a load or display error. No network.
 */
package com.applovin.mediation;

public interface MaxError {
    int getCode();

    String getMessage();
}
