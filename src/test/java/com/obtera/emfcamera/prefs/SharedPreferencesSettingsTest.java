/*
 * Checks that getGaugeMax reads the gauge-max string preference on each call and returns its
 * integer value, falling back to 200 when the key is absent or its text is not a number.
 */
package com.obtera.emfcamera.prefs;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferencesSettingsTest {

    @Test
    public void gaugeMaxFallsBackToTheResourceDefaultUnlessItParses() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
        Settings settings = new SharedPreferencesSettings(app);

        assertEquals(200, settings.getGaugeMax());
        // commit writes at once, so the next read sees the new text.
        preferences.edit().putString("gauge-max", "abc").commit();
        assertEquals(200, settings.getGaugeMax());
        preferences.edit().putString("gauge-max", "150").commit();
        assertEquals(150, settings.getGaugeMax());
    }
}
