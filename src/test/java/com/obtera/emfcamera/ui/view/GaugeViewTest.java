/*
 * Drives the main activity through its lifecycle and checks two things. A magnetometer reading
 * should reach the gauge as a field magnitude. The gauge's range should follow the gauge-max
 * preference, which is read again when the activity resumes.
 */
package com.obtera.emfcamera.ui.view;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;

import com.obtera.emfcamera.Magnetometer;
import com.obtera.emfcamera.R;
import com.obtera.emfcamera.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GaugeViewTest {
    private ActivityController<MainActivity> controller;

    /**
     * Runs after the test to take the activity down; the controller is assigned inside the test.
     */
    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    @Test
    public void gaugeShowsMagnitudeAgainstGaugeMaxReappliedOnResume() {
        Magnetometer magnetometer = new Magnetometer();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        GaugeView gauge = controller.get().findViewById(R.id.gauge);

        // The magnitude is sqrt(10² + 10² + 10²) = sqrt(300) ≈ 17.3, expected as 17 against the
        // default range of 200.
        magnetometer.read(10, 10, 10);
        assertEquals(17, gauge.value);
        assertEquals(200, gauge.range);

        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("gauge-max", "400").commit();
        controller.pause().resume();
        assertEquals(400, gauge.range);
    }
}
