/*
 * Once a second, turns the reader's float array into a magnitude and hands it to updateInterval,
 * which changes the gap BeepLoop waits between beeps. A null reader skips the read; the loop
 * reposts itself only while beeping is true.
 */
package com.obtera.emfcamera.ui.fragment;

class ReadingSampler implements Runnable {
    final BeepFragment fragment;

    ReadingSampler(BeepFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.reader != null) {
            float[] rawValues = (float[]) fragment.reader.getValue();
            double magnitude = fragment.magnitudeCalculator.magnitude(rawValues);
            fragment.updateInterval(magnitude);
        }

        if (fragment.beeping) {
            fragment.handler.postDelayed(this, 1000);
        }
    }
}
