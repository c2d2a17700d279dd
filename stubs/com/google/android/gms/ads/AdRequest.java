/*
 * Stand-in for the ad SDK's AdRequest, which no registry serves. It holds only the members that
 * this app calls, under the names the app calls them by.
 */
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

/**
 * One request for an ad, with the test devices it names.
 */
public class AdRequest {
    /**
     * Test device id that stands for the emulator.
     */
    public static final String a = "emulator";

    private final List<String> testDevices;

    AdRequest(List<String> testDevices) {
        this.testDevices = testDevices;
    }

    /**
     * Builds an AdRequest.
     */
    public static class Builder {
        private final List<String> testDevices = new ArrayList<String>();

        /**
         * Adds a test device id.
         */
        public Builder b(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        /**
         * Builds the request.
         */
        public AdRequest a() {
            return new AdRequest(testDevices);
        }
    }
}
