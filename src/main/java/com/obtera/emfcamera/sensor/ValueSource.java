package com.obtera.emfcamera.sensor;

/**
 * Contract for objects which are able to have their "most-wanted" values read
 */
public interface ValueSource {

    /**
     * Returns Object, so callers cast to the type the source provides.
     */
    public Object getValue();
}
