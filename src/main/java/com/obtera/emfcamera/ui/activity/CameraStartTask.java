package com.obtera.emfcamera.ui.activity;

/**
 * Runnable that calls the host activity's startable.start() whenever it is run.
 */
class CameraStartTask implements Runnable {
    final PhotoTakenCallback host;

    CameraStartTask(PhotoTakenCallback host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.activity.pulseAnimator.start();
    }
}
