/*
 * Stand-in for the ad SDK's AdListener, which no registry serves. It holds only the callbacks that
 * this app overrides, under the names the app calls them by.
 */
package com.google.android.gms.ads;

/**
 * Receives the outcome of an AdView's load.
 */
public abstract class AdListener {

    /**
     * Called when an ad has loaded.
     */
    public void a() {
    }

    /**
     * Called when a load has failed with the given error code.
     */
    public void onAdFailedToLoad(int errorCode) {
    }
}
