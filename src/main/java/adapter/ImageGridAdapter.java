package adapter;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;

import java.util.List;

import helper.SelectionManager;

/**
 * Date-grouped grid of a picker; the selection belongs to the picking screen (shared by its tabs).
 */
public class ImageGridAdapter extends BaseImageAdapter {
    private final GalleryRecyclerView recyclerView;

    public ImageGridAdapter(BaseActivity activity, GalleryRecyclerView recyclerView, SelectionManager selector) {
        // Picker mode: check marks always show and the selection is shared with the screen.
        super(activity, null, selector, true);
        this.recyclerView = recyclerView;
    }

    public void setData(List<ImageGroupEntity> groups) {
        setSectionData(null, groups);
        // The fast scroller is hidden while there are no rows.
        recyclerView.setFastScrollVisibility(getItemCount() > 0);
    }
}
