/*
 * Defers LandscapeCameraPreview.startPreview until run is called, and then uses the view's holder
 * at that moment.
 */
package com.obtera.emfcamera.ui.view;

class PreviewStarter implements Runnable
{
    final LandscapeCameraPreview preview;

    PreviewStarter(LandscapeCameraPreview preview)
    {
        this.preview = preview;
    }

    public void run()
    {
        preview.startPreview(preview.getHolder());
    }
}
