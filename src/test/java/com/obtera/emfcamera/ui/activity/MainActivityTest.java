/*
 * Starts MainActivity from its launch intent and checks that the preview, graph and gauge
 * fragments sit in their containers, with five fragments in all in the support fragment manager. A
 * recreate rebuilds the activity from saved state; the count stays at five, so restored fragments
 * are not added a second time.
 */
package com.obtera.emfcamera.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentManager;

import com.obtera.emfcamera.R;
import com.obtera.emfcamera.ui.fragment.GaugeFragment;
import com.obtera.emfcamera.ui.fragment.GraphFragment;
import com.obtera.emfcamera.ui.fragment.PreviewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsFromLauncherWithItsFragments() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.obtera.emfcamera");
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, launch).setup();
        FragmentManager fragments = controller.get().getSupportFragmentManager();

        assertTrue(fragments.findFragmentById(R.id.previewContainer) instanceof PreviewFragment);
        assertTrue(fragments.findFragmentById(R.id.graphContainer) instanceof GraphFragment);
        assertTrue(fragments.findFragmentById(R.id.gaugeContainer) instanceof GaugeFragment);
        assertEquals(5, fragments.getFragments().size());

        controller.recreate();
        // After recreate the controller holds the new activity, so this reads the rebuilt one's
        // fragments.
        assertEquals(5, controller.get().getSupportFragmentManager().getFragments().size());
        // The teardown also reaches the rebuilt activity.
        controller.pause().stop().destroy();
    }
}
