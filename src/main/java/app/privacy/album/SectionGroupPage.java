/*
 * Sectioned version of the group page. Images of the all-images group, or of one bucket, are
 * grouped into ImageGroupEntity sections. A PrivacyGridAdapter shows them, with a GroupDecoration
 * added for the header rows. loadData returns the sections, and onDataLoaded passes them to the
 * adapter and shows the adapter's image count in the host title. A non-all group with no sections
 * closes the activity.
 */
package app.privacy.album;

import androidx.recyclerview.widget.GridLayoutManager;

import com.prisario.gallery.activity.AlbumPrivacyActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.view.recyclerview.GroupDecoration;

import helper.ImageListUtils;
import helper.SelectionManager;
import dao.GroupDao;
import app.gallery.ops.AppConstants;
import adapter.PrivacyGridAdapter;

import java.util.List;

public class SectionGroupPage extends GroupPage {
    /**
     * Set by initContent while the superclass constructor runs. With no initializers on these
     * fields, those values are kept.
     */
    private GridLayoutManager layoutManager;
    private PrivacyGridAdapter adapter;

    public SectionGroupPage(BaseActivity activity, GroupEntity entity) {
        super(activity, entity);
    }

    @Override
    protected void initContent() {
        layoutManager = new GridLayoutManager(activity, AppConstants.columnCount);
        recyclerView.setLayoutManager(layoutManager);
        // Header rows take the full width of the grid.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // adapter is read when layout asks, after it has been assigned below. With 4
                // columns, a header gets span 4 and each image 1, so every header fills a row of
                // its own.
                return adapter.isHeader(position) ? layoutManager.getSpanCount() : 1;
            }
        });
        if (adapter == null) {
            adapter = new PrivacyGridAdapter(activity, null);
            adapter.attachTo(selectLayout, recyclerView);
            recyclerView.setAdapter(adapter);
            adapter.getSelectionManager().setListener(this);
        }
        // Added on each call of initContent, unlike the adapter, which is created only while it is
        // null.
        recyclerView.addItemDecoration(new GroupDecoration(activity, adapter));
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
            // notifyColumnsChanged lets the adapter redraw for the span count set just above.
            adapter.notifyColumnsChanged();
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
        List<ImageEntity> imageEntities;
        if (isAllGroup()) {
            imageEntities = GroupDao.getInstance().getImages(true);
        } else {
            imageEntities = GroupDao.getInstance().getBucketImages(group.getBucketName());
        }
        // Unlike the flat page, no sort is applied here; the sections come straight from
        // buildImageGroups.
        return ImageListUtils.buildImageGroups(imageEntities);
    }

    @Override
    protected void onDataLoaded(Object data) {
        List<ImageGroupEntity> imageEntities = (List<ImageGroupEntity>) data;
        if (!isAllGroup() && imageEntities.size() == 0) {
            activity.finish();
            return;
        }
        adapter.setData(imageEntities);
        recyclerView.setEmptyView(emptyView);
        ((AlbumPrivacyActivity) activity).setTitleCount(adapter.getImageCount());
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }


    @Override
    public int scrollToEntity(ImageEntity imageEntity) {
        if (adapter != null && recyclerView != null) {
            int index = adapter.getPosition(imageEntity);
            if (index >= 0) {
                // An image that is not found gives a negative index and no scroll. A missing
                // adapter or recycler gives 0.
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
