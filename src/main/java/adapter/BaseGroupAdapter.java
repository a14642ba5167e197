/*
 * Base for album card grids: groups holds the cards shown, subclasses fill it through setGroupList
 * and decide what openGroup does. A null selection manager turns selection off, so long presses
 * are ignored and every tap opens the album.
 */
package adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;

import java.util.ArrayList;
import java.util.List;

import helper.GroupSelectionManager;

/**
 * Grid of album cards. With a selection manager: a long press starts selecting, a tap toggles while
 * selecting and otherwise opens the album.
 */
public abstract class BaseGroupAdapter extends RecyclerView.Adapter<AlbumHolder> {
    protected final BaseActivity activity;
    protected final GroupSelectionManager selectionManager;
    protected final List<GroupEntity> groups = new ArrayList<>();

    protected BaseGroupAdapter(BaseActivity activity, GroupSelectionManager selectionManager) {
        this.activity = activity;
        this.selectionManager = selectionManager;
    }

    /**
     * Replaces all cards; a null list leaves the grid empty.
     */
    protected void setGroupList(List<GroupEntity> list) {
        groups.clear();
        if (list != null) {
            groups.addAll(list);
        }
        notifyDataSetChanged();
    }

    protected abstract void openGroup(GroupEntity group);

    protected boolean isSelecting() {
        // False when no manager was given, which keeps every card unchecked and its check hidden.
        return selectionManager != null && selectionManager.isSelectMode();
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    @NonNull
    @Override
    public AlbumHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        AlbumHolder holder = new AlbumHolder(parent);
        holder.itemView.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            // NO_POSITION (-1) when the holder was unbound before the tap was handled.
            if (position < 0) {
                return;
            }
            if (isSelecting()) {
                toggle(position);
            } else {
                openGroup(groups.get(position));
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (selectionManager == null || position < 0) {
                return false;
            }
            if (!selectionManager.isSelectMode()) {
                selectionManager.setSelectMode(true);
                // A full rebind makes every card show its check mark before the pressed card is
                // toggled.
                notifyDataSetChanged();
            }
            toggle(position);
            return true;
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull AlbumHolder holder, int position) {
        GroupEntity group = groups.get(position);
        // Checked only while selecting, so a selection left over after select mode ends is not
        // drawn.
        holder.bind(group, isSelecting(), isSelecting() && selectionManager.isSelected(group));
    }

    private void toggle(int position) {
        GroupEntity group = groups.get(position);
        selectionManager.setSelected(group, !selectionManager.isSelected(group));
        // No payload, so the whole card rebinds, cover load included.
        notifyItemChanged(position);
    }
}
