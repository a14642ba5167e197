package theme;

/** Told when the app's theme changes (see ModuleManager.register(ThemeListener)). */
public interface ThemeListener {
    /**
     * Called synchronously from ModuleManager.register, on the caller's thread.
     */
    void onThemeChanged(ThemeColors theme);
}
