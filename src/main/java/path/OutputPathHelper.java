package path;

import android.content.Context;
import android.os.Environment;

import app.gallery.ops.StoragePaths;

import java.io.File;

import util.FileNameUtil;

/**
 * Where files go when hidden in the vault, moved to the recycle bin or restored. Hidden files are
 * named "ijoy_hf_<i|v>_<extension>_<millis>" (no dot), which app.drarevia.DrareViaScanner reads
 * back after a reinstall.
 */
public class OutputPathHelper {

    /** The private vault folder. */
    public static String getPrimaryHiddenDir(Context context) {
        return Environment.getExternalStorageDirectory() + File.separator + ".privacy_vault";
    }

    /** The recycle-bin folder. */
    public static String getSecondaryHiddenDir(Context context) {
        return Environment.getExternalStorageDirectory() + File.separator + ".privacy_recycle";
    }

    /** Folder that files found in hiddenDir go back to when their original place is unknown. */
    public static String getRestoreDir(Context context, String hiddenDir) {
        // Example: hiddenDir "/storage/emulated/0/.privacy_vault" gives "/storage/emulated/0"
        // followed by StoragePaths.getRootPath().
        return new File(hiddenDir).getParent() + StoragePaths.getRootPath();
    }

    /** type: 1 image, anything else video. */
    public static String getPrivatePath(Context context, String path, int type) {
        return buildHiddenPath(getPrimaryHiddenDir(context), path, type);
    }

    public static String getRecyclePath(Context context, String path, int type) {
        return buildHiddenPath(getSecondaryHiddenDir(context), path, type);
    }

    /** The original path, or a free name beside it when that is taken. */
    public static String getRestorePath(String currentPath, String originalPath) {
        File original = new File(originalPath);
        // When the original name is taken, buildTargetPath adds " (n)" in the same folder.
        return PathHelper.buildTargetPath(originalPath, original.getParent());
    }

    private static String buildHiddenPath(String dir, String path, int type) {
        String prefix = dir + File.separator + "ijoy_hf_" + (type == 1 ? "i" : "v") + "_"
                + FileNameUtil.getExtension(path, false).replace("_", "") + "_";
        long time = System.currentTimeMillis();
        // Counts the millis up until the name is free, so files hidden in the same millisecond get
        // distinct names.
        while (new File(prefix + time).exists()) {
            time++;
        }
        return prefix + time;
    }
}
