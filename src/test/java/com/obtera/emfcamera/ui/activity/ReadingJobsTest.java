/*
 * Checks what MainActivity does with magnetometer readings: a tone whose rate rises with field
 * strength, a mute toggle saved in preferences, a graph whose series follow the show-graph and
 * show-xyz-axes settings on resume, and a bar shown when there is no magnetometer. Readings come
 * through the Magnetometer helper, which is created before start in each test that needs a sensor.
 * The helpers count ShadowToneGenerator tones over a span of looper time, find action bar items in
 * the view tree, and read the last plotted y of a graph series.
 */
package com.obtera.emfcamera.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.view.menu.ActionMenuItemView;
import android.view.View;
import android.view.ViewGroup;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.Series;
import com.obtera.emfcamera.Magnetometer;
import com.obtera.emfcamera.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToneGenerator;

import java.util.Iterator;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReadingJobsTest {
    /**
     * The default preferences, the same ones the app's settings read, so the test can change them
     * and check what was saved.
     */
    private final SharedPreferences preferences =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    private ActivityController<MainActivity> controller;

    private MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    private static int beepsDuring(long millis) {
        // Counts only the tones played while the main looper runs for millis.
        int before = ShadowToneGenerator.getPlayedTones().size();
        Magnetometer.idle(millis);
        return ShadowToneGenerator.getPlayedTones().size() - before;
    }

    /**
     * Depth-first search of the view tree; returns null when the item is not shown as an action
     * view in the bar.
     */
    private static ActionMenuItemView menuItem(View view, int id) {
        if (view instanceof ActionMenuItemView
                && ((ActionMenuItemView) view).getItemData().getItemId() == id) {
            return (ActionMenuItemView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ActionMenuItemView found = menuItem(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<Series> graphSeries(MainActivity activity) {
        ViewGroup container = activity.findViewById(R.id.graphContainer);
        // The GraphView is the container's first child.
        return ((GraphView) container.getChildAt(0)).getSeries();
    }

    private static double lastY(Series series) {
        double y = Double.NaN;
        // Walks every point from x 0 upward; NaN means the series has none.
        for (Iterator<DataPoint> points = series.getValues(0, Double.MAX_VALUE); points.hasNext(); ) {
            y = points.next().getY();
        }
        return y;
    }

    @Test
    public void beeperBeepsFasterAsTheFieldGrows() {
        Magnetometer magnetometer = new Magnetometer();
        start();

        // Magnitude 200 microtesla; a second of looper time lets the beeping settle to its new
        // rate before counting starts.
        magnetometer.read(0, 0, 200);
        Magnetometer.idle(1000);
        int strong = beepsDuring(2000);
        // Magnitude sqrt(30² + 40²) = 50.
        magnetometer.read(0, 30, 40);
        Magnetometer.idle(1000);
        int weak = beepsDuring(2000);

        // At one beep per 200 ms, two seconds give about 10; 9 allows for where the window falls
        // between beeps.
        assertTrue("200 µT beeps every 200 ms: " + strong, strong >= 9);
        // At one beep per 1250 ms, two seconds hold one or two.
        assertTrue("50 µT beeps every 1250 ms: " + weak, weak <= 2);
    }

    @Test
    public void muteFlipsBeepingIsSavedAndKeptOnNextStart() {
        MainActivity activity = start();
        // No magnetometer is added here, yet tones play, so beeping is on by default.
        assertTrue(beepsDuring(3000) > 0);

        menuItem(activity.getWindow().getDecorView(), R.id.action_volume).performClick();
        Magnetometer.idle(100);
        // The item is looked up again after the menu has been rebuilt, because the old view may
        // have been replaced.
        ActionMenuItemView item = menuItem(activity.getWindow().getDecorView(), R.id.action_volume);
        assertEquals(activity.getString(R.string.action_volume_mute), item.getItemData().getTitle());
        assertEquals(R.drawable.ic_action_volume_muted,
                shadowOf(item.getItemData().getIcon()).getCreatedFromResId());
        assertEquals(0, beepsDuring(3000));
        assertTrue(preferences.getBoolean("is-muted", false));

        // close destroys this activity before start builds a new one, which reads is-muted back.
        close();
        activity = start();
        Magnetometer.idle(100);
        item = menuItem(activity.getWindow().getDecorView(), R.id.action_volume);
        assertEquals(activity.getString(R.string.action_volume_mute), item.getItemData().getTitle());
        assertEquals(0, beepsDuring(3000));
    }

    @Test
    public void graphFollowsItsSettingsOnResume() {
        Magnetometer magnetometer = new Magnetometer();
        MainActivity activity = start();
        Fragment graph = activity.getSupportFragmentManager().findFragmentById(R.id.graphContainer);
        View xyzText = activity.findViewById(R.id.xyz_text);

        // Magnitude sqrt(30² + 40² + 0²) = 50, the one value the single default series plots.
        magnetometer.read(30, 40, 0);
        List<Series> series = graphSeries(activity);
        assertEquals(1, series.size());
        assertEquals(Color.parseColor("#9B59B6"), series.get(0).getColor());
        assertEquals(50, lastY(series.get(0)), 0.001);
        assertEquals(View.INVISIBLE, xyzText.getVisibility());

        preferences.edit().putBoolean("show-xyz-axes", true).commit();
        // Settings are read on resume, so a pause and resume applies the change.
        controller.pause().resume();
        magnetometer.read(1, 2, 3);
        series = graphSeries(activity);
        assertEquals(3, series.size());
        int[] colors = {Color.parseColor("#E74939"), Color.parseColor("#27AE60"),
                Color.parseColor("#1D91DA")};
        for (int axis = 0; axis < 3; axis++) {
            assertEquals(colors[axis], series.get(axis).getColor());
            // With axes shown, each series plots its raw component: x 1, y 2, z 3, in the listed
            // order.
            assertEquals(axis + 1, lastY(series.get(axis)), 0.001);
        }
        assertEquals(View.VISIBLE, xyzText.getVisibility());

        preferences.edit().putBoolean("show-graph", false).commit();
        controller.pause().resume();
        // Taken before the reading, so an unchanged highest x shows that a hidden graph plots
        // nothing.
        double lastX = series.get(0).getHighestValueX();
        magnetometer.read(5, 5, 5);
        assertTrue(graph.isHidden());
        assertEquals(View.INVISIBLE, xyzText.getVisibility());
        assertEquals(lastX, series.get(0).getHighestValueX(), 0);
    }

    @Test
    public void missingMagnetometerShowsTheBar() {
        // No Magnetometer was created, so the sensor manager has no magnetometer to give.
        MainActivity activity = start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sensor_missing_bar).getVisibility());
    }

    @Test
    public void readingsStopWhilePausedAndComeBackOnResume() {
        Magnetometer magnetometer = new Magnetometer();
        MainActivity activity = start();
        magnetometer.read(30, 40, 0);

        controller.pause();
        // The activity stopped listening on pause, so this reading never arrives.
        magnetometer.read(0, 0, 90);
        controller.resume();
        Magnetometer.idle(300);
        Series series = graphSeries(activity).get(0);
        // After resume, with no new reading, the graph still ends on the 50 from before the pause.
        assertEquals(50, lastY(series), 0.001);

        magnetometer.read(0, 0, 90);
        assertEquals(90, lastY(series), 0.001);
        assertEquals(View.GONE, activity.findViewById(R.id.sensor_missing_bar).getVisibility());
    }
}
