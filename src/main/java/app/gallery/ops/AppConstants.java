package app.gallery.ops;

/**
 * Gallery constants and in-memory mirrors of the persisted settings; SettingsManager's setters keep
 * the mirrors in step, and the persisted ones are loaded when this class is first used.
 */
public class AppConstants {

    /** View modes of the vault / album pages (SettingsManager.getOrder). */
    public static final int ORDER_ASC = 1;
    /**
     * Only these two values are used by getOrder and setOrder.
     */
    public static final int ORDER_DESC = 2;

    /** Media type passed to the gallery queries: 0 all, 1 images, 3 videos. */
    public static int defaultDataType = 0;
    /** Media type of the groups the "add" buttons look for. */
    public static int groupFilter = 0;
    /** Media type of the files taken from selected groups. */
    public static int fileFilter = 0;

    /** Image-grid columns. */
    public static int columnCount = 4;
    /** Album-grid columns. */
    public static int albumColumns = 3;
    /** Images sorted oldest first, so the newest are at the end of the lists. */
    public static boolean sortAscending;
    /** Recycle-bin keep period in days; below 0 never expire, 0 means no bin (delete for good). */
    public static int autoDeletePeriod = 30;

    /**
     * Not loaded by loadConstants, so these keep these values in every new process.
     */
    public static boolean showSecurityTip = true;
    public static boolean loadCovers = true;
    /** Slideshow delay in seconds. */
    public static int autoSlideDelay = 3;
    /**
     * Not loaded by loadConstants, so they stay 0 until assigned.
     */
    public static int SORT_ORDER;
    public static int VIEW_MODE;

    static {
        // Static fields above are initialised first in text order, so loadConstants sees 4, 3 and
        // 30 as its fallbacks.
        SettingsManager.getInstance().loadConstants();
    }
}
