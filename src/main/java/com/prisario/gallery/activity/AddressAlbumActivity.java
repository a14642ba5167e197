/*
 * Shows the address album groups in a grid and lets the user select them, play a slideshow, or
 * move their images into the vault. Loading happens off the UI thread: the activity itself is the
 * Runnable sent to the shared thread pool, once at setup and again on every EventType or
 * ImageChangeEvent. run() then posts the fetched groups back to the UI thread, where they fill the
 * adapter, the empty view and the count. The adapter's selection manager calls back here to switch
 * the header between its normal and selection child. All header buttons go through onClick, and
 * menu item clicks go through onMenuClick.
 */
package com.prisario.gallery.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.GridLayoutManager;

import adapter.GroupAdapter;
import org.greenrobot.eventbus.Subscribe;
import util.AppContext;
import util.DensityUtils;
import util.DisplayUtil;
import util.ToastUtil;
import database.ConfigManager;
import event.EventType;
import event.ImageChangeEvent;
import app.executor.ExecutorPool;
import feedback.FeedbackUtils;
import app.ids.LayoutIds;
import app.ids.ResourceIds;
import app.ids.StringIds;
import app.gallery.ops.AppConstants;
import app.gallery.ops.ViewUtils;
import popup.AddMenu;
import popup.BaseMenuPopup;
import menu.MenuItem2;
import menu.PopupMenu;
import helper.GroupSelectionManager;
import ui.PermissionHelper;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.GridSpacingDecoration;
import com.prisario.gallery.view.refresh.AutoRefreshLayout;
import com.lb.library.AndroidUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AddressAlbumActivity extends BasePreviewActivity implements BaseMenuPopup.MenuClickListener, View.OnClickListener, Runnable, GroupSelectionManager.GroupSelectionListener {
    private ViewFlipper viewFlipper;
    private ImageView backButton;
    private TextView countText;
    private ImageView addButton;
    private ImageView editButton;
    private ImageView singleSelectButton;
    private TextView selectedCountText;
    private ColorImageView selectAllView;
    private GalleryRecyclerView recyclerView;
    private GroupAdapter adapter;
    private AutoRefreshLayout refreshLayout;
    private View emptyView;

    /**
     * The activity starts only inside PermissionHelper's callback, so launch never runs unless the
     * helper invokes it.
     */
    public static void open(final BaseActivity activity) {
        PermissionHelper.runWithPermission(activity, () -> launch(activity));
    }

    private static void launch(BaseActivity activity) {
        AndroidUtil.start(activity, AddressAlbumActivity.class);
    }

    /**
     * Picks the grid columns from orientation and device class: landscape tablet 3, landscape
     * phone 2, portrait tablet 2, portrait phone 1. The value is read once in initView, so a later
     * rotation keeps the count chosen at creation.
     */
    private int getSpanCount() {
        return DisplayUtil.isLandscape(this) ? DisplayUtil.isTablet(this) ? 3 : 2
                : DisplayUtil.isTablet(this) ? 2 : 1;
    }

    /**
     * Each title id here is matched back in onMenuClick; select and slideshow show a no-data toast
     * instead when there is nothing to act on.
     */
    @Override
    public List<MenuItem2> getMenuItems() {
        List<MenuItem2> menuItems = new ArrayList<>();
        menuItems.add(MenuItem2.create(StringIds.select));
        menuItems.add(MenuItem2.create(StringIds.slideshow));
        menuItems.add(MenuItem2.create(StringIds.feedback));
        return menuItems;
    }

    /**
     * Its single item, details, is handled in onMenuClick by opening the first selected group.
     */
    @Override
    public List<MenuItem2> getOverflowItems() {
        List<MenuItem2> menuItems = new ArrayList<>();
        menuItems.add(MenuItem2.create(StringIds.details));
        return menuItems;
    }

    @Override
    protected boolean usesEventBus() {
        return true;
    }

    /**
     * Finds the header and list views, wires the grid and the adapter, then starts the first
     * background load before the click listeners are attached.
     */
    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        viewFlipper = findViewById(ResourceIds.viewFlipper);
        backButton = findViewById(ResourceIds.back);
        ((TextView) findViewById(ResourceIds.title)).setText(getString(StringIds.addressAlbum));
        countText = findViewById(ResourceIds.subtitle);
        addButton = findViewById(ResourceIds.add);
        editButton = findViewById(ResourceIds.edit);
        selectAllView = findViewById(ResourceIds.selectAll);
        selectAllView.setBackgroundView(findViewById(ResourceIds.selectAllBackground));
        selectedCountText = findViewById(ResourceIds.selectedCount);
        // The security button is hidden in this screen. The delete button gets its listener here
        // because setClickListeners does not cover it.
        findViewById(ResourceIds.security).setVisibility(View.GONE);
        findViewById(ResourceIds.delete).setOnClickListener(this);
        singleSelectButton = findViewById(ResourceIds.more);

        refreshLayout = findViewById(ResourceIds.refreshLayout);
        recyclerView = findViewById(ResourceIds.recyclerView);
        // Links the refresh layout to the recycler view; showGroups later stops its refreshing
        // indicator after each load.
        refreshLayout.setTargetView(recyclerView);
        recyclerView.setHasFixedSize(false);
        int padding = DensityUtils.dpToPx(this, 2.0f);
        recyclerView.setPadding(padding, padding, padding, padding);
        recyclerView.addItemDecoration(new GridSpacingDecoration(4));
        recyclerView.setLayoutManager(new GridLayoutManager(this, getSpanCount()));

        emptyView = findViewById(ResourceIds.emptyView);
        // The empty view is built from a group entity that carries PLACES_ID and the screen title.
        ViewUtils.setupEmptyView(emptyView, new GroupEntity(ConfigManager.PLACES_ID, getString(StringIds.addressAlbum)));

        adapter = new GroupAdapter(this);
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        // Registers this activity for selection callbacks, then queues run() on the thread pool;
        // the results come back through onGroupsLoaded on the UI thread.
        adapter.getSelectionManager().addListener(this);
        ExecutorPool.getThreadPool().execute(this);

        setClickListeners();
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.activityAddressAlbum;
    }

    private void setClickListeners() {
        backButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        singleSelectButton.setOnClickListener(this);
        selectAllView.setOnClickListener(this);
    }

    @Override
    public void onSelectionCountChanged(int count) {
        // Select-all turns on only when every group is selected; for example, 5 of 5 sets it and 4
        // of 5 clears it.
        selectedCountText.setText(getString(StringIds.selectedCountFormat, count));
        boolean allSelected = count == adapter.getGroupCount();
        selectAllView.setSelected(allSelected);
        // With two or more groups selected, the more button is dimmed to 0.3 alpha and disabled.
        // With zero or one it stays usable, and onClick separately rejects the empty case with a
        // toast.
        if (count > 1) {
            singleSelectButton.setAlpha(0.3f);
            singleSelectButton.setEnabled(false);
        } else {
            singleSelectButton.setAlpha(1f);
            singleSelectButton.setEnabled(true);
        }
    }

    @Override
    public void onSelectModeChanged(boolean selecting) {
        // Header child 1 is the selection bar and child 0 the normal title bar. The refresh layout
        // is told the mode as well.
        refreshLayout.setSelectModel(selecting);
        if (selecting) {
            viewFlipper.setDisplayedChild(1);
        } else {
            viewFlipper.setDisplayedChild(0);
        }
        // Every mode change, entering or leaving, resets the count text, select-all and the more
        // button to their zero-selection state.
        selectedCountText.setText(getString(StringIds.selectedCountFormat, 0));
        selectAllView.setSelected(false);
        singleSelectButton.setAlpha(1f);
        singleSelectButton.setEnabled(true);
    }

    @Override
    public void onMenuClick(MenuItem2 item, View v) {
        // Select and slideshow return only when there is data; otherwise they fall out of the
        // chain to the no-data toast at the end. Every other branch returns on its own.
        if (item.getTitleId() == StringIds.select) {
            if (!adapter.getGroups().isEmpty()) {
                adapter.enterSelectMode();
                return;
            }
        } else if (item.getTitleId() == StringIds.slideshow) {
            List<ImageEntity> imageList = ConfigManager.getInstance().getAddressImages();
            if (!imageList.isEmpty()) {
                // The image list is reversed in place before the slideshow when
                // AppConstants.sortAscending is set.
                if (AppConstants.sortAscending) {
                    Collections.reverse(imageList);
                }
                showSlideShow(imageList, null);
                return;
            }
        } else if (item.getTitleId() == StringIds.feedback) {
            FeedbackUtils.open(this);
            return;
        } else if (item.getTitleId() == StringIds.details) {
            // Details opens the first group in the selection, passing false as the launch flag.
            DetailAlbumActivity.launch(this, adapter.getSelectionManager().getSelected().get(0), false);
            return;
        } else {
            return;
        }
        ToastUtil.show(this, StringIds.noData);
    }

    @Override
    public void onBackPressed() {
        // Back first leaves select mode. Only when not selecting does it close the screen.
        if (adapter.getSelectionManager().isSelectMode()) {
            adapter.exitSelectMode();
            return;
        }
        // When this is the only tracked activity, the app's launch intent is started before
        // ending, so the user lands in the app instead of leaving it. Any exception is printed and
        // the activity still ends.
        if (AppContext.getInstance().getActivityCount() <= 1) {
            try {
                startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        AndroidUtil.end(this);
    }

    @Override
    public void onClick(View v) {
        // Only the add and more branches assign popupmenu; every other branch returns before the
        // shared show call at the end.
        BaseMenuPopup popupmenu;
        int viewId = v.getId();
        if (viewId == ResourceIds.add) {
            popupmenu = new AddMenu(this, this);
        } else if (viewId == ResourceIds.edit) {
            requestCameraPermission();
            return;
        } else if (viewId == ResourceIds.back) {
            onBackPressed();
            return;
        } else if (viewId == ResourceIds.selectAll) {
            // Passes the inverse of the view's current selected state, so each click toggles
            // between selecting all and selecting none.
            adapter.selectAll(!v.isSelected());
            return;
        } else if (viewId == ResourceIds.delete) {
            List<GroupEntity> groups = adapter.getSelectionManager().getSelected();
            // With groups selected, their images are gathered from ConfigManager and handed to the
            // vault move. With none selected, a toast is shown.
            if (!groups.isEmpty()) {
                List<ImageEntity> imagesToDelete = ConfigManager.getInstance().getImagesOfGroups(groups);
                // The images move into the vault; the callback then leaves select mode.
                moveGroupImagesToPrivacy(groups, imagesToDelete, () -> clearSelection());
                return;
            }
            ToastUtil.show(this, StringIds.noAlbumSelected);
            return;
        } else if (viewId == ResourceIds.more) {
            // The more popup needs at least one selected group; onSelectionCountChanged has
            // already disabled this button when more than one is selected.
            if (adapter.getSelectionManager().getSelected().isEmpty()) {
                ToastUtil.show(this, StringIds.noAlbumSelected);
                return;
            }
            popupmenu = new PopupMenu(this, this);
        } else {
            return;
        }
        // The popup is anchored to the clicked view.
        popupmenu.show(v);
    }

    private void clearSelection() {
        adapter.exitSelectMode();
    }

    @Subscribe
    public void onDataChange(EventType event) {
        // Any EventType reloads the whole group list by requeuing run() on the thread pool.
        ExecutorPool.getThreadPool().execute(this);
    }

    @Subscribe
    public void onDataChange(ImageChangeEvent event) {
        ExecutorPool.getThreadPool().execute(this);
    }

    @Override
    public void run() {
        // This runs on a pool thread. Only the UI update is posted back with runOnUiThread,
        // because views must be touched on the main thread.
        List<GroupEntity> groups = ConfigManager.getInstance().getAddressGroups();
        runOnUiThread(() -> onGroupsLoaded(groups));
    }

    private void onGroupsLoaded(List<GroupEntity> groups) {
        showGroups(groups);
    }

    private void showGroups(List<GroupEntity> allGroups) {
        adapter.setGroups(allGroups);
        // The empty view is attached after the adapter receives the new list, and the subtitle
        // shows the total group count.
        recyclerView.setEmptyView(emptyView);
        countText.setText(getString(StringIds.countFormat, allGroups.size()));
        // Stops the pull-to-refresh indicator once data has arrived.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }
}
