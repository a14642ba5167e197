package guard;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.lock.data.LockRepository;
import app.lock.model.AppEntry;

/**
 * The intruder photo records whose photo file is still on disk, newest first.
 */
public class IntruderRecordStore {
    private static final IntruderRecordStore INSTANCE = new IntruderRecordStore();

    public static IntruderRecordStore getInstance() {
        return INSTANCE;
    }

    public List<AppEntry> getRecords() {
        List<AppEntry> records = new ArrayList<>();
        // Keeps the order LockRepository returns.
        for (AppEntry entry : LockRepository.getInstance().getEntries()) {
            // Records with no path or a missing file are left out here, but they stay in the
            // repository.
            if (entry.getPath() != null && new File(entry.getPath()).exists()) {
                records.add(entry);
            }
        }
        return records;
    }

    /**
     * Deletes the photo, its icon and the record.
     */
    public void delete(AppEntry entry) {
        // Expects a record with a path, as getRecords returns; new File(null) throws. File.delete
        // returns false on failure, and the record is removed either way.
        new File(entry.getPath()).delete();
        if (entry.getIconPath() != null) {
            new File(entry.getIconPath()).delete();
        }
        LockRepository.getInstance().deleteEntry(entry);
    }
}
