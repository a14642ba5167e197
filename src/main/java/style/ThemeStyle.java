package style;

import android.content.Context;

import androidx.core.content.ContextCompat;

import theme.ThemeColors;
import tool.app.safe.applocker.R;

/** The theme as activities apply it: its colours plus the navigation bar's. */
public class ThemeStyle extends ThemeColors {
    private final int navigationBarColor;

    public ThemeStyle(Context context) {
        super(context);
        // The colour is read once, so a theme change needs a new ThemeStyle.
        navigationBarColor = ContextCompat.getColor(context, R.color.theme_navigation_bar_color);
    }

    public int getNavigationBarColor() {
        return navigationBarColor;
    }

    /** A light bar, drawn with dark buttons. */
    public boolean isNavigationBarLight() {
        // The bar counts as light whenever ThemeColors reports a non-dark theme.
        return !isDarkTheme();
    }
}
