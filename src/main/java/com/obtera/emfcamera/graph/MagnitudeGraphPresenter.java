/*
 * Reduces each sample array to its vector magnitude and sends it on as a one-element sample to an
 * attached renderer. attach sets the renderer to one series with one fixed color. Samples that
 * arrive before attach are dropped.
 */
package com.obtera.emfcamera.graph;

import android.graphics.Color;

import com.obtera.emfcamera.sensor.VectorMagnitude;

/**
 * Graph magnitude (1 series) of sample values
 */
public class MagnitudeGraphPresenter implements GraphPresenter {

    private final VectorMagnitude magnitudeCalculator;
    private GraphRenderer renderer;

    public MagnitudeGraphPresenter(VectorMagnitude magnitudeCalculator) {
        this.magnitudeCalculator = magnitudeCalculator;
    }

    @Override
    public void attach(GraphRenderer renderer) {
        this.renderer = renderer;

        renderer.setSeriesCount(1);
        renderer.setColors(new int[] { Color.parseColor("#9B59B6") });
    }

    @Override
    public void update(Object data) {
        onSample((float[]) data);
    }

    public void onSample(final float[] values) {
        if(renderer != null) {
            // For values 3, 4, 0 the magnitude is 5, which is plotted as the array {5}.
            final double result = magnitudeCalculator.magnitude(values);
            renderer.update(new float[]{ (float) result });
        }
    }
}
