package path;

import java.io.File;

import util.FileNameUtil;

/**
 * Target paths of gallery file operations.
 */
public class PathHelper {

    /** dir + the file's name; " (n)" is added before the extension while that name is taken. */
    public static String buildTargetPath(String path, String dir) {
        String name = new File(path).getName();
        String extension = FileNameUtil.getExtension(name, true);
        // Example: if "a.jpg" is taken, "a (1).jpg" is tried, then "a (2).jpg".
        String base = name.substring(0, name.length() - extension.length());
        File target = new File(dir, name);
        for (int i = 1; target.exists(); i++) {
            target = new File(dir, base + " (" + i + ")" + extension);
        }
        return target.getAbsolutePath();
    }

    /** The MediaStore bucket id of a folder. */
    public static int getBucketId(String albumPath) {
        // Lowercased before hashing, so paths that differ only in case give the same id. The id
        // may be negative.
        return new File(albumPath).getAbsolutePath().toLowerCase().hashCode();
    }

    /** Same folder, newName + the old extension. */
    public static String buildRenamedPath(String path, String newName) {
        // Example: "/d/a.jpg" with "b" gives "/d/b.jpg".
        return new File(path).getParent() + File.separator + newName + FileNameUtil.getExtension(path, true);
    }

    /** The file's name, or null for an empty path. */
    public static String getFileName(String path) {
        return path == null || path.isEmpty() ? null : new File(path).getName();
    }
}
