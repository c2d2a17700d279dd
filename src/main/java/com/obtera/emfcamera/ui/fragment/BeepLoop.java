/*
 * Beeps once with rateWindow's fixed min, then reposts itself after rateWindow's current max in
 * milliseconds, so updateInterval changes the gap before the next beep. It stops once beeping is
 * cleared.
 */
package com.obtera.emfcamera.ui.fragment;

class BeepLoop implements Runnable {
    final BeepFragment fragment;

    BeepLoop(BeepFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.beeping) {
            int rate = fragment.rateWindow.getMin();
            int interval = fragment.rateWindow.getMax();
            fragment.beeper.beep(rate);
            fragment.handler.postDelayed(this, interval);
        }
    }
}
