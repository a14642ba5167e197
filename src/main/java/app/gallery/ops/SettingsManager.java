/*
 * Stores gallery and vault settings under the name gallery_settings through BasePreferences
 * getters and putters. Each uses a fixed key and a default that applies until a value is first
 * written. A few values are mirrored in AppConstants fields: loadConstants copies them in once,
 * and the matching setters write both places, so readers of the mirror skip the preference lookup.
 */
package app.gallery.ops;

import preference.BasePreferences;

/**
 * Persisted gallery and vault settings. Setters of values that AppConstants mirrors update the
 * mirror field too.
 */
public class SettingsManager extends BasePreferences {
    /**
     * volatile lets the double-checked lock in getInstance publish a fully constructed instance to
     * other threads.
     */
    private static volatile SettingsManager instance;

    private SettingsManager() {
        super("gallery_settings");
    }

    public static SettingsManager getInstance() {
        if (instance == null) {
            synchronized (SettingsManager.class) {
                if (instance == null) {
                    instance = new SettingsManager();
                }
            }
        }
        return instance;
    }

    /** Fills the persisted AppConstants mirrors; run once when AppConstants is first used. */
    void loadConstants() {
        // Each current AppConstants value serves as the default. Its field initializers run before
        // its static block calls this, so an empty store yields 4, 3 and 30.
        AppConstants.columnCount = getInt("column_count", AppConstants.columnCount);
        AppConstants.albumColumns = getInt("album_columns", AppConstants.albumColumns);
        AppConstants.autoDeletePeriod = getInt("auto_delete_period", AppConstants.autoDeletePeriod);
        // The flag is stored as descending with default true, so with nothing stored sortAscending
        // starts false.
        AppConstants.sortAscending = !isImageSortDesc();
    }

    public int getFolderSortType() {
        return getInt("folder_sort_type", 0);
    }

    public void setFolderSortType(int type) {
        putInt("folder_sort_type", type);
    }

    public boolean isFolderSortDesc() {
        return getBoolean("folder_sort_desc", true);
    }

    public void toggleFolderSortDesc() {
        putBoolean("folder_sort_desc", !isFolderSortDesc());
    }

    public int getAlbumSortType() {
        return getInt("album_sort_type", 0);
    }

    public void setAlbumSortType(int type) {
        putInt("album_sort_type", type);
    }

    public boolean isAlbumSortDesc() {
        return getBoolean("album_sort_desc", true);
    }

    public void setAlbumSortDesc(boolean desc) {
        putBoolean("album_sort_desc", desc);
    }

    public int getPhotoSortType() {
        return getInt("photo_sort_type", 0);
    }

    public void setPhotoSortType(int type) {
        putInt("photo_sort_type", type);
    }

    public boolean isPhotoSortDesc() {
        return getBoolean("photo_sort_desc", true);
    }

    public void setPhotoSortDesc(boolean desc) {
        putBoolean("photo_sort_desc", desc);
    }

    public int getVideoSortType() {
        return getInt("video_sort_type", 0);
    }

    public void setVideoSortType(int type) {
        putInt("video_sort_type", type);
    }

    public boolean isVideoSortDesc() {
        return getBoolean("video_sort_desc", true);
    }

    public void setVideoSortDesc(boolean desc) {
        putBoolean("video_sort_desc", desc);
    }

    public int getImageSortType() {
        return getInt("image_sort_type", 0);
    }

    public void setImageSortType(int type) {
        putInt("image_sort_type", type);
    }

    public boolean isImageSortDesc() {
        return getBoolean("image_sort_desc", true);
    }

    public void toggleImageSortDesc() {
        boolean desc = !isImageSortDesc();
        putBoolean("image_sort_desc", desc);
        // Keeps the mirror the inverse of the stored flag, the same rule loadConstants applies.
        AppConstants.sortAscending = !desc;
    }

    /** 1 sorts the vault by album, 2 by the time items were made private. */
    public int getPrivacySortType() {
        return getInt("privacy_sort_type", 2);
    }

    public void setPrivacySortType(int type) {
        putInt("privacy_sort_type", type);
    }

    /** AppConstants.ORDER_ASC (sectioned) or ORDER_DESC (flat list). */
    public int getOrder() {
        // With nothing stored, the flat-list mode applies.
        return getInt("order", AppConstants.ORDER_DESC);
    }

    public void setOrder(int order) {
        putInt("order", order);
    }

    public boolean isListMode() {
        return getBoolean("list_mode", false);
    }

    public void setListMode(boolean listMode) {
        putBoolean("list_mode", listMode);
    }

    public boolean isGroupByDate() {
        return getBoolean("group_by_date", true);
    }

    public void setGroupByDate(boolean groupByDate) {
        putBoolean("group_by_date", groupByDate);
    }

    public void setAlbumColumns(int columns) {
        putInt("album_columns", columns);
        // The mirror is updated right after the write, so grids built later use the new count
        // without reading preferences.
        AppConstants.albumColumns = columns;
    }

    public void setLandscapeColumnCount(int columns) {
        // Writes the column_count key that loadConstants reads into columnCount, keeping the two
        // in step.
        putInt("column_count", columns);
        AppConstants.columnCount = columns;
    }

    public int getSecurityTipCloseCount() {
        return getInt("security_tip_close_count", 0);
    }

    public void setSecurityTipCloseCount(int count) {
        putInt("security_tip_close_count", count);
    }

    /**
     * Defaults to enabled when nothing is stored, while fingerprint below defaults to disabled.
     */
    public boolean isPasswordEnabled() {
        return getBoolean("password_enabled", true);
    }

    public boolean isFingerprintEnabled() {
        return getBoolean("fingerprint_enabled", false);
    }

    public void setAutoDeletePeriod(int days) {
        putInt("auto_delete_period", days);
        // The mirror follows the stored period; per the AppConstants field note, 0 turns the bin
        // off and negatives never expire.
        AppConstants.autoDeletePeriod = days;
    }

    public boolean isShowDate() {
        return getBoolean("show_date", true);
    }

    public boolean isShowName() {
        return getBoolean("show_name", true);
    }

    public boolean isAutoSlide() {
        return getBoolean("auto_slide", false);
    }

    public boolean isVideoAutoPlay() {
        return getBoolean("video_auto_play", true);
    }

    public int getSortOrder() {
        return getInt("sort_order", 0);
    }

    public void setSortOrder(int order) {
        putInt("sort_order", order);
    }

    public int getViewMode() {
        return getInt("view_mode", 0);
    }
}
