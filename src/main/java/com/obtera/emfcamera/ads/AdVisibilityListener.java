/*
 * Sets an ad view's visibility when loading finishes, asking the added rules in the order they
 * were added. After a successful load the view becomes VISIBLE unless a rule returns false. After
 * a failed load the view keeps its current visibility unless a rule returns false. The first false
 * answer sets the view GONE and skips the remaining rules.
 */
package com.obtera.emfcamera.ads;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

/**
 * Ad visibility listener will alter ad's final visibility based on set rules
 * when ad events occur.
 */
public class AdVisibilityListener extends AdListener {

    private final AdView adView;
    private final List<AdVisibilityRule> rules = new ArrayList<AdVisibilityRule>();

    public AdVisibilityListener(AdView adView) {
        this.adView = adView;
    }

    /**
     * Shows the ad unless a rule vetoes it
     */
    @Override
    public void onAdLoaded() {
        super.onAdLoaded();

        int visibility = View.VISIBLE;
        final boolean currentlyVisible = adView.getVisibility() == View.VISIBLE;
        for(AdVisibilityRule rule: rules) {
            if(!rule.shouldShowOnLoad(adView, currentlyVisible)) {
                visibility = View.GONE;
                break;
            }
        }

        adView.setVisibility(visibility);
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);

        // Starting from the current value means a failure that no rule vetoes leaves a GONE view
        // GONE rather than revealing it.
        int visibility = adView.getVisibility();
        final boolean currentlyVisible = visibility == View.VISIBLE;
        for(AdVisibilityRule rule: rules) {
            if(!rule.shouldShowOnError(adView, errorCode, currentlyVisible)) {
                visibility = View.GONE;
                break;
            }
        }

        adView.setVisibility(visibility);
    }

    public void addRule(final AdVisibilityRule rule) {
        rules.add(rule);
    }

    public void clearRules() {
        rules.clear();
    }
}
