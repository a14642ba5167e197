/*
 * Shows album cards with their own GroupSelectionManager. setGroups replaces the list, select-mode
 * changes rebind every card so check marks appear or vanish, and a tap outside selection opens
 * AlbumImageActivity for that album.
 */
package adapter;

import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;

import java.util.ArrayList;
import java.util.List;

import helper.GroupSelectionManager;

/**
 * Cards of the place (address) albums with selection.
 */
public class GroupAdapter extends BaseGroupAdapter {

    public GroupAdapter(BaseActivity activity) {
        super(activity, new GroupSelectionManager());
    }

    public GroupSelectionManager getSelectionManager() {
        return selectionManager;
    }

    public void setGroups(List<GroupEntity> list) {
        setGroupList(list);
    }

    public List<GroupEntity> getGroups() {
        return groups;
    }

    public int getGroupCount() {
        return groups.size();
    }

    public void enterSelectMode() {
        selectionManager.setSelectMode(true);
        // A full rebind is needed because every card's check visibility depends on the mode.
        notifyDataSetChanged();
    }

    public void exitSelectMode() {
        selectionManager.clearSelection();
        selectionManager.setSelectMode(false);
        notifyDataSetChanged();
    }

    public void selectAll(boolean select) {
        selectionManager.setSelectMode(true);
        // Copies groups so the selection and the adapter do not share one list; select mode is
        // switched on even when clearing.
        selectionManager.setSelected(select ? new ArrayList<>(groups) : new ArrayList<>());
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // The list is only ever replaced as a whole.
        return position;
    }

    @Override
    protected void openGroup(GroupEntity group) {
        AlbumImageActivity.openWithType(activity, group);
    }
}
