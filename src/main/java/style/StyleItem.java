package style;

import app.lock.model.WallpaperInfo;

/**
 * One lock-screen skin of type "number" (PIN) or "pattern". Skins with source "assets" are built
 * in; the others come from the theme store. color is the pattern dot colour; brightness "light"
 * means a light background (dark status-bar icons).
 */
public class StyleItem extends WallpaperInfo {
    private String id;
    private String source;
    private String type;
    /**
     * Without these defaults, an item built without values would give white dots and the dark
     * theme.
     */
    private String color = "#ffffff";
    private String brightness = "dark";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getBrightness() {
        return brightness;
    }
}
