/*
 * Draws sample arrays on a GraphView as one line series per array element, with each new sample
 * taking the next x position. setSeriesCount rebuilds the series and reapplies the stored colors
 * and line width, so those settings survive a change of count. addSample appends one point per
 * series. The graph can be swapped with setGraph, which moves the existing series over, or dropped
 * with releaseGraph.
 */
package com.obtera.emfcamera.graph;

import android.graphics.Color;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.LineGraphSeries;

/**
 * Series renderer is able decorate single graph to display multiple series
 */
public class SeriesRenderer implements GraphRenderer {

    private GraphView graph = null;
    private LineGraphSeries<DataPoint>[] series;
    /**
     * X coordinate for the next sample; it starts at 1 and grows by one on every addSample call,
     * even when there are no series.
     */
    private double sampleIndex = 1;
    private int width;
    private int seriesCount;
    private boolean widthSet;
    /**
     * Stored so setSeriesCount can recolor freshly built series; the caller's array itself is
     * kept, not a copy.
     */
    private int[] colors = new int[] { Color.BLACK };

    /**
     * Utility method for getting value at any position from float (array)
     * and returning default if array doesn't contain such position
     */
    private static float valueAt(float[] values, int position, float defaultValue) {
        // The check is the same as position < length: for a 3-element array, index 2 is read and
        // index 3 falls back to the default.
        if(values != null && position + 1 <= values.length) {
            return values[position];
        }

        return defaultValue;
    }

    /**
     * Utility method for getting object at any position from object (array)
     * and returning null if array doesn't contain expected position
     */
    private static Object elementAt(Object[] values, int position) {
        if(values != null && position + 1 <= values.length) {
            return values[position];
        }

        return null;
    }

    /**
     * Release underlying graph reference
     */
    public void releaseGraph() {
        // After release, hasGraph returns false, and a later setGraph rebuilds empty series
        // through setSeriesCount, which drops the earlier points.
        if(graph != null) {
            graph.removeAllSeries();
        }
        graph = null;
    }

    public SeriesRenderer(GraphView graph) {
        // graph starts null, so this call also runs setSeriesCount(0), which leaves an empty
        // series array rather than null; addSample draws nothing until a positive count is set.
        setGraph(graph);
    }

    @Override
    public void update(Object data) {
        addSample((float[]) data);
    }

    @Override
    public void setSeriesCount(int seriesCount) {
        this.seriesCount = seriesCount;

        // Existing series and their points are discarded; a count of 3 yields three new empty
        // series.
        final LineGraphSeries<DataPoint>[] newSeries = new LineGraphSeries[seriesCount];
        final GraphView graph = this.graph;

        if(graph != null) {
            graph.removeAllSeries();
        }

        for(int i = 0; i < seriesCount; i++) {
            final LineGraphSeries<DataPoint> series = new LineGraphSeries<DataPoint>(new DataPoint[0]);
            newSeries[i] = series;

            if(graph != null) {
                graph.addSeries(series);
            }
        }

        this.series = newSeries;

        // Stored colors map by index: with three series and one color, series 1 and 2 keep the
        // line default, and extra colors beyond the series count are ignored.
        setColors(colors);

        if(widthSet) {
            setWidth(width);
        }
    }

    public void setGraph(GraphView graphView) {
        if(graphView == null) {
            throw new IllegalArgumentException("Graph must not be null");
        }

        final boolean prevNull = graph == null;

        graph = graphView;
        // Clearing first empties the new graph, and then the current series are moved over with
        // their points intact.
        graph.removeAllSeries();

        if(series != null) {
            for(LineGraphSeries<DataPoint> series: series) {
                graph.addSeries(series);
            }
        }

        // Series are rebuilt only when there was no previous graph; on first construction this is
        // what creates the series array.
        if(prevNull) {
            setSeriesCount(seriesCount);
        }
    }

    public void addSample(float[] sample) {
        for(int i = 0, len = series.length; i < len; i++) {
            final LineGraphSeries<DataPoint> series = this.series[i];
            final double value = valueAt(sample, i, 0);
            // Missing elements plot as 0; appendData keeps at most 30 points per series and
            // scrolls to the newest.
            series.appendData(new DataPoint(sampleIndex, value), true, 30);
        }

        sampleIndex += 1;
    }

    @Override
    public void setColors(int[] colors) {
        for(int i = 0, len = colors.length; i < len; i++) {
            final int color = colors[i];
            final LineGraphSeries<DataPoint> series = (LineGraphSeries<DataPoint>) elementAt(this.series, i);

            if(series != null) {
                series.setColor(color);
            }
        }

        this.colors = colors;
    }

    public void setWidth(int width) {
        this.width = width;
        // The flag lets setSeriesCount reapply the width to rebuilt series; until a width is set,
        // the library's default thickness applies.
        this.widthSet = true;

        for(LineGraphSeries<DataPoint> series: this.series) {
            series.setThickness(width);
        }
    }

    public boolean hasGraph() {
        return graph != null;
    }
}
