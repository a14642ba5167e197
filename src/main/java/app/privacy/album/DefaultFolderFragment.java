/*
 * Shows the privacy grid as folder cells only, led by an in-memory default folder with id 100 that
 * stands for the images without an album. loadData builds that folder from GroupDao and puts it
 * before the stored groups. onDataLoaded passes an empty image-group list, so no loose images
 * appear. The same id 100 is what getSelectedImages and getMoreMenus in the base classes treat
 * specially.
 */
package app.privacy.album;

import helper.ImageListUtils;

import android.view.View;

import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import event.AlbumColumnsChangeEvent;
import event.ColumnsChangeEvent;
import event.DataChangeEvent;
import event.DateViewChangeEvent;
import event.EventType;
import event.FolderChangedEvent;
import event.MediaUpdateEvent;
import event.SecuritySetFinishEvent;

import dao.GroupDao;

import java.util.ArrayList;
import java.util.List;

public class DefaultFolderFragment extends AlbumGridFragment {
    public DefaultFolderFragment(BaseGalleryActivity activity) {
        super(activity);
    }

    @Override
    protected Object loadData() {
        ContentLists contentLists = new ContentLists();
        // getImages(true) supplies the default folder's content and count; getImages(false) still
        // feeds the slideshow, as in the parent.
        List<ImageEntity> defaultImages = GroupDao.getInstance().getImages(true);
        contentLists.selectedImages = GroupDao.getInstance().getImages(false);
        contentLists.groups = new ArrayList<>();
        // Images without an album are shown in the default folder with the id 100
        GroupEntity groupEntity = new GroupEntity(100, "Default Folder");
        // The count is set before the emptiness check: e.g. 7 images give a count of 7 with the
        // first image as cover, while 0 images leave the group out of the list entirely.
        groupEntity.setCount(defaultImages.size());
        // The folder cover is the first image's path; an empty default folder is left out.
        if (!defaultImages.isEmpty()) {
            groupEntity.setPath(defaultImages.get(0).getPath());
            contentLists.groups.add(groupEntity);
        }
        // Stored groups are appended after it, so the default folder, when present, is always
        // first.
        contentLists.groups.addAll(ImageListUtils.loadGroups());
        return contentLists;
    }

    /**
     * Each method forwards to the parent handler. They carry no @Subscribe: greenrobot already
     * delivers to the inherited @Subscribe handlers, and a subscriber here under another name made
     * every event run twice.
     */
    public void onAlbumChangeEx(FolderChangedEvent event) {
        onAlbumChange(event);
    }

    public void onAlbumColumnsChangeEx(AlbumColumnsChangeEvent event) {
        onAlbumColumnsChange(event);
    }

    public void onColumnsChangeEx(ColumnsChangeEvent event) {
        onColumnsChange(event);
    }

    public void onDataChangeEx(EventType event) {
        onDataChange(event);
    }

    public void onDataChangeEx(DataChangeEvent event) {
        onDataChange(event);
    }

    public void onDateViewChangeEx(DateViewChangeEvent event) {
        onDateViewChange(event);
    }

    public void onPrivacySortChangeEx(MediaUpdateEvent event) {
        onPrivacySortChange(event);
    }

    public void onSecuritySetFinishEx(SecuritySetFinishEvent event) {
        onSecuritySetFinish(event);
    }

    @Override
    protected void onDataLoaded(Object data) {
        ContentLists contentLists = (ContentLists) data;
        slideShowImages = contentLists.selectedImages;
        // An empty image-group list keeps the grid to folder cells only.
        adapter.setData(contentLists.groups, new ArrayList<>());
        ImageListUtils.groups = contentLists.groups;
        recyclerView.setEmptyView(emptyView);
        // Only the folder list decides whether the add button is hidden, because no image groups
        // are shown on this page.
        if (contentLists.groups.isEmpty()) {
            addPrivacyView.setVisibility(View.GONE);
        } else if (!adapter.getSelectionManager().isSelectMode()) {
            addPrivacyView.setVisibility(View.VISIBLE);
        }
        recyclerView.removeItemDecoration(paddingDecoration);
        if (contentLists.images != null && !contentLists.images.isEmpty()) {
            recyclerView.addItemDecoration(paddingDecoration);
        }
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        updateContentState();
    }
}
