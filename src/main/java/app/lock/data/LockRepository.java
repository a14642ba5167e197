/*
 * Keeps the app-lock data in one SQLite database, app_locker.db at version 1, reached through a
 * lazily built process-wide instance. Table locked_app holds one row per locked package, and table
 * intruder holds the intruder records. The locked-package methods take an AppInfo but read back
 * only package names. The intruder methods map AppEntry fields to columns and back, and saving a
 * record also posts an IntruderEvent.
 */
package app.lock.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import app.lock.model.AppEntry;
import event.EventBus;
import event.IntruderEvent;
import model.AppInfo;
import util.AppContext;

/**
 * The app-lock database: the locked packages and the intruder records.
 */
public class LockRepository extends SQLiteOpenHelper {
    /**
     * volatile so that the unsynchronized check in getInstance sees a fully constructed helper
     * once another thread has published it.
     */
    private static volatile LockRepository instance;

    private LockRepository(Context context) {
        super(context, "app_locker.db", null, 1);
    }

    public static LockRepository getInstance() {
        if (instance == null) {
            synchronized (LockRepository.class) {
                if (instance == null) {
                    // Built from the context held by AppContext, not from any caller's context.
                    instance = new LockRepository(AppContext.getInstance().getContext());
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // package_name is the primary key, so each package has at most one row; insert relies on
        // this to replace a row rather than add a second one.
        db.execSQL("CREATE TABLE locked_app (package_name TEXT PRIMARY KEY, name TEXT)");
        // The AUTOINCREMENT _id gives getEntries a tie-breaker for records that share the same
        // time.
        db.execSQL("CREATE TABLE intruder (_id INTEGER PRIMARY KEY AUTOINCREMENT, path TEXT, package_name TEXT,"
                + " label TEXT, icon_path TEXT, time INTEGER)");
    }

    /**
     * Left empty: with version 1 this is not called, and raising the version in the constructor
     * would keep the existing tables unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * A new mutable list on each call; LockManager keeps it as its working set.
     */
    public List<String> getLockedPackages() {
        List<String> packages = new ArrayList<>();
        // Only package_name is read; the stored name column is not returned by this method.
        try (Cursor cursor = getReadableDatabase().query("locked_app", new String[]{"package_name"},
                null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                packages.add(cursor.getString(0));
            }
        }
        return packages;
    }

    public void insert(AppInfo appInfo) {
        ContentValues values = new ContentValues();
        values.put("package_name", appInfo.getPackageName());
        values.put("name", appInfo.getName());
        // CONFLICT_REPLACE means that locking an already locked package overwrites its name
        // instead of failing on the primary key.
        getWritableDatabase().insertWithOnConflict("locked_app", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void delete(AppInfo appInfo) {
        // Matches on package name only; a package that is not locked removes zero rows without
        // error.
        getWritableDatabase().delete("locked_app", "package_name = ?", new String[]{appInfo.getPackageName()});
    }

    /**
     * Stores an intruder record and tells the home screen its count changed.
     */
    public void save(AppEntry entry) {
        ContentValues values = new ContentValues();
        values.put("path", entry.getPath());
        values.put("package_name", entry.getPackageName());
        values.put("label", entry.getLabel());
        values.put("icon_path", entry.getIconPath());
        // A time of 0 means unset, so such an entry is stored with the current
        // System.currentTimeMillis() instead.
        values.put("time", entry.getTime() != 0 ? entry.getTime() : System.currentTimeMillis());
        getWritableDatabase().insert("intruder", null, values);
        // Posted only after the insert returns, so a listener that re-reads the count sees the new
        // row.
        EventBus.getInstance().post(new IntruderEvent());
    }

    /**
     * Intruder records, newest first.
     */
    public List<AppEntry> getEntries() {
        List<AppEntry> entries = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query("intruder",
                new String[]{"path", "package_name", "label", "icon_path", "time"},
                null, null, null, null, "time DESC, _id DESC")) {
            while (cursor.moveToNext()) {
                AppEntry entry = new AppEntry();
                entry.setPath(cursor.getString(0));
                entry.setPackageName(cursor.getString(1));
                entry.setLabel(cursor.getString(2));
                entry.setIconPath(cursor.getString(3));
                // _id is not read back, so an AppEntry carries no row id; deleteEntry has to match
                // on path.
                entry.setTime(cursor.getLong(4));
                entries.add(entry);
            }
        }
        return entries;
    }

    public void deleteEntry(AppEntry entry) {
        // Removes every intruder row whose path equals this entry's path, so two records sharing a
        // path both go.
        getWritableDatabase().delete("intruder", "path = ?", new String[]{entry.getPath()});
    }
}
