/*
 * Checks that FileUtils cuts a URL down to its path without the last segment, and that writing a
 * bitmap gives a null Uri when the media store refuses the insert.
 */
package com.fenvezo.era.util.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.fenvezo.era.ui.profile.ProfileActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {
    @Test
    public void filePathFromUrlDropsOnlyTheFileName() {
        assertEquals("/dir/", FileUtils.getFilePathFromURL("https://host/dir/photo.jpg?size=2"));
        // Only the last segment goes, even when a folder has the same name, and neither host nor
        // query is kept.
        assertEquals("/photo.jpg/", FileUtils.getFilePathFromURL("https://host/photo.jpg/photo.jpg"));
    }

    @Test
    public void failedImageStoreInsertGivesNoUri() {
        // The stand-in gallery provider refuses every insert.
        Robolectric.setupContentProvider(ProfileActivityTest.Gallery.class, MediaStore.AUTHORITY);
        assertNull(FileUtils.writeToTempImageAndGetPathUri(RuntimeEnvironment.getApplication(), Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
    }
}
