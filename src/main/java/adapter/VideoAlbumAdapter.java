package adapter;

import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;

import java.util.List;

import helper.GroupSelectionManager;

/**
 * Grid of the video albums; the selection belongs to the page.
 */
public class VideoAlbumAdapter extends BaseGroupAdapter {
    private final GalleryRecyclerView recyclerView;

    public VideoAlbumAdapter(BaseActivity activity, GalleryRecyclerView recyclerView, GroupSelectionManager selector) {
        super(activity, selector);
        this.recyclerView = recyclerView;
    }

    public void setItems(List<GroupEntity> list) {
        setGroupList(list);
        // The fast-scroll bar is shown only while albums are listed, and it is updated on every
        // setItems.
        recyclerView.setFastScrollVisibility(!groups.isEmpty());
    }

    /** Every listed album (the page selects all of them through it). */
    public List<GroupEntity> getGroups() {
        // This returns the field itself, not a copy, so changes made by a caller reach the
        // adapter.
        return groups;
    }

    public int getCount() {
        return groups.size();
    }

    /** Check marks follow the select mode and selection. */
    public void refreshItems() {
        // This is a full refresh, because entering or leaving select mode changes every cell at
        // once.
        notifyDataSetChanged();
    }

    @Override
    protected void openGroup(GroupEntity group) {
        AlbumImageActivity.openWithType(activity, group);
    }
}
