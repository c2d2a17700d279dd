/*
 * Shows the reading on a GaugeView by posting a GaugeUpdater that reposts itself every 150 ms
 * while updating is true. setReader or onResume starts the updates once both the reader and the
 * gauge exist, and onPause and onStop cancel the pending post and clear the flag. A range set
 * before the view is inflated is kept in fields and applied in onCreateView.
 */
package com.obtera.emfcamera.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtera.emfcamera.R;
import com.obtera.emfcamera.sensor.ValueSource;
import com.obtera.emfcamera.sensor.VectorMagnitude;
import com.obtera.emfcamera.ui.view.GaugeView;

/**
 * Shows the reading's magnitude on a gauge, polling every 150 ms while resumed and both the reader
 * and the gauge exist.
 */
public class GaugeFragment extends Fragment {
    GaugeView gauge;
    boolean updating = false;

    final Handler handler = new Handler();
    private Runnable pendingUpdate;
    ValueSource reader;
    final VectorMagnitude magnitudeCalculator = new VectorMagnitude();
    private int range;
    private int value;
    private boolean pendingValue = false;
    private boolean pendingRange = false;

    private void stopUpdates() {
        if (pendingUpdate != null) {
            handler.removeCallbacks(pendingUpdate);
        }
        pendingUpdate = null;
        updating = false;
    }

    /**
     * Keeps a single updater live: an earlier one is removed before the new one is posted for an
     * immediate first run.
     */
    private void startUpdates(int delay){
        if (pendingUpdate != null) {
            stopUpdates();
        }
        pendingUpdate = new GaugeUpdater(this, delay);
        updating = true;
        handler.post(pendingUpdate);
    }

    private boolean isReady() {
        return reader != null && gauge != null;
    }

    /**
     * Before onCreateView the gauge is null, so the range is stored and flagged for onCreateView
     * to apply.
     */
    public void setRange(int range) {
        if (gauge == null) {
            pendingRange = true;
            this.range = range;
        } else {
            gauge.setRange(range);
        }
    }

    public void setReader(ValueSource reader) {
        this.reader = reader;
        // The updating check keeps a second updater from starting when the reader is replaced
        // during polling.
        if (!updating && isReady()) {
            startUpdates(150);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_gauge, container, false /* attachToRoot */);
        gauge = (GaugeView) view.findViewById(R.id.gauge);
        // A pending range is applied in place of a pending value. Both flags are cleared
        // afterwards, so a later inflation does not apply the stored values again.
        if (pendingRange) {
            gauge.setRange(range);
        } else if (pendingValue){
            gauge.setValueAndRange(value, range);
        }
        pendingValue = false;
        pendingRange = false;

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
        if (!updating && isReady()) {
            startUpdates(150);
        }
    }

    @Override
    public void onStop() {
        stopUpdates();
        super.onStop();
    }
}
