package popup;

import com.prisario.gallery.base.BaseActivity;

import java.util.List;

import menu.MenuItem2;

/** Anchored popup listing the host's header menu (getHeaderItems). */
public class MenuPopup extends BaseMenuPopup {

    public MenuPopup(BaseActivity activity, MenuClickListener listener) {
        super(activity, listener);
    }

    /** The viewer opens it from its "more" entry with mode 1; the entries are the same header items. */
    public MenuPopup(BaseActivity activity, int mode, MenuClickListener listener) {
        this(activity, listener);
    }

    @Override
    protected List<MenuItem2> getItems() {
        // Read from the host on every show(), so changes to its header items appear the next time
        // the popup opens.
        return activity.getHeaderItems();
    }
}
