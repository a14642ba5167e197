package util;

import android.content.Context;
import android.os.StatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * File name parts, name checks and storage volume roots.
 */
public class FileNameUtil {

    private static final String INVALID_CHARS = "\\/:*?\"<>|";

    public static class StorageInfo {
        /** Free bytes on the volume. */
        public long size;
    }

    /** Root paths of the mounted shared-storage volumes, the primary (internal) one first. */
    public static List<String> getStoragePaths(Context context) {
        List<String> paths = new ArrayList<>();
        for (File dir : context.getExternalFilesDirs(null)) {
            // Null entries are volumes that are not currently available.
            if (dir == null) continue;
            String path = dir.getAbsolutePath();
            int index = path.indexOf("/Android/data/");
            // "/storage/emulated/0/Android/data/<pkg>/files" becomes "/storage/emulated/0"; a path
            // that starts with the marker is skipped.
            if (index > 0) paths.add(path.substring(0, index));
        }
        return paths;
    }

    public static StorageInfo getStorageInfo(String root) {
        StorageInfo info = new StorageInfo();
        StatFs statFs = new StatFs(root);
        // Counts only bytes available to apps, which can be fewer than the free blocks.
        info.size = statFs.getAvailableBytes();
        return info;
    }

    /** The file name without directory and extension. */
    public static String removeExtension(String path) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        // A dot at index 0 is not an extension: ".nomedia" stays whole, and "a.tar.gz" gives
        // "a.tar".
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** The extension of the file name, with or without its dot; "" when there is none. */
    public static String getExtension(String path, boolean withDot) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        // For the same reason ".nomedia" has no extension, and "a.tar.gz" gives "gz".
        if (dot <= 0) return "";
        return withDot ? name.substring(dot) : name.substring(dot + 1);
    }

    public static String getFileName(String path) {
        // With no separator, lastIndexOf gives -1, so the whole path is returned.
        return path.substring(path.lastIndexOf(File.separatorChar) + 1);
    }

    /** The characters of name not allowed in a file name, each once; "" when the name is fine. */
    public static String findInvalidChars(String name) {
        // Null in gives null out, unlike "" for a name that passes.
        if (name == null) return null;
        StringBuilder found = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            // Each bad character is listed once: "a/b/c" gives "/".
            if (INVALID_CHARS.indexOf(c) >= 0 && found.indexOf(String.valueOf(c)) < 0) found.append(c);
        }
        return found.toString();
    }
}
