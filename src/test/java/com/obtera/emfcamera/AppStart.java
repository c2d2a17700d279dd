/*
 * Launches the app's launcher activity with camera and storage permissions granted, storage
 * mounted and a shadow magnetometer added, all before the activity is built. Five readings go to
 * the sensor listeners the activity registered, each followed by 600 ms of main-looper time so the
 * work the app posts in between can run. A tap on the preview then brings the action bar back, and
 * the whole window is drawn into a bitmap and written as a PNG for a person to look at; nothing is
 * asserted.
 */
package com.obtera.emfcamera;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.view.View;

import com.obtera.emfcamera.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app under Robolectric, its host here, playing only the device's part: a magnetometer
 * with a few readings, the camera permission granted and storage mounted. Saves a picture of the
 * screen to target/screen.png. Not part of the default test run: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land")
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SensorManager sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager sensors = shadowOf(sensorManager);
        Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        // Once added, the sensor manager reports this sensor for its type, so the app finds a
        // magnetometer.
        sensors.addSensor(magnetometer);

        // Resolves the activity the manifest marks as the launcher entry, the same intent a home
        // screen would send.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, launch).setup();
        // Each triple is x, y, z in microtesla; the first has magnitude sqrt(20² + 10² + 30²),
        // about 37.4, and the fourth sqrt(90² + 80² + 75²), about 141.9.
        float[][] readings = {{20, 10, 30}, {35, 40, 25}, {60, 55, 70}, {90, 80, 75}, {70, 50, 60}};
        for (float[] reading : readings) {
            sensors.sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder(magnetometer, reading).build());
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        }

        // The action bar hid 100 ms after the start; a tap on the preview brings it back.
        MainActivity activity = controller.get();
        activity.findViewById(R.id.camera_preview).performClick();
        // 400 ms is longer than the delay before the bar reappears after a tap, so the bar is on
        // screen when drawn.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));

        View screen = activity.getWindow().getDecorView();
        // The decor view was laid out from the qualifiers, 640 by 360 dp in landscape, so the
        // bitmap has the screen's pixel size.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
                Bitmap.Config.ARGB_8888);
        // Native graphics mode makes this draw real pixels into the bitmap.
        screen.draw(new Canvas(bitmap));
        // A relative path resolves against the working directory, which under Maven is the module
        // root.
        File file = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + file.getAbsolutePath());
        // Runs the remaining lifecycle steps so the activity ends as it would on a device.
        controller.pause().stop().destroy();
    }
}
