/*
 * Shows the trashed images in a selectable grid and lets the user restore or delete them, empty
 * the trash and set the auto-delete period. Loading always goes through run(), which queries
 * GroupDao on an ExecutorPool thread and hands the list to showList on the UI thread. Reloads come
 * from initial setup, confirmed deletes and empty-trash, both bus handlers, and a changed period
 * on resume. Selection lives in the adapter's SelectionManager, whose callbacks flip the toolbar
 * between its normal and select children and keep the count text and select-all button in step.
 */
package com.prisario.gallery.activity;

import helper.SelectionManager;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.GridLayoutManager;

import org.greenrobot.eventbus.Subscribe;

import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.GridSpacingDecoration;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.lb.library.AndroidUtil;

import event.DataChangeEvent;
import event.EventBus;
import event.EventType;

import dao.GroupDao;

import popup.BaseMenuPopup;
import menu.MenuItem2;
import popup.AddMenu;

import app.gallery.ops.AppConstants;
import app.gallery.ops.ImageOperations;
import app.gallery.ops.ViewUtils;

import app.executor.ExecutorPool;

import java.util.ArrayList;
import java.util.List;

import app.ids.LayoutIds;
import app.ids.ResourceIds;
import app.ids.StringIds;

import app.dialog.TimerDialog;
import app.gallery.ops.SettingsManager;

import util.ToastUtil;

import adapter.TrashAdapter;

