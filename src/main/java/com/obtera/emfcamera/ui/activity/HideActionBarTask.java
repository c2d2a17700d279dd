/*
 * Posted with a delay by the activity's scheduleHide; when it runs, it hides the action bar and
 * cancels any pending show.
 */
package com.obtera.emfcamera.ui.activity;

class HideActionBarTask implements Runnable {

    final FullscreenActivity activity;

    HideActionBarTask(FullscreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.hideActionBar();
    }
}
