/*
 * Wraps one named SharedPreferences file with typed getters and setters that open the file lazily
 * through AppContext. While no context is available they return the default and skip the write.
 * Writes use apply(), so they land in memory at once and reach disk in the background.
 */
package preference;

import android.content.Context;
import android.content.SharedPreferences;

import util.AppContext;

/**
 * A named SharedPreferences file of the application. Until the application context is known (the
 * first activity sets it) reads give the defaults and writes are dropped.
 */
public class BasePreferences {
    private final String prefsName;
    private SharedPreferences preferences;

    public BasePreferences(String prefsName) {
        this.prefsName = prefsName;
    }

    public SharedPreferences getPreferences() {
        // The file is opened once a context exists and then cached; until then each call tries
        // again, and getPreferences itself returns null.
        if (preferences == null) {
            Context context = AppContext.getInstance().getContext();
            if (context != null) {
                preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            }
        }
        return preferences;
    }

    public boolean getBoolean(String key, boolean defValue) {
        SharedPreferences sp = getPreferences();
        return sp == null ? defValue : sp.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences sp = getPreferences();
        // apply() reports no failure, and a put made before the context exists is lost, not queued
        // for later.
        if (sp != null) sp.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        SharedPreferences sp = getPreferences();
        return sp == null ? defValue : sp.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        SharedPreferences sp = getPreferences();
        if (sp != null) sp.edit().putInt(key, value).apply();
    }

    public String getString(String key, String defValue) {
        SharedPreferences sp = getPreferences();
        return sp == null ? defValue : sp.getString(key, defValue);
    }

    public void putString(String key, String value) {
        SharedPreferences sp = getPreferences();
        if (sp != null) sp.edit().putString(key, value).apply();
    }

    /** A value stored under key as another type throws ClassCastException (AppLockerPreferences relies on it). */
    public long getLong(String key, long defValue) {
        SharedPreferences sp = getPreferences();
        return sp == null ? defValue : sp.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        SharedPreferences sp = getPreferences();
        if (sp != null) sp.edit().putLong(key, value).apply();
    }
}
