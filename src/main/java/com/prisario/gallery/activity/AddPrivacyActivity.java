/*
 * Lets the user pick images to add to a private area or to a named album, using two tabs: all
 * images in a grid with group headers, and a list of albums. The second tab can switch in place
 * from the album list to a grid of one album's images and back. Data is loaded on the thread pool,
 * by run() for the first load and by loadGroupsTask for one album, and each result is handed to
 * the UI thread with runOnUiThread. One SelectionManager is shared by both image grid adapters,
 * and its callbacks keep the title, the select-all button and the confirm button up to date.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import helper.ImageListUtils;
import helper.SelectionManager;

import database.ConfigManager;

import org.greenrobot.eventbus.Subscribe;

import com.airbnb.lottie.LottieAnimationView;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.base.BasePrivacyActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.GridSpacingDecoration;
import com.prisario.gallery.view.recyclerview.GroupDecoration;
import com.prisario.gallery.view.viewpager.MyViewPager;
import com.prisario.gallery.view.viewpager.PagerSlidingTabStrip;

import app.event.CancelLockEvent;
import app.event.LockEvent;

import app.gallery.ops.AppConstants;
import app.gallery.ops.SettingsManager;

import app.executor.ExecutorPool;

import theme.ModuleManager;
import theme.ThemeColors;

import tool.app.safe.applocker.R;

import util.DensityUtils;
import util.ToastUtil;

import adapter.AlbumPickerAdapter;
import adapter.ImageGridAdapter;
import adapter.TabPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The Runnable implementation is the first data load, which initContent queues once the adapters
 * exist.
 */
public class AddPrivacyActivity extends BasePrivacyActivity implements View.OnClickListener, SelectionManager.SelectionListener, Runnable, AlbumPickerAdapter.AlbumHost {
    private ImageView confirmButton;
    private ColorImageView selectButton;
    private TextView titleView;
    private PagerSlidingTabStrip tabStrip;
    private MyViewPager viewPager;
    private LottieAnimationView loadingView;
    private GalleryRecyclerView imageList;
    private GalleryRecyclerView groupList;
    private ImageGridAdapter imageAdapter;
    private ImageGridAdapter groupAdapter;
    private AlbumPickerAdapter albumAdapter;
    private GridLayoutManager imageGridManager;
    private GridLayoutManager groupGridManager;
    private GridLayoutManager albumGridManager;
    private LinearLayoutManager listLayoutManager;
    /**
     * Shared by imageAdapter and groupAdapter, so a selection made in either tab counts toward the
     * same total.
     */
    private SelectionManager selector;
    /**
     * True while tab 1 shows an opened album's images instead of the album list. applyGroups sets
     * it and onBackPressed clears it.
     */
    private boolean groupMode;
    /**
     * The decorations are kept as fields so the same instances can be removed and re-added
     * whenever tab 1 switches between the album list and an album's images.
     */
    private GroupDecoration groupHeaderDecoration;
    private GridSpacingDecoration gridSpacingDecoration;
    private GridSpacingDecoration edgeSpacingDecoration;
    /**
     * Read by loadGroupsTask on a worker thread, so it must be assigned before that task is
     * queued.
     */
    private GroupEntity group;
    private String albumName;
    /**
     * Defaults to -1 when the extra is absent. The value 100 sends confirm to showImageDestination
     * with its flag set to true.
     */
    private int albumId;

    /**
     * Carries both lists from the worker thread so they reach the UI thread in a single
     * runOnUiThread call.
     */
    static class LoadedData {
        List<ImageGroupEntity> imageGroups;
        List<GroupEntity> groups;
    }

    private void applyLoadedData(LoadedData result) {
        imageAdapter.setData(result.imageGroups);
        albumAdapter.setData(result.groups);
        // Posted so the scroll runs after the new data is laid out. With sortAscending and 50
        // items it scrolls to position 49; otherwise it scrolls to 0.
        imageList.post(() -> imageList.scrollToPosition(AppConstants.sortAscending ? imageAdapter.getItemCount() - 1 : 0));
        // This second post runs after the scroll. It stops the loading animation and reveals
        // imageList, which initContent created hidden.
        imageList.post(() -> {
            loadingView.cancelAnimation();
            loadingView.setVisibility(View.GONE);
            imageList.setVisibility(View.VISIBLE);
        });
    }

