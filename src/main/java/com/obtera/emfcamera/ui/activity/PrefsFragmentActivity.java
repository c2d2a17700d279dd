/*
 * Shows the settings fragment as the whole window content and gives the action bar an Up button.
 */
package com.obtera.emfcamera.ui.activity;

import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.obtera.emfcamera.ui.fragment.SettingsFragment;

public class PrefsFragmentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SettingsFragment settingsFragment = new SettingsFragment();

        // replace, rather than add, leaves a single settings fragment in the content view; this
        // uses the framework fragment manager, not the support one.
        getFragmentManager().beginTransaction()
            .replace(android.R.id.content, settingsFragment)
            .commit();

        final ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                // Up navigates through NavUtils to the parent activity in the same task; other
                // items go to the default handling.
                NavUtils.navigateUpFromSameTask(this);
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

}
