package storage;

import android.os.Environment;

/**
 * Free space of the primary shared storage.
 */
public class StorageUtil {

    public static long getAvailableSize() {
        // Bytes this app may use on that volume, which can be less than the free space. The result
        // is 0 if the path is not a partition.
        return Environment.getExternalStorageDirectory().getUsableSpace();
    }
}
