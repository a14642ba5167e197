package popup;

import com.prisario.gallery.base.BaseActivity;

import java.util.List;

import menu.MenuItem2;

/** Anchored popup listing the host's main menu (getMenuItems). */
public class AddMenu extends BaseMenuPopup {

    public AddMenu(BaseActivity activity, MenuClickListener listener) {
        super(activity, listener);
    }

    @Override
    protected List<MenuItem2> getItems() {
        // Fetched from the host on every show(), so a null or empty list shows nothing.
        return activity.getMenuItems();
    }
}
