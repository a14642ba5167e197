/*
 * A plain mutable record: the no-argument constructor leaves every field unset, and the setters
 * fill it one value at a time.
 */
package app.lock.model;

/**
 * One intruder record: the photo taken on failed unlocks and the app whose lock screen was tried.
 */
public class AppEntry {
    private String path;
    private String packageName;
    private String label;
    private String iconPath;
    /**
     * No unit is fixed here; the value stays 0 until setTime is called.
     */
    private long time;

    public AppEntry() {
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
