package app.gallery.ops;

import android.view.View;

import com.prisario.gallery.base.BaseActivity;

import java.util.List;

import app.ids.StringIds;
import menu.MenuItem2;

/** Menus of a private album (AlbumPrivacyActivity matches these ids in onMenuClick). */
public class AlbumMenus {

    /** The album's main menu. */
    public static void addMainItems(BaseActivity activity, List<MenuItem2> list) {
        // Appends without clearing, so callers may add entries before or after these.
        list.add(MenuItem2.create(StringIds.menuAdd));
        list.add(MenuItem2.create(StringIds.menuPreview));
        list.add(MenuItem2.create(StringIds.menuOrder));
        list.add(MenuItem2.create(StringIds.menuSort));
        list.add(MenuItem2.create(StringIds.menuColumns));
        list.add(MenuItem2.create(StringIds.menuRelease));
        list.add(MenuItem2.create(StringIds.menuRemove));
        list.add(MenuItem2.create(StringIds.menuSecurity));
        list.add(MenuItem2.create(StringIds.menuFeedback));
    }

    /** The actions on the selected images (the caller adds the wallpaper entry for one image). */
    public static void addExtraItems(List<MenuItem2> list) {
        // Appended after anything the caller has already put in the list.
        list.add(MenuItem2.create(StringIds.menuDelete));
        list.add(MenuItem2.create(StringIds.menuMove));
        list.add(MenuItem2.create(StringIds.menuShare));
    }

    /**
     * Handling shared by the album screens; true when the click is consumed. While the screen is
     * busy (disabled during an operation), menu clicks are swallowed.
     */
    public static boolean handleCommon(BaseActivity activity, MenuItem2 item, View anchor) {
        // True only when the screen or the item is disabled. An enabled item on an enabled screen
        // always returns false and is left to the caller.
        return !activity.isEnabled() || !item.isEnabled();
    }
}
