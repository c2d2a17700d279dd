/*
 * Checks how the beep fragment maps a reading to a beep interval, read back as its rate window's
 * maximum, and that the factory's auto-start flag survives creation. Expected intervals run
 * linearly from 1600 at the range's low end to 200 at its high end, after the reading is clamped
 * into the range.
 */
package com.obtera.emfcamera.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BeepFragmentTest {

    @Test
    public void readingMapsToAShorterIntervalAndBelowRangeClampsToTheLowEnd() {
        BeepFragment beeps = new BeepFragment();
        beeps.setRange(0, 200);

        // Over 0 to 200, 50 is a quarter of the way up, so 1600 - 350 = 1250; -30 clamps to 0 and
        // gives the full 1600.
        beeps.updateInterval(50);
        assertEquals(1250, beeps.rateWindow.getMax());
        beeps.updateInterval(200);
        assertEquals(200, beeps.rateWindow.getMax());
        beeps.updateInterval(-30);
        assertEquals(1600, beeps.rateWindow.getMax());
    }

    @Test
    public void readingIsClampedToTheRangeLastSet() {
        BeepFragment beeps = new BeepFragment();
        beeps.setRange(0, 200);

        beeps.setMaxValue(100);
        beeps.updateInterval(150);
        assertEquals(200, beeps.rateWindow.getMax());

        // With the top at 400, 300 is three quarters of the way up, so 1600 - 1050 = 550.
        beeps.setMaxValue(400);
        beeps.updateInterval(300);
        assertEquals(550, beeps.rateWindow.getMax());

        beeps.setRange(200, 0);
        beeps.updateInterval(50);
        assertEquals(1250, beeps.rateWindow.getMax());
    }

    @Test
    public void factoryAutoStartIsKeptOnCreate() {
        BeepFragment beeps = BeepFragment.newInstance(true);
        Robolectric.setupActivity(FragmentActivity.class).getSupportFragmentManager()
                .beginTransaction().add(beeps, "beep-fragment").commitNow();
        assertTrue(beeps.beeping);
    }
}
