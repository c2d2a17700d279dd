/*
 * Checks MainActivity's screen behaviour: the settings screen opened from the menu, an action bar
 * that hides shortly after start and is toggled by taps on the preview with a delayed show, a hide
 * three seconds after the photo button is touched, and a banner removed when no ad fills. JUnit
 * makes a new test object for each method, so each test gets a freshly built MainActivity, and
 * looper time is advanced through Magnetometer.idle.
 */
package com.obtera.emfcamera.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.PreferenceFragment;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.obtera.emfcamera.Magnetometer;
import com.obtera.emfcamera.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ScreenJobsTest {
    private final ActivityController<MainActivity> controller =
            Robolectric.buildActivity(MainActivity.class).setup();
    private final MainActivity activity = controller.get();

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    @Test
    public void settingsScreenEditsThePreferencesAndGoesUpToTheMainScreen() {
        shadowOf(activity).clickMenuItem(R.id.action_open_preferences);
        // The menu click starts no real activity; Robolectric records the intent, which is then
        // used to build the settings screen.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrefsFragmentActivity.class.getName(), opened.getComponent().getClassName());

        ActivityController<PrefsFragmentActivity> prefsController =
                Robolectric.buildActivity(PrefsFragmentActivity.class, opened).setup();
        PrefsFragmentActivity prefs = prefsController.get();
        // The settings fragment lives in the framework fragment manager, in the content view.
        PreferenceFragment settings = (PreferenceFragment)
                prefs.getFragmentManager().findFragmentById(android.R.id.content);
        EditTextPreference gaugeMax = (EditTextPreference) settings.findPreference("gauge-max");
        CheckBoxPreference showGraph = (CheckBoxPreference) settings.findPreference("show-graph");
        // The summary shows the current value, 200 by default.
        assertEquals(prefs.getString(R.string.preference_gauge_summary, "200"),
                gaugeMax.getSummary());
        assertTrue(settings.findPreference("show-xyz-axes").isEnabled());

        // Setting the text updates the summary at once.
        gaugeMax.setText("350");
        assertEquals(prefs.getString(R.string.preference_gauge_summary, "350"),
                gaugeMax.getSummary());
        // Unchecking show-graph disables show-xyz-axes, and checking it again enables it.
        showGraph.setChecked(false);
        assertFalse(settings.findPreference("show-xyz-axes").isEnabled());
        showGraph.setChecked(true);
        assertTrue(settings.findPreference("show-xyz-axes").isEnabled());

        // Up is handled, and the declared parent is MainActivity.
        assertTrue(shadowOf(prefs).clickMenuItem(android.R.id.home));
        assertEquals(MainActivity.class.getName(), NavUtils.getParentActivityName(prefs));
        prefsController.pause().stop().destroy();
    }

    @Test
    public void actionBarHidesAfterStartAndATapOnThePreviewTogglesIt() {
        ActionBar bar = activity.getSupportActionBar();
        View preview = activity.findViewById(R.id.camera_preview);
        assertTrue(bar.isShowing());
        Magnetometer.idle(100);
        // 100 ms after start the bar is hidden.
        assertFalse(bar.isShowing());

        preview.performClick();
        // The tap schedules a show: the bar is still hidden at 250 ms and shown by 300 ms.
        Magnetometer.idle(250);
        assertFalse(bar.isShowing());
        Magnetometer.idle(50);
        assertTrue(bar.isShowing());

        // A tap while the bar is shown hides it at once.
        preview.performClick();
        assertFalse(bar.isShowing());
    }

    @Test
    public void quickSecondTapCancelsThePendingShow() {
        View preview = activity.findViewById(R.id.camera_preview);
        Magnetometer.idle(100);
        preview.performClick();
        // The second tap comes before the delayed show runs and cancels it, so the bar stays
        // hidden.
        preview.performClick();
        Magnetometer.idle(1000);
        assertFalse(activity.getSupportActionBar().isShowing());
    }

    @Test
    public void touchOnThePhotoButtonHidesTheBarThreeSecondsLater() {
        Magnetometer.idle(100);
        activity.findViewById(R.id.camera_preview).performClick();
        Magnetometer.idle(300);

        // Robolectric's paused looper drives SystemClock, so the event time matches the looper
        // time used below.
        long now = SystemClock.uptimeMillis();
        // Only a down event is sent, and it alone schedules the hide.
        activity.findViewById(R.id.takePhotoButton).dispatchTouchEvent(
                MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The bar was shown 300 ms after the tap; 2900 ms after the touch it is still showing, and
        // by 3000 ms it is hidden.
        Magnetometer.idle(2900);
        assertTrue(activity.getSupportActionBar().isShowing());
        Magnetometer.idle(100);
        assertFalse(activity.getSupportActionBar().isShowing());
    }

    @Test
    public void bannerGoesAwayWhenNoAdFills() {
        AdView banner = (AdView) activity.findViewById(R.id.adView);
        // The activity's own ad listener receives the no-fill failure directly.
        banner.getAdListener().onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        assertEquals(View.GONE, banner.getVisibility());
    }
}
