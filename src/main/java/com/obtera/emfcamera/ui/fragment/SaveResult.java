/*
 * Outcome of one SaveTask write; success stays false and errorCode 0 until writeFile sets them.
 */
package com.obtera.emfcamera.ui.fragment;

import java.io.File;

public class SaveResult {
    final SaveTask task;
    File file;
    boolean success;
    int errorCode;

    public SaveResult(SaveTask task) {
        this.task = task;
    }
}
