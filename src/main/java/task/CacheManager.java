package task;

import java.util.HashMap;
import java.util.Map;

/**
 * Bookkeeping of the files the app itself added, moved or removed, keyed by path, with the media
 * record of files put back into the gallery.
 */
public class CacheManager {
    /**
     * The manager is created eagerly, and one instance is shared. Its methods are synchronized
     * because file tasks report from a background thread.
     */
    private static final CacheManager instance = new CacheManager();
    private final Map<String, Object> records = new HashMap<>();

    public static CacheManager getInstance() {
        return instance;
    }

    public synchronized void onFileAdded(String path) {
        // A null value marks a file the app added that has no media record yet.
        records.put(path, null);
    }

    public synchronized void onFileRemoved(String path) {
        records.remove(path);
    }

    public synchronized void onFileMoved(String oldPath, String newPath) {
        // The record follows the file to its new path. If oldPath is unknown, null is stored under
        // newPath.
        records.put(newPath, records.remove(oldPath));
    }

    public synchronized void onFileRenamed(String oldPath, String newPath) {
        // A rename is booked exactly like a move.
        onFileMoved(oldPath, newPath);
    }

    /** record: the gallery row made by database.ImageRecordFactory. */
    public synchronized void onFileInserted(String path, Object record) {
        records.put(path, record);
    }
}
