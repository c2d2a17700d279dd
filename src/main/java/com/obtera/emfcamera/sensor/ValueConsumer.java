package com.obtera.emfcamera.sensor;

/**
 * Contract for objects which are able to update their data from anonymous source
 */
public interface ValueConsumer {

    /**
     * Receives untyped data; each implementation decides which type it accepts.
     */
    public void update(Object value);
}
