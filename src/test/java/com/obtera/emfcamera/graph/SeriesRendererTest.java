/*
 * Checks that SeriesRenderer keeps the graph's series, colours and points in step. A sample with
 * fewer values than there are series, or no sample at all, still adds a point to every series,
 * with 0 for each missing value. Colours given beyond the current series count are held and
 * applied when more series are created.
 */
package com.obtera.emfcamera.graph;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.series.Series;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SeriesRendererTest {
    private final GraphView graph = new GraphView(RuntimeEnvironment.getApplication());
    private final SeriesRenderer renderer = new SeriesRenderer(graph);

    @Test
    public void shortOrMissingSamplePlotsZeroForTheSeriesItLacks() {
        renderer.setSeriesCount(3);

        // One value for three series: series 0 gets 7, and series 1 and 2 get 0.
        renderer.addSample(new float[] {7});
        List<Series> series = graph.getSeries();
        assertEquals(7, series.get(0).getHighestValueY(), 0);
        assertEquals(0, series.get(1).getHighestValueY(), 0);
        assertEquals(0, series.get(2).getHighestValueY(), 0);

        renderer.addSample(null);
        // The null sample still moved the last series on to x 2, and it plotted 0 on series 0, so
        // that series' lowest y drops from 7 to 0.
        assertEquals(2, series.get(2).getHighestValueX(), 0);
        assertEquals(0, series.get(0).getLowestValueY(), 0);
    }

    @Test
    public void coloursBeyondTheSeriesCountAreKeptForLaterSeries() {
        renderer.setSeriesCount(2);
        renderer.setColors(new int[] {Color.RED, Color.GREEN, Color.BLUE});
        assertEquals(Color.RED, graph.getSeries().get(0).getColor());
        assertEquals(Color.GREEN, graph.getSeries().get(1).getColor());

        // Raising the count adds one series, which takes the third colour kept from before.
        renderer.setSeriesCount(3);
        assertEquals(3, graph.getSeries().size());
        assertEquals(Color.BLUE, graph.getSeries().get(2).getColor());
    }
}
