package res;

import tool.app.safe.applocker.R;

/**
 * Colour ids of the password views (com.android.passwordui).
 */
public class ColorRes {
    /**
     * Each constant holds the colour id of the same name; the password views read their colours
     * through these.
     */
    public static final int lock_view_theme_color = R.color.lock_view_theme_color;
    public static final int lock_view_correct_color = R.color.lock_view_correct_color;
    public static final int lock_view_error_color = R.color.lock_view_error_color;
    public static final int lock_view_text_color_dark = R.color.lock_view_text_color_dark;
    public static final int lock_view_text_color_default = R.color.lock_view_text_color_default;
    // The pattern view's default path colour and wrong colour are LockView's theme and error colours.
    public static final int BASE = R.color.lock_view_theme_color;
    public static final int ACCENT = R.color.lock_view_error_color;
    public static final int TITLE = R.color.secret_guard_title_color;
}
