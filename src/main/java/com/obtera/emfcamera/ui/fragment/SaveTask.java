/*
 * Writes one SaveRequest on a background thread and hands the SaveResult to deliverResult through
 * onPostExecute on the UI thread. Each finished task is removed from the owning fragment's
 * pendingSaves, but its result is posted as an event only when a listener is attached.
 */
package com.obtera.emfcamera.ui.fragment;

import android.os.AsyncTask;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SaveTask extends AsyncTask {
    final MediaSaveFragment fragment;
    private MediaSaveFragment listener;

    public SaveTask(MediaSaveFragment fragment) {
        this.fragment = fragment;

    }

    /**
     * Only the first request is written. success is set only after both the write and the close
     * succeed. Not-found and I/O failures leave errorCode at 0, and other exceptions set it to 2.
     * The file is recorded whether or not the write worked.
     */
    protected SaveResult writeFile(SaveRequest... args) {
        SaveResult saveResult = new SaveResult(this);
        SaveRequest request = args[0];
        try {
            FileOutputStream fos = new FileOutputStream(request.file);
            try {
                fos.write(request.data);
            } finally {
                fos.close();
            }
            saveResult.success = true;
        } catch (FileNotFoundException e) {
            Log.d("MediaSaveFragment", "File not found: " + e.getMessage());
        } catch (IOException e) {
            Log.d("MediaSaveFragment", "Error accessing file: " + e.getMessage());
        } catch (Exception e) {
            Log.e("MediaSaveFragment", "Unknown exception: " + e.getMessage());
            saveResult.success = false;
            saveResult.errorCode = 2;
        }
        saveResult.file = request.file;
        return saveResult;
    }

    public void detach() {
        listener = null;
    }

    public void attach(MediaSaveFragment fragment) {
        this.listener = fragment;
    }

    /**
     * Removal happens even while detached, so a result that arrives while the fragment is paused
     * is never delivered later.
     */
    protected void deliverResult(SaveResult result) {
        fragment.pendingSaves.remove(this);
        if (listener != null) {
            if (result.success) {
                listener.postSaved(result.file);
            } else {
                listener.postError(result.errorCode);
            }
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        return writeFile((SaveRequest[])params);
    }

    @Override
    protected void onPostExecute(Object o) {
        deliverResult((SaveResult) o);
    }
}
