/*
 * Backs every image grid. items holds the rows in display order (optional leading rows, then each
 * date header followed by its images), and images holds only the images in the same order; both
 * are rebuilt by setFlatData or setSectionData. Taps, long presses and drag-select change the
 * SelectionManager, then notify with PAYLOAD_CHECK so only check marks rebind. A long press
 * records the start cell and the target state that onSlideTo applies as SlidingSelectLayout
 * reports positions. The picker flag keeps checks visible and sends image taps to the
 * selection-bound viewer.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.view.recyclerview.GroupDecoration;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;

import java.util.ArrayList;
import java.util.List;

import helper.SelectionManager;
import tool.app.safe.applocker.R;

/**
 * Image grid, flat or under date headers, with selection: a tap opens the viewer (or toggles while
 * selecting), a long press starts selecting and a drag-select over the SlidingSelectLayout.
 * In picker mode the check marks always show, a tap on one toggles it and a tap on the image opens
 * the viewer bound to the selection.
 */
public abstract class BaseImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements GroupDecoration.HeaderAdapter, SlidingSelectLayout.SlideListener {
    /**
     * Payload for check-only rebinds; any non-empty payload takes the short path in
     * onBindViewHolder.
     */
    static final String PAYLOAD_CHECK = "check";
    static final int TYPE_HEADER = 0;
    static final int TYPE_IMAGE = 1;

    protected final BaseActivity activity;
    protected final SelectionManager selectionManager;
    protected final GroupEntity group;
    /** ImageGroupEntity for a header row, ImageEntity for an image, other types for subclasses. */
    protected final List<Object> items = new ArrayList<>();
    /**
     * The image index differs from the adapter position: for items [A, a1, a2, B, b1], image b1 is
     * at position 4 but index 2.
     */
    private final List<ImageEntity> images = new ArrayList<>();
    private final boolean picker;
    private SlidingSelectLayout selectLayout;
    /**
     * Position of the long-pressed cell, -1 before any long press; onSlideTo does nothing while it
     * is -1.
     */
    private int slideStart = -1;
    /**
     * The state a drag applies to every cell it covers: the opposite of the pressed cell's state
     * before the press.
     */
    private boolean slideSelect;

    protected BaseImageAdapter(BaseActivity activity, GroupEntity group, SelectionManager manager, boolean picker) {
        this.activity = activity;
        this.group = group;
        this.selectionManager = manager;
        this.picker = picker;
    }

    protected void setFlatData(List<ImageEntity> list) {
        items.clear();
        images.clear();
        if (list != null) {
            // Without headers both lists hold the same images, so positions and image indexes
            // match.
            items.addAll(list);
            images.addAll(list);
        }
        notifyDataSetChanged();
    }

    /** leading: rows before the sections (e.g. album tiles). */
    protected void setSectionData(List<?> leading, List<ImageGroupEntity> groups) {
        items.clear();
        images.clear();
        if (leading != null) {
            items.addAll(leading);
        }
        if (groups != null) {
            for (ImageGroupEntity section : groups) {
                items.add(section);
                // Each section's header row is followed directly by its images, which also go into
                // images in the same order.
                items.addAll(section.getImages());
                images.addAll(section.getImages());
            }
        }
        notifyDataSetChanged();
    }

    public SelectionManager getSelectionManager() {
        return selectionManager;
    }

    public void attachTo(SlidingSelectLayout layout, RecyclerView recyclerView) {
        selectLayout = layout;
        if (layout != null) {
            // A null layout is stored, but nothing is bound, so drag-select stays off.
            layout.bind(recyclerView, this);
        }
    }

    @Override
    public boolean isHeader(int position) {
        return position >= 0 && position < items.size() && items.get(position) instanceof ImageGroupEntity;
    }

    public List<ImageEntity> getImages() {
        return images;
    }

    public int getImageCount() {
        return images.size();
    }

    /** Adapter position of the image (header rows included), -1 if absent. */
    public int getPosition(ImageEntity image) {
        return items.indexOf(image);
    }

    public void enterSelectMode() {
        selectionManager.setSelectMode(true);
        notifySelectionChanged();
    }

    public void exitSelectMode() {
        selectionManager.clearSelection();
        selectionManager.setSelectMode(false);
        notifySelectionChanged();
    }

    public void selectAll(boolean select) {
        // Pickers show checks without select mode, so only non-picker grids switch it on here.
        if (!picker && !selectionManager.isSelectMode()) {
            selectionManager.setSelectMode(true);
        }
        if (select) {
            selectionManager.selectAll(images);
        } else {
            selectionManager.clearSelection();
        }
        notifySelectionChanged();
    }

