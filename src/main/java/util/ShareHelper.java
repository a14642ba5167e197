/*
 * Opens the system chooser to send a plain-text message built from the app's name and its store
 * link.
 */
package util;

import android.app.Activity;
import android.content.Intent;

import tool.app.safe.applocker.R;

/** Shares the app's store link through the system share sheet. */
public class ShareHelper {
    public static void share(Activity activity) {
        // The link is built from the running package name, so it always points at the listing of
        // the package that is installed.
        String link = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_app_text, activity.getString(R.string.app_name), link));
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_to)));
    }
}
