/*
 * Shows the preferences from R.xml.preferences and keeps two displays in step with the stored
 * values. The show-xyz-axes option is enabled only while show-graph is checked, and the gauge-max
 * summary shows its current text. Both are refreshed on each resume and, while resumed, on every
 * preference change through the listener registered in onResume and removed in onPause.
 */
package com.obtera.emfcamera.ui.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.obtera.emfcamera.R;

public class SettingsFragment extends PreferenceFragment
        implements SharedPreferences.OnSharedPreferenceChangeListener {
    private final SharedPreferences.OnSharedPreferenceChangeListener changeListener = this;

    private void updateAxesEnabled() {
        CheckBoxPreference showGraph = (CheckBoxPreference) findPreference("show-graph");
        Preference showXyzAxes = findPreference("show-xyz-axes");
        showXyzAxes.setEnabled(showGraph.isChecked());
    }

    /**
     * summary is a format string filled with the preference's current text; other preference types
     * are left unchanged.
     */
    private static void updateSummary(Preference pref, String summary) {
        if (pref instanceof EditTextPreference) {
            EditTextPreference editText = (EditTextPreference) pref;
            pref.setSummary(String.format(summary, editText.getText()));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }

    @Override
    public void onResume() {
        super.onResume();
        String gaugeFormat = getString(R.string.preference_gauge_summary);
        Preference gaugeMax = findPreference("gauge-max");
        updateSummary(gaugeMax, gaugeFormat);
        updateAxesEnabled();
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(changeListener);
    }

    @Override
    public void onPause() {
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(changeListener);
        super.onPause();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Runs for every changed key, not only show-graph, so the enabled state always follows the
        // checkbox.
        updateAxesEnabled();
        if (key.equals("gauge-max")) {
            String gaugeFormat = getString(R.string.preference_gauge_summary);
            Preference gaugeMax = findPreference(key);
            updateSummary(gaugeMax, gaugeFormat);
        }
    }
}
