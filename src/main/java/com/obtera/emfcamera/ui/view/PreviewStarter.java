package com.obtera.emfcamera.ui.view;

/**
 * Deferred preview start, run once the preview's surface exists.
 */
class PreviewStarter implements Runnable
{
    final LandscapeCameraPreview preview;

    PreviewStarter(LandscapeCameraPreview landscapecamerapreview)
    {
        preview = landscapecamerapreview;
    }

    public void run()
    {
        preview.startPreview(preview.getHolder());
    }
}
