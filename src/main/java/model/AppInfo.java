package model;

import android.graphics.drawable.Drawable;

/**
 * An installed app as the lock lists show it; also the record of a locked app.
 */
public class AppInfo {
    private final String name;
    private final String packageName;
    private final Drawable icon;

    /**
     * All fields are final, so a changed name or icon needs a new instance.
     */
    public AppInfo(String name, String packageName, Drawable icon) {
        this.name = name;
        this.packageName = packageName;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public Drawable getIcon() {
        return icon;
    }
}
