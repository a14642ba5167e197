/*
 * Shows one album's images as a flat grid inside an AlbumImageActivity and keeps it in step with
 * app-wide events. The AlbumPage constructor builds the views and calls setupAdapter. attach then
 * starts background loads through the base pages, and loadData gathers the image list plus the
 * global group list on a worker thread. onDataLoaded hands both on, to the adapter and to the
 * static ImageListUtils.groups, updates the title count and may close the activity. Selection,
 * select-all and image queries are all delegated to the GridImageAdapter and its SelectionManager.
 */
package app.privacy.album;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import helper.ImageListUtils;
import helper.SelectionManager;

import android.view.ViewGroup;

import app.gallery.ops.AppConstants;

import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import event.AlbumChangeEvent;
import event.ColumnsChangeEvent;
import event.EventBus;
import event.EventType;
import event.ExitAlbumEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import adapter.GridImageAdapter;

/**
 * Flat image grid for one album, loaded in reverse when AppConstants.sortAscending is set.
 */
public class AlbumImagePage extends AlbumPage {
    /**
     * Assigned by setupAdapter while the AlbumPage constructor runs, which is before this class's
     * field initializers. The field has no initializer, so that assignment survives; an explicit
     * "= null" here would wipe it.
     */
    private GridImageAdapter adapter;

    public AlbumImagePage(BaseGalleryActivity activity, GroupEntity entity, int i) {
        super(activity, entity, i);
        // Set after the superclass constructor has finished. Loading starts only on attach, so the
        // first onDataLoaded still sees it true.
        firstLoad = true;
    }

    /**
     * Runs posted after the first load. It clears firstLoad so later loads skip the scroll, and it
     * hooks up the empty view only once data has arrived.
     */
    private void scrollToTop() {
        // With sortAscending and 25 images this scrolls to 24; otherwise it scrolls to 0.
        recyclerView.scrollToPosition(AppConstants.sortAscending ? adapter.getItemCount() - 1 : 0);
        firstLoad = false;
        recyclerView.setEmptyView(emptyView);
    }

    @Override
    protected void setupAdapter() {
        // The null check keeps one adapter, and its selection state, if setupAdapter runs again;
        // attachTo and setAdapter still repeat on every call.
        if (adapter == null) {
            adapter = new GridImageAdapter(activity, group);
            adapter.getSelectionManager().setListener(this);
        }
        adapter.attachTo(selectLayout, recyclerView);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void reloadAdapter() {
        adapter.refresh();
    }

    @Override
    public void enterSelectMode() {
        adapter.enterSelectMode();
    }

    @Override
    public void exitSelectMode() {
        adapter.exitSelectMode();
    }

    @Override
    public void attach(ViewGroup group) {
        super.attach(group);
        // Registers after super.attach, which already queues the loads, so events arrive only
        // while the page is attached; detach unregisters first.
        EventBus.getInstance().register(this);
    }

    @Override
    public void detach() {
        EventBus.getInstance().unregister(this);
        super.detach();
    }

    @Override
    protected Object loadData() {
        AlbumPage.PageData pageData = new AlbumPage.PageData();
        // The list is reversed on the worker thread, so position 0 is the newest item when
        // sortAscending is set.
        List<ImageEntity> images = ImageListUtils.loadImages(group, albumType);
        if (AppConstants.sortAscending) {
            Collections.reverse(images);
        }
        pageData.images = images;
        // The global group list is also read on the worker thread; onDataLoaded publishes it to
        // ImageListUtils.groups on the UI thread.
        pageData.groups = ImageListUtils.loadGroups();
        return pageData;
    }

    /**
     * MAIN thread mode because it changes the layout manager and the adapter; the span count is
     * read from AppConstants.columnCount, not from the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onColumnsChange(ColumnsChangeEvent event) {
        if (layoutManager != null) {
            layoutManager.setSpanCount(AppConstants.columnCount);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * These subscribers set no thread mode, so they run on whatever thread posts the event; reload
     * only queues work on the thread pool.
     */
    @Subscribe
    public void onDataChange(EventType type) {
        reload();
    }

    @Subscribe
    public void onDataChange(AlbumChangeEvent event) {
        reload();
    }

    @Subscribe
    public void onExitAlbum(ExitAlbumEvent event) {
        activity.finish();
    }

    /**
     * Returns true to consume the back press when it ends select mode; false lets the activity
     * handle it.
     */
    @Override
    public boolean onBackPressed() {
        if (getSelectionManager().isSelectMode()) {
            exitSelectMode();
            return true;
        }
        return false;
    }

    @Override
    protected void onDataLoaded(Object data) {
        AlbumPage.PageData pageData = (AlbumPage.PageData) data;
        adapter.setData(pageData.images);
        ImageListUtils.groups = pageData.groups;
        // On the first load the scroll is posted so it runs after the new data is laid out; later
        // loads set the empty view directly.
        if (firstLoad) {
            recyclerView.post(() -> scrollToTop());
        } else {
            recyclerView.setEmptyView(emptyView);
        }
        ((AlbumImageActivity) activity).setTitleCount(adapter.getItemCount());
        // For group ids 0 and 6, an empty result asks the activity to finish through
        // finishIfNotFromExternal.
        if (pageData.images.size() == 0 && (group.getId() == 0 || group.getId() == 6)) {
            ((AlbumImageActivity) activity).finishIfNotFromExternal();
        }
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public int scrollToEntity(ImageEntity entity) {
        // Returns the adapter position and scrolls only when it is 0 or more, so a negative result
        // passes through unchanged; before the adapter or list exists it returns 0.
        if (adapter != null && recyclerView != null) {
            int position = adapter.getPosition(entity);
            if (position >= 0) {
                recyclerView.scrollToPosition(position);
            }
            return position;
        }
        return 0;
    }

    @Override
    public void selectAll(boolean z) {
        adapter.selectAll(z);
    }

    @Override
    public List<ImageEntity> getImages() {
        return adapter.getImages();
    }

    @Override
    public SelectionManager getSelectionManager() {
        return adapter.getSelectionManager();
    }

    @Override
    public List<ImageEntity> getSelectedList() {
        // Returns a copy, so callers can change the list without touching the selection.
        return new ArrayList<>(getSelectionManager().getSelectedList());
    }
}
