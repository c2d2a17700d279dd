package com.obtera.emfcamera.ui.activity;

/**
 * Runnable that starts the host MainActivity's pulseAnimator (the preview overlay's pulse) whenever it is run.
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
