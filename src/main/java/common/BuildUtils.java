/*
 * Reads Build fields: API level 23 or later, and a case-insensitive manufacturer check.
 */
package common;

import android.os.Build;

public class BuildUtils {

    public static boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** Xiaomi devices ship MIUI. */
    public static boolean isMiui() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
