/*
 * Base class that holds one data value per item, fixed at construction. Subclasses implement
 * execute using the shared moveFile and copyFile helpers. Both helpers refuse null paths, a source
 * that is not a regular file and a target that already exists, so they never overwrite anything.
 * They create the target's parent folders before writing.
 */
package taskitem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import taskdata.TaskData;

/**
 * One file operation of a FileTask on one piece of data.
 */
public abstract class TaskItem<T extends TaskData> {
    private final T data;

    protected TaskItem(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    /** Runs the file operation; true on success. */
    protected abstract boolean execute();

    protected static boolean moveFile(String from, String to) {
        if (from == null || to == null) {
            return false;
        }
        File source = new File(from);
        File target = new File(to);
        if (!source.isFile() || target.exists()) {
            return false;
        }
        target.getParentFile().mkdirs();
        // renameTo works only within one filesystem, so a false result here leads to the copy
        // fallback below.
        if (source.renameTo(target)) {
            return true;
        }
        // Another volume: copy, then remove the source.
        if (copyFile(from, to) && source.delete()) {
            return true;
        }
        // Reached when the copy succeeded but the source could not be deleted; removing the copy
        // leaves the source as the only file.
        target.delete();
        return false;
    }

    protected static boolean copyFile(String from, String to) {
        if (from == null || to == null) {
            return false;
        }
        File target = new File(to);
        if (!new File(from).isFile() || target.exists()) {
            return false;
        }
        target.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // Gives the copy the source's modification time.
            target.setLastModified(new File(from).lastModified());
            return true;
        } catch (IOException e) {
            // The streams are already closed when this catch runs, so the partial copy can be
            // deleted after a read or write error.
            target.delete();
            return false;
        }
    }
}
