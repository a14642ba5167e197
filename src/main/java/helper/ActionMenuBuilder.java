package helper;

import com.prisario.gallery.entity.ImageEntity;

import java.util.List;

import app.ids.StringIds;
import menu.MenuItem2;

/** Entries of the viewer's main menu; PhotoPreviewActivity.onMenuClick matches these ids. */
public class ActionMenuBuilder {

    /** Copy to album, move to, a slideshow for images, and "more" (the header popup). */
    public static void addMenuItems(List<MenuItem2> list, ImageEntity current) {
        list.add(MenuItem2.create(StringIds.menuMoveToAlbum));
        list.add(MenuItem2.create(StringIds.menuMoveTo));
        // The slideshow entry is for images only; with no current item it is left out.
        if (current != null && current.isImage()) {
            list.add(MenuItem2.create(StringIds.menuSlideShow));
        }
        // "More" is the last entry and opens the header popup.
        list.add(MenuItem2.createExpandable(StringIds.menuMore));
    }
}
