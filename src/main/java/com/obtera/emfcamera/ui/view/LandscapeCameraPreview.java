/*
 * Shows a Camera's live preview on a SurfaceView and pairs the camera with the surface in
 * whichever order they arrive. setCamera reads the supported preview sizes. It then starts the
 * preview at once if surfaceCreated has already set surfaceReady, or stores a PreviewStarter that
 * surfaceCreated runs later. onMeasure picks previewSize from those sizes to fit the measured
 * view, and surfaceChanged stops the preview, applies that size and starts it again.
 */
package com.obtera.emfcamera.ui.view;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.List;

public class LandscapeCameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private SurfaceHolder holder;
    private Camera camera;
    private List<Size> previewSizes;
    private Size previewSize;
    private boolean surfaceReady = false;
    private Runnable pendingStart;

    public LandscapeCameraPreview(Context context) {
        super(context);
        holder = getHolder();
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    public LandscapeCameraPreview(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        holder = getHolder();
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    // Picks the size closest in height among those whose aspect ratio is within 0.1 of the view's,
    // falling back to the size closest in height overall.
    private Size chooseOptimalSize(List<Size> sizes, int width, int height) {
        Size optimalSize = null;
        if(sizes != null) {
            // The ratio is height over width, so a 1280x720 view gives 0.5625. A 1920x1080 size
            // matches it exactly and is 360 away in height, but a 1280x720 size would win at 0
            // away.
            double targetRatio = (double) height / width;
            double minDiff = Double.MAX_VALUE;
            for(Size size : sizes) {
                // The negated greater-than keeps sizes whose ratio differs by 0.1 or less, so a
                // difference of exactly 0.1 still counts as a match.
                if(!(Math.abs((double) size.height / size.width - targetRatio) > 0.1D)) {
                    if(Math.abs(size.height - height) < minDiff) {
                        minDiff = Math.abs(size.height - height);
                        optimalSize = size;
                    }
                }
            }

            // No size passed the ratio test, so the nearest height is taken regardless of shape;
            // an empty list still returns null.
            if(optimalSize == null) {
                minDiff = Double.MAX_VALUE;
                for(Size size : sizes) {
                    if(Math.abs(size.height - height) < minDiff) {
                        minDiff = Math.abs(size.height - height);
                        optimalSize = size;
                    }
                }
            }
        }
        return optimalSize;
    }

    /**
     * Called directly by setCamera and indirectly through PreviewStarter. If attaching the surface
     * throws, startPreview is skipped and only a debug log remains.
     */
    final void startPreview(SurfaceHolder surfaceHolder) {
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (IOException exception) {
            Log.d("LandscapeCameraPreview", "Error setting camera preview: " + exception.getMessage());
        }
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        // previewSizes is set only by setCamera, so no size is chosen before a camera arrives; the
        // requestLayout in setCamera leads to a new measure that fills previewSize.
        if(previewSizes != null)
            previewSize = chooseOptimalSize(previewSizes, width, height);
    }

    public void setCamera(Camera camera) {
        this.camera = camera;
        if(camera != null) {
            // Each supported size is only logged here; the list is kept for onMeasure.
            previewSizes = camera.getParameters().getSupportedPreviewSizes();
            for(Size size : previewSizes) {
                Log.i("LandscapeCameraPreview", "Supported size:" + size.width + "/" + size.height);
            }

            // Before surfaceCreated the start is deferred to a PreviewStarter, which
            // surfaceCreated runs once the surface exists.
            if(surfaceReady)
                startPreview(getHolder());
            else
                pendingStart = new PreviewStarter(this);
            requestLayout();
            invalidate();
        }
    }

    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        // Nothing happens until both a surface and a camera exist.
        if(holder.getSurface() == null)
            return;
        if(camera == null) {
            return;
        }
        // Any failure here, such as no preview running yet, is swallowed so that the restart below
        // still runs.
        try {
            camera.stopPreview();
        } catch (Exception exception) {
        }

        try {
            Camera.Parameters parameters = camera.getParameters();
            // Uses the size that onMeasure chose for the current view dimensions.
            parameters.setPreviewSize(previewSize.width, previewSize.height);
            camera.setParameters(parameters);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception exception) {
            Log.d("LandscapeCameraPreview", "Error starting camera preview: " + exception.getMessage());
        }
    }

    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        surfaceReady = true;
        // pendingStart is never cleared, so the preview restarts every time the surface is
        // recreated while a camera is set.
        if(pendingStart != null && camera != null) {
            pendingStart.run();
        }
    }

    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Only the flag is cleared; camera and pendingStart are kept, so the next surfaceCreated
        // starts the preview again.
        surfaceReady = false;
    }
}
