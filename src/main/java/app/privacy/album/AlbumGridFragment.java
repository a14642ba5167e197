/*
 * Shows the privacy area as one grid that mixes album folder cells with date-grouped images that
 * belong to no album, and lets the user select either kind. loadData gathers the lists,
 * onDataLoaded hands them to AlbumGridAdapter and updates the empty, add and padding views, and
 * events from the bus trigger a reload or a column change. The adapter owns both selection
 * managers, so every selection accessor forwards to it. EventBus delivery lasts from attach to
 * detach.
 */
package app.privacy.album;

import helper.GroupSelectionManager;
import helper.ImageListUtils;
import helper.SelectionManager;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.GroupDecoration;
import com.prisario.gallery.view.recyclerview.HeaderDragCallback;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.gallery.ops.AppConstants;

import event.AlbumColumnsChangeEvent;
import event.ColumnsChangeEvent;
import event.DataChangeEvent;
import event.DateViewChangeEvent;
import event.EventBus;
import event.EventType;
import event.FolderChangedEvent;
import event.MediaUpdateEvent;
import event.SecuritySetFinishEvent;

import dao.GroupDao;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import util.ListUtil;

import adapter.AlbumGridAdapter;

/**
 * Created in initContent only while null, so a later initContent call reuses it together with its
 * selection state.
 */
public class AlbumGridFragment extends PrivacyFragmentBase {
    protected AlbumGridAdapter adapter;

    public AlbumGridFragment(BaseGalleryActivity activity) {
        super(activity);
    }

    @Override
    protected void selectAll(boolean select) {
        adapter.selectAll(select);
    }

    @Override
    protected List<GroupEntity> getAllGroups() {
        return adapter.getGroups();
    }

    @Override
    protected List<ImageEntity> getAllImages() {
        return adapter.getImages();
    }

    @Override
    protected GroupSelectionManager getGroupSelection() {
        return adapter.getGroupSelectionManager();
    }

    @Override
    protected SelectionManager getImageSelection() {
        return adapter.getSelectionManager();
    }

    @Override
    protected List<ImageEntity> getPrivacyImages() {
        // A copy of the individually selected images only; selected folders are not expanded here,
        // unlike in getSelectedImages.
        return new ArrayList<>(adapter.getSelectionManager().getSelectedList());
    }

    @Override
    protected List<ImageEntity> getSelectedImages() {
        // Starts from a copy of the selected images, then appends the images of every selected
        // folder. E.g. 2 images plus folders 100 and 7 selected give the 2 images, then
        // GroupDao.getImages(true) for folder 100, then the images of folder 7.
        List<ImageEntity> images = new ArrayList<>(adapter.getSelectionManager().getSelectedList());
        if (ListUtil.size(getGroupSelection().getSelected()) > 0) {
            List<GroupEntity> groups = new ArrayList<>(getGroupSelection().getSelected());
            // The default folder is taken out of the copied list so getImagesForGroups only sees
            // the other folders; the loop stops at the first match.
            for (Iterator<GroupEntity> iterator = groups.iterator(); iterator.hasNext(); ) {
                // The default privacy folder (id 100) holds the images without an album
                if (iterator.next().getId() == 100) {
                    images.addAll(GroupDao.getInstance().getImages(true));
                    iterator.remove();
                    break;
                }
            }
            images.addAll(GroupDao.getInstance().getImagesForGroups(groups));
            return images;
        } else {
            return images;
        }
    }

