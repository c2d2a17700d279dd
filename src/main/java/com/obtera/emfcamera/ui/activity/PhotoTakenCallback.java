/*
 * Receives the captured picture bytes from the camera, passes them to the activity's media save
 * fragment, then posts a task built from this callback onto the UI thread.
 */
package com.obtera.emfcamera.ui.activity;

import android.hardware.Camera;

class PhotoTakenCallback implements Camera.PictureCallback {

    final MainActivity activity;

    PhotoTakenCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPictureTaken(byte[] bytes, Camera camera) {
        activity.mediaSaveFragment.savePicture(bytes);
        activity.runOnUiThread(new CameraStartTask(this));
    }
}
