package theme;

import java.util.ArrayList;
import java.util.List;

import moduleinit.ModuleInitializer;
import style.ThemeStyle;
import util.AppContext;

/**
 * Holds the current theme and the screens listening for theme changes.
 */
public class ModuleManager {
    /**
     * One shared instance; the theme and listeners live as long as the process.
     */
    private static final ModuleManager INSTANCE = new ModuleManager();

    private final List<ThemeListener> listeners = new ArrayList<>();
    private ThemeStyle theme;

    public static ModuleManager getInstance() {
        return INSTANCE;
    }

    /** Makes the initializer's theme the current one; notifyListeners tells the registered screens. */
    public void register(ModuleInitializer initializer, boolean notifyListeners) {
        // AppContext.init must have run first; before that getContext returns null.
        theme = initializer.createTheme(AppContext.getInstance().getContext());
        if (notifyListeners) {
            // Iterates a copy so a listener may unregister itself inside onThemeChanged.
            for (ThemeListener listener : new ArrayList<>(listeners)) {
                listener.onThemeChanged(theme);
            }
        }
    }

    /** Always a ThemeStyle (BaseActivity casts it); built on first use when no module registered one. */
    public ThemeColors getTheme() {
        if (theme == null) {
            // Passes false, so no listener hears about the default being built.
            register(new ModuleInitializer(), false);
        }
        return theme;
    }

    public void register(ThemeListener listener) {
        listeners.add(listener);
    }

    public void unregister(ThemeListener listener) {
        listeners.remove(listener);
    }
}
