/*
 * Checks how AdVisibilityListener combines its rules. With no rules, a load shows the banner and a
 * failure leaves visibility as it was. With NoFillVisibilityRule added, failure code 3 hides the
 * banner as GONE while code 2 changes nothing. Rules are asked in the order they were added, and
 * the first one that refuses ends the round.
 */
package com.obtera.emfcamera.ads;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdVisibilityListenerTest {
    private final AdView adView = new AdView(RuntimeEnvironment.getApplication(), null);
    private final AdVisibilityListener listener = new AdVisibilityListener(adView);

    @Test
    public void loadShowsAndFailureKeepsVisibilityUnlessNoFillVetoes() {
        // Starting hidden shows that the load is what made the banner visible.
        adView.setVisibility(View.INVISIBLE);
        listener.onAdLoaded();
        assertEquals(View.VISIBLE, adView.getVisibility());

        listener.addRule(new NoFillVisibilityRule());
        listener.onAdLoaded();
        assertEquals(View.VISIBLE, adView.getVisibility());
        adView.setVisibility(View.INVISIBLE);
        listener.onAdFailedToLoad(2);
        assertEquals(View.INVISIBLE, adView.getVisibility());
        listener.onAdFailedToLoad(3);
        assertEquals(View.GONE, adView.getVisibility());

        // Clearing the rules does not undo the earlier GONE; only the next load shows the banner
        // again.
        listener.clearRules();
        listener.onAdFailedToLoad(3);
        assertEquals(View.GONE, adView.getVisibility());
        listener.onAdLoaded();
        assertEquals(View.VISIBLE, adView.getVisibility());
    }

    @Test
    public void firstVetoWinsAndLaterRulesAreNotAsked() {
        // A one-element array lets the anonymous rule count its calls, since it can only capture
        // effectively final locals.
        final int[] asked = new int[1];
        listener.addRule(new NoFillVisibilityRule());
        listener.addRule(new AdVisibilityRule() {
            @Override
            public boolean shouldShowOnLoad(AdView adView, boolean currentlyVisible) {
                asked[0]++;
                return false;
            }

            @Override
            public boolean shouldShowOnError(AdView adView, int errorCode, boolean visible) {
                asked[0]++;
                return true;
            }
        });

        listener.onAdFailedToLoad(3);
        assertEquals(View.GONE, adView.getVisibility());
        // NoFillVisibilityRule refused code 3 first, so the second rule's error check was never
        // called.
        assertEquals(0, asked[0]);
        listener.onAdLoaded();
        // NoFillVisibilityRule lets the load through, so the second rule is asked once and
        // refuses, and the banner stays GONE.
        assertEquals(View.GONE, adView.getVisibility());
        assertEquals(1, asked[0]);
    }
}
