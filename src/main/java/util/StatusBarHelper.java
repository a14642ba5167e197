/*
 * Sets an activity's system bar colours and icon modes on its window. Every colour setter first
 * calls prepare, which clears the translucent status flag and turns on drawing of system bar
 * backgrounds. Without that flag the window's bar colours are not drawn. Icon modes and layout
 * under the status bar are single bits of the decor view's system UI visibility, switched by
 * setUiFlag so that all other bits stay as they were.
 */
package util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status and navigation bar colours and icon modes.
 */
public class StatusBarHelper {

    /** Lets the window draw its own system bar backgrounds. */
    public static void prepare(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    }

    /** Light mode means dark status bar icons for a light bar (API 23 and up). */
    public static void setLightStatusBar(Activity activity, boolean light) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setUiFlag(activity, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, light);
        }
    }

    public static void setStatusBarColor(Activity activity, int color) {
        prepare(activity);
        activity.getWindow().setStatusBarColor(color);
    }

    public static void setStatusBarColor(Activity activity, int color, boolean light) {
        setStatusBarColor(activity, color);
        setLightStatusBar(activity, light);
    }

    /** With translucent set the content is laid out under the status bar. */
    public static void setStatusBar(Activity activity, boolean translucent, int color) {
        // Both layout flags are set or cleared together, and the colour is applied in either case.
        setUiFlag(activity, View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE, translucent);
        setStatusBarColor(activity, color);
    }

    public static void setNavigationBar(Activity activity, int color, boolean light) {
        prepare(activity);
        activity.getWindow().setNavigationBarColor(color);
        // The light navigation bar flag exists only from API 26, so older devices get only the
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setUiFlag(activity, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, light);
        }
    }

    public static void applyTopPadding(View view) {
        // The top padding is replaced, not added to, so calling this twice still leaves a single
        // status bar height.
        view.setPadding(view.getPaddingLeft(), DisplayUtil.getStatusBarHeight(view.getContext()),
                view.getPaddingRight(), view.getPaddingBottom());
    }

    private static void setUiFlag(Activity activity, int flag, boolean on) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // On sets the bit and off clears only that bit: flags 0x10 with flag 0x2000 becomes 0x2010
        // when on and 0x10 when off.
        decor.setSystemUiVisibility(on ? flags | flag : flags & ~flag);
    }
}
