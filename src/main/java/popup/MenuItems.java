/*
 * Builds the viewer's ten menu entries in display order, each plain (not expandable) and enabled.
 */
package popup;

import java.util.ArrayList;
import java.util.List;

import app.ids.StringIds;
import menu.MenuItem2;

/** Entries of the viewer's "more" popup; PhotoPreviewActivity.onMenuClick matches these ids. */
public class MenuItems {

    public static List<MenuItem2> getPreviewItems() {
        // A new list on every call, so a caller may disable or remove entries without affecting
        // later calls.
        List<MenuItem2> list = new ArrayList<>();
        list.add(MenuItem2.create(StringIds.menuRotateLeft));
        list.add(MenuItem2.create(StringIds.menuRotateRight));
        list.add(MenuItem2.create(StringIds.menuRotate180));
        list.add(MenuItem2.create(StringIds.menuRename));
        list.add(MenuItem2.create(StringIds.menuSetWallpaper));
        list.add(MenuItem2.create(StringIds.menuCreateShortcut));
        list.add(MenuItem2.create(StringIds.menuViewImage));
        list.add(MenuItem2.create(StringIds.menuAddToPrivacy));
        list.add(MenuItem2.create(StringIds.menuMoveToPrivacyAlbum));
        list.add(MenuItem2.create(StringIds.menuDetail));
        return list;
    }
}
