package com.obtera.emfcamera;

/**
 * All device IDs listed here will be sent as test devices when loading an
 * AdMob banner ad.
 */
public final class AdTestDevices {

    /**
     * Empty by default - no test devices
     */
    public static final String[] testDeviceIds = new String[] {};
}
