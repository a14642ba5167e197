/*
 * Drives the vault home list. Album tiles take the first positions of the inherited item list, and
 * date rows with their images follow, all built by setData through setSectionData. Albums are
 * selected through a separate GroupSelectionManager, while images use the inherited
 * SelectionManager. enterSelectMode, selectAll and clearSelection update the group side before the
 * inherited call notifies, so rebound tiles read the new state. While selecting, a long press on a
 * tile hands it to the ItemTouchHelper, and onHeaderMoved swaps tiles in both lists.
 */
package adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.activity.AlbumPrivacyActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.HeaderDragCallback;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import helper.GroupSelectionManager;
import helper.SelectionManager;

/**
 * Vault home: the private album tiles (the "headers", one album column each) followed by the
 * images without album under full-width date rows. Albums and images are selected together.
 */
public class AlbumGridAdapter extends BaseImageAdapter implements HeaderDragCallback.MoveAdapter {
    /**
     * View type of album tiles; it differs from the inherited 0 for date rows and 1 for images.
     */
    private static final int TYPE_ALBUM = 2;
    private final GroupSelectionManager groupSelectionManager = new GroupSelectionManager();
    /**
     * Kept in the same order as the leading album rows of items, so a tile's adapter position is
     * also its index here; onHeaderMoved relies on this.
     */
    private final List<GroupEntity> groups = new ArrayList<>();
    private SlidingSelectLayout selectLayout;
    private ItemTouchHelper touchHelper;

    public AlbumGridAdapter(BaseActivity activity) {
        // No album and a fresh selection; picker is false, so check marks show only in select
        // mode.
        super(activity, null, new SelectionManager(), false);
    }

    public void setSelectLayout(SlidingSelectLayout layout) {
        selectLayout = layout;
    }

    /** Drag-select over the list, and (album tiles, while selecting) the drag helper. */
    public void setupTouch(GalleryRecyclerView recyclerView, ItemTouchHelper helper) {
        touchHelper = helper;
        // attachTo binds drag-select only when selectLayout is non-null, so setSelectLayout must
        // be called before this.
        attachTo(selectLayout, recyclerView);
    }

    public void setData(List<GroupEntity> albums, List<ImageGroupEntity> imageGroups) {
        groups.clear();
        if (albums != null) {
            groups.addAll(albums);
        }
        // Albums go in as leading rows, so with 3 albums the first date row sits at position 3.
        setSectionData(groups, imageGroups);
    }

    public GroupSelectionManager getGroupSelectionManager() {
        return groupSelectionManager;
    }

    public List<GroupEntity> getGroups() {
        return groups;
    }

    /** Album tiles (and the date rows, which isFullSpan tells apart). */
    @Override
    public boolean isHeader(int position) {
        return isAlbum(position) || super.isHeader(position);
    }

    /** Date rows across the whole grid. */
    public boolean isFullSpan(int position) {
        return super.isHeader(position);
    }

    private boolean isAlbum(int position) {
        // The bounds check also rejects NO_POSITION (-1) from a holder that is no longer bound.
        return position >= 0 && position < items.size() && items.get(position) instanceof GroupEntity;
    }

    public int getPositionOf(ImageEntity image) {
        // The result counts album tiles and date rows, or is -1 when the image is absent.
        return getPosition(image);
    }

    @Override
    public void enterSelectMode() {
        groupSelectionManager.setSelectMode(true);
        super.enterSelectMode();
    }

    public void clearSelection() {
        groupSelectionManager.clearSelection();
        groupSelectionManager.setSelectMode(false);
        // Group selection is cleared before exitSelectMode notifies, so tiles rebind unchecked.
        exitSelectMode();
    }

    @Override
    public void selectAll(boolean select) {
        groupSelectionManager.setSelectMode(true);
        // Copies groups so the selection does not share this adapter's list; the group state is
        // set before the inherited call notifies all rows.
        groupSelectionManager.setSelected(select ? new ArrayList<>(groups) : new ArrayList<>());
        super.selectAll(select);
    }

    public void refreshSelection() {
        notifySelectionChanged();
    }

    public void notifyColumnsChanged() {
        notifyDataSetChanged();
    }

    @Override
    public void onHeaderMoved(int from, int to) {
        // Only tile-to-tile moves are applied; a drag onto a date row or an image is ignored.
        if (!isAlbum(from) || !isAlbum(to)) {
            return;
        }
        Collections.swap(items, from, to);
        // The index in groups equals the adapter position because albums lead items, so the two
        // swaps keep both lists aligned.
        Collections.swap(groups, from, to);
        notifyItemMoved(from, to);
    }

    @Override
    public int getItemViewType(int position) {
        return isAlbum(position) ? TYPE_ALBUM : super.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType != TYPE_ALBUM) {
            return super.onCreateViewHolder(parent, viewType);
        }
        AlbumHolder holder = new AlbumHolder(parent);
        holder.itemView.setOnClickListener(v -> onAlbumClick(holder.getAdapterPosition()));
        holder.itemView.setOnLongClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (!isAlbum(position)) {
                return false;
            }
            // The first long press starts selecting with this album checked; later long presses
            // start a reorder drag, if a helper was given.
            if (!selectionManager.isSelectMode()) {
                enterSelectMode();
                toggleAlbum(position);
            } else if (touchHelper != null) {
                touchHelper.startDrag(holder);
            }
            return true;
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (holder instanceof AlbumHolder) {
            GroupEntity group = (GroupEntity) items.get(position);
            boolean checked = groupSelectionManager.isSelected(group);
            // No payload means a full bind with the cover load; a PAYLOAD_CHECK update only
            // refreshes the check mark.
            if (payloads.isEmpty()) {
                ((AlbumHolder) holder).bind(group, showChecks(), checked);
            } else {
                ((AlbumHolder) holder).bindCheck(showChecks(), checked);
            }
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    private void onAlbumClick(int position) {
        if (!isAlbum(position)) {
            return;
        }
        if (selectionManager.isSelectMode()) {
            toggleAlbum(position);
        } else {
            AlbumPrivacyActivity.openWithInterstitial(activity, (GroupEntity) items.get(position));
        }
    }

    private void toggleAlbum(int position) {
        GroupEntity group = (GroupEntity) items.get(position);
        groupSelectionManager.setSelected(group, !groupSelectionManager.isSelected(group));
        // The payload limits the rebind to the check mark, without reloading the cover.
        notifyItemChanged(position, PAYLOAD_CHECK);
    }
}
