package app.privacy.album;

import helper.ImageListUtils;

import android.view.View;

import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import org.greenrobot.eventbus.Subscribe;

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

/**
 * Variant that lists only folders, putting a synthetic default folder first for the images that
 * have no album.
 */
public class DefaultFolderFragment extends AlbumGridFragment {
    public DefaultFolderFragment(BaseGalleryActivity activity) {
        super(activity);
    }

    @Override
    protected Object loadData() {
        ContentLists contentLists = new ContentLists();
        // true loads only the images without an album, false loads every privacy image for the
        // slideshow.
        List<ImageEntity> defaultImages = GroupDao.getInstance().getImages(true);
        contentLists.selectedImages = GroupDao.getInstance().getImages(false);
        contentLists.groups = new ArrayList<>();
        // Images without an album are shown in the default folder with the id 100
        GroupEntity groupEntity = new GroupEntity(100, "Default Folder");
        groupEntity.setCount(defaultImages.size());
        // The folder cover is the first image's path; an empty default folder keeps no path.
        if (!defaultImages.isEmpty()) {
            groupEntity.setPath(defaultImages.get(0).getPath());
        }
        contentLists.groups.add(groupEntity);
        contentLists.groups.addAll(ImageListUtils.getGroups());
        return contentLists;
    }

    /**
     * Each handler forwards to the parent method with the same behaviour, so every event still
     * gets handled in this subclass.
     */
    @Subscribe
    public void onAlbumChangeEx(FolderChangedEvent event) {
        onAlbumChange(event);
    }

    @Subscribe
    public void onAlbumColumnsChangeEx(AlbumColumnsChangeEvent event) {
        onAlbumColumnsChange(event);
    }

    @Subscribe
    public void onColumnsChangeEx(ColumnsChangeEvent event) {
        onColumnsChange(event);
    }

    @Subscribe
    public void onDataChangeEx(EventType event) {
        onDataChange(event);
    }

    @Subscribe
    public void onDataChangeEx(DataChangeEvent event) {
        onDataChange(event);
    }

    @Subscribe
    public void onDateViewChangeEx(DateViewChangeEvent event) {
        onDateViewChange(event);
    }

    @Subscribe
    public void onPrivacySortChangeEx(MediaUpdateEvent event) {
        onPrivacySortChange(event);
    }

    @Subscribe
    public void onSecuritySetFinishEx(SecuritySetFinishEvent event) {
        onSecuritySetFinish(event);
    }

    @Override
    protected void onDataLoaded(Object data) {
        ContentLists contentLists = (ContentLists) data;
        slideShowImages = contentLists.selectedImages;
        // Passing an empty image list means only folders are shown here.
        adapter.setData(contentLists.groups, new ArrayList<>());
        ImageListUtils.cachedGroups = contentLists.groups;
        recyclerView.setEmptyView(emptyView);
        if (contentLists.groups.isEmpty()) {
            addPrivacyView.setVisibility(View.GONE);
        } else if (!adapter.getSelectionManager().isSelectMode()) {
            addPrivacyView.setVisibility(View.VISIBLE);
        }
        recyclerView.removeItemDecoration(paddingDecoration);
        // images is never filled by this class's loadData, so the padding is added only if
        // something else sets it.
        if (contentLists.images != null && !contentLists.images.isEmpty()) {
            recyclerView.addItemDecoration(paddingDecoration);
        }
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        updateContentState();
    }
}
