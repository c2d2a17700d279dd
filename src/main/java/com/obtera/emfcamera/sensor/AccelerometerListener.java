/*
 * Keeps the latest magnetic field reading as a float array and exposes it as a value source to the
 * gauge, beep and graph readers. Sensor callbacks pass through onReading, which ignores other
 * sensor types and null arrays. Until the first reading arrives, the array holds three zeros.
 * Readers receive the stored array itself.
 */
package com.obtera.emfcamera.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * Sensor event listener that keeps the latest magnetic field X, Y, Z reading.
 */
public class AccelerometerListener implements SensorEventListener, ValueSource {

    private float[] values = new float[3];

    @Override
    public Object getValue() {
        return getValues();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) { }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        synchronized (this) {
            onReading(sensorEvent.sensor.getType(), sensorEvent.values);
        }
    }

    public void onReading(int sensorType, float[] readingValues) {
        if(sensorType == Sensor.TYPE_MAGNETIC_FIELD && readingValues != null) {
            setValues(readingValues);
        }
    }

    protected void setValues(float[] values) {
        this.values = values;
    }

    public float[] getValues() {
        return values;
    }
}
