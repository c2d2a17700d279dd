/*
 * Each touch restarts the action bar hide timer at 3000 ms; returning false leaves the touch to
 * the view's own click handling.
 */
package com.obtera.emfcamera.ui.activity;

import android.view.MotionEvent;
import android.view.View;

class FullscreenTouchListener implements View.OnTouchListener {
    final FullscreenActivity activity;

    FullscreenTouchListener(FullscreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        activity.scheduleHide(3000);
        return false;
    }
}
