package rate;

import android.content.Context;
import android.net.Uri;

import common.AppInstallUtil;

/**
 * "Rate us": opens the app's page in the store app, or in the browser when no store app is there.
 */
public class RateManager {
    private static final RateManager INSTANCE = new RateManager();

    public static RateManager getInstance() {
        return INSTANCE;
    }

    public void showRateDialog(Context context) {
        String pkg = context.getPackageName();
        // When opening the store link reports failure, the store's web page for the same package
        // is opened instead.
        if (!AppInstallUtil.openMarket(context, AppInstallUtil.getMarketUri(pkg))) {
            AppInstallUtil.openMarket(context, Uri.parse("https://play.google.com/store/apps/details?id=" + pkg));
        }
    }
}
