/*
 * Drives the main camera screen. One magnetometer listener feeds a shared reading to the gauge,
 * beep and graph fragments. The take-photo button starts a chain of storage permission check,
 * capture and save. A banner ad is loaded with a listener that hides it on no fill. onCreate wires
 * up the fragments, beeper and ad; onResume registers the event bus and sensor and reapplies the
 * gauge range, mute and graph preferences; onPause undoes the sensor and bus registration. The
 * button is disabled during capture and on camera errors, and save results arrive later as
 * EventBus events that re-enable it.
 */
package com.obtera.emfcamera.ui.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.Toast;

import com.obtera.emfcamera.AdTestDevices;
import com.obtera.emfcamera.R;
import com.obtera.emfcamera.ads.AdVisibilityListener;
import com.obtera.emfcamera.ads.NoFillVisibilityRule;
import com.obtera.emfcamera.audio.ToneBeepPlayer;
import com.obtera.emfcamera.graph.GraphPresenter;
import com.obtera.emfcamera.graph.MagnitudeGraphPresenter;
import com.obtera.emfcamera.graph.TriColorGraphPresenter;
import com.obtera.emfcamera.prefs.Settings;
import com.obtera.emfcamera.prefs.SharedPreferencesSettings;
import com.obtera.emfcamera.sensor.AccelerometerListener;
import com.obtera.emfcamera.sensor.ValueSource;
import com.obtera.emfcamera.sensor.VectorMagnitude;
import com.obtera.emfcamera.ui.events.PhotoSavedEvent;
import com.obtera.emfcamera.ui.events.SaveFailedEvent;
import com.obtera.emfcamera.ui.fragment.BeepFragment;
import com.obtera.emfcamera.ui.fragment.FragmentListener;
import com.obtera.emfcamera.ui.fragment.GaugeFragment;
import com.obtera.emfcamera.ui.fragment.GraphFragment;
import com.obtera.emfcamera.ui.fragment.MediaSaveFragment;
import com.obtera.emfcamera.ui.fragment.PreviewFragment;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;

import de.greenrobot.event.EventBus;

public class MainActivity extends FullscreenActivity implements FragmentListener {
    /**
     * External storage permission request code
     */
    private static final int EXSTORAGE_REQUEST_PHOTO = 274;

    private GraphFragment graphFragment;
    private GaugeFragment gaugeFragment;
    private BeepFragment beepFragment;
    /**
     * Package-private because PhotoTakenCallback reaches it directly to save captured bytes.
     */
    MediaSaveFragment mediaSaveFragment;
    private PreviewFragment previewFragment;

    /**
     * Obtained in onCreate; the listener is registered in onResume and unregistered in both
     * onPause and onStop.
     */
    @SuppressWarnings("deprecation")
    private SensorManager sensorManager = null;

    /**
     * One instance serves as the reading source for the gauge, beep and graph fragments and is the
     * listener registered with the sensor manager.
     */
    private final AccelerometerListener accelerometerListener = new AccelerometerListener();
    private ImageButton takePhotoButton;
    private final EventBus eventBus = EventBus.getDefault();
    /**
     * Mirrors the mute preference: reloaded in onResume, flipped by the volume menu item, and read
     * when the menu icon and title are drawn.
     */
    private boolean muted;
    private Settings settings;
    private View sensorMissingBar;
    /**
     * Loaded in onCreate and targeted at the preview overlay view.
     */
    Animator pulseAnimator;
    private AdView adView;
    private AdVisibilityListener adListener;

    /**
     * Unregister sensor event listener if sensor is registered
     */
    @SuppressWarnings("deprecation")
    private void unregisterSensor(SensorManager manager, SensorEventListener listener) {
        // Removes the listener from every sensor it is registered for.
        manager.unregisterListener(listener);
    }

    /**
     * Update volume menu item
     */
    private void updateVolumeItem(final Menu menu) {
        // A menu without this item is left as is. This runs from onPrepareOptionsMenu, which
        // invalidateOptionsMenu triggers after a mute toggle.
        final MenuItem volumeItem = menu.findItem(R.id.action_volume);
        if(volumeItem != null) {
            volumeItem.setIcon(muted ? R.drawable.ic_action_volume_muted : R.drawable.ic_action_volume_on);
            volumeItem.setTitle(muted ? R.string.action_volume_mute : R.string.action_volume_on);
        }
    }

