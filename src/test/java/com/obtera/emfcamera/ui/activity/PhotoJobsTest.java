/*
 * Drives MainActivity's camera and photo saving with a camera shadow that can be made missing,
 * AsyncTask work run inline, and storage mounted before each test. The test object registers
 * itself on the default EventBus and counts every PhotoSavedEvent and SaveFailedEvent, so posted
 * shows how many saves reached the main thread, however they ended. Each test grants its
 * permissions before the activity is built, then checks the button, toasts, the media-scan
 * broadcast, the saved file and the camera's preview and release state, idling the main looper so
 * that posted results arrive.
 */
package com.obtera.emfcamera.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.obtera.emfcamera.Magnetometer;
import com.obtera.emfcamera.R;
import com.obtera.emfcamera.ui.events.PhotoSavedEvent;
import com.obtera.emfcamera.ui.events.SaveFailedEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhotoJobsTest.ShadowDeviceCamera.class)
public class PhotoJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private View button;
    /**
     * Events the app posted, as a subscriber on the bus sees them.
     */
    private int posted;

    /**
     * The device's camera: it hands out the camera it opens, or cannot be opened when missing.
     */
    @Implements(Camera.class)
    public static class ShadowDeviceCamera extends ShadowCamera {
        /**
         * Static because the shadowed open is static; both fields are reset before each test so
         * one test's camera or failure does not carry into the next.
         */
        static boolean missing;
        static Camera opened;

        @Implementation
        protected static Camera open() {
            if (missing) {
                throw new RuntimeException("Fail to connect to camera service");
            }
            opened = ShadowCamera.open(0);
            return opened;
        }
    }

    /**
     * This EventBus finds subscriber methods by the name onEvent and their parameter type, so both
     * are called once the object is registered.
     */
    public void onEvent(PhotoSavedEvent event) {
        posted++;
    }

    public void onEvent(SaveFailedEvent event) {
        posted++;
    }

    @Before
    public void device() {
        ShadowDeviceCamera.missing = false;
        ShadowDeviceCamera.opened = null;
        // Any AsyncTask's background work now runs at once on the thread that executes it; what it
        // hands back to the main thread still waits for the looper, which is why the tests idle
        // after a capture.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        EventBus.getDefault().register(this);
    }

    @After
    public void close() {
        EventBus.getDefault().unregister(this);
        controller.pause().stop().destroy();
    }

    private void start(String... granted) {
        // Grants come before the activity is built, so its first permission checks already see
        // them.
        shadowOf(app).grantPermissions(granted);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        button = activity.findViewById(R.id.takePhotoButton);
    }

    private ShadowCamera camera() {
        // Always the camera opened most recently, so after a pause and resume it is the new one.
        return shadowOf(ShadowDeviceCamera.opened);
    }

    private File scannedFile() {
        // The first broadcast must be the media scanner request; the path of its data URI is the
        // saved file.
        Intent scan = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        return new File(scan.getData().getPath());
    }

    @Test
    public void grantedCameraStartsThePreviewOnItsSurfaceAndIsReleasedOnPause() {
        start(Manifest.permission.CAMERA);
        assertTrue(button.isEnabled());
        // The camera is open from the start, but the preview waits for a surface.
        assertFalse(camera().isPreviewing());

        ShadowSurfaceView.FakeSurfaceHolder holder =
                shadowOf((SurfaceView) activity.findViewById(R.id.camera_preview)).getFakeSurfaceHolder();
        // The fake holder calls no callbacks itself, so the test plays the part of the surface
        // being created.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        assertTrue(camera().isPreviewing());

        controller.pause();
        assertTrue(camera().isReleased());

        // With no camera on resume, a newly created surface must not throw; there is no assert, so
        // getting through these calls is the check.
        ShadowDeviceCamera.missing = true;
        controller.resume();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
    }

    @Test
    public void deniedCameraIsAskedOnceThenReportedWithCaptureLeftDisabled() {
        start();
        assertEquals(Manifest.permission.CAMERA,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Nothing was granted, so the activity asks for the camera at start and opens none.
        assertNull(ShadowDeviceCamera.opened);

        // With the request refused, resuming shows the denied toast and keeps capture disabled.
        controller.pause().resume();
        assertEquals(activity.getString(R.string.camera_access_denied),
                ShadowToast.getTextOfLatestToast());
        assertFalse(button.isEnabled());
    }

    @Test
    public void missingCameraIsReportedAndCaptureGivesTheButtonBack() {
        ShadowDeviceCamera.missing = true;
        start(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals(activity.getString(R.string.camera_not_found),
                ShadowToast.getTextOfLatestToast());

        button.performClick();
        // 100 ms lets the posted work run; the button comes back although no photo was taken, and
        // no save event is posted.
        Magnetometer.idle(100);
        assertTrue(button.isEnabled());
        assertEquals(0, posted);
    }

    @Test
    public void storagePermissionIsAskedAndItsAnswerTakesThePhotoOrRefuses() {
        start(Manifest.permission.CAMERA);
        button.performClick();
        // Storage writing is not granted, so the click asks for it under request code 274, the
        // code answered below.
        assertEquals(274, shadowOf(activity).getLastRequestedPermission().requestCode);
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        String refused = activity.getString(R.string.stored_write_denied);

        activity.onRequestPermissionsResult(274, storage,
                new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // An empty result, as when the request is dismissed, is treated as a refusal too.
        activity.onRequestPermissionsResult(274, storage, new int[0]);
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        assertEquals(0, posted);

        activity.onRequestPermissionsResult(274, storage,
                new int[] {PackageManager.PERMISSION_GRANTED});
        // The grant goes straight on to capture, and the button stays disabled until the save's
        // result is posted on the looper.
        assertFalse(button.isEnabled());
        Magnetometer.idle(100);
        assertEquals(1, posted);
        assertTrue(button.isEnabled());
        assertTrue(scannedFile().isFile());
    }

    @Test
    public void captureWhileTheLastIsSavingIsRefused() {
        start(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The second call comes while the first save is still running, so only one save event
        // follows.
        activity.checkStoragePermission();
        activity.checkStoragePermission();
        Magnetometer.idle(100);
        assertEquals(1, posted);
    }

    @Test
    public void savedPhotoHoldsTheBytesIsAnnouncedAndRestartsThePreview() throws Exception {
        start(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The saved file must hold exactly these bytes.
        byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};

        new PhotoTakenCallback(activity).onPictureTaken(jpeg, null);
        // The pulse animation starts at once, before the save finishes.
        assertTrue(activity.pulseAnimator.isStarted());
        Magnetometer.idle(100);

        File file = scannedFile();
        assertArrayEquals(jpeg, Files.readAllBytes(file.toPath()));
        // The name is all digits plus .jpg, and the folder is EMF Camera under the public pictures
        // directory.
        assertTrue(file.getName().matches("\\d+\\.jpg"));
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "EMF Camera"), file.getParentFile());
        assertEquals(activity.getString(R.string.taken_photo, file.getName()),
                ShadowToast.getTextOfLatestToast());
        assertTrue(camera().isPreviewing());
    }

    @Test
    public void saveFailuresGiveTheButtonBackAndRestartThePreview() throws Exception {
        start(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Disabled by hand, so that re-enabling it shows the failure path gives the button back.
        button.setEnabled(false);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        new PhotoTakenCallback(activity).onPictureTaken(new byte[] {1}, null);
        Magnetometer.idle(100);
        assertEquals("File save unsuccessful", ShadowToast.getTextOfLatestToast());
        assertTrue(button.isEnabled());
        assertTrue(camera().isPreviewing());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File pictures = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // A plain file where the folder should be means the folder cannot be made, so this second
        // save fails too.
        assertTrue(new File(pictures, "EMF Camera").createNewFile());
        new PhotoTakenCallback(activity).onPictureTaken(new byte[] {1}, null);
        Magnetometer.idle(100);
        // Two failed saves: posted counts SaveFailedEvent as well as PhotoSavedEvent.
        assertEquals(2, posted);
        // Neither failed save asked the media scanner for a file.
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
    }

    @Test
    public void saveFinishingWhilePausedIsNotPosted() {
        start(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        new PhotoTakenCallback(activity).onPictureTaken(new byte[] {1}, null);
        // Pausing before the looper delivers the save's result keeps its event from being posted.
        controller.pause();
        Magnetometer.idle(100);
        assertEquals(0, posted);
    }
}