    @Override
    public void run() {
        // Runs on the pool thread. Both queries use defaultDataType, and the image query passes 0
        // as its first argument.
        LoadedData result = new LoadedData();
        result.imageGroups = ConfigManager.getInstance().getImageGroups(0, AppConstants.defaultDataType);
        result.groups = ImageListUtils.loadAlbumGroups(this, AppConstants.defaultDataType);
        runOnUiThread(() -> applyLoadedData(result));
    }

    public static void startWithAlbum(BaseActivity activity, int albumId, String albumName) {
        // When the permission check returns true, no activity is started.
        if (BaseGalleryActivity.checkMediaPermission(activity)) {
            return;
        }
        Intent intent = new Intent(activity, AddPrivacyActivity.class);
        // These extra keys are the ones initContent reads back.
        intent.putExtra("key_album_id", albumId);
        intent.putExtra("key_album", albumName);
        activity.startActivity(intent);
    }

    public static void startForAlbumName(BaseActivity activity, String albumName) {
        // Passing -1 gives the same albumId as an intent with no id extra.
        startWithAlbum(activity, -1, albumName);
    }

    private void setSelectButtonState(boolean isSelected) {
        selectButton.setSelected(isSelected);
    }

    @Override
    protected boolean usesEventBus() {
        return true;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        // The views must be found before initContent runs, because it sets the title and wires the
        // view pager to the tab strip.
        super.initView(rootView, savedInstanceState);
        findViewById(R.id.iv_back).setOnClickListener(this);
        selectButton = findViewById(R.id.tv_select);
        selectButton.setBackgroundView(findViewById(R.id.tv_select_bg));
        selectButton.setOnClickListener(this);
        confirmButton = findViewById(R.id.iv_confirm);
        confirmButton.setOnClickListener(this);
        titleView = findViewById(R.id.toolbar_title);
        tabStrip = findViewById(R.id.tablayout);
        ThemeColors manager = ModuleManager.getInstance().getTheme();
        tabStrip.setTextColors(manager.getThemeColor(), manager.getTextColor());
        tabStrip.setIndicatorColor(manager.getThemeColor());
        viewPager = findViewById(R.id.view_pager);
        loadingView = findViewById(R.id.iv_loading);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.playAnimation();
        initContent();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_privacy;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            onBackPressed();
        } else if (id == R.id.tv_select) {
            // In an opened album, the button toggles between selecting all of that album's images
            // and deselecting them.
            if (groupMode && viewPager.getCurrentItem() == 1) {
                selector.setSelected(groupAdapter.getImages(), !selector.isAllSelected(groupAdapter.getImages()));
                groupAdapter.notifySelectionChanged();
            } else {
                // On the album list, images from albumAdapter are used. Only imageAdapter is
                // notified in this branch.
                if (viewPager.getCurrentItem() == 1 && selector.isAllSelected(albumAdapter.getImages())) {
                    selector.clearSelection();
                } else if (viewPager.getCurrentItem() == 1 && !selector.isAllSelected(albumAdapter.getImages())) {
                    selector.selectAll(albumAdapter.getImages());
                } else if (selector.isAllSelected(imageAdapter.getImages())) {
                    selector.clearSelection();
                } else {
                    selector.selectAll(imageAdapter.getImages());
                }
                imageAdapter.notifySelectionChanged();
            }
        } else if (id == R.id.iv_confirm) {
            // With nothing selected, only a toast is shown.
            if (selector.getSelectedList().isEmpty()) {
                ToastUtil.show(this, getString(R.string.str_noselect));
                return;
            }
            // With no album name, or with albumId 100, showImageDestination decides where the
            // images go; its flag is true only for 100. Otherwise the images go straight into the
            // named album.
            if (TextUtils.isEmpty(albumName) || albumId == 100) {
                showImageDestination(selector.getSelectedList(), albumId == 100, () -> finishAfterPrivateAdd());
            } else {
                addToPrivacyAlbum(albumName, selector.getSelectedList(), true, () -> finishAfterAlbumAdd());
            }
        }
    }

    @Subscribe
    public void onCancelLock(CancelLockEvent event) {
        finish();
    }

    @Override
    public void onSelectedCountChanged(int count) {
        // With zero selected, the title falls back to the same text initContent chose, and both
        // action buttons are hidden.
        if (count == 0) {
            if (TextUtils.isEmpty(albumName)) {
                titleView.setText(getString(R.string.expand_album_title, count));
            } else {
                titleView.setText(getString(R.string.str_add_album_image, albumName));
            }
            selectButton.setVisibility(View.GONE);
            confirmButton.setVisibility(View.GONE);
        } else {
            titleView.setText(getString(R.string.expand_album_title, count));
            selectButton.setVisibility(View.VISIBLE);
            confirmButton.setVisibility(View.VISIBLE);
        }
        // The select button shows as selected only when every image of the visible list is
        // selected. The count comparison runs first: with 10 images and 7 selected, 7 >= 10 is
        // false, so isAllSelected is never called.
        boolean allSelected;
        if (groupMode && viewPager.getCurrentItem() == 1) {
            allSelected = count >= groupAdapter.getImageCount() && selector.isAllSelected(groupAdapter.getImages());
        } else if (viewPager.getCurrentItem() == 1) {
            // The album list's image list is checked for null before its size is read.
            allSelected = albumAdapter.getImages() != null && count >= albumAdapter.getImages().size()
                && selector.isAllSelected(albumAdapter.getImages());
        } else {
            allSelected = count >= imageAdapter.getImageCount() && selector.isAllSelected(imageAdapter.getImages());
        }
        setSelectButtonState(allSelected);
        // Both adapters are refreshed, because the shared selection can change items in either
        // tab.
        imageAdapter.notifySelectionChanged();
        groupAdapter.notifySelectionChanged();
    }

    @Override
    public void onDataChanged() {
        imageAdapter.notifySelectionChanged();
        groupAdapter.notifySelectionChanged();
    }

    @Override
    public void onSelectModeChange(boolean selecting) {
        // Resets the title to its zero-count form and clears the select-all state whenever
        // selection mode toggles.
        if (TextUtils.isEmpty(albumName)) {
            titleView.setText(getString(R.string.expand_album_title, 0));
        } else {
            titleView.setText(getString(R.string.str_add_album_image, albumName));
        }
        selectButton.setSelected(false);
    }

    @Subscribe
    public void onLockPrivate(LockEvent event) {
        showInterstitial();
    }

    @Override
    public void onBackPressed() {
        // An open preview consumes the back press first.
        if (previewLayout != null && previewLayout.handleBack()) {
            return;
        }
        if (groupMode && viewPager.getCurrentItem() == 1) {
            // Leave the opened album and show the album list again
            groupMode = false;
            // All three decorations are removed before the edge spacing is re-added, so it ends up
            // attached exactly once whatever was attached before.
            groupList.removeItemDecoration(groupHeaderDecoration);
            groupList.removeItemDecoration(gridSpacingDecoration);
            groupList.removeItemDecoration(edgeSpacingDecoration);
            groupList.addItemDecoration(edgeSpacingDecoration);
            groupList.setFastScrollVisibility(false);
            // Uses the same list or grid choice as initContent, so leaving an album restores the
            // original look.
            groupList.setLayoutManager(SettingsManager.getInstance().isListMode() ? listLayoutManager : albumGridManager);
            groupList.setAdapter(albumAdapter);
            // Recomputes the title and buttons against the album list, which is now the visible
            // content.
            if (selector != null && selector.getSelectedList() != null) {
                onSelectedCountChanged(selector.getSelectedList().size());
            }
        } else {
            super.onBackPressed();
        }
    }

    private void finishAfterPrivateAdd() {
        // Waits 100 ms on the button's handler before closing the screen.
        confirmButton.postDelayed(this::finish, 100);
    }

    private void finishAfterAlbumAdd() {
        confirmButton.postDelayed(this::finish, 100);
    }

    public void setCurrentGroup(GroupEntity group) {
        this.group = group;
        // The group field is set first, because loadGroupsTask reads it when it runs on the pool
        // thread.
        ExecutorPool.getThreadPool().execute(loadGroupsTask);
    }

    // Shows the images of the chosen album inside the album tab
    private void applyGroups(List<ImageGroupEntity> result) {
        groupMode = true;
        // The list stays hidden while its adapter, decorations and layout manager are swapped, and
        // it is shown again in the post after the scroll.
        groupList.setVisibility(View.GONE);
        groupAdapter.setData(result);
        groupList.removeItemDecoration(edgeSpacingDecoration);
        groupList.removeItemDecoration(groupHeaderDecoration);
        groupList.removeItemDecoration(gridSpacingDecoration);
        // After all three decorations are removed, only the header and grid spacing are added,
        // each once.
        groupList.addItemDecoration(groupHeaderDecoration);
        groupList.addItemDecoration(gridSpacingDecoration);
        groupList.setFastScrollVisibility(true);
        groupList.setLayoutManager(groupGridManager);
        groupList.setAdapter(groupAdapter);
        groupList.post(() -> {
            // As with the first load, ascending order starts at the last item and descending order
            // starts at the top.
            groupList.scrollToPosition(AppConstants.sortAscending ? groupAdapter.getItemCount() - 1 : 0);
            groupList.setVisibility(View.VISIBLE);
        });
        // Refreshes the title and select-all state for the album's images, which have just become
        // the visible list.
        if (selector != null) {
            onSelectedCountChanged(selector.getSelectedList().size());
        }
    }

    /**
     * A single reused task that loads the images of the current group and applies them on the UI
     * thread.
     */
    private final Runnable loadGroupsTask = new Runnable() {
        private void applyGroupsOnUi(List<ImageGroupEntity> result) {
            applyGroups(result);
        }

        @Override
        public void run() {
            List<ImageGroupEntity> result = ConfigManager.getInstance().getImageGroups(group);
            runOnUiThread(() -> applyGroupsOnUi(result));
        }
    };

    private void initContent() {
        // With no extras, albumId is -1 and albumName is null, so the generic title with a count
        // of 0 is shown.
        albumId = getIntent().getIntExtra("key_album_id", -1);
        albumName = getIntent().getStringExtra("key_album");
        if (TextUtils.isEmpty(albumName)) {
            titleView.setText(getString(R.string.expand_album_title, 0));
        } else {
            titleView.setText(getString(R.string.str_add_album_image, albumName));
        }
        imageList = new GalleryRecyclerView(this);
        imageList.setVisibility(View.GONE);
        groupList = new GalleryRecyclerView(this);
        // Tab index 0 is the image grid and index 1 is the album list, which matches the
        // getCurrentItem() == 1 checks elsewhere.
        List<GalleryRecyclerView> lists = new ArrayList<>(2);
        lists.add(imageList);
        lists.add(groupList);
        List<String> tabs = new ArrayList<>(2);
        tabs.add(getString(R.string.photos));
        tabs.add(getString(R.string.album));
        viewPager.setAdapter(new TabPagerAdapter(lists, tabs));
        tabStrip.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int page) {
                // Switching tabs re-evaluates the select-all state against the newly visible list.
                if (selector != null && selector.getSelectedList() != null) {
                    onSelectedCountChanged(selector.getSelectedList().size());
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // Created before the adapters, because each adapter receives it.
        selector = new SelectionManager();
        selector.setListener(this);
        imageAdapter = new ImageGridAdapter(this, imageList, selector);
        imageGridManager = new GridLayoutManager(this, AppConstants.columnCount);
        imageGridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Group headers take a whole row. With columnCount 4, a header spans 4 cells and
                // each image spans 1.
                return imageAdapter.isHeader(position) ? imageGridManager.getSpanCount() : 1;
            }
        });
        imageList.setLayoutManager(imageGridManager);
        imageList.setAdapter(imageAdapter);
        imageList.addItemDecoration(new GroupDecoration(this, imageAdapter));
        imageList.addItemDecoration(new GridSpacingDecoration(2));
        albumAdapter = new AlbumPickerAdapter(this, AppConstants.defaultDataType);
        // Album grid mode uses a fixed three columns.
        albumGridManager = new GridLayoutManager(this, 3);
        listLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        groupList.setLayoutManager(SettingsManager.getInstance().isListMode() ? listLayoutManager : albumGridManager);
        groupList.setAdapter(albumAdapter);
        groupList.setFastScrollVisibility(false);
        groupAdapter = new ImageGridAdapter(this, groupList, selector);
        groupHeaderDecoration = new GroupDecoration(this, groupAdapter);
        gridSpacingDecoration = new GridSpacingDecoration(2);
        // 8 dp is converted to pixels for the album list's spacing.
        edgeSpacingDecoration = new GridSpacingDecoration(DensityUtils.dpToPx(this, 8.0f));
        groupList.addItemDecoration(edgeSpacingDecoration);
        groupGridManager = new GridLayoutManager(this, AppConstants.columnCount);
        groupGridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return groupAdapter.isHeader(position) ? groupGridManager.getSpanCount() : 1;
            }
        });
        // Queued last, because applyLoadedData writes to imageAdapter and albumAdapter, which must
        // already exist.
        ExecutorPool.getThreadPool().execute(this);
    }
}
