package app.ids;

import tool.app.safe.applocker.R;

/**
 * Dialog theme resource ids: buttonBackground, iconDark and iconLight are drawables, the dialog*
 * fields are colours.
 */
public final class ThemeIds {
    /**
     * Drawables and colours are mixed here; each id must go to the matching resource getter.
     */
    public static final int buttonBackground = R.drawable.button_background;
    public static final int dialogMessage = R.color.dialog_message;
    public static final int dialogTitle = R.color.dialog_title;
    public static final int dialogText = R.color.dialog_text;
    public static final int dialogDisabled = R.color.dialog_disabled;
    /**
     * Drawables, like buttonBackground.
     */
    public static final int iconDark = R.drawable.icon_dark;
    public static final int iconLight = R.drawable.icon_light;
}
