package com.obtera.emfcamera.audio;

/**
 * Beep player is able to create buzzing sound
 */
public interface BeepPlayer {

    /**
     * Start beeping (non blocking call)
     *
     * @param length length of beep (milliseconds)
     */
    public void beep(int length);
}
