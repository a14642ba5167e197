package adapter;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import java.util.List;

import helper.SelectionManager;

/**
 * Flat image grid of one album (group may be null) with its own selection.
 */
public class GridImageAdapter extends BaseImageAdapter {

    public GridImageAdapter(BaseActivity activity, GroupEntity group) {
        // Own selection and not a picker, so checks show only while selecting.
        super(activity, group, new SelectionManager(), false);
    }

    public void setData(List<ImageEntity> list) {
        // Flat, so adapter positions equal image indexes.
        setFlatData(list);
    }
}
