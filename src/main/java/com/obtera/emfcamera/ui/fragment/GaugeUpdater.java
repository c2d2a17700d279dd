/*
 * Runs one gauge refresh: it turns the reader's float array into its magnitude and truncates it to
 * an int for the gauge. It reposts itself after delay ms while updating is set. A missing reader
 * or gauge skips the read but keeps the loop going.
 */
package com.obtera.emfcamera.ui.fragment;

class GaugeUpdater implements Runnable {
    final int delay;
    final GaugeFragment fragment;

    GaugeUpdater(GaugeFragment fragment, int delay) {
        this.fragment = fragment;
        this.delay = delay;
    }

    @Override
    public void run() {
        if (fragment.reader != null && fragment.gauge != null) {
            float[] rawValues = (float[]) fragment.reader.getValue();
            double magnitude = fragment.magnitudeCalculator.magnitude(rawValues);
            fragment.gauge.setValue((int) magnitude);
        }

        if (fragment.updating) {
            fragment.handler.postDelayed(this, delay);
        }
    }
}
