package app.lock.device;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Whether the lock screen can be put over other apps (the overlay permission; granted at install
 * before Android 6).
 */
public class DeviceSupport {

    public static boolean canDrawOverlays(Context context) {
        // Settings.canDrawOverlays exists only from API 23; the short-circuit keeps older devices
        // from calling it.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }
}
