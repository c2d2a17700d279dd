/*
 * Event for a failed photo save; MainActivity re-enables capture and shows a toast.
 */
package com.obtera.emfcamera.ui.events;

public class SaveFailedEvent {

    private final int errorCode;

    public SaveFailedEvent(int errorCode) {
        this.errorCode = errorCode;
    }
}
