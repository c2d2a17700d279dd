package com.obtera.emfcamera.graph;

/**
 * Base functionality for graph renderers
 */
public interface GraphRenderer {

    /**
     * Set series count for graph rendering
     * (should be called before first update call)
     *
     * @param seriesCount number of series
     */
    public void setSeriesCount(int seriesCount);

    /**
     * Update graph with data
     *
     * @param data anonymous data for updating graph
     */
    public void update(Object data);

    /**
     * Set colors graph shall use.
     * You can call this method before first update call to set expected colors.
     *
     * @param colors colors as int array, one per series
     */
    public void setColors(int[] colors);
}
