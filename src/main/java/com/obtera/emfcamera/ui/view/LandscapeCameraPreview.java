package com.obtera.emfcamera.ui.view;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

/**
 * Camera preview view. The preview can only start once the surface exists, so a start requested
 * earlier is held in pendingStart and run from surfaceCreated.
 */
public class LandscapeCameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private SurfaceHolder holder;
    private Camera camera;
    private List previewSizes;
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
    private Size chooseOptimalSize(List list, int i, int j) {
        Size size = null;
        double d;
        if(list != null) {
            // Target ratio is view height over width, matched against each size's height/width. A
            // 1280x720 view gives 0.5625, so 1920x1080 qualifies and 640x480 (0.75) does not.
            d = (double)j / (double)i;
            // Starts at Double.MAX_VALUE so the first candidate always wins.
            double d1 = Double.MAX_VALUE;
            Iterator iterator = list.iterator();
            while(iterator.hasNext()) {
                Size size1 = (Size)iterator.next();
                if(!(Math.abs(((double)size1.height / (double)size1.width) - d) > 0.1D)) {
                    Size size2 = size;
                    // Strict less-than keeps the earliest of equally close sizes.
                    if((double)Math.abs(size1.height - j) < d1) {
                        d1 = Math.abs(size1.height - j);
                        size2 = size1;
                    }
                    size = size2;
                }
            }

            // No size is within 0.1 of the ratio, so take the closest height whatever its shape.
            // The result stays null only for an empty list.
            if(size == null) {
                d = Double.MAX_VALUE;
                iterator = list.iterator();
                while(iterator.hasNext()) {
                    Size size3 = (Size)iterator.next();
                    Size size4 = size;
                    double d2 = d;
                    if((double)Math.abs(size3.height - j) < d) {
                        d2 = Math.abs(size3.height - j);
                        size4 = size3;
                    }
                    size = size4;
                    d = d2;
                }
            }
        }
        return size;
    }

    final void startPreview(SurfaceHolder surfaceholder) {
        try {
            camera.setPreviewDisplay(surfaceholder);
            camera.startPreview();
            return;
        } catch (IOException ioexception) {
            Log.d("LandscapeCameraPreview", (new StringBuilder()).append("Error setting camera preview: ").append(ioexception.getMessage()).toString());
        }
    }

    protected void onMeasure(int i, int j) {
        int l = resolveSize(getSuggestedMinimumWidth(), i);
        int i1 = resolveSize(getSuggestedMinimumHeight(), j);
        setMeasuredDimension(l, i1);
        // previewSizes is null until setCamera, so no previewSize is chosen before then.
        if(previewSizes != null)
            previewSize = chooseOptimalSize(previewSizes, l, i1);
    }

    public void setCamera(Camera camera1) {
        camera = camera1;
        if(camera != null) {
            previewSizes = camera.getParameters().getSupportedPreviewSizes();
            Size size;
            for(Iterator iterator = previewSizes.iterator(); iterator.hasNext();) {
                size = (Size)iterator.next();
                Log.i("LandscapeCameraPreview", (new StringBuilder()).append("Supported size:").append(size.width).append("/").append(size.height).toString());
            }

            // If the surface is not ready yet, the start waits for surfaceCreated.
            if(surfaceReady)
                startPreview(getHolder());
            else
                pendingStart = new PreviewStarter(this);
            // Makes onMeasure pick a previewSize from the new list.
            requestLayout();
            invalidate();
        }
    }

    public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {
        if(holder.getSurface() == null)
            return;
        if(camera == null) {
            return;
        }
        try {
            // The preview is stopped before its size changes. Failure is ignored because it may
            // not be running.
            camera.stopPreview();
        } catch (Exception exception) {
        }

        try {
            android.hardware.Camera.Parameters parameters = camera.getParameters();
            // This is the size chosen by the last onMeasure.
            parameters.setPreviewSize(previewSize.width, previewSize.height);
            camera.setParameters(parameters);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception exception1) {
            Log.d("LandscapeCameraPreview", (new StringBuilder()).append("Error starting camera preview: ").append(exception1.getMessage()).toString());
        }
    }

    public void surfaceCreated(SurfaceHolder surfaceholder) {
        surfaceReady = true;
        // pendingStart is never cleared, so the preview restarts every time the surface is
        // recreated while a camera is set.
        if(pendingStart != null && camera != null) {
            pendingStart.run();
        }
    }

    public void surfaceDestroyed(SurfaceHolder surfaceholder) {
        surfaceReady = false;
    }
}
