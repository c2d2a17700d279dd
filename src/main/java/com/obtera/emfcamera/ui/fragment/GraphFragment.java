/*
 * Plots reader values on a GraphView by posting a GraphUpdater every 150 ms, which feeds each
 * value to the GraphPresenter that draws through a SeriesRenderer. onCreateView builds the
 * renderer and attaches a presenter that was set earlier; setDataSource attaches one set later.
 * setReader, setDataSource or onResume start updates once both reader and presenter exist, and
 * pause, stop or clearReader end them. onStop also releases the graph from the renderer, and
 * onResume hands it back.
 */
package com.obtera.emfcamera.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jjoe64.graphview.GraphView;
import com.obtera.emfcamera.R;
import com.obtera.emfcamera.graph.GraphPresenter;
import com.obtera.emfcamera.graph.SeriesRenderer;
import com.obtera.emfcamera.sensor.ValueSource;

public class GraphFragment extends Fragment {
    final Handler handler = new Handler();
    private Runnable pendingUpdate;
    boolean updating = false;

    private SeriesRenderer series;
    ValueSource reader;
    GraphPresenter dataSource;

    private GraphView graphView;

    /**
     * The x axis is fixed to range units starting at 1, so 30 gives 1 to 31; the user can still
     * scale the view.
     */
    private static GraphView createGraphView(Context context, int range) {
        GraphView gv = new GraphView(context);
        gv.getViewport().setXAxisBoundsManual(true);
        gv.getViewport().setMinX(1.0);
        gv.getViewport().setMaxX(1.0 + range);

        // make the graph scalable
        gv.getViewport().setScalable(true);
        return gv;
    }

    /**
     * Removes any earlier updater before posting a new one, so only one loop reposts itself.
     */
    private void startUpdates(int delay){
        if (pendingUpdate != null) {
            stopUpdates();
        }
        pendingUpdate = new GraphUpdater(this, delay);
        updating = true;
        handler.post(pendingUpdate);
    }

    private boolean isReady() {
        return reader != null && dataSource != null;
    }

    private void stopUpdates() {
        if (pendingUpdate != null) {
            handler.removeCallbacks(pendingUpdate);
        }
        pendingUpdate = null;
        updating = false;
    }

    /**
     * Stopping the loop here matters because GraphUpdater reads the reader without a null check.
     */
    public void clearReader() {
        reader = null;
        stopUpdates();
    }

    public void setDataSource(GraphPresenter presenter) {
        // Setting the same presenter again does nothing, so it is not attached twice.
        if (dataSource == presenter) return;
        dataSource = presenter;
        if (series != null) {
            dataSource.attach(series);
        }
        if (!updating && isReady()) {
            startUpdates(150);
        }
    }

    public void setReader(ValueSource reader) {
        this.reader = reader;
        if (!updating && isReady()) {
            startUpdates(150);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_graph, container, false /* attachToRoot */);
        graphView = createGraphView(getContext(), 30);
        series = new SeriesRenderer(graphView);
        series.setWidth(5);

        if (dataSource != null) {
            dataSource.attach(series);
        }
        ViewGroup graphContainer = (ViewGroup) view.findViewById(R.id.graphContainer);
        graphContainer.addView(graphView);
        return view;
    }

    @Override
    public void onPause() {
        stopUpdates();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onStop releases the graph, so it is handed back here before updates resume.
        if (!series.hasGraph()) {
            series.setGraph(graphView);
        }
        if (!updating && isReady()) {
            startUpdates(150);
        }
    }

    @Override
    public void onStop() {
        stopUpdates();
        series.releaseGraph();
        super.onStop();
    }
}
