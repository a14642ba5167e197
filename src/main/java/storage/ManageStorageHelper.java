package storage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

/** All-files access (MANAGE_EXTERNAL_STORAGE), which exists from API 30 on. */
public class ManageStorageHelper {

    /** False below API 30, where the access does not exist. */
    public static boolean isStorageManager() {
        // The version check short-circuits, so isExternalStorageManager is never called below API
        // 30.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager();
    }

    /** Opens the system page granting this app all-files access; the return reaches onActivityResult. */
    public static void requestPermission(Activity activity, int requestCode) {
        // Below API 30 no page opens and no result arrives.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return;
        // The package URI opens this app's own settings page instead of the list of all apps.
        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(intent, requestCode);
    }
}
