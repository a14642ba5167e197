/*
 * Shows a sectioned grid, with its own selection header, for a fixed group built with id 3 and the
 * videos title inside a VideoAlbumActivity. Unlike the album pages it extends BaseGroupPage
 * directly. The constructor inflates both the header into contentView and the gallery layout, then
 * builds the grid and the PrivacyGridAdapter. Loads go through BasePage: loadData reads the
 * group's sections from ConfigManager on a worker thread, and onDataLoaded refills the page's own
 * list and passes it to the adapter. Header buttons and menu items work on a copy of the current
 * selection. The cached allFavorite flag decides whether favourites are added or removed.
 */
package app.privacy.album;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import helper.SelectionManager;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import app.gallery.ops.AppConstants;
import app.gallery.ops.ImageOperations;
import app.ids.LayoutIds;
import app.ids.ResourceIds;
import app.ids.StringIds;

import com.prisario.gallery.activity.DetailActivity;
import com.prisario.gallery.activity.MoveToAlbumActivity;
import com.prisario.gallery.activity.ShareActivity;
import com.prisario.gallery.activity.VideoAlbumActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.GridSpacingDecoration;
import com.prisario.gallery.view.recyclerview.GroupDecoration;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.gallery.view.refresh.AutoRefreshLayout;

import database.ConfigManager;

import event.AlbumChangeEvent;
import event.ColumnsChangeEvent;
import event.EventBus;
import event.EventType;
import event.ImageChangeEvent;

import menu.MenuItem2;
import menu.PopupMenu;

import adapter.PrivacyGridAdapter;

import java.util.ArrayList;
import java.util.List;

import util.ToastUtil;

public class GroupGalleryPage extends BaseGroupPage implements SelectionManager.SelectionListener {

    private View emptyView;
    private PrivacyGridAdapter adapter;
    private GridLayoutManager layoutManager;
    private AutoRefreshLayout refreshLayout;
    private TextView countText;
    private ColorImageView selectAllButton;
    private GalleryRecyclerView recyclerView;
    private SlidingSelectLayout selectLayout;
    /**
     * Refilled in place on each load; the same list object is handed to the adapter every time.
     */
    private final List<ImageGroupEntity> images = new ArrayList<>();
    private final GroupEntity group;
    /**
     * True when every selected image is a favourite, as reported by the SelectionManager on each
     * count change; it drives both the favourite menu label and the favourite action.
     */
    private boolean allFavorite;
    /**
     * Cleared by scrollToStart after the first load, so only that load scrolls.
     */
    private boolean firstLoad;

    public GroupGalleryPage(BaseGalleryActivity activity) {
        super(activity);
        // The group is built here rather than passed in, with id 3 and the videos string as its
        // name.
        group = new GroupEntity(3, activity.getString(StringIds.videos));
        firstLoad = true;
        // initViews must run first, because setupRecycler needs recyclerView and selectLayout.
        initViews();
        setupRecycler();
    }

