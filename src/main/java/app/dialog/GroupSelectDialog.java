/*
 * Lets the user pick one group from a list or ask to add a new one. The adapter places a header
 * row at position 0 and groups after it, so a group's index is its position minus one. Tapping a
 * group toggles selectedGroup and rebinds the rows with a "check" payload. Tapping the header
 * dismisses and calls onAddGroup. OK dismisses and passes selectedGroup, which may be null. The
 * list height is sized from the row count and the orientation.
 */
package app.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.gallery.ops.AppConstants;
import imageloader.BitmapHelper;
import app.ids.LayoutIds;
import app.ids.ResourceIds;
import util.DensityUtils;
import util.DisplayUtil;
import adapter.RecyclerAdapter;
import base.BaseDialog;

public class GroupSelectDialog extends BaseDialog {
    private final GroupSelectListener callback;
    private GalleryRecyclerView recyclerView;
    private final List<GroupEntity> groups;
    private GroupEntity selectedGroup;

    public interface GroupSelectListener {
        void onAddGroup();

        void onGroupChosen(GroupEntity group);
    }

    public GroupSelectDialog(BaseActivity activity, List<GroupEntity> list, GroupSelectListener callback) {
        super(activity);
        // Copies the caller's list, so later changes to it do not reach the adapter. list must be
        // non-null.
        this.groups = new ArrayList<>(list);
        this.callback = callback;
    }

    public class GroupAdapter extends RecyclerAdapter {
        @Override
        public int getItemViewType(int position) {
            // View type 0 is the header and 1 is a group row; onCreateItemHolder uses the same
            // split.
            return position == 0 ? 0 : 1;
        }

        @Override
        public int getDataCount() {
            // groups is never null after construction, so the count is always size()+1. An empty
            // list still shows the header.
            return groups != null ? groups.size() + 1 : 0;
        }

        @Override
        public void onBindItem(RecyclerAdapter.ViewHolder viewHolder, int position, List<Object> extra) {
            if (viewHolder instanceof GroupHolder) {
                GroupEntity group = groups.get(position - 1);
                GroupHolder gHolder = (GroupHolder) viewHolder;
                // A bind with no payload fills the name, cover and check. A payload bind, such as
                // "check", only refreshes the check state.
                if (extra == null || extra.isEmpty()) {
                    gHolder.nameView.setText(group.getBucketName());
                    if (AppConstants.loadCovers) {
                        BitmapHelper.loadGroupCover(context, group, gHolder.coverView);
                    }
                    // Selection is compared by reference, so only the exact chosen object shows as
                    // checked.
                    gHolder.checkView.setSelected(selectedGroup == group);
                } else {
                    gHolder.checkView.setSelected(selectedGroup == group);
                }
            }
        }

        @Override
        public RecyclerAdapter.ViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
            return viewType == 0
                    ? new HeaderHolder(LayoutInflater.from(context).inflate(LayoutIds.itemGroupHeader, parent, false))
                    : new GroupHolder(LayoutInflater.from(context).inflate(LayoutIds.itemGroup, parent, false));
        }

        class GroupHolder extends RecyclerAdapter.ViewHolder implements View.OnClickListener {
            ImageView coverView;
            ImageView checkView;
            TextView nameView;

            public GroupHolder(View itemView) {
                super(itemView);
                this.coverView = itemView.findViewById(ResourceIds.groupCover);
                this.nameView = itemView.findViewById(ResourceIds.groupName);
                this.checkView = itemView.findViewById(ResourceIds.groupCheck);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // Position 0 is the header row
                GroupEntity item = groups.get(getAdapterPosition() - 1);
                // Tapping the selected group again clears the selection. Tapping another group
                // replaces it.
                selectedGroup = (item == selectedGroup) ? null : item;
                // Rebinds every row so the previous check clears. The header ignores the rebind
                // because onBindItem only handles GroupHolder.
                notifyItemRangeChanged(0, getItemCount(), "check");
            }
        }

        class HeaderHolder extends RecyclerAdapter.ViewHolder implements View.OnClickListener {
            public HeaderHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // Dismisses before calling onAddGroup, so the callback runs after this dialog has
                // closed.
                dismiss();
                callback.onAddGroup();
            }
        }
    }

    private void updateListHeight(boolean isLandscape) {
        // Example: in portrait with 2 groups there are 3 rows, fewer than 4.5, so the height is
        // 3×80dp = 240dp. With 10 groups it is 4.5×80dp = 360dp. Either value is capped by the
        // portrait or landscape height from DisplayUtil.
        float visibleItems = isLandscape ? 2.5F : 4.5F;
        if (groups != null) {
            if ((float) (groups.size() + 1) < visibleItems) {
                visibleItems = groups.size() + 1;
            }
            // The cast requires the list's parent to be a RelativeLayout in the inflated layout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
            layoutParams.height = Math.min(
                    DensityUtils.dpToPx(context, visibleItems * 80.0F),
                    isLandscape ? DisplayUtil.getLandscapeHeight(context) : DisplayUtil.getPortraitHeight(context));
            recyclerView.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(LayoutIds.dialogGroupSelect, null);
        View btnCancel = view.findViewById(ResourceIds.dialogCancel);
        View btnOk = view.findViewById(ResourceIds.dialogConfirm);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // selectedGroup is null if nothing was tapped, or if the last tap cleared the
                // selection.
                callback.onGroupChosen(selectedGroup);
            }
        });
        recyclerView = view.findViewById(ResourceIds.groupList);
        GroupAdapter adapter = new GroupAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        recyclerView.setFastScrollVisibility(false);
        recyclerView.setAdapter(adapter);
        // Must run after recyclerView is assigned, because updateListHeight reads its layout
        // params.
        updateListHeight(DisplayUtil.isLandscape(context));
        return view;
    }
}
