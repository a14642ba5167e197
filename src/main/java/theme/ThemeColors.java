/*
 * Reads every theme colour from resources once, in the constructor, and hands the values out
 * through getters. A resource change therefore shows only in a new instance. isDarkTheme is fixed
 * at false here, which also makes isLightIcon false; a subclass that overrides isDarkTheme changes
 * both.
 */
package theme;

import android.content.Context;

import androidx.core.content.ContextCompat;

import tool.app.safe.applocker.R;

/**
 * The colours of the current theme. The app has one light theme, its values in theme_module.xml.
 */
public class ThemeColors {
    private final int themeColor;
    private final int textColor;
    private final int accentColor;
    private final int linkColor;
    private final int statusBarColor;
    private final int dialogBackground;
    private final int dialogTitleColor;
    private final int dialogTextColor;
    private final int dialogRadius;

    /**
     * ContextCompat.getColor resolves each colour through the given context's resources and theme.
     */
    public ThemeColors(Context context) {
        themeColor = ContextCompat.getColor(context, R.color.theme_color);
        textColor = ContextCompat.getColor(context, R.color.theme_text_color);
        accentColor = ContextCompat.getColor(context, R.color.theme_accent_color);
        linkColor = ContextCompat.getColor(context, R.color.theme_link_color);
        statusBarColor = ContextCompat.getColor(context, R.color.theme_status_bar_color);
        dialogBackground = ContextCompat.getColor(context, R.color.theme_dialog_background);
        dialogTitleColor = ContextCompat.getColor(context, R.color.theme_dialog_title_color);
        dialogTextColor = ContextCompat.getColor(context, R.color.theme_dialog_text_color);
        // Eight dp converted to pixels and rounded: at density 2.75 this gives 22 px, and at 1.5
        // it gives 12.
        dialogRadius = Math.round(8 * context.getResources().getDisplayMetrics().density);
    }

    public boolean isDarkTheme() {
        // ThemeStyle.isNavigationBarLight returns the negation of this, so the navigation bar is
        // treated as light.
        return false;
    }

    /** Dialog icons are drawn light on a dark theme (the flag DialogStyle.loadBackgroundDrawable takes). */
    public boolean isLightIcon() {
        return isDarkTheme();
    }

    public int getThemeColor() {
        return themeColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getAccentColor() {
        return accentColor;
    }

    public int getLinkColor() {
        return linkColor;
    }

    public int getStatusBarColor() {
        return statusBarColor;
    }

    public int getDialogBackground() {
        return dialogBackground;
    }

    public int getDialogTitleColor() {
        return dialogTitleColor;
    }

    /** Corner radius of the dialog buttons, in pixels. */
    public int getDialogRadius() {
        return dialogRadius;
    }

    public int getDialogTextColor() {
        return dialogTextColor;
    }
}
