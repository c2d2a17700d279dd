package com.obtera.emfcamera.ads;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Hide ad (by setting it GONE) after a failed load with no fill, otherwise leave it alone
 */
public class NoFillVisibilityRule implements AdVisibilityRule {
    @Override
    public boolean shouldShowOnLoad(final AdView adView, final boolean currentlyVisible) {
        // Never vetoes a successful load.
        return true;
    }

    @Override
    public boolean shouldShowOnError(final AdView adView, final int errorCode, final boolean currentlyVisible) {
        // Vetoes only a no-fill failure; any other failure keeps the current visibility.
        return errorCode != AdRequest.ERROR_CODE_NO_FILL;
    }
}
