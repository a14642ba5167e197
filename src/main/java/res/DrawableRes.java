/*
 * Maps drawable names used by the password views to this app's generated drawable ids, including a
 * plain and a night background for the question popup.
 */
package res;

import tool.app.safe.applocker.R;

/**
 * Drawable ids of the password views (com.android.passwordui).
 */
public class DrawableRes {
    public static final int ic_number = R.drawable.ic_number;
    public static final int ic_pattern = R.drawable.ic_pattern;
    public static final int ic_lock_outline_black = R.drawable.ic_lock_outline_black;
    public static final int ic_lock_open_black = R.drawable.ic_lock_open_black;
    public static final int POPUP_BG = R.drawable.bg_question_popup;
    public static final int POPUP_BG_NIGHT = R.drawable.bg_question_popup_night;
}
