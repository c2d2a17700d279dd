/*
 * Event carrying the saved photo file; MainActivity shows the file name and has the file
 * media-scanned.
 */
package com.obtera.emfcamera.ui.events;

import java.io.File;

public class PhotoSavedEvent {

    private final File file;

    public PhotoSavedEvent(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
