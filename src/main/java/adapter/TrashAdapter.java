package adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;

import java.util.List;

import helper.SelectionManager;

/**
 * Grid of the recycle bin with selection.
 */
public class TrashAdapter extends BaseImageAdapter {

    public TrashAdapter(BaseActivity activity) {
        // Each bin adapter owns a new SelectionManager, so its selection is never shared with
        // another grid.
        super(activity, null, new SelectionManager(), false);
    }

    public void bindViews(SlidingSelectLayout layout, RecyclerView recyclerView) {
        attachTo(layout, recyclerView);
    }

    public void setData(List<ImageEntity> list) {
        setFlatData(list);
    }

    public void selectAll() {
        selectAll(true);
    }

    public void setSelectAll(boolean select) {
        selectAll(select);
    }

    /** The "select" menu: starts selecting, or stops when already selecting. */
    public void toggleSelectAll() {
        // The toggle follows the select mode, not whether every item is selected.
        if (selectionManager.isSelectMode()) {
            exitSelectMode();
        } else {
            enterSelectMode();
        }
    }

    public void clearSelection() {
        // Clearing the selection also leaves select mode.
        exitSelectMode();
    }

    /** The items an action applies to: the selection while selecting, otherwise the whole bin. */
    public List<ImageEntity> getSelectedImages() {
        return selectionManager.isSelectMode() ? selectionManager.getSelectedList() : getImages();
    }
}
