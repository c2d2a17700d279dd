package com.obtera.emfcamera;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.time.Duration;

/**
 * The device's magnetometer for tests that start MainActivity: added to the sensor manager, it
 * sends readings to whoever listens.
 */
public final class Magnetometer {
    private final Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
    private final ShadowSensorManager manager = shadowOf((SensorManager)
            RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));

    public Magnetometer() {
        manager.addSensor(sensor);
    }

    /**
     * Sends one reading, then runs the main looper 300 ms, past the next 150 ms poll.
     */
    public void read(float x, float y, float z) {
        manager.sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(sensor, new float[] {x, y, z}).build());
        idle(300);
    }

    public static void idle(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
