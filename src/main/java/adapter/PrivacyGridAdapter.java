package adapter;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageGroupEntity;

import java.util.List;

import helper.SelectionManager;

/**
 * Image grid under date headers with its own selection (vault albums and gallery pages).
 */
public class PrivacyGridAdapter extends BaseImageAdapter {

    public PrivacyGridAdapter(BaseActivity activity, GroupEntity group) {
        // Not a picker, so check marks show only while selecting.
        super(activity, group, new SelectionManager(), false);
    }

    public void setData(List<ImageGroupEntity> groups) {
        setSectionData(null, groups);
    }

    /** Cells take their size from the column count: lay them out again. */
    public void notifyColumnsChanged() {
        notifyDataSetChanged();
    }

    /** The list of a picking screen is loaded: taps select from now on. */
    public void onDataLoaded() {
        // Not picker mode, so taps toggle only once select mode is on.
        enterSelectMode();
    }
}
