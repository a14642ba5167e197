package ops;

import android.content.Context;

import java.io.File;

/**
 * Folders the gallery must not add files to.
 */
public class PathUtils {

    /**
     * True for the Android/data and Android/obb folders of a volume (closed to other apps) and
     * what lies under them; with checkWritable, also for a folder this app cannot write.
     */
    public static boolean isProtectedPath(Context context, String path, boolean checkWritable) {
        if (path == null) {
            return true;
        }
        // Lowercased so "/Android/Data" also matches. contains() also catches subfolders, e.g.
        // ".../Android/data/x/files".
        String lower = path.toLowerCase();
        if (lower.contains("/android/data") || lower.contains("/android/obb")) {
            return true;
        }
        // Reached only for other paths; without checkWritable they give false.
        return checkWritable && !new File(path).canWrite();
    }
}
