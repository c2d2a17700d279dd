/*
 * Checks which preview size the landscape camera preview picks on a Robolectric shadow camera that
 * offers three sizes. A shadow surface view supplies a live surface so that surfaceChanged goes on
 * to configure the camera. Each case measures the view, signals the surface change and reads back
 * the chosen size.
 */
package com.obtera.emfcamera.ui.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LandscapeCameraPreviewTest.ShadowLiveSurfaceView.class)
public class LandscapeCameraPreviewTest {

    /**
     * A surface view whose surface exists, as on a device.
     */
    @Implements(SurfaceView.class)
    public static class ShadowLiveSurfaceView extends ShadowSurfaceView {
        /**
         * Returns a new Surface on each call so the preview finds a surface, as it would on a
         * device.
         */
        private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
            @Override
            public Surface getSurface() {
                return new Surface();
            }
        };

        @Implementation
        @Override
        protected SurfaceHolder getHolder() {
            return holder;
        }
    }

    private static String previewSizeFor(int width, int height) {
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        // Starts the supported list afresh so the three sizes added below are the ones offered:
        // one 4:3 and two 16:9.
        shadowOf(parameters).initSupportedPreviewSizes();
        shadowOf(parameters).addSupportedPreviewSize(960, 720);
        shadowOf(parameters).addSupportedPreviewSize(1600, 900);
        shadowOf(parameters).addSupportedPreviewSize(640, 360);
        camera.setParameters(parameters);

        LandscapeCameraPreview preview =
                new LandscapeCameraPreview(RuntimeEnvironment.getApplication());
        preview.setCamera(camera);
        preview.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        preview.surfaceChanged(preview.getHolder(), 0, width, height);
        Camera.Size size = camera.getParameters().getPreviewSize();
        return size.width + "x" + size.height;
    }

    @Test
    public void closestHeightAmongSizesWithinTheViewsRatioElseClosestHeightOfAll() {
        // At 1280x720 (16:9) the two 16:9 sizes compete, and 900 is closer to 720 than 360 is. At
        // 700x700 no size matches the square ratio, so 720 wins as the closest height overall.
        assertEquals("1600x900", previewSizeFor(1280, 720));
        assertEquals("960x720", previewSizeFor(700, 700));
    }
}