    /**
     * Bind specific click listener to be able to take photos
     */
    private void bindTakePhotoButton(ImageButton button) {
        // Clicks go to the storage permission check, which leads to the photo.
        button.setOnClickListener(new TakePhotoClickListener(this));
        // The shared touch listener returns false, so the click listener still fires after it
        // restarts the action bar hide timer.
        button.setOnTouchListener(touchListener);
    }

    /**
     * Configure graph fragment (currently either EMF presenter - magnitude of values
     * or X,Y,Z axis values).
     *
     * @param graphFragment fragment for working on graph
     * @param showXyzGraph show separate X,Y,Z axis values
     */
    private void configureGraph(GraphFragment graphFragment, boolean showXyzGraph) {
        // A new presenter is built on every call, so each onResume with the graph shown hands the
        // fragment a fresh presenter matching the current axes setting.
        GraphPresenter presenter = null;

        if(showXyzGraph) {
            presenter = new TriColorGraphPresenter();
        } else {
            presenter = new MagnitudeGraphPresenter(new VectorMagnitude());
        }

        graphFragment.setDataSource(presenter);
    }

    /**
     * Scan media file so external gallery knows about it.
     * <p>This is version using broadcast message.</p>
     *
     * @param file media file to be scanned and, shall photos show up in external gallery
     */
    private void scanMediaFile(final File file) {
        // The scan request names the file by its file URI and is sent as a broadcast.
        final Intent mediaIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaIntent.setData(Uri.fromFile(file));

        sendBroadcast(mediaIntent);
    }

    /**
     * Select if you hide or show graph fragment
     *
     * @param shown true to show the graph fragment, false to hide it
     */
    private void setGraphShown(boolean shown) {
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        if(shown) {
            transaction.show(graphFragment);
        } else {
            transaction.hide(graphFragment);
        }

        // commit schedules the transaction rather than applying it immediately.
        transaction.commit();
    }

