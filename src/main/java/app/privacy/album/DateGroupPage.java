/*
 * Shows one album's images in sections with full-width header rows inside an AlbumImageActivity.
 * The AlbumPage constructor calls setupAdapter, which builds the PrivacyGridAdapter, the span
 * lookup and the group decoration; attach then starts the loads. loadData asks ConfigManager for
 * the album's image groups for albumType, plus the global group list. onDataLoaded hands these to
 * the adapter and to ImageListUtils.groups, updates the title and may close the activity.
 * Selection and image queries go through the adapter's SelectionManager.
 */
package app.privacy.album;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import helper.ImageListUtils;
import helper.SelectionManager;

import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;

import database.ConfigManager;

import app.gallery.ops.AppConstants;

import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.GroupDecoration;

import event.ColumnsChangeEvent;
import event.DateViewChangeEvent;
import event.EventBus;
import event.EventType;
import event.ExitAlbumEvent;
import event.AlbumChangeEvent;

import java.util.ArrayList;
import java.util.List;

import adapter.PrivacyGridAdapter;

public class DateGroupPage extends AlbumPage {
    /**
     * Assigned by setupAdapter during the superclass constructor. It must keep having no
     * initializer, or that assignment would be reset to null.
     */
    private PrivacyGridAdapter groupAdapter;

    public DateGroupPage(BaseGalleryActivity activity, GroupEntity entity,int i) {
        super(activity,entity,i);
        firstLoad = true;
    }
    @Override
    protected void setupAdapter() {
        if (groupAdapter == null) {
            groupAdapter = new PrivacyGridAdapter(activity, group);
            groupAdapter.getSelectionManager().setListener(this);
        }
        groupAdapter.attachTo(selectLayout, recyclerView);
        // header rows span the whole grid width
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                // Reads the span count at call time, so headers still fill the row after
                // onColumnsChange changes it. With 4 columns a header takes 4 spans and an image
                // takes 1.
                return groupAdapter.isHeader(i) ? layoutManager.getSpanCount() : 1;
            }
        });

        recyclerView.setAdapter(groupAdapter);
        // Added after the spacing decoration from AlbumPage.initViews; each further call to
        // setupAdapter would add another one.
        recyclerView.addItemDecoration(new GroupDecoration(activity, groupAdapter));
    }

    @Override
    protected void reloadAdapter() {
        groupAdapter.refresh();
    }

    @Override
    public void enterSelectMode() {
        groupAdapter.enterSelectMode();
    }

    @Override
    public void exitSelectMode() {
        groupAdapter.exitSelectMode();
    }

    @Override
    public void attach(ViewGroup group) {
        super.attach(group);
        // Registered only while attached; detach unregisters before the page is paused.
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
        // Runs on the worker thread; the sections come from ConfigManager, keyed by group and
        // albumType.
        pageData.imageGroups = ConfigManager.getInstance().getImageGroups(group,albumType);
        pageData.groups = ImageListUtils.loadGroups();
        return pageData;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onColumnsChange(ColumnsChangeEvent event) {
        if (layoutManager != null) {
            // The adapter is told through notifyColumnsChanged rather than a plain data refresh.
            layoutManager.setSpanCount(AppConstants.columnCount);
            groupAdapter.notifyColumnsChanged();
        }
    }

    @Subscribe
    public void onDataChange(EventType type) {
        reload();
    }

    @Subscribe
    public void onDataChange(AlbumChangeEvent event) {
        reload();
    }

    @Subscribe
    public void onDateViewChange(DateViewChangeEvent event) {
        // A change of the view setting reloads the whole section list, as data and album events
        // do.
        reload();
    }

    @Subscribe
    public void onExitAlbum(ExitAlbumEvent event) {
        activity.finish();
    }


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
        final AlbumPage.PageData pageData = (AlbumPage.PageData) data;
        // The adapter gets the section list; pageData.images is never filled for this page.
        groupAdapter.setData(pageData.imageGroups);
        ImageListUtils.groups = pageData.groups;
        if (firstLoad) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    // Posted so the scroll sees the laid-out count; with sortAscending it goes to
                    // the last position.
                    recyclerView.scrollToPosition(AppConstants.sortAscending ? groupAdapter.getItemCount() - 1 : 0);
                    firstLoad = false;
                    recyclerView.setEmptyView(emptyView);
                }
            });
        } else {
            recyclerView.setEmptyView(emptyView);
        }
        ((AlbumImageActivity) activity).setTitleCount(groupAdapter.getImageCount());
        // Only an empty section list for group ids 0 or 6 asks the activity to finish; other
        // albums stay open.
        if (pageData.imageGroups.size() == 0 && (group.getId() == 0 || group.getId() == 6)) {
            ((AlbumImageActivity) activity).finishIfNotFromExternal();
        }

        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public int scrollToEntity(ImageEntity entity) {
        // Returns the adapter position and scrolls only when it is 0 or more; returns 0 before the
        // adapter or list exists.
        if (groupAdapter != null && recyclerView != null) {
            int position = groupAdapter.getPosition(entity);
            if (position >= 0) {
                recyclerView.scrollToPosition(position);
            }
            return position;
        }
        return 0;
    }

    @Override
    public void selectAll(boolean z) {
        groupAdapter.selectAll(z);
    }

    @Override
    public List<ImageEntity> getImages() {
        return groupAdapter.getImages();
    }

    @Override
    public SelectionManager getSelectionManager() {
        return groupAdapter.getSelectionManager();
    }

    @Override
    public List<ImageEntity> getSelectedList() {
        // Returns a copy of the selection, so the caller can modify it freely.
        return new ArrayList<>(getSelectionManager().getSelectedList());
    }

}
