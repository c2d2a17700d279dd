package com.obtera.emfcamera.ui.fragment;

/**
 * Implemented by the host activity. PreviewFragment passes 0 or 1 to scheduleHide and
 * onCaptureError.
 */
public interface FragmentListener {
    void scheduleHide(int delay);

    void onCaptureError(int errorCode);

    void showActionBar();

    void onCaptureRequested();
}
