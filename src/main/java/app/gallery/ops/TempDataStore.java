package app.gallery.ops;

import java.util.HashMap;
import java.util.Map;

/**
 * In-memory hand-over of objects too big for an Intent between activities of this process.
 */
public class TempDataStore {
    /**
     * Lives as long as the process; a process restart loses everything stored here.
     */
    private static final Map<String, Object> DATA = new HashMap<>();

    public static synchronized void put(String key, Object value) {
        DATA.put(key, value);
    }

    /** Returns the object stored under key; it is removed unless keep is true. */
    public static synchronized Object get(String key, boolean keep) {
        // After a get without keep, the next get for that key returns null.
        return keep ? DATA.get(key) : DATA.remove(key);
    }
}
