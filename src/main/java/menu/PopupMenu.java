package menu;

import com.prisario.gallery.base.BaseActivity;

import java.util.List;

import popup.BaseMenuPopup;

/** Anchored popup listing the host's overflow menu (getOverflowItems), e.g. the actions on a selection. */
public class PopupMenu extends BaseMenuPopup {

    public PopupMenu(BaseActivity activity, MenuClickListener listener) {
        super(activity, listener);
    }

    @Override
    protected List<MenuItem2> getItems() {
        // The list is whatever the activity returns; this popup adds no entries of its own.
        return activity.getOverflowItems();
    }
}
