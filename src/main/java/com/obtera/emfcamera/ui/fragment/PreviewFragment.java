package com.obtera.emfcamera.ui.fragment;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtera.emfcamera.R;
import com.obtera.emfcamera.ui.events.PhotoSavedEvent;
import com.obtera.emfcamera.ui.events.SaveFailedEvent;
import com.obtera.emfcamera.ui.view.LandscapeCameraPreview;

import de.greenrobot.event.EventBus;

public class PreviewFragment extends Fragment implements View.OnClickListener {

    private final EventBus eventBus = EventBus.getDefault();
    private Camera camera;
    private LandscapeCameraPreview cameraPreview;
    private FragmentListener listener;
    private boolean capturing = false;
    private boolean permissionRequested = false;

    /**
     * If the permission is granted, start the camera. If it is denied after one request, report
     * camera error 1 to the host instead of prompting again. Otherwise prompt once with request
     * code 0.
     */
    private void checkPermission(){
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
            if (permissionRequested) {
                listener.onCameraError(1);
            } else {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.CAMERA},
                        0);

                // Remembered so the onResume that follows the permission dialog does not prompt a
                // second time.
                permissionRequested = true;
            }
        } else {
            startCamera();
            listener.onCameraReady();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Matches request code 0 from checkPermission.
            case 0:{
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startCamera();
                    listener.onCameraReady();
                } else {
                    listener.onCameraError(1);
                    // permission denied
                    break;
                }
            }
        }
    }
    /**
     * Called when a save finishes or fails. The preview stops after takePicture, so it is
     * restarted here.
     */
    private void restartPreview() {
        capturing = false;
        if (camera != null) {
            camera.startPreview();
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.release();        // release the camera for other applications
            camera = null;
        }
    }

    /**
     * Returns null if the camera cannot be opened, after reporting camera error 0 to the host.
     * startCamera passes that null on to the preview.
     */
    public Camera openCamera() {
        Camera c = null;
        try {
            c = Camera.open(); // attempt to get a Camera instance
        } catch (Exception e){
            // Camera is not available (in use or does not exist)
            listener.onCameraError(0);
        }
        return c; // returns null if camera is unavailable
    }

    public void takePicture(Camera.PictureCallback saveMethod) {
        if (capturing || camera == null) {
            // Error 1 means there is no camera, 0 means a capture is already running.
            listener.onCaptureError(camera == null ? 1 : 0);
            return;
        }
        // get an image from the camera; restartPreview ends the capture
        capturing = true;
        camera.takePicture(null /* shutter */, null, saveMethod);
    }

    public void startCamera() {
        // open the camera and hand it to the preview
        camera = openCamera();
        cameraPreview.setCamera(camera);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement FragmentListener; any other host fails on attach.
        if (context instanceof FragmentListener) {
            listener = (FragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement FragmentListener");
        }
    }

    @Override
    public void onClick(View v) {
        listener.onCaptureRequested();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_preview, container, false /* attachToRoot */);
        cameraPreview = (LandscapeCameraPreview)view.findViewById(R.id.camera_preview);
        cameraPreview.setOnClickListener(this);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Both outcomes of a save end the capture and bring the preview back.
     */
    public void onEvent(SaveFailedEvent event) {
        restartPreview();
    }

    public void onEvent(PhotoSavedEvent event) {
        restartPreview();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Released on every pause so other apps can use the camera; onResume reopens it through
        // checkPermission.
        releaseCamera();

        // Guarded the same way as in onResume, so the calls stay paired across pause and resume.
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }
    }

    @Override
    public void onResume() {
        // Ensure we're receiving events before anything happens.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
        checkPermission();

        super.onResume();
    }
}
