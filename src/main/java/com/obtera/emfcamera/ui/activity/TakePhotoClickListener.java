/*
 * Sends each take-photo click to the activity's storage permission check, which either requests
 * access or takes the photo.
 */
package com.obtera.emfcamera.ui.activity;

import android.view.View;

class TakePhotoClickListener implements View.OnClickListener {
    final MainActivity activity;

    TakePhotoClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.checkStoragePermission();
    }
}
