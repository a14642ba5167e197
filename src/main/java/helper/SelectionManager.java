package helper;

import com.prisario.gallery.entity.ImageEntity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** Selection state of an image list: the selected images (in selection order) and the select mode. */
public class SelectionManager {

    public interface SelectionListener {
        void onSelectedCountChanged(int count);

        void onSelectModeChange(boolean selectMode);

        /** The selection changed in bulk: redraw every item. */
        default void onDataChanged() {
        }

        default void onSelectAllRequested() {
        }
    }

    /**
     * LinkedHashSet keeps the order of selection and ignores duplicates. Lookups use ImageEntity's
     * equals and hashCode.
     */
    private final Set<ImageEntity> selected = new LinkedHashSet<>();
    private List<ImageEntity> items = new ArrayList<>();
    private boolean selectMode;
    private SelectionListener listener;

    public SelectionManager() {
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    public List<ImageEntity> getSelectedList() {
        // This is a copy in selection order, so changing it leaves the selection as it is.
        return new ArrayList<>(selected);
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    /** Entering or leaving select mode starts from an empty selection. */
    public void setSelectMode(boolean selectMode) {
        // Setting the same mode again returns early, without clearing or firing events.
        if (this.selectMode == selectMode) return;
        this.selectMode = selectMode;
        selected.clear();
        if (listener != null) {
            listener.onSelectModeChange(selectMode);
            // The count is reported as 0 after clearing, both on entering and on leaving the mode.
            listener.onSelectedCountChanged(0);
        }
    }

    public boolean isSelected(ImageEntity image) {
        return selected.contains(image);
    }

    /** True when the list is not empty and every image of it is selected. */
    public boolean isAllSelected(List<ImageEntity> images) {
        return images != null && !images.isEmpty() && selected.containsAll(images);
    }

    /** True when something is selected and every selected image is a favourite. */
    public boolean isAllFavorite() {
        if (selected.isEmpty()) return false;
        for (ImageEntity image : selected) {
            if (!image.isFavorite()) return false;
        }
        return true;
    }

    public void setSelected(ImageEntity image, boolean select) {
        // add and remove report whether the set changed, so repeating a call fires no event.
        boolean changed = select ? selected.add(image) : selected.remove(image);
        if (changed && listener != null) listener.onSelectedCountChanged(selected.size());
    }

    /** Replaces the selection with the given images. */
    public void setSelected(List<ImageEntity> images) {
        selected.clear();
        if (images != null) selected.addAll(images);
        // Bulk changes notify even when the set ends up the same.
        notifyBulkChange();
    }

    public void setSelected(List<ImageEntity> images, boolean select) {
        // A null list is ignored with no event, while setSelected(List) clears on null.
        if (images == null) return;
        if (select) {
            selected.addAll(images);
        } else {
            selected.removeAll(images);
        }
        notifyBulkChange();
    }

    public void selectAll(List<ImageEntity> images) {
        setSelected(images, true);
    }

    public void clearSelection() {
        selected.clear();
        notifyBulkChange();
    }

    /** The images the selection was made from. */
    public void setItems(List<ImageEntity> items) {
        this.items = items == null ? new ArrayList<>() : items;
    }

    /**
     * The count is reported before onDataChanged.
     */
    private void notifyBulkChange() {
        if (listener != null) {
            listener.onSelectedCountChanged(selected.size());
            listener.onDataChanged();
        }
    }
}
