package com.obtera.emfcamera.sensor;

/**
 * Implements a algorithm for squared vector values sum and then square root value
 */
public class VectorMagnitude {

    /**
     * Square root of the sum of squares; {3, 4} gives 5.0 and an empty array gives 0.0.
     */
    public double magnitude(float[] values) {
        double sum = 0;

        for(float value: values) {
            sum += (value * value);
        }

        return Math.sqrt(sum);
    }
}
