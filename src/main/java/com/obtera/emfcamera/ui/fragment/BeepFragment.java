/*
 * Turns magnitude readings into a beep rhythm. ReadingSampler reads the reader once a second and
 * calls updateInterval, which clamps, scales and mirrors the reading into rateWindow's max.
 * BeepLoop beeps and reposts itself after that many milliseconds. Sampling needs both a reader and
 * a beeper; a start requested before both are set is remembered in the beeping flag and begun by
 * whichever setter completes the pair. Pausing or stopping cancels both runnables but keeps the
 * flag, so onResume restarts them, and the range, flag and last value are kept in the saved state
 * bundle.
 */
package com.obtera.emfcamera.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;

import com.obtera.emfcamera.audio.BeepPlayer;
import com.obtera.emfcamera.sensor.ValueSource;
import com.obtera.emfcamera.sensor.VectorMagnitude;

public class BeepFragment extends Fragment {
    ValueSource reader;
    BeepPlayer beeper;
    boolean beeping;

    /**
     * Min stays 100 and BeepLoop passes it to the beeper; max holds the current wait between beeps
     * in milliseconds, starting at 1500.
     */
    final ValueRange rateWindow = new ValueRange(this, 100, 1500);
    final VectorMagnitude magnitudeCalculator = new VectorMagnitude();
    final Handler handler = new Handler();
    private double scale;
    private Runnable sampler;
    private double maxValue;
    private double minValue;
    private double currentValue;
    private final Runnable beepLoop = new BeepLoop(this);

    private static double clamp(double value, double min, double max) {
        double result;
        if (value < min) {
            result = min;
        } else if (value > max) {
            result = max;
        } else {
            result = value;
        }
        return result;
    }

    public static BeepFragment newInstance(boolean autoStart) {
        BeepFragment fragment = new BeepFragment();
        Bundle args = new Bundle();
        args.putBoolean("start-beep", autoStart);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reflects a value within 100..1500 as 1500 - (v - 100), so 100 becomes 1500 and 1500 becomes
     * 100.
     */
    private static double mirror(double value, double newMin, double newMax) {
        return newMax - (value - newMin);
    }

    /**
     * With the default range 0 to 200, scale is 7: a reading of 200 gives 1400 and an interval of
     * 200 ms, 100 gives 700 and 900 ms, and 0 gives 1600 ms, so stronger readings beep faster.
     */
    private int valueToInterval(double value) {
        double scaledValue = scale * value;
        return (int)mirror(scaledValue, 100, 1500);
    }

    private boolean isReady() {
        return reader != null && beeper != null;
    }

    /**
     * Cancels both pending runnables and clears beeping; onPause and onStop save and restore the
     * flag around this call so that onResume can restart sampling.
     */
    private void stopSampling() {
        handler.removeCallbacks(beepLoop);
        if (sampler != null) {
            handler.removeCallbacks(sampler);
        }
        sampler = null;
        beeping = false;
    }

    /**
     * If the reader or beeper is still missing, this only records the request; setReader or
     * setBeeper starts sampling once both exist.
     */
    public void startBeeping() {
        if (isReady()) {
            startSampling();
        } else {
            this.beeping = true;
        }
    }

    public void setMaxValue(double maxValue) {
        setRange(minValue, maxValue);
    }

    /**
     * Accepts the ends in either order. Scale spreads the range over 1400 ms, so 0 and 200 give 7.
     * The interval is recomputed at once from the stored current value.
     */
    public void setRange(double value1, double value2) {
        double lowEnd = Math.min(value1, value2);
        double highEnd = Math.max(value1, value2);
        this.minValue = lowEnd;
        this.maxValue = highEnd;
        this.scale = 1400 / (highEnd - lowEnd);
        updateInterval(currentValue);
    }

    public void setBeeper(BeepPlayer beeper) {
        this.beeper = beeper;
        if (beeping && sampler == null && isReady()) {
            startSampling();
        }
    }

    public void setReader(ValueSource reader) {
        this.reader = reader;
        if (beeping && sampler == null && isReady()) {
            startSampling();
        }
    }

    public void stopBeeping() {
        stopSampling();
    }

    /**
     * Readings outside the range are clamped first, so the interval stays between the values
     * produced for minValue and maxValue.
     */
    public void updateInterval(double value) {
        double clippedValue = clamp(value, minValue, maxValue);
        int interval = valueToInterval(clippedValue);
        rateWindow.setMax(interval);
    }

    /**
     * Any running sampler is cancelled first. beeping is set before the first run so that the
     * sampler's own check reposts it, and the immediate run sets an interval before beepLoop's
     * first beep.
     */
    public void startSampling() {
        if (sampler != null){
            stopSampling();
        }
        sampler = new ReadingSampler(this);
        beeping = true;
        sampler.run();
        handler.postDelayed(sampler, 1000);
        handler.post(beepLoop);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained, so the fields and handler stay with the same instance when the activity is
        // re-created.
        setRetainInstance(true);

        Bundle args = getArguments();
        // The newInstance argument sets the starting flag; saved state below takes precedence.
        beeping = args.getBoolean("start-beep", false);

        if (savedInstanceState != null) {
            // Was previously created, restore its state
            minValue = savedInstanceState.getDouble("min-value", 0);
            maxValue = savedInstanceState.getDouble("max-value", 200);
            beeping = savedInstanceState.getBoolean("is-beeping", false);
            currentValue = savedInstanceState.getDouble("current-value");
        } else {
            minValue = 0;
            maxValue = 200;
        }

        // Recomputes scale from the restored or default range, which updateInterval needs.
        setRange(minValue, maxValue);
    }

    @Override
    public void onPause() {
        boolean isBeeping = beeping;
        stopSampling();
        beeping = isBeeping;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (beeping && sampler == null){
            startSampling();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putDouble("min-value", minValue);
        outState.putDouble("max-value", maxValue);
        outState.putBoolean("is-beeping", beeping);
        outState.putDouble("current-value", currentValue);
    }

    @Override
    public void onStop() {
        boolean isBeeping = beeping;
        stopSampling();
        beeping = isBeeping;
        super.onStop();
    }
}
