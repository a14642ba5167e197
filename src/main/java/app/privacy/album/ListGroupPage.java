/*
 * Flat-grid version of the group page, where one GridImageAdapter shows a group's images. It shows
 * either every image for the all-images group, or one bucket sorted by the group's own or the
 * global sort order. loadData builds the list, and onDataLoaded hands it to the adapter, updates
 * the host title count and stops the refresh spinner. A non-all group that comes back empty closes
 * the activity.
 */
package app.privacy.album;

import androidx.recyclerview.widget.GridLayoutManager;

import com.prisario.gallery.activity.AlbumPrivacyActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import helper.ImageListUtils;
import helper.SelectionManager;
import dao.GroupDao;
import app.gallery.ops.AppConstants;
import app.gallery.ops.SettingsManager;
import adapter.GridImageAdapter;

import java.util.List;

public class ListGroupPage extends GroupPage {
    /**
     * Assigned from initContent while the superclass constructor runs. These fields have no
     * initializer, so the values set there survive the rest of construction.
     */
    private GridLayoutManager layoutManager;
    private GridImageAdapter adapter;

    public ListGroupPage(BaseActivity activity, GroupEntity entity) {
        super(activity, entity);
    }

    @Override
    protected void initContent() {
        layoutManager = new GridLayoutManager(activity, AppConstants.columnCount);
        recyclerView.setLayoutManager(layoutManager);
        if (adapter == null) {
            adapter = new GridImageAdapter(activity, null);
            adapter.attachTo(selectLayout, recyclerView);
            recyclerView.setAdapter(adapter);
            adapter.getSelectionManager().setListener(this);
        }
        reload();
    }

    @Override
    public void reloadData() {
        if (adapter != null) {
            adapter.refresh();
        }
    }

    @Override
    public void updateLayoutColumns() {
        if (layoutManager != null) {
            layoutManager.setSpanCount(AppConstants.columnCount);
            // Rebinds every cell after the span count changes. adapter is set together with
            // layoutManager in initContent, so it is non-null here.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void release() {
        if (adapter != null) {
            adapter.release();
        }
    }


    @Override
    protected Object loadData() {
        if (isAllGroup()) {
            return GroupDao.getInstance().getImages(true);
        } else {
            List<ImageEntity> imageEntities = GroupDao.getInstance().getBucketImages(group.getBucketName());
            int imageSortType;
            boolean imageSortDesc;
            // A group sort type above 0 overrides the settings. For example, a group with type 0
            // uses SettingsManager's type and direction instead.
            if (group.getImageSortType() > 0) {
                imageSortType = group.getImageSortType();
                imageSortDesc = group.isImageSortDesc();
            } else {
                imageSortType = SettingsManager.getInstance().getImageSortType();
                imageSortDesc = SettingsManager.getInstance().isImageSortDesc();
            }
            ImageListUtils.sortImages(imageEntities, imageSortType, imageSortDesc);
            return imageEntities;
        }
    }

    @Override
    protected void onDataLoaded(Object data) {
        List<ImageEntity> imageEntities = (List<ImageEntity>) data;
        // An empty non-all group has nothing to show, so the page closes its activity instead of
        // showing the empty view.
        if (!isAllGroup() && imageEntities.size() == 0) {
            activity.finish();
            return;
        }
        adapter.setData(imageEntities);
        recyclerView.setEmptyView(emptyView);
        ((AlbumPrivacyActivity) activity).setTitleCount(imageEntities.size());
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }


    @Override
    public int scrollToEntity(ImageEntity imageEntity) {
        if (adapter != null && recyclerView != null) {
            // A negative index means the image is not in the adapter, so nothing scrolls and the
            // negative value is returned. 0 is returned when the adapter or recycler is missing.
            int index = adapter.getPosition(imageEntity);
            if (index >= 0) {
                recyclerView.scrollToPosition(index);
            }
            return index;
        }
        return 0;
    }

    @Override
    public void onRenamed() {
        if (adapter != null) {
            adapter.exitSelectMode();
        }
    }

    @Override
    public void selectAll(boolean select) {
        if (adapter != null) {
            adapter.selectAll(select);
        }
    }

    /**
     * These accessors read adapter without a null check; it is created in initContent, which the
     * constructor calls.
     */
    @Override
    public List<ImageEntity> getAllImages() {
        return adapter.getImages();
    }

    @Override
    public SelectionManager getSelectionManager() {
        return adapter.getSelectionManager();
    }

    @Override
    public List<ImageEntity> getSelectedImages() {
        return adapter.getSelectionManager().getSelectedList();
    }
}
