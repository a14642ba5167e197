package app.gallery.ops;

import android.os.Environment;

/**
 * Folder of the app's own albums, relative to a storage volume root.
 */
public class StoragePaths {

    public static String getRootPath() {
        // "/Pictures/AppLock", with a leading slash so it can be appended straight to a volume
        // root.
        return "/" + Environment.DIRECTORY_PICTURES + "/AppLock";
    }
}
