/*
 * Carries the target file and picture bytes from MediaSaveFragment.savePicture to SaveTask, which
 * writes data to file.
 */
package com.obtera.emfcamera.ui.fragment;

import java.io.File;

public class SaveRequest {
    final MediaSaveFragment owner;
    public final File file;
    public final byte[] data;

    public SaveRequest(MediaSaveFragment owner, File file, byte[] data) {

        this.owner = owner;
        this.file = file;
        this.data = data;
    }
}
