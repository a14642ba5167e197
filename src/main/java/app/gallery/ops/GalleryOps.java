package app.gallery.ops;

import android.os.Environment;

import java.io.File;

/**
 * Gallery folders on the primary storage.
 */
public class GalleryOps {

    /** Where downloaded subtitles are saved (created when missing). */
    public static String getSubtitleFolder() {
        File folder = new File(Environment.getExternalStorageDirectory() + StoragePaths.getRootPath(), "Subtitles");
        // The result of mkdirs is ignored; the path is returned even if the folder could not be
        // made.
        folder.mkdirs();
        return folder.getAbsolutePath();
    }
}