    private void setupRecycler() {
        layoutManager = new GridLayoutManager(activity, AppConstants.columnCount);
        recyclerView.setLayoutManager(layoutManager);
        // header rows span the whole grid width
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.isHeader(position) ? layoutManager.getSpanCount() : 1;
            }
        });
        // The adapter is created once, then attached to the sliding select layout and registered
        // for selection callbacks.
        if (adapter == null) {
            adapter = new PrivacyGridAdapter(activity, group);
            adapter.attachTo(selectLayout, recyclerView);
            recyclerView.setAdapter(adapter);
            adapter.getSelectionManager().setListener(this);
        }
        // Added after the GridSpacingDecoration from initViews.
        recyclerView.addItemDecoration(new GroupDecoration(activity, adapter));
    }


    private void initViews() {
        // The selection header is inflated into contentView, which BaseGroupPage exposes through
        // getContentView.
        contentView = activity.getLayoutInflater().inflate(LayoutIds.selectionHeader, null);
        selectAllButton = contentView.findViewById(ResourceIds.selectAll);
        selectAllButton.setBackgroundView(contentView.findViewById(ResourceIds.selectAllBackground));
        // This page is the click listener for all four header buttons, and onClick tells them
        // apart by view id.
        selectAllButton.setOnClickListener(this);
        countText = contentView.findViewById(ResourceIds.selectCount);
        contentView.findViewById(ResourceIds.selectDelete).setOnClickListener(this);
        contentView.findViewById(ResourceIds.selectShare).setOnClickListener(this);
        contentView.findViewById(ResourceIds.selectMore).setOnClickListener(this);
        rootView = activity.getLayoutInflater().inflate(LayoutIds.galleryPage, null);
        refreshLayout = rootView.findViewById(ResourceIds.refreshLayout);
        selectLayout = rootView.findViewById(ResourceIds.slidingSelectLayout);
        recyclerView = rootView.findViewById(ResourceIds.recyclerView);
        refreshLayout.setTargetView(recyclerView);
        recyclerView.addItemDecoration(new GridSpacingDecoration(2));
        recyclerView.setVisibility(View.GONE);
        emptyView = rootView.findViewById(ResourceIds.emptyView);
    }

    @Override
    public void onClick(View view) {
        List<ImageEntity> selectedList;
        int id = view.getId();
        if (id == ResourceIds.selectAll) {
            // Toggles on the button's selected state, which onSelectedCountChanged sets only when
            // every image is selected.
            adapter.selectAll(!view.isSelected());
        } else if (id == ResourceIds.selectDelete) {
            // Copied so the dialog works on a fixed list even if the selection changes while it is
            // open.
            selectedList = new ArrayList<>(adapter.getSelectionManager().getSelectedList());
            if (!selectedList.isEmpty()) {
                // Select mode ends only when the dialog's callback reports true; the return skips
                // the no-selection toast.
                ImageOperations.showActionDialog(activity, selectedList, new ImageOperations.ResultCallback() {
                    @Override
                    public void onResult(boolean z) {
                        exitSelectModeIf(z);
                    }
                });
                return;
            }
            ToastUtil.show(activity, StringIds.noSelection);
        } else if (id == ResourceIds.selectShare) {
            if (adapter.getSelectionManager().getSelectedList().isEmpty()) {
                ToastUtil.show(activity, StringIds.noSelection);
            } else {
                // Passes the full image list and the selection manager, not the selected list.
                ShareActivity.start(activity, adapter.getImages(), adapter.getSelectionManager());
            }
        } else if (id == ResourceIds.selectMore) {
            if (adapter.getSelectionManager().getSelectedList().isEmpty()) {
                ToastUtil.show(activity, StringIds.noSelection);
            } else {
                // The popup is given this page; items that onMenuClick does not handle itself go
                // on to handleMenuItem.
                new PopupMenu(activity, this).show(view);
            }
        }
    }

    /**
     * Serves as the delete dialog's callback: true ends select mode, false keeps the selection.
     */
    private void exitSelectModeIf(boolean success) {
        if (success) {
            adapter.exitSelectMode();
        }
    }

    /**
     * Runs posted after the first load, so the item count is final. With sortAscending and 40 items
     * it scrolls to 39, otherwise to 0.
     */
    private void scrollToStart() {
        recyclerView.scrollToPosition(AppConstants.sortAscending ? adapter.getItemCount() - 1 : 0);
        firstLoad = false;
        recyclerView.setEmptyView(emptyView);
    }

    /**
     * No-op callback passed to addToPrivacyAlbum from the privacy menu item.
     */
    private static void doNothing() {
    }

    private void exitSelectMode() {
        adapter.exitSelectMode();
    }

    private void handleMenuItem(MenuItem2 item) {
        List<ImageEntity> selectedList = new ArrayList<>(adapter.getSelectionManager().getSelectedList());
        // MoveToAlbumActivity.open's flag is true for copy.
        if (item.getTitleId() == StringIds.menuMove) {
            MoveToAlbumActivity.open(activity, selectedList, false);
        } else if (item.getTitleId() == StringIds.menuCopy) {
            MoveToAlbumActivity.open(activity, selectedList, true);
        } else if (item.getTitleId() == StringIds.menuDestination) {
            GroupGalleryPage groupPage = this;
            // The callback ends select mode when the activity invokes it.
            activity.chooseDestinationWithCallback(selectedList, () -> groupPage.exitSelectMode());
        } else if ((item.getTitleId() == StringIds.removeFavorite || item.getTitleId() == StringIds.addFavorite)
                && ImageOperations.setFavoriteAsync(activity, selectedList, !allFavorite)) {
            adapter.exitSelectMode();
        } else if (item.getTitleId() == StringIds.menuDetails) {
            DetailActivity.launch(activity, selectedList);
        }

    }

    private void resetCount() {
        // Called on every select-mode change, so both entering and leaving select mode start from
        // a count of 0 with select-all off.
        countText.setText(activity.getString(StringIds.selectedCount, 0));
        selectAllButton.setSelected(false);
    }

    @Override
    public void onDataChanged() {
        adapter.refresh();
    }

    @Override
    public void onSelectedCountChanged(int count) {
        countText.setText(activity.getString(StringIds.selectedCount, count));
        // With 12 images and 12 selected the button becomes selected, so the next select-all tap
        // passes false and clears the selection.
        selectAllButton.setSelected(count == adapter.getImageCount());
        allFavorite = adapter.getSelectionManager().isAllFavorite();
    }

    @Override
    public void onSelectModeChange(boolean z) {
        refreshLayout.setSelectModel(z);
        ((VideoAlbumActivity) activity).switchAlbumView(z);
        resetCount();
    }

    @Override
    public void attach(ViewGroup group) {
        super.attach(group);
        EventBus.getInstance().register(this);
    }

    @Override
    public void detach() {
        EventBus.getInstance().unregister(this);
        super.detach();
    }

    @Override
    public List<MenuItem2> getCommonMenus() {
        // Built fresh on each call, so callers may keep or change the list.
        List<MenuItem2> list = new ArrayList<>();
        list.add(MenuItem2.create(StringIds.menuSelect));
        list.add(MenuItem2.createExpandable(StringIds.menuSortBy));
        list.add(MenuItem2.createExpandable(StringIds.menuViewAs));
        list.add(MenuItem2.create(StringIds.menuColumns));
        list.add(MenuItem2.create(StringIds.menuPrivacy));
        list.add(MenuItem2.create(StringIds.menuPreview));
        list.add(MenuItem2.create(StringIds.menuSettings));
        return list;
    }

    @Override
    public List<MenuItem2> getMoreMenus() {
        // Built on each call, so the favourite entry reflects allFavorite as of the last selection
        // change.
        List<MenuItem2> list = new ArrayList<>();
        list.add(MenuItem2.create(StringIds.menuMove));
        list.add(MenuItem2.create(StringIds.menuCopy));
        list.add(MenuItem2.create(StringIds.menuDestination));
        // This entry toggles with allFavorite: remove when all selected are favourites, else add.
        list.add(MenuItem2.create(allFavorite ? StringIds.removeFavorite : StringIds.addFavorite));
        list.add(MenuItem2.create(StringIds.menuDetails));
        return list;
    }

    @Override
    public void onMenuClick(MenuItem2 item, View view) {
        if (item.getTitleId() == StringIds.menuSelect) {
            // Select, preview and privacy each need at least one image and show the noImages toast
            // otherwise.
            if (adapter.getImages().size() != 0) {
                adapter.enterSelectMode();
            } else {
                ToastUtil.show(activity, StringIds.noImages);
            }
        } else if (item.getTitleId() == StringIds.menuPreview) {
            if (adapter.getImages().size() != 0) {
                ((BasePreviewActivity) activity).showSlideShow(adapter.getImages(), null);
            } else {
                ToastUtil.show(activity, StringIds.noImages);
            }
        } else if (item.getTitleId() == StringIds.menuPrivacy) {
            List<ImageEntity> list = adapter.getImages();
            if (list.size() != 0) {
                // Adds every image in the page, not only a selection, passing the group's bucket
                // name, true and a no-op callback.
                activity.addToPrivacyAlbum(group.getBucketName(), list, true, () -> doNothing());
            } else {
                ToastUtil.show(activity, StringIds.noImages);
            }
        } else {
            // All other items act on the current selection in handleMenuItem.
            handleMenuItem(item);
        }
    }

    @Override
    protected Object loadData() {
        // Runs on the worker thread; the result must be a List<ImageGroupEntity>, since
        // onDataLoaded casts to it unchecked.
        return ConfigManager.getInstance().getImageGroups(group);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onColumnsChange(ColumnsChangeEvent event) {
        if (layoutManager != null) {
            layoutManager.setSpanCount(AppConstants.columnCount);
            adapter.notifyColumnsChanged();
        }
    }

    @Subscribe
    public void onDataChange(EventType type) {
        reload();
    }

    /**
     * This page also reloads on image changes, which the album pages do not subscribe to.
     */
    @Subscribe
    public void onDataChange(ImageChangeEvent event) {
        reload();
    }

    @Subscribe
    public void onDataChange(AlbumChangeEvent event) {
        reload();
    }

    @Override
    public boolean onBackPressed() {
        // Consumes the back press only to leave select mode.
        if (adapter.getSelectionManager().isSelectMode()) {
            adapter.exitSelectMode();
            return true;
        }
        return false;
    }

    @Override
    protected void onDataLoaded(Object data) {
        // Clear followed by addAll keeps the same list instance that the adapter already holds.
        images.clear();
        images.addAll((List<ImageGroupEntity>) data);
        adapter.setData(images);
        if (firstLoad) {
            recyclerView.post(() -> scrollToStart());
        } else {
            recyclerView.setEmptyView(emptyView);
        }
        ((VideoAlbumActivity) activity).updateCount(adapter.getImageCount());
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public int scrollToEntity(ImageEntity entity) {
        // Returns the adapter position, possibly negative, and scrolls only when it is 0 or more;
        // returns 0 before the adapter or list exists.
        if (adapter != null && recyclerView != null) {
            int position = adapter.getPosition(entity);
            if (position >= 0) {
                recyclerView.scrollToPosition(position);
            }
            return position;
        }
        return 0;
    }
}
