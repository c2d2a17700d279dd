/*
 * Checks three outcomes of the save task's file write: bytes written into an existing folder, a
 * path whose parent folder does not exist, and a request with no data.
 */
package com.obtera.emfcamera.ui.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SaveTaskTest {

    @Test
    public void writeFileReportsSuccessMissingFolderAndUnexpectedFailure() throws Exception {
        MediaSaveFragment owner = new MediaSaveFragment();
        SaveTask task = new SaveTask(owner);
        File folder = Files.createTempDirectory("album").toFile();

        File written = new File(folder, "1.jpg");
        // The written file is compared byte for byte with the requested array.
        SaveResult saved = task.writeFile(new SaveRequest(owner, written, new byte[] {4, 2}));
        assertTrue(saved.success);
        assertArrayEquals(new byte[] {4, 2}, Files.readAllBytes(written.toPath()));

        // The subfolder is never created, so the write fails with code 0 and the result still
        // names the requested file.
        File unreachable = new File(folder, "missing/2.jpg");
        SaveResult notFound = task.writeFile(new SaveRequest(owner, unreachable, new byte[] {1}));
        assertFalse(notFound.success);
        assertEquals(0, notFound.errorCode);
        assertEquals(unreachable, notFound.file);

        // Null data is expected to fail with a different code, 2.
        SaveResult broken = task.writeFile(new SaveRequest(owner, new File(folder, "3.jpg"), null));
        assertFalse(broken.success);
        assertEquals(2, broken.errorCode);
    }
}
