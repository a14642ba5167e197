/*
 * Checks through PackageManager whether a package is installed, and opens its app-store details
 * page with a VIEW intent, reporting failure as false instead of throwing.
 */
package common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/** Whether an app is installed, and its page in the app store. */
public class AppInstallUtil {
    public static boolean isInstalled(Context context, String pkg) {
        try {
            // Flags 0 asks for no extra details, because only whether the lookup throws matters.
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static Uri getMarketUri(String pkg) {
        return Uri.parse("market://details?id=" + pkg);
    }

    /** False when no store app can open the page. */
    public static boolean openMarket(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!(context instanceof Activity)) {
            // A non-Activity context has no task to start into, so the new-task flag is added.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            // Reached when no installed app handles the market URI.
            return false;
        }
    }
}
