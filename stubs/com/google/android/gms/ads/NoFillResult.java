/*
 * Part of the stand-in for the ad SDK: the answer to a load when no ad is available.
 */
package com.google.android.gms.ads;

/**
 * Reports a failed load with error code 3 (no fill) to the view's listener.
 */
class NoFillResult implements Runnable {
    final AdView view;

    NoFillResult(AdView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (view.listener != null) {
            view.listener.onAdFailedToLoad(3);
        }
    }
}