    public void notifySelectionChanged() {
        // Header rows ignore the payload, since the payload path only rebinds ImageHolder rows.
        notifyItemRangeChanged(0, getItemCount(), PAYLOAD_CHECK);
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void release() {
        if (selectLayout != null) {
            // Unbinds the layout so it no longer calls back into this adapter.
            selectLayout.bind(null, null);
            selectLayout = null;
        }
    }

    protected boolean showChecks() {
        return picker || selectionManager.isSelectMode();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Anything that is not a header counts as an image, so subclasses with other row types
        // must answer for them first.
        return items.get(position) instanceof ImageGroupEntity ? TYPE_HEADER : TYPE_IMAGE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass; bind casts
            // its root view to TextView.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_date_header, parent, false)) {
            };
        }
        ImageHolder holder = new ImageHolder(parent);
        holder.itemView.setOnClickListener(v -> onImageClick(holder.getAdapterPosition()));
        holder.itemView.setOnLongClickListener(v -> onImageLongClick(holder.getAdapterPosition()));
        if (picker) {
            // Only pickers react to a tap on the check mark itself.
            holder.check.setOnClickListener(v -> toggle(holder.getAdapterPosition()));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        if (item instanceof ImageGroupEntity) {
            ((TextView) holder.itemView).setText(((ImageGroupEntity) item).getTitle());
        } else if (holder instanceof ImageHolder) {
            ((ImageHolder) holder).bind((ImageEntity) item, showChecks(), selectionManager.isSelected((ImageEntity) item));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (!payloads.isEmpty() && holder instanceof ImageHolder) {
            ImageEntity image = (ImageEntity) items.get(position);
            ((ImageHolder) holder).bindCheck(showChecks(), selectionManager.isSelected(image));
        } else if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        }
    }

    private void onImageClick(int position) {
        if (position < 0 || !(items.get(position) instanceof ImageEntity)) {
            return;
        }
        // The viewer gets the index within images, not the adapter position.
        int index = images.indexOf(items.get(position));
        if (picker) {
            if (activity instanceof BasePreviewActivity) {
                ((BasePreviewActivity) activity).showPreviewAt(images, index, selectionManager);
            } else {
                toggle(position);
            }
        } else if (selectionManager.isSelectMode() || !(activity instanceof BasePreviewActivity)) {
            if (!selectionManager.isSelectMode()) {
                enterSelectMode();
            }
            toggle(position);
        } else {
            ((BasePreviewActivity) activity).showPreview(images, index, group);
        }
    }

    private boolean onImageLongClick(int position) {
        if (position < 0 || !(items.get(position) instanceof ImageEntity)) {
            return false;
        }
        // A picker keeps its mode; other grids start selecting on the first long press.
        if (!picker && !selectionManager.isSelectMode()) {
            enterSelectMode();
        }
        ImageEntity image = (ImageEntity) items.get(position);
        slideStart = position;
        // Pressing a checked cell starts an unselecting drag, and pressing an unchecked one starts
        // a selecting drag.
        slideSelect = !selectionManager.isSelected(image);
        selectionManager.setSelected(image, slideSelect);
        notifyItemChanged(position, PAYLOAD_CHECK);
        if (selectLayout != null) {
            // From here on, the layout reports the cell under the finger through onSlideTo.
            selectLayout.startSlide();
        }
        return true;
    }

    /** Drag-select: every image from the long-pressed cell to this one takes the first cell's new state. */
    @Override
    public void onSlideTo(int position) {
        if (slideStart < 0 || slideStart >= items.size() || position >= items.size()) {
            return;
        }
        int from = Math.min(slideStart, position);
        int to = Math.max(slideStart, position);
        // Example: pressed at 2 and dragged to 5 covers rows 2 to 5 in either direction, header
        // rows are skipped and 4 rows are notified.
        for (int i = from; i <= to; i++) {
            Object item = items.get(i);
            // Only cells whose state differs are changed; cells left behind when the finger moves
            // back keep the state they were given.
            if (item instanceof ImageEntity && selectionManager.isSelected((ImageEntity) item) != slideSelect) {
                selectionManager.setSelected((ImageEntity) item, slideSelect);
            }
        }
        notifyItemRangeChanged(from, to - from + 1, PAYLOAD_CHECK);
    }

    void toggle(int position) {
        // Rejects NO_POSITION and any row that is not an image.
        if (position < 0 || !(items.get(position) instanceof ImageEntity)) {
            return;
        }
        ImageEntity image = (ImageEntity) items.get(position);
        selectionManager.setSelected(image, !selectionManager.isSelected(image));
        notifyItemChanged(position, PAYLOAD_CHECK);
    }
}
