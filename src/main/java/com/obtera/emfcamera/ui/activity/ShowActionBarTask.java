/*
 * Posted 300 ms after a show request, it shows the activity's action bar if one exists; a hide in
 * the meantime cancels it before it runs.
 */
package com.obtera.emfcamera.ui.activity;

import android.support.v7.app.ActionBar;

class ShowActionBarTask implements Runnable {
    final FullscreenActivity activity;

    ShowActionBarTask(FullscreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Delayed display of UI elements
        ActionBar actionBar = activity.getSupportActionBar();
        if(actionBar != null) {
            actionBar.show();
        }
    }
}
