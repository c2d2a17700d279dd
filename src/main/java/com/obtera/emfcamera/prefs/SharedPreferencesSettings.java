/*
 * Reads application settings from the default shared preferences, falling back to resource values
 * loaded once at construction. Each getter reads the preference store on every call, so changes
 * saved by the preferences screen are seen without rebuilding this object. Only the mute flag is
 * written.
 */
package com.obtera.emfcamera.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.obtera.emfcamera.R;

/**
 * Shared preferences based implementation for settings
 */
public class SharedPreferencesSettings implements Settings {

    private SharedPreferences preferences;

    private int gaugeMax;
    private boolean showGraph;
    private boolean showXyzGraph;
    private boolean muted;

    public SharedPreferencesSettings(Context context) {
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
        loadDefaults(context.getResources());
    }

    private int getInt(String key, int defaultValue) {
        // The gauge maximum is stored as text. A missing key, or text that fails parsing such as
        // "abc", yields the resource default, while "250" yields 250.
        final String raw = preferences.getString(key, null);
        if(raw != null) {
            try {
                return Integer.parseInt(raw);
            } catch(Exception ignored) {  }
        }

        return defaultValue;
    }

    private void loadDefaults(Resources res) {
        // These resource values are used only when a key has never been saved.
        gaugeMax = res.getInteger(R.integer.strength_gauge_max);
        showGraph = res.getBoolean(R.bool.show_graph);
        showXyzGraph = res.getBoolean(R.bool.show_xyz_graph);
        muted = res.getBoolean(R.bool.is_muted);
    }

    @Override
    public int getGaugeMax() {
        return getInt("gauge-max", gaugeMax);
    }

    @SuppressLint("CommitPrefEdits")
    @Override
    public void setMuted(boolean muted) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("is-muted", muted);
        // commit writes synchronously, and its boolean success result is ignored.
        editor.commit();
    }

    @Override
    public boolean isShowXyzAxes() {
        return preferences.getBoolean("show-xyz-axes", showXyzGraph);
    }

    @Override
    public boolean isShowGraph() {
        return preferences.getBoolean("show-graph", showGraph);
    }

    @Override
    public boolean isMuted() {
        return preferences.getBoolean("is-muted", muted);
    }
}
