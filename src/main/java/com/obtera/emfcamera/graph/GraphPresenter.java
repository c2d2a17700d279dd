package com.obtera.emfcamera.graph;

import com.obtera.emfcamera.sensor.ValueConsumer;

/**
 * Base functionality for specific graph presenter
 */
public interface GraphPresenter extends ValueConsumer {

    /**
     * Attach renderer to presenter
     *
     * @param renderer graph renderer to decorate graph
     */
    public void attach(GraphRenderer renderer);
}
