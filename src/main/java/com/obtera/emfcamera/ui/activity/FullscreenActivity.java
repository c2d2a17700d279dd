package com.obtera.emfcamera.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Fullscreen activity that hides its action bar shortly after creation
 * and can toggle it on request.
 */
public class FullscreenActivity extends AppCompatActivity {

    /**
     * Handler used for delayed action bar changes
     */
    private final Handler handler = new Handler();
    /**
     * Single task instances, so removeCallbacks cancels exactly what was posted.
     */
    private final Runnable showActionBarTask = new ShowActionBarTask(this);
    private final Runnable hideActionBarTask = new HideActionBarTask(this);
    final View.OnTouchListener touchListener = new FullscreenTouchListener(this);
    private boolean actionBarVisible = true;

    void scheduleHide(int delay) {
        // Restarts the delay: touches at 0 s and 2 s with 3000 ms hide the bar at 5 s.
        handler.removeCallbacks(hideActionBarTask);
        handler.postDelayed(hideActionBarTask, delay);
    }

    void hideActionBar() {
        // Hide UI first
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.hide();
        }

        // The flag makes the next toggle show the bar; cancelling a pending show keeps it from
        // reappearing.
        actionBarVisible = false;

        // Cancel any pending show
        handler.removeCallbacks(showActionBarTask);
    }

    @SuppressLint("InlinedApi")
    private void showActionBar() {
        // The flag flips at once although the bar appears 300 ms later, so a quick second toggle
        // cancels the show.
        actionBarVisible = true;

        // Schedule a runnable to display UI elements after a delay
        handler.postDelayed(showActionBarTask, 300);
    }

    public void toggleSystemUi() {
        // Goes by the flag, not by the bar's real visibility.
        if (actionBarVisible) {
            hideActionBar();
        } else {
            showActionBar();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Trigger the initial hide() shortly after the activity has been
        // created, to briefly hint to the user that UI controls
        // are available.
        scheduleHide(100);
    }

}
