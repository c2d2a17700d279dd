package com.obtera.emfcamera.prefs;

/**
 * Base functionality for application settings
 */
public interface Settings {

    /**
     * Get EMF (gauge max.) maximum gauge reading
     *
     * @return gauge EMF value (microtesla)
     */
    public int getGaugeMax();

    /**
     * Saves sound mute state preference
     *
     * @param muted true if mute should be enabled
     */
    public void setMuted(boolean muted);

    /**
     * Show graph XYZ axes preference
     */
    public boolean isShowXyzAxes();

    /**
     * Show value graph preference
     */
    public boolean isShowGraph();

    /**
     * Mute sound preference
     */
    public boolean isMuted();
}
