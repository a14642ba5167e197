package app.lock.model;

import app.lock.config.AppConfig;

/**
 * An image kept in the theme store (OSS): its object path, and optionally a smaller preview.
 */
public class WallpaperInfo {
    protected String path;
    protected String thumbPath;

    /** original: the full image, otherwise the preview (the full image when there is none). */
    public String getUrl(boolean original) {
        // Prefix and path are joined as they are; for example path "a/b.jpg" gives urlPrefix +
        // "a/b.jpg".
        String p = original || thumbPath == null ? path : thumbPath;
        return AppConfig.getInstance().getOssConfig().urlPrefix + p;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