    @Override
    protected void initContent() {
        if (adapter == null) {
            adapter = new AlbumGridAdapter(activity);
            adapter.setSelectLayout(selectLayout);
            recyclerView.setAdapter(adapter);
            adapter.getSelectionManager().setListener(selectionListener);
            adapter.getGroupSelectionManager().addListener(groupSelectionListener);
        }
        // With a default folder group present, position 1 is not treated as a header even if the
        // adapter reports one. Dragging starts disabled, and the adapter gets the helper through
        // setupTouch.
        HeaderDragCallback dragCallback = new HeaderDragCallback(new HeaderDragCallback.Callback() {
            @Override
            public boolean isHeaderPosition(int position) {
                if (position == 1 && BaseGalleryActivity.hasDefaultFolderGroup()) {
                    return false;
                }
                return adapter.isHeader(position);
            }
        });
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(dragCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        dragCallback.setDragEnabled(false);
        adapter.setupTouch(recyclerView, itemTouchHelper);
        // The total span count is the product of both column settings so that image cells and
        // album cells each divide it evenly. E.g. columnCount 4 and albumColumns 3 give 12 spans:
        // full-span rows take 12, header positions take 12 / 3 = 4 (three per row) and other items
        // take 12 / 4 = 3 (four per row).
        layoutManager = new GridLayoutManager(activity, AppConstants.columnCount * AppConstants.albumColumns);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapter.isFullSpan(position)) {
                    return layoutManager.getSpanCount();
                } else if (adapter.isHeader(position)) {
                    return layoutManager.getSpanCount() / AppConstants.albumColumns;
                }
                return layoutManager.getSpanCount() / AppConstants.columnCount;
            }
        });
        recyclerView.addItemDecoration(new GroupDecoration(activity, adapter));
    }

    @Override
    protected void refreshSelectionState() {
        adapter.refreshSelection();
    }

    @Override
    protected void enterSelectMode() {
        adapter.enterSelectMode();
    }

    @Override
    public void attach(ViewGroup viewGroup) {
        // Subscribes after the base attach, and detach unsubscribes before the base detach, so the
        // handlers below run only while the page is attached.
        super.attach(viewGroup);
        EventBus.getInstance().register(this);
    }

    @Override
    public void detach() {
        EventBus.getInstance().unregister(this);
        super.detach();
    }

    @Override
    protected Object loadData() {
        // selectedImages keeps the full list from getImages(false) for the slideshow; images keeps
        // only entries with an empty album name, and only those are bucketed into imageGroups.
        // Folder groups come from ImageListUtils.loadGroups.
        ContentLists contentLists = new ContentLists();
        contentLists.selectedImages = GroupDao.getInstance().getImages(false);
        contentLists.images = new ArrayList<>();
        for (ImageEntity image : contentLists.selectedImages) {
            if (TextUtils.isEmpty(image.getAlbumName())) {
                contentLists.images.add(image);
            }
        }
        contentLists.imageGroups = ImageListUtils.buildImageGroups(contentLists.images);
        contentLists.groups = ImageListUtils.loadGroups();
        return contentLists;
    }

    /**
     * Handlers without a thread mode run on the posting thread and only call reload; the ones that
     * touch views ask for the main thread.
     */
    @Subscribe
    public void onAlbumChange(FolderChangedEvent event) {
        reload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlbumColumnsChange(AlbumColumnsChangeEvent event) {
        if (layoutManager != null) {
            layoutManager.setSpanCount(AppConstants.columnCount * AppConstants.albumColumns);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onColumnsChange(ColumnsChangeEvent event) {
        if (layoutManager != null) {
            layoutManager.setSpanCount(AppConstants.columnCount * AppConstants.albumColumns);
            // Unlike the album column handler, this one also tells the adapter.
            adapter.notifyColumnsChanged();
        }
    }

    @Subscribe
    public void onDataChange(EventType event) {
        reload();
    }

    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        reload();
    }

    @Subscribe
    public void onDateViewChange(DateViewChangeEvent event) {
        reload();
    }

    @Subscribe
    public void onPrivacySortChange(MediaUpdateEvent event) {
        reload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSecuritySetFinish(SecuritySetFinishEvent event) {
        if (securityTipLayout != null) {
            securityTipLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onBackPressed() {
        // In select mode back clears the selection and is consumed; otherwise false lets the host
        // handle it.
        if (adapter.getSelectionManager().isSelectMode()) {
            adapter.clearSelection();
            return true;
        }
        return false;
    }

    @Override
    protected void onDataLoaded(Object data) {
        ContentLists contentLists = (ContentLists) data;
        // The slideshow uses the full image list, not only the unfiled images.
        // ImageListUtils.groups is a static field and is replaced on every load.
        slideShowImages = contentLists.selectedImages;
        adapter.setData(contentLists.groups, contentLists.imageGroups);
        ImageListUtils.groups = contentLists.groups;
        recyclerView.setEmptyView(emptyView);
        // The add button is hidden when there are neither folders nor unfiled images; otherwise it
        // is shown, except in select mode, where its current visibility is kept.
        if (contentLists.groups.isEmpty() && contentLists.imageGroups.isEmpty()) {
            addPrivacyView.setVisibility(View.GONE);
        } else if (!adapter.getSelectionManager().isSelectMode()) {
            addPrivacyView.setVisibility(View.VISIBLE);
        }
        // Removing before the conditional add keeps at most one copy of paddingDecoration across
        // repeated loads; padding is applied only when unfiled image groups exist.
        recyclerView.removeItemDecoration(paddingDecoration);
          if (contentLists.imageGroups != null && !contentLists.imageGroups.isEmpty()) {
            recyclerView.addItemDecoration(paddingDecoration);
        }
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        updateContentState();
    }

    @Override
    public int scrollToEntity(ImageEntity entity) {
        // Returns 0 without scrolling when the adapter or list is not set yet, and passes a
        // negative adapter position back unchanged without scrolling.
        int position = 0;
        if (adapter != null && recyclerView != null) {
            position = adapter.getPositionOf(entity);
            if (position >= 0) {
                recyclerView.scrollToPosition(position);
            }
        }
        return position;
    }

    @Override
    public void onRenamed() {
        // A finished rename ends select mode by clearing the selection.
        adapter.clearSelection();
    }
}
