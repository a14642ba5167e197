package util;

import android.util.Log;

public class Logger {

    /** Debug logging switch; off in release. */
    public static boolean enabled = false;

    public static void log(String tag, String msg) {
        if (enabled) Log.d(tag, msg);
    }
}