public class TrashActivity extends BaseGalleryActivity implements
        BaseMenuPopup.MenuClickListener, View.OnClickListener, Runnable, SelectionManager.SelectionListener {

    private ViewFlipper viewFlipper;
    private ImageView backButton;
    private TextView autoDeleteTipText;

    private ImageView menuButton;
    /**
     * Snapshot of AppConstants.autoDeletePeriod that onResume compares against, so a reload
     * happens only when the period changed while away; for example, 30 at creation and 7 on resume
     * trigger one reload and store 7.
     */
    private int savedAutoDeletePeriod;
    private ColorImageView selectAllButton;
    private TextView selectedCountText;
    private TextView deleteButton;
    private TextView restoreButton;
    private SlidingSelectLayout selectLayout;
    private GalleryRecyclerView recyclerView;
    private View emptyView;
    private TextView bottomButton;
    private TrashAdapter adapter;
    /**
     * True until the first list is shown; that first load scrolls to one end and only then
     * attaches the empty view, and scrollToEnd sets it false.
     */
    private boolean firstLoad;

    @Override
    public List<MenuItem2> getMenuItems() {
        List<MenuItem2> items = new ArrayList<>();
        items.add(MenuItem2.create(StringIds.select));
        items.add(MenuItem2.create(StringIds.emptyTrash));
        items.add(MenuItem2.create(StringIds.settings));
        return items;
    }

    @Override
    protected boolean usesEventBus() {
        return true;
    }

    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        firstLoad = true;
        viewFlipper = findViewById(ResourceIds.toolbarFlipper);
        backButton = findViewById(ResourceIds.back);
        ((TextView) findViewById(ResourceIds.title)).setText(StringIds.trash);
        menuButton = findViewById(ResourceIds.menu);

        savedAutoDeletePeriod = AppConstants.autoDeletePeriod;

        selectAllButton = findViewById(ResourceIds.selectAll);
        selectAllButton.setBackgroundView(findViewById(ResourceIds.selectAllBackground));
        selectedCountText = findViewById(ResourceIds.selectedCount);
        deleteButton = findViewById(ResourceIds.selectDelete);
        restoreButton = findViewById(ResourceIds.selectRestore);
        restoreButton.setText(StringIds.restore);
        bottomButton = findViewById(ResourceIds.bottomAction);
        findViewById(ResourceIds.selectMore).setVisibility(View.GONE);

        autoDeleteTipText = findViewById(ResourceIds.autoDeleteTip);
        selectLayout = findViewById(ResourceIds.slidingSelectLayout);
        recyclerView = findViewById(ResourceIds.recyclerView);
        recyclerView.addItemDecoration(new GridSpacingDecoration(2));
        recyclerView.setVisibility(View.GONE);
        emptyView = findViewById(ResourceIds.emptyView);

        ViewUtils.setupEmptyView(emptyView, new GroupEntity(13, getString(StringIds.trash)));

        setupList();
        bindClicks();
    }

    private void setupList() {
        // A new layout manager with the current column count is set on each call, but the adapter
        // is created and wired to the selection views and listener only once, so a repeat call
        // keeps the existing adapter and selection.
        GridLayoutManager manager = new GridLayoutManager(this, AppConstants.columnCount);
        recyclerView.setLayoutManager(manager);
        if (adapter == null) {
            adapter = new TrashAdapter(this);
            adapter.bindViews(selectLayout, recyclerView);
            recyclerView.setAdapter(adapter);
            adapter.getSelectionManager().setListener(this);
        }
        // Schedules run() on the pool, which performs the first load.
        ExecutorPool.getThreadPool().execute(this);
    }

    private void bindClicks() {
        backButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        restoreButton.setOnClickListener(this);
        bottomButton.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.activityTrash;
    }

    @Override
    public void onSelectAllRequested() {
        adapter.selectAll();
    }

    @Override
    public void onSelectedCountChanged(int selectedCount) {
        selectedCountText.setText(getString(StringIds.selectedCountFormat, selectedCount));
        // Select-all shows as checked only when every item is selected; for example, 12 of 12
        // checks it and 11 of 12 clears it.
        setSelectAllState(selectedCount == adapter.getItemCount());
    }

    @Override
    public void onSelectModeChange(boolean enterSelectMode) {
        // Child 1 is the select-mode toolbar and child 0 the normal one; the count text resets to
        // 0 on both entry and exit.
        viewFlipper.setDisplayedChild(enterSelectMode ? 1 : 0);
        resetSelectedCount();
    }

    @Override
    public void onMenuClick(MenuItem2 item, View anchor) {
        if (item.getTitleId() == StringIds.select) {
            // Outside select mode the adapter's selection is the whole trash, so select mode is
            // refused only when the trash is empty.
            if (adapter.getSelectedImages().size() == 0) {
                ToastUtil.show(this, StringIds.noItems);
            } else {
                adapter.toggleSelectAll();
            }
            return;
        }

        // Any id other than empty-trash ends here; only settings does something, and that is
        // opening the auto-delete period dialog.
        if (item.getTitleId() != StringIds.emptyTrash) {
            if (item.getTitleId() == StringIds.settings) {
                // The chosen period is saved and shown at once; a period of -1 hides the tip
                // instead of showing it.
                new TimerDialog(this, period -> {
                    SettingsManager.getInstance().setAutoDeletePeriod(period);
                    autoDeleteTipText.setText(getString(StringIds.autoDeleteTip, period));
                    autoDeleteTipText.setVisibility(period == -1 ? View.GONE : View.VISIBLE);
                }).show();
            }
            return;
        }

        // Empty-trash acts on the adapter's selection, which outside select mode (where this menu
        // is) is the whole trash; an empty trash only shows a toast.
        List<ImageEntity> selected = adapter.getSelectedImages();
        if (selected.size() == 0) {
            ToastUtil.show(this, StringIds.noItems);
            return;
        }

        // reloadIfConfirmed reloads from the DAO only after the user confirms; a declined dialog
        // leaves the list as it is.
        ImageOperations.showSimpleActionDialog(this, selected,
                this::reloadIfConfirmed);
    }

    @Override
    public void onBackPressed() {
        // Back first leaves select mode by clearing the selection; only outside select mode does
        // it close the activity.
        if (adapter.getSelectionManager().isSelectMode()) {
            adapter.clearSelection();
        } else {
            AndroidUtil.end(this);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceIds.menu) {
            new AddMenu(this, this).show(view);
        } else if (id == ResourceIds.bottomAction) {
            // The dialog gets a copy of the selection, so later changes to the adapter's selection
            // do not alter the list it acts on.
            List<ImageEntity> images = new ArrayList<>(adapter.getSelectedImages());
            if (adapter.getSelectedImages().size() == 0) {
                ToastUtil.show(this, StringIds.noItemSelected);
            } else {
                ImageOperations.showRestoreDialog(this, images, null);
            }
        } else if (id == ResourceIds.back) {
            AndroidUtil.end(this);
        } else if (id == ResourceIds.selectAll) {
            // The button's own selected state, kept in step by setSelectAllState, picks the
            // direction: if it is checked, everything is deselected; if unchecked, everything is
            // selected.
            adapter.setSelectAll(!view.isSelected());
        } else if (id == ResourceIds.selectDelete) {
            // Delete and restore read the SelectionManager's ticked items, while the bottom action
            // reads getSelectedImages.
            List<ImageEntity> images = new ArrayList<>(adapter.getSelectionManager().getSelectedList());
            if (!images.isEmpty()) {
                ImageOperations.showSimpleActionDialog(this, images,
                        this::deleteConfirmed);
            } else {
                ToastUtil.show(this, StringIds.noItemSelected);
            }
        } else if (id == ResourceIds.selectRestore) {
            List<ImageEntity> images = new ArrayList<>(adapter.getSelectionManager().getSelectedList());
            if (!images.isEmpty()) {
                ImageOperations.showRestoreDialog(this, images,
                        this::restoreConfirmed);
            } else {
                ToastUtil.show(this, StringIds.noItemSelected);
            }
        }
    }

    /**
     * Only a confirmed delete acts: the selection is cleared, the trash is reloaded on the pool
     * and EventType.of(0) is posted to the app's bus.
     */
    private void deleteConfirmed(boolean confirmed) {
        if (confirmed) {
            adapter.clearSelection();
            ExecutorPool.getThreadPool().execute(this);
            EventBus.getInstance().post(EventType.of(0));
        }
    }

    /**
     * A confirmed restore only clears the selection; this method schedules no reload of its own.
     */
    private void restoreConfirmed(boolean confirmed) {
        if (confirmed) {
            adapter.clearSelection();
        }
    }

    /**
     * Both bus handlers ignore the event's contents and reload the whole trash on the pool.
     */
    @Subscribe
    public void onDataChange(EventType event) {
        ExecutorPool.getThreadPool().execute(this);
    }

    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        ExecutorPool.getThreadPool().execute(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The reload depends on the period differing from the snapshot, but the tip text and its
        // visibility are refreshed on every resume, with -1 meaning hidden.
        if (adapter != null && savedAutoDeletePeriod != AppConstants.autoDeletePeriod) {
            savedAutoDeletePeriod = AppConstants.autoDeletePeriod;
            ExecutorPool.getThreadPool().execute(this);
        }
        autoDeleteTipText.setText(getString(StringIds.autoDeleteTip, AppConstants.autoDeletePeriod));
        autoDeleteTipText.setVisibility(AppConstants.autoDeletePeriod == -1 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void run() {
        // This runs on a pool thread, so the DAO query stays off the UI thread and views are
        // touched only inside runOnUiThread.
        List<ImageEntity> groupList = GroupDao.getInstance().getTrashedImages();
        runOnUiThread(() -> showList(groupList));
    }

    private void showList(List<ImageEntity> data) {
        setItems(data);
        int visibility;
        // An empty trash hides the menu and bottom buttons; any item shows them.
        if (data.size() == 0) {
            visibility = View.GONE;
        } else {
            visibility = View.VISIBLE;
        }
        menuButton.setVisibility(visibility);
        bottomButton.setVisibility(visibility);
    }

    private void setItems(List<ImageEntity> data) {
        adapter.setData(data);
        if (firstLoad) {
            // On the first load the scroll is posted to the view's queue, so it runs after this
            // call returns; later loads attach the empty view directly.
            recyclerView.post(() -> scrollToEnd());
        } else {
            recyclerView.setEmptyView(emptyView);
        }
    }

    private void scrollToEnd() {
        // With ascending sort the list scrolls to the last position, for example 19 for 20 items;
        // otherwise it scrolls to the top at 0.
        recyclerView.scrollToPosition(
                AppConstants.sortAscending ? adapter.getItemCount() - 1 : 0
        );
        firstLoad = false;
        recyclerView.setEmptyView(emptyView);
    }

    /**
     * Serves as the empty-trash callback; a false result leaves the list untouched.
     */
    private void reloadIfConfirmed(boolean confirmed) {
        if (confirmed) {
            ExecutorPool.getThreadPool().execute(this);
        }
    }

    private void setSelectAllState(boolean selected) {
        selectAllButton.setSelected(selected);
    }

    /**
     * Called on every select-mode change, so each session starts at 0 with select-all off.
     */
    private void resetSelectedCount() {
        selectedCountText.setText(getString(StringIds.selectedCountFormat, 0));
        selectAllButton.setSelected(false);
    }
}
