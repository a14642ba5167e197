package ui;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BaseGalleryActivity;

/** Runs an action at once when storage/media access is held; otherwise asks for it instead. */
public class PermissionHelper {
    private static boolean fromMain;

    /**
     * The action is not kept; once access is granted the caller has to invoke this again.
     */
    public static void runWithPermission(BaseActivity activity, Runnable action) {
        if (!BaseGalleryActivity.checkMediaPermission(activity)) {
            action.run();
        }
    }

    /** Marks that the cloud flow was started from the main screen. */
    public static void setFromMain(boolean fromMain) {
        PermissionHelper.fromMain = fromMain;
    }
}
