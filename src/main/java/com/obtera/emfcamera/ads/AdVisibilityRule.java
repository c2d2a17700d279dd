/*
 * Rules vote on ad visibility; a false answer on load or on error makes the view GONE.
 */
package com.obtera.emfcamera.ads;

import com.google.android.gms.ads.AdView;

public interface AdVisibilityRule {

    boolean shouldShowOnLoad(final AdView adView, final boolean currentlyVisible);

    boolean shouldShowOnError(final AdView adView, int errorCode, final boolean currentlyVisible);
}
