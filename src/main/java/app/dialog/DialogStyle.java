/*
 * Holds dialog style values as mutable statics shared by every reader, plus helpers for
 * theme-dependent dialog display. The helpers choose a dark or light drawable, cap height at 80%
 * of the display and delegate status bar styling to StatusBarStyles.
 */
package app.dialog;

import android.graphics.drawable.Drawable;
import android.view.Gravity;

import androidx.core.content.ContextCompat;

import com.prisario.gallery.base.BaseActivity;

import app.gallery.ops.StatusBarStyles;
import app.ids.ThemeIds;
import util.AppContext;
import util.DisplayUtil;

public class DialogStyle {
    public static int messageColor = ThemeIds.dialogMessage;
    public static int titleColor = ThemeIds.dialogTitle;
    /**
     * accentColor and secondaryColor copy titleColor and messageColor once, at class
     * initialization. Reassigning titleColor or messageColor later does not change them.
     */
    public static int accentColor = titleColor;
    public static int secondaryColor = messageColor;
    public static int normalTextColor = ThemeIds.dialogText;
    public static int disabledColor = ThemeIds.dialogDisabled;
    public static int shadowColor = -14408409;
    public static int noColor = -1;
    public static int gravity = Gravity.CENTER;
    public static int maxWidth = 80;
    public static float textSize = 24.0f;

    public static Drawable loadBackgroundDrawable(boolean isDarkMode) {
        return ContextCompat.getDrawable(AppContext.getInstance().getContext().getApplicationContext(),
                isDarkMode ? ThemeIds.iconDark : ThemeIds.iconLight);
    }

    public static int getMaxHeight() {
        // Example: a display height of 2000 gives a maximum of 1600.
        return (int) (DisplayUtil.getHeight(AppContext.getInstance().getContext().getApplicationContext()) * 0.8f);
    }

    public static void setStatusBarStyle(BaseActivity activity) {
        StatusBarStyles.apply(activity);
    }
}
