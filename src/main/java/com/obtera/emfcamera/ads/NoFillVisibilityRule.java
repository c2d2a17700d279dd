package com.obtera.emfcamera.ads;

import com.google.android.gms.ads.AdView;

/**
 * Hide ad (by setting it GONE) after a failed load with error code 3, otherwise leave it alone
 */
public class NoFillVisibilityRule implements AdVisibilityRule {
    @Override
    public boolean shouldShowOnLoad(final AdView adView, final boolean currentlyVisible) {
        // Never vetoes a successful load.
        return true;
    }

    @Override
    public boolean shouldShowOnError(final AdView adView, final int errorCode, final boolean currentlyVisible) {
        // Vetoes only error code 3; any other failure keeps the current visibility.
        return errorCode != 3;
    }
}
