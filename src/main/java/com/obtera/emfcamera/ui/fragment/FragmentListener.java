package com.obtera.emfcamera.ui.fragment;

/**
 * Implemented by the host activity. PreviewFragment passes 0 or 1 to onCameraError and
 * onCaptureError.
 */
public interface FragmentListener {
    void onCameraError(int errorCode);

    void onCaptureError(int errorCode);

    void onCameraReady();

    void onCaptureRequested();
}
