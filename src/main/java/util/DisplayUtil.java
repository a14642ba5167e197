package util;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

public class DisplayUtil {

    /** Screen height in px in the current orientation. */
    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Screen height in px when held in landscape (the shorter side). */
    public static int getLandscapeHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The result does not depend on the current orientation: a 1080x2400 screen gives 1080
        // either way.
        return Math.min(dm.widthPixels, dm.heightPixels);
    }

    /** Screen height in px when held in portrait (the longer side). */
    public static int getPortraitHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return Math.max(dm.widthPixels, dm.heightPixels);
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isTablet(Context context) {
        // Smallest width stays the same on rotation, so the answer does not flip when the screen
        // turns.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Gives 0 when the platform does not define the dimension.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
