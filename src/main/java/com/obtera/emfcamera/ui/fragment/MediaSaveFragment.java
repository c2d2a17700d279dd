/*
 * Writes picture bytes, one SaveTask per picture, to a timestamped .jpg file in an album folder
 * under the public Pictures directory. The outcome goes out as a PhotoSavedEvent or
 * SaveFailedEvent on the default EventBus. Running tasks stay in pendingSaves; onPause detaches
 * them, so results that arrive while paused are dropped, and onResume reattaches them. The
 * fragment is retained, so the list outlives configuration changes.
 */
package com.obtera.emfcamera.ui.fragment;

import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.obtera.emfcamera.ui.events.PhotoSavedEvent;
import com.obtera.emfcamera.ui.events.SaveFailedEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Orchestrates saving media to external storage.
 */
public class MediaSaveFragment extends Fragment {
    private final EventBus eventBus = EventBus.getDefault();
    final List<SaveTask> pendingSaves = new ArrayList<SaveTask>();

    private void cancelSaves(List<SaveTask> pendingSaves) {
        for (SaveTask task : pendingSaves) {
            task.detach();
        }
    }

    /**
     * The name is the current time in milliseconds plus .jpg, so two saves in the same millisecond
     * get the same name.
     */
    private String buildFileName(File saveFolder) {
        return System.currentTimeMillis() + ".jpg";
    }

    private void resumeSaves(List<SaveTask> pendingSaves) {
        for (SaveTask task : pendingSaves) {
            task.attach(this);
        }
    }

    public File getAlbumDirectory(String albumName) {
        File ret = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), albumName);
        // mkdirs also returns false when the folder already exists, so this is only logged;
        // savePicture checks isDirectory afterwards.
        if (!ret.mkdirs()) {
            Log.d("MediaSaveFragment", "Directory not created");
        }
        return ret;
    }

    public void postError(int errorCode) {
        eventBus.post(new SaveFailedEvent(errorCode));
    }

    public void postSaved(File file) {
        eventBus.post(new PhotoSavedEvent(file));
    }

    public void savePicture(byte[] data) {
        // Unmounted storage fails with code 645 and a missing folder with 1; neither starts a
        // task.
        if (!isStorageWritable()) {
            Log.e("MediaSaveFragment", "External storage not writable");
            postError(645);
            return;
        }

        File saveFolder = getAlbumDirectory("EMF Camera");

        if (!saveFolder.isDirectory()) {
            Log.e("MediaSaveFragment", "Album folder not created '" + saveFolder.getAbsolutePath() + "'");
            postError(1);
            return;
        }

        File file = new File(saveFolder, buildFileName(saveFolder));
        SaveTask task = new SaveTask(this);
        // Added before execute so that onPause can detach it; deliverResult removes it when the
        // write finishes.
        pendingSaves.add(task);
        task.attach(this);
        task.execute(new SaveRequest[]{new SaveRequest(this, file, data)});
    }

    public boolean isStorageWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        cancelSaves(pendingSaves);
    }

    @Override
    public void onResume() {
        resumeSaves(pendingSaves);
        super.onResume();
    }
}
