package moduleinit;

import android.content.Context;

import style.ThemeStyle;

/** The theme module's start-up entry, registered with ModuleManager: it builds the app's theme. */
public class ModuleInitializer {
    /**
     * Returns a new ThemeStyle on every call.
     */
    public ThemeStyle createTheme(Context context) {
        return new ThemeStyle(context);
    }
}
