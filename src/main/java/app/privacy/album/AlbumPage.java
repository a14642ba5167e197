/*
 * Shared base for pages that show a single album's images inside an AlbumImageActivity. The
 * constructor inflates the gallery layout and sets up a grid with AppConstants.columnCount
 * columns. It then calls the subclass's setupAdapter, so that hook runs before subclass field
 * initializers and constructor bodies. Selection callbacks from the subclass adapter arrive here
 * and are forwarded to the activity, which must be an AlbumImageActivity for the casts to hold.
 * PageData carries one worker-thread load result to onDataLoaded.
 */
package app.privacy.album;

import helper.SelectionManager;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import app.gallery.ops.AppConstants;
import app.gallery.ops.ViewUtils;
import app.ids.LayoutIds;
import app.ids.ResourceIds;

import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.GridSpacingDecoration;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.gallery.view.refresh.AutoRefreshLayout;

import java.util.List;

public abstract class AlbumPage extends BaseGroupPage implements SelectionManager.SelectionListener {
    protected AutoRefreshLayout refreshLayout;
    protected View emptyView;
    protected GalleryRecyclerView recyclerView;
    protected boolean firstLoad;
    protected int albumType;
    protected GridLayoutManager layoutManager;
    protected SlidingSelectLayout selectLayout;
    protected GroupEntity group;

    public AlbumPage(BaseGalleryActivity activity, GroupEntity entity, int i) {
        super(activity);
        this.group = entity;
        // group is assigned before initViews because setting up the empty view reads it.
        this.albumType = i;
        // initViews must run first, since setupAdapter uses recyclerView, selectLayout and
        // layoutManager.
        initViews();
        setupAdapter();
    }

    private void initViews() {
        rootView = activity.getLayoutInflater().inflate(LayoutIds.galleryPage, null);
        refreshLayout = rootView.findViewById(ResourceIds.refreshLayout);
        selectLayout = rootView.findViewById(ResourceIds.slidingSelectLayout);
        recyclerView = rootView.findViewById(ResourceIds.recyclerView);
        refreshLayout.setTargetView(recyclerView);
        layoutManager = new GridLayoutManager(activity, AppConstants.columnCount);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridSpacingDecoration(2));
        // Starts hidden; the subclasses attach the empty view only after their first load.
        recyclerView.setVisibility(View.GONE);
        emptyView = rootView.findViewById(ResourceIds.emptyView);
        ViewUtils.setupEmptyView(emptyView, group);
    }

    protected abstract void setupAdapter();

    protected abstract void reloadAdapter();

    @Override
    public void onDataChanged() {
        reloadAdapter();
    }

    @Override
    public void onSelectedCountChanged(int count) {
        ((AlbumImageActivity) activity).onSelectionCountChanged(count);
    }

    @Override
    public void onSelectModeChange(boolean z) {
        // Tells the refresh layout about select mode before the activity updates its own UI.
        refreshLayout.setSelectModel(z);
        ((AlbumImageActivity) activity).onSelectModeChanged(z);
    }

    @Override
    public void onClick(View view) {
    }

    public abstract void enterSelectMode();

    public abstract void exitSelectMode();

    public abstract void selectAll(boolean z);

    public abstract List<ImageEntity> getImages();

    public abstract SelectionManager getSelectionManager();

    public abstract List<ImageEntity> getSelectedList();

    /**
     * Holds the result of one loadData call. The flat page fills images, the sectioned page fills
     * imageGroups, and both fill groups.
     */
    static class PageData {
        List<ImageEntity> images;
        List<ImageGroupEntity> imageGroups;
        List<GroupEntity> groups;
    }
}
