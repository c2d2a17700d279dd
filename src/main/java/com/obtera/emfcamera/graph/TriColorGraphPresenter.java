/*
 * Forwards each sample array unchanged to an attached renderer set up for three series, one per
 * array element, each in its own fixed color. Samples that arrive before attach are dropped.
 */
package com.obtera.emfcamera.graph;

import android.graphics.Color;

/**
 * X, Y and Z axis graph presenter
 */
public class TriColorGraphPresenter implements GraphPresenter {

    /**
     * Indexed like the sample array: color 0 draws element 0.
     */
    private static final int[] colors = new int[] {
        Color.parseColor("#E74939"),
        Color.parseColor("#27AE60"),
        Color.parseColor("#1D91DA")
    };
    private GraphRenderer renderer;

    @Override
    public void attach(GraphRenderer renderer) {
        this.renderer = renderer;

        renderer.setSeriesCount(3);
        renderer.setColors(colors);
    }

    @Override
    public void update(Object data) {
        onSample((float[]) data);
    }

    public void onSample(final float[] values) {
        if(renderer != null) {
            renderer.update(values);
        }
    }
}
