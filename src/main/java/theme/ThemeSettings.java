package theme;

import java.util.ArrayList;
import java.util.List;

import style.StyleItem;

/**
 * The lock-screen skins offered for the PIN and the pattern lock: the built-in ones "0001" and
 * "0002" (their wallpapers are chosen in AppLockerPreferences), then those whose picture is an
 * object of the theme store (OSS), named by its key.
 */
public class ThemeSettings {
    private static final ThemeSettings INSTANCE = new ThemeSettings();
    private final List<StyleItem> pinThemes = new ArrayList<>();
    private final List<StyleItem> patternThemes = new ArrayList<>();

    /**
     * Built-in skins are added before the store ones, so they lead both lists.
     */
    private ThemeSettings() {
        pinThemes.add(builtIn("0001", "number", "#ffffff"));
        pinThemes.add(builtIn("0002", "number", "#ffffff"));
        patternThemes.add(builtIn("0001", "pattern", "#ffffff"));
        patternThemes.add(builtIn("0002", "pattern", "#ffffff"));
        pinThemes.add(remote("0003", "number", "#ffeb3b"));
        patternThemes.add(remote("0003", "pattern", "#ff4081"));
    }

    private static StyleItem remote(String id, String type, String color) {
        // Starts from the built-in form, then swaps its "assets" source for "oss".
        StyleItem item = builtIn(id, type, color);
        item.setSource("oss");
        // For id "0003" and type "number" this gives "skin/number_0003.jpg".
        item.setPath("skin/" + type + "_" + id + ".jpg");
        return item;
    }

    private static StyleItem builtIn(String id, String type, String color) {
        StyleItem item = new StyleItem();
        item.setId(id);
        item.setSource("assets");
        item.setType(type);
        item.setColor(color);
        return item;
    }

    public static ThemeSettings getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the singleton's own list, so any change a caller makes is seen everywhere.
     */
    public List<StyleItem> getPinThemes() {
        return pinThemes;
    }

    public List<StyleItem> getPatternThemes() {
        return patternThemes;
    }
}