    /**
     * Set graph state to view and if state is visible, also data stream
     *
     * @param visible point if graph view should be shown visible
     * @param xyzAxes point if graph view should show x,y,z axis values
     * @param source source that is used in reading values
     */
    private void setGraphState(boolean visible, boolean xyzAxes, ValueSource source) {
        // When hidden, the graph also loses its reader, so it stops pulling readings.
        setGraphShown(visible);

        if(visible) {
            configureGraph(graphFragment, xyzAxes);
            graphFragment.setReader(source);

            // The axis legend shows only when the graph is visible in XYZ mode; INVISIBLE keeps
            // its layout space.
            findViewById(R.id.xyz_text).setVisibility(xyzAxes ? View.VISIBLE : View.INVISIBLE);
        } else {
            graphFragment.clearReader();
            findViewById(R.id.xyz_text).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Register sensor if its available
     *
     * @param sensorType sensor type (see {@link android.hardware.Sensor} constant fields
     * @param eventListener sensor event listener
     * @return if sensor request was made successfully
     */
    @SuppressWarnings("deprecation")
    private boolean registerSensor(SensorManager manager, int sensorType, SensorEventListener eventListener) {
        boolean result = false;
        // getDefaultSensor returns null when the device lacks this sensor type, which leaves
        // result false and registers nothing.
        final Sensor sensor = manager.getDefaultSensor(sensorType);

        if(sensor != null) {
            result = true;
            // SENSOR_DELAY_NORMAL sets the update rate for the shared reading.
            manager.registerListener(eventListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }

        return result;
    }

    /**
     * Check if permission to write files to shared storage has been given.
     * If permission is not set asks it before continuing.
     */
    final void checkStoragePermission() {
        // Called from TakePhotoClickListener. When access is denied, the photo continues only in
        // onRequestPermissionsResult after a grant; otherwise it is taken at once.
        final int permissionCheck = ContextCompat.checkSelfPermission(this,
            Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if(permissionCheck == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(this,
                new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                EXSTORAGE_REQUEST_PHOTO);
        } else {
            takePhoto();
        }
    }

    private void takePhoto() {
        // Disabling first stops a second capture from starting. The button is enabled again by a
        // save event, a capture error or onCameraReady.
        takePhotoButton.setEnabled(false);
        // PhotoTakenCallback hands the bytes to mediaSaveFragment, whose result comes back as a
        // PhotoSavedEvent or SaveFailedEvent.
        previewFragment.takePicture(new PhotoTakenCallback(this));
    }

    private void showSensorMissing() {
        // Nothing in this class hides the bar again once it is shown.
        sensorMissingBar.setVisibility(View.VISIBLE);
    }

    private void openPreferences() {
        startActivity(new Intent(this, PrefsFragmentActivity.class));
    }

    // Implementation for FragmentListener

    @Override
    public void onCameraError(int errorCode) {
        String message;

        // Error code 1: camera access was denied
        if(errorCode == 1) {
            // Error code 1 picks the access-denied message; any other code picks the not-found
            // message.
            message = getString(R.string.camera_access_denied);
        } else {
            message = getString(R.string.camera_not_found);
        }

        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        // The button stays disabled until onCameraReady enables it.
        takePhotoButton.setEnabled(false);
    }

    @Override
    public void onCaptureError(int errorCode) {
        // Re-enabling lets the user retry after a failed capture.
        takePhotoButton.setEnabled(true);
    }

    public void loadAd() {
    	adView = (AdView) findViewById(R.id.adView);
		// The no-fill rule hides the banner when a load fails for lack of fill; other failures
		// keep its visibility.
		adListener = new AdVisibilityListener(adView);
		adListener.addRule(new NoFillVisibilityRule());

        // The emulator is always a test device, plus any IDs listed in AdTestDevices.
        AdRequest.Builder builder = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR);

        for(String id: AdTestDevices.testDeviceIds) {
            builder.addTestDevice(id);
        }

        // The listener is attached before loadAd so the load result reaches the visibility rules.
        adView.setAdListener(adListener);
        adView.loadAd(builder.build());
    }

    @Override
	public void onCameraReady() {
        // Capture becomes possible only once the preview fragment reports the camera ready.
        takePhotoButton.setEnabled(true);
    }

    @Override
    public void onCaptureRequested() {
        // A capture request from the preview toggles the action bar between shown and hidden.
        toggleSystemUi();
    }

    /* Activity lifecycle implementation */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// A window feature must be requested before content is added, so this runs ahead of
    	// super.onCreate and setContentView.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        final Window window = getWindow();
        // The fullscreen flag also hides the status bar.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_fullscreen);
        final View guide = findViewById(R.id.previewOverlay);

        // Pulse animation for the preview overlay
        pulseAnimator = AnimatorInflater.loadAnimator(this, R.animator.pulse);
        pulseAnimator.setTarget(guide);

        // Settings are read again on every onResume, so preference changes apply when the user
        // returns.
        settings = new SharedPreferencesSettings(this);
        final FragmentManager fragmentManager = getSupportFragmentManager();

        sensorMissingBar = findViewById(R.id.sensor_missing_bar);
        previewFragment = (PreviewFragment) fragmentManager.findFragmentById(R.id.previewContainer);
        graphFragment = (GraphFragment) fragmentManager.findFragmentById(R.id.graphContainer);
        gaugeFragment = (GaugeFragment) fragmentManager.findFragmentById(R.id.gaugeContainer);
        // The gauge reads the same listener instance that onResume registers with the sensor
        // manager.
        gaugeFragment.setReader(accelerometerListener);

        // Headless fragments are added by tag with no container; one transaction covers both.
        // After a configuration change the restored ones are found by the same tags.
        mediaSaveFragment = (MediaSaveFragment) fragmentManager.findFragmentByTag("media_save-fragment");
        beepFragment = (BeepFragment) fragmentManager.findFragmentByTag("beep-fragment");
        if(mediaSaveFragment == null || beepFragment == null) {
            final FragmentTransaction transaction = fragmentManager.beginTransaction();

            if(mediaSaveFragment == null) {
                this.mediaSaveFragment = new MediaSaveFragment();
                transaction.add(this.mediaSaveFragment, "media_save-fragment");
            }

            if(beepFragment == null) {
                // The initial beep state comes from the mute preference; onResume reapplies it on
                // every resume anyway.
                this.beepFragment = BeepFragment.newInstance(!settings.isMuted());
                transaction.add(this.beepFragment, "beep-fragment");
            }

            transaction.commit();
        }

        // Reader and beeper are set on every onCreate, including for restored fragments, so they
        // use this activity's listener instance.
        beepFragment.setReader(accelerometerListener);
        // A new tone player is created on every onCreate.
        beepFragment.setBeeper(new ToneBeepPlayer());

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        takePhotoButton = (ImageButton) findViewById(R.id.takePhotoButton);

        bindTakePhotoButton(takePhotoButton);
        loadAd();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        // The ad view is destroyed and the rules cleared so the listener holds no rules after
        // teardown.
        if(adView != null) {
            adView.destroy();
        }

        if(adListener != null) {
            adListener.clearRules();
        }

        super.onDestroy();
    }

    // Eventbus message handlers

    public void onEvent(SaveFailedEvent event) {
        takePhotoButton.setEnabled(true);
        Toast.makeText(this, "File save unsuccessful", Toast.LENGTH_SHORT).show();
    }

    public void onEvent(PhotoSavedEvent event) {
        takePhotoButton.setEnabled(true);

        final String fileName = event.getFile().getName();
        Toast.makeText(this, String.format(getString(R.string.taken_photo), fileName), Toast.LENGTH_SHORT).show();

        scanMediaFile(event.getFile());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        switch(item.getItemId()) {
            case R.id.action_volume:
                // Flips the mute flag, starts or stops beeping to match, saves the new state, then
                // refreshes the menu icon and title.
                this.muted = !muted;

                if(muted) {
                    beepFragment.stopBeeping();
                } else {
                    beepFragment.startBeeping();
                }

                settings.setMuted(muted);
                invalidateOptionsMenu();
                break;
            case R.id.action_open_preferences:
                openPreferences();
                break;
            default:
                // Items not handled here go to the default handling, and its result is returned.
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops sensor readings while the activity is not in the foreground.
        unregisterSensor(sensorManager, accelerometerListener);

        if(adView != null) {
            adView.pause();
        }

        // Paired with onResume: unregister runs only when isRegistered is true, register only when
        // it is false.
        if(eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        updateVolumeItem(menu);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch(requestCode) {
            case EXSTORAGE_REQUEST_PHOTO:
                // grantResults is empty when the request is interrupted, which is treated as a
                // denial and shows the toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    takePhoto();
                } else {
                    Toast.makeText(this, getString(R.string.stored_write_denied), Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        // Registration happens before anything else so save events posted while the activity is
        // resumed reach the onEvent handlers.
        if(!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }

        final boolean magnetometerSupported = registerSensor(sensorManager, Sensor.TYPE_MAGNETIC_FIELD, accelerometerListener);
        // Without a magnetometer the listener keeps its initial zeros, and the missing-sensor bar
        // is shown.
        if(!magnetometerSupported) {
            showSensorMissing();
        }

        // One value sets both the gauge range and the beep maximum; for example, a stored "250"
        // gives both 250.
        final int maxStrength = settings.getGaugeMax();

        gaugeFragment.setRange(maxStrength);
        beepFragment.setMaxValue(maxStrength);

        // Reloaded here so a mute change made in the preferences screen takes effect on return.
        this.muted = settings.isMuted();

        if(muted) {
            beepFragment.stopBeeping();
        } else {
            beepFragment.startBeeping();
        }

        final boolean allowGraph = settings.isShowGraph();
        // XYZ mode counts only when the graph itself is allowed.
        final boolean showXyzGraph = allowGraph && settings.isShowXyzAxes();

        setGraphState(allowGraph, showXyzGraph, accelerometerListener);

        if(adView != null) {
        	adView.resume();
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        // Unregisters again in onStop as well as in onPause.
        unregisterSensor(sensorManager, accelerometerListener);
        super.onStop();
    }
}
