/*
 * Lets the user pick pictures that are not yet in a target album and copy or move them into it. A
 * ViewPager holds two pages: page 0 lists every image grouped under headers, and page 1 lists
 * albums. Opening an album through setCurrentGroup swaps page 1 to a grid of that album's images
 * (inGroupMode), and back swaps it to the album list again. Loading runs on an ExecutorPool thread
 * (run() and loadGroupsTask), and the results reach the views through runOnUiThread. One
 * SelectionManager is shared by both image grids, so a selection survives page switches, and
 * onSelectedCountChanged keeps the title, buttons and select-all state in step with it.
 */
package com.prisario.gallery.activity;

import helper.ImageListUtils;
import helper.SelectionManager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.executor.ExecutorPool;
import app.gallery.ops.AppConstants;
import app.gallery.ops.ImageOperations;
import app.gallery.ops.SettingsManager;
import app.ids.LayoutIds;
import app.ids.ResourceIds;
import app.ids.StringIds;

import database.ConfigManager;

import com.airbnb.lottie.LottieAnimationView;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.GridSpacingDecoration;
import com.prisario.gallery.view.recyclerview.GroupDecoration;
import com.prisario.gallery.view.viewpager.MyViewPager;
import com.prisario.gallery.view.viewpager.PagerSlidingTabStrip;

import theme.ModuleManager;
import theme.ThemeColors;

import java.util.ArrayList;
import java.util.List;

import util.DensityUtils;
import util.ListUtil;
import util.ToastUtil;

import adapter.AlbumPickerAdapter;
import adapter.ImageGridAdapter;
import adapter.TabPagerAdapter;

/**
 * Implements Runnable so that the activity itself is the initial background load task, and
 * AlbumHost so that albumAdapter can call setCurrentGroup when an album is opened.
 */
public class AddSelectPictureActivity extends BasePreviewActivity implements
        View.OnClickListener, SelectionManager.SelectionListener, Runnable, AlbumPickerAdapter.AlbumHost {

    private ColorImageView selectButton;
    private TextView titleView;
    private ImageView confirmButton;
    private MyViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private LottieAnimationView loadingView;
    private GalleryRecyclerView imageRecyclerView;
    private GalleryRecyclerView groupRecyclerView;

    /**
     * Created in initPager and handed to both imageAdapter and groupAdapter, so both grids read
     * and change the same selection.
     */
    private SelectionManager selectedSet;
    private ImageGridAdapter imageAdapter;
    /**
     * Attached to groupRecyclerView only while an album's images are shown on page 1; the album
     * list uses albumAdapter instead.
     */
    private ImageGridAdapter groupAdapter;
    private AlbumPickerAdapter albumAdapter;
    private GridLayoutManager imageGridManager;
    private GridLayoutManager groupGridManager;
    private LinearLayoutManager listLayoutManager;
    private GridLayoutManager albumGridManager;
    /**
     * imageDecoration and gridSpacing are present on groupRecyclerView only in group mode, and
     * groupSpacing only in album-list mode; showGroupList and onBackPressed swap them.
     */
    private GroupDecoration imageDecoration;
    private GridSpacingDecoration gridSpacing;
    /**
     * The target album from the intent. run(), onSelectedCountChanged and onSelectModeChange read
     * it without a null check, so the intent must carry it.
     */
    private GroupEntity albumGroup;
    private GroupEntity currentGroup;
    private GridSpacingDecoration groupSpacing;
    /**
     * True while page 1 shows one album's images instead of the album list; it is set in
     * showGroupList and cleared in onBackPressed.
     */
    private boolean inGroupMode;
    private int dataType;

    /**
     * Carries both lists from the worker thread to the UI thread in a single runOnUiThread call.
     */
    static class SelectData {
        List<ImageGroupEntity> images;
        List<GroupEntity> groups;
    }

    private void scrollImagesToBottom() {
        // With ascending sort the list jumps to the last item, otherwise to the first; for
        // example, 120 items sorted ascending scroll to position 119.
        imageRecyclerView.scrollToPosition(AppConstants.sortAscending ? imageAdapter.getItemCount() - 1 : 0);
    }

    private void showImageList() {
        // Ends the loading animation shown since initView and reveals the image list, which
        // initPager hid.
        loadingView.cancelAnimation();
        loadingView.setVisibility(View.GONE);
        imageRecyclerView.setVisibility(View.VISIBLE);
    }

    // 不在分组列表中显示的分组
    private static boolean isFilteredGroup(GroupEntity e) {
        // Matches by id alone, so any group whose id is 2 or 3 is dropped from the album list in
        // run().
        return e.getId() == 3 || e.getId() == 2;
    }

    private void onGroupsLoaded(SelectData data) {
        applyData(data);
    }

    private void showGroupList(List<ImageGroupEntity> groups) {
        // Set before the count refresh at the end, so that onSelectedCountChanged takes the
        // group-mode branch.
        inGroupMode = true;
        // Stays hidden until scrollGroupsToBottom has scrolled it and made it visible again.
        groupRecyclerView.setVisibility(View.GONE);
        groupAdapter.setData(groups);
        // Removing all three decorations first keeps a repeated call from stacking duplicates;
        // only the header and 2 px spacing decorations are then added.
        groupRecyclerView.removeItemDecoration(groupSpacing);
        groupRecyclerView.removeItemDecoration(imageDecoration);
        groupRecyclerView.removeItemDecoration(gridSpacing);
        groupRecyclerView.addItemDecoration(imageDecoration);
        groupRecyclerView.addItemDecoration(gridSpacing);
        groupRecyclerView.setFastScrollVisibility(true);
        // groupGridManager makes header rows span the full width, like imageGridManager.
        groupRecyclerView.setLayoutManager(groupGridManager);
        groupRecyclerView.setAdapter(groupAdapter);
        groupRecyclerView.post(this::scrollGroupsToBottom);
        if (selectedSet != null) {
            onSelectedCountChanged(selectedSet.getSelectedList().size());
        }
    }

    private void applyData(SelectData data) {
        imageAdapter.setData(data.images);
        albumAdapter.setData(data.groups);

        // Both tasks are queued in order, so the list is scrolled before it becomes visible.
        imageRecyclerView.post(this::scrollImagesToBottom);
        imageRecyclerView.post(this::showImageList);
    }

    /**
     * The extras written here are read back by initPager under the same keys.
     */
    public static void start(BaseActivity activity, GroupEntity group, int dataType) {
        Intent intent = new Intent(activity, AddSelectPictureActivity.class);
        intent.putExtra("group_entity", group);
        intent.putExtra("data_type", dataType);
        activity.startActivity(intent);
    }

    private void setSelectState(boolean isSelectAll) {
        selectButton.setSelected(isSelectAll);
    }

    private void initPager() {
        Intent intent = getIntent();
        // May be null; the title is set only when the extra is present.
        albumGroup = intent.getParcelableExtra("group_entity");
        if (albumGroup != null) {
            titleView.setText(getString(StringIds.albumTitleFormat,
                    albumGroup.getBucketName()));
        }
        // Falls back to AppConstants.defaultDataType when the extra is missing.
        dataType = intent.getIntExtra("data_type", AppConstants.defaultDataType);
        // Both RecyclerViews are built in code and passed to TabPagerAdapter, images first and
        // albums second, so page index 1 is the album page everywhere in this class.
        imageRecyclerView = new GalleryRecyclerView(this);
        // Kept hidden while the loading animation plays; showImageList reveals it.
        imageRecyclerView.setVisibility(View.GONE);
        groupRecyclerView = new GalleryRecyclerView(this);
        List<GalleryRecyclerView> list = new ArrayList<>(2);
        list.add(imageRecyclerView);
        list.add(groupRecyclerView);
        List<String> titleList = new ArrayList<>(2);
        titleList.add(getString(StringIds.imagesTabTitle));
        titleList.add(getString(StringIds.albumsTabTitle));
        TabPagerAdapter pagerAdapter = new TabPagerAdapter(list, titleList);
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageSelected(int arg0) {
                // Select-all state depends on which page is visible, so it is recomputed on every
                // page change.
                if (selectedSet != null && selectedSet.getSelectedList() != null) {
                    onSelectedCountChanged(selectedSet.getSelectedList().size());
                }
            }
        });
        // Must exist before either ImageGridAdapter is built, since both receive this same
        // instance.
        selectedSet = new SelectionManager();
        selectedSet.setListener(this);
        imageAdapter = new ImageGridAdapter(this, imageRecyclerView, selectedSet);
        imageGridManager = new GridLayoutManager(this, AppConstants.columnCount);
        imageGridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // A header takes the whole row and an image takes one cell; for example, with a
                // span count of 4 a header spans 4.
                return imageAdapter.isHeader(position) ? imageGridManager.getSpanCount() : 1;
            }
        });
        imageRecyclerView.setLayoutManager(imageGridManager);
        imageRecyclerView.setAdapter(imageAdapter);
        imageRecyclerView.addItemDecoration(new GridSpacingDecoration(2));
        imageRecyclerView.addItemDecoration(new GroupDecoration(this,
                imageAdapter));

        // Feeds the album list on page 1.
        albumAdapter = new AlbumPickerAdapter(this, dataType);
        albumGridManager = new GridLayoutManager(this, 3);
        listLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        // The album list is a vertical list or a 3-column grid depending on the saved setting.
        if (SettingsManager.getInstance().isListMode()) {
            groupRecyclerView.setLayoutManager(listLayoutManager);
        } else {
            groupRecyclerView.setLayoutManager(albumGridManager);
        }
        groupRecyclerView.setAdapter(albumAdapter);
        // Fast scroll stays off in album-list mode; showGroupList turns it on.
        groupRecyclerView.setFastScrollVisibility(false);

        // Built now but attached only when an album is opened in showGroupList.
        groupAdapter = new ImageGridAdapter(this, groupRecyclerView, selectedSet);
        imageDecoration = new GroupDecoration(this, groupAdapter);
        gridSpacing = new GridSpacingDecoration(2);
        // Album-list spacing is 8 dp converted to pixels; for example, at density 3 it is 24 px.
        groupSpacing = new GridSpacingDecoration(DensityUtils.dpToPx(this, 8.0F));
        groupRecyclerView.addItemDecoration(groupSpacing);
        groupGridManager = new GridLayoutManager(this, AppConstants.columnCount);
        groupGridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return groupAdapter.isHeader(position) ? groupGridManager.getSpanCount() : 1;
            }
        });

        // Started last, after every adapter exists, because onGroupsLoaded writes into
        // imageAdapter and albumAdapter.
        ExecutorPool.getThreadPool().execute(this);
    }

    private void scrollGroupsToBottom() {
        // Uses the same scroll rule as scrollImagesToBottom, then shows the list that
        // showGroupList hid.
        groupRecyclerView.scrollToPosition(AppConstants.sortAscending ? groupAdapter.getItemCount() - 1 : 0);
        groupRecyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * currentGroup is stored before the task is queued, because loadGroupsTask reads it on the
     * worker thread.
     */
    public void setCurrentGroup(GroupEntity group) {
        currentGroup = group;
        ExecutorPool.getThreadPool().execute(loadGroupsTask);
    }

    private final Runnable loadGroupsTask = new Runnable() {
        @Override
        public void run() {
            // The query runs on the worker thread, and showGroupList runs on the UI thread because
            // it changes views.
            final List<ImageGroupEntity> albums = ConfigManager.getInstance().getImageGroups(currentGroup, dataType);
            runOnUiThread(() -> show(albums));
        }

        private void show(List<ImageGroupEntity> albums) {
            showGroupList(albums);
        }
    };

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Views must be found before initPager runs, since it uses titleView, viewPager and
        // tabStrip.
        super.initView(view, savedInstanceState);
        findViewById(ResourceIds.back).setOnClickListener(this);
        selectButton = findViewById(ResourceIds.selectAll);
        selectButton.setBackgroundView(findViewById(ResourceIds.selectAllBackground));
        selectButton.setOnClickListener(this);
        confirmButton = findViewById(ResourceIds.confirm);
        confirmButton.setOnClickListener(this);
        titleView = findViewById(ResourceIds.title);
        tabStrip = findViewById(ResourceIds.tabStrip);
        ThemeColors color = ModuleManager.getInstance().getTheme();
        tabStrip.setTextColors(color.getThemeColor(), color.getTextColor());
        tabStrip.setIndicatorColor(color.getThemeColor());
        viewPager = findViewById(ResourceIds.viewPager);
        loadingView = findViewById(ResourceIds.loadingView);
        loadingView.setVisibility(View.VISIBLE);
        // Keeps playing until showImageList cancels it after the first load.
        loadingView.playAnimation();
        initPager();
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.addSelectPicture;
    }

    @Override
    public void onSelectedCountChanged(int selected) {
        // With nothing selected, the two-line album title returns and the select-all and confirm
        // buttons are hidden.
        if (selected == 0) {
            titleView.setMaxLines(2);
            titleView.setText(getString(StringIds.albumTitleFormat,
                    albumGroup.getBucketName()));
            selectButton.setVisibility(View.GONE);
            confirmButton.setVisibility(View.GONE);
        } else {
            titleView.setMaxLines(1);
            titleView.setText(getString(StringIds.selectedCountFormat, selected));
            selectButton.setVisibility(View.VISIBLE);
            confirmButton.setVisibility(View.VISIBLE);
        }

        boolean isSelectAll = false;
        // Checks against whatever the visible page shows: the opened album's images, the album
        // list's images, or all images. The count test comes first, so with 3 selected and 10
        // images on the grid the result is false without scanning.
        if (inGroupMode && viewPager.getCurrentItem() == 1) {
            isSelectAll = selected >= groupAdapter.getImageCount()
                    && selectedSet.isAllSelected(groupAdapter.getImages());
        } else if (viewPager.getCurrentItem() == 1) {
            // albumAdapter.getImages() is checked for null before its size is read.
            isSelectAll = albumAdapter.getImages() != null
                    && selected >= albumAdapter.getImages().size()
                    && selectedSet.isAllSelected(albumAdapter.getImages());
        } else {
            isSelectAll = selected >= imageAdapter.getImageCount()
                    && selectedSet.isAllSelected(imageAdapter.getImages());
        }
        setSelectState(isSelectAll);
        // Both grids redraw their selection marks because they share one selection.
        imageAdapter.notifySelectionChanged();
        groupAdapter.notifySelectionChanged();
    }

    @Override
    public void onSelectModeChange(boolean selecting) {
        titleView.setText(getString(StringIds.albumTitleFormat,
                albumGroup.getBucketName()));
        selectButton.setSelected(false);
    }

    @Override
    public void onBackPressed() {
        // An open preview consumes back first.
        if (previewLayout != null && previewLayout.handleBack()) {
            return;
        }
        // In group mode on page 1, back returns to the album list instead of closing. It undoes
        // showGroupList: image decorations out, groupSpacing re-added once, fast scroll off, and
        // the layout manager chosen by the setting.
        if (inGroupMode && viewPager.getCurrentItem() == 1) {
            inGroupMode = false;
            groupRecyclerView.removeItemDecoration(imageDecoration);
            groupRecyclerView.removeItemDecoration(gridSpacing);
            groupRecyclerView.removeItemDecoration(groupSpacing);
            groupRecyclerView.addItemDecoration(groupSpacing);
            groupRecyclerView.setFastScrollVisibility(false);
            if (SettingsManager.getInstance().isListMode()) {
                groupRecyclerView.setLayoutManager(listLayoutManager);
            } else {
                groupRecyclerView.setLayoutManager(albumGridManager);
            }
            groupRecyclerView.setAdapter(albumAdapter);
            if (selectedSet != null && selectedSet.getSelectedList() != null) {
                onSelectedCountChanged(selectedSet.getSelectedList().size());
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceIds.back) {
            onBackPressed();
        } else if (view.getId() == ResourceIds.selectAll) {
            // In an opened album, this toggles only that album's images and leaves other
            // selections alone.
            if (inGroupMode && viewPager.getCurrentItem() == 1) {
                selectedSet.setSelected(groupAdapter.getImages(),
                        !selectedSet.isAllSelected(groupAdapter.getImages()));
                groupAdapter.notifySelectionChanged();
            } else {
                // On the album page or page 0, if every visible image is already selected the
                // whole selection is cleared; otherwise the visible images are all selected.
                if (viewPager.getCurrentItem() == 1
                        && selectedSet.isAllSelected(albumAdapter.getImages())) {
                    selectedSet.clearSelection();
                } else {
                    if (viewPager.getCurrentItem() == 1
                            && !selectedSet.isAllSelected(albumAdapter.getImages())) {
                        selectedSet
                                .selectAll(albumAdapter.getImages());
                    } else {
                        if (selectedSet
                                .isAllSelected(imageAdapter.getImages())) {
                            selectedSet.clearSelection();
                        } else {
                            selectedSet
                                    .selectAll(imageAdapter
                                            .getImages());
                        }
                    }
                }
                imageAdapter.notifySelectionChanged();
            }
        } else if (view.getId() == ResourceIds.confirm) {
            // An empty selection only shows a hint; nothing is copied or moved.
            if (selectedSet.getSelectedList().isEmpty()) {
                ToastUtil.show(this, getString(StringIds.noneSelectedHint));
            } else {
                // Passes the selected images and the target album to ImageOperations.
                ImageOperations.copyOrMoveToAlbumDefault(
                        this, selectedSet.getSelectedList(), albumGroup);
            }
        }
    }

    @Override
    public void run() {
        // Runs on the pool thread queued by initPager.
        SelectData data = new SelectData();
        // The photos tab lists the pictures to add, those outside this album.
        List<ImageEntity> images = ConfigManager.getInstance().getImages(new GroupEntity(0, null), dataType);
        // Drops images whose bucket id equals the target album's.
        ListUtil.removeIf(images, image -> image.getBucketId() == albumGroup.getBucketId());
        // Groups the remaining images into header sections for the grid.
        data.images = ImageListUtils.buildImageGroups(images);
        // 分组列表中去掉不显示的分组和当前相册
        data.groups = ImageListUtils.loadAlbumGroups(this, dataType);
        ListUtil.removeIf(data.groups,
                entity -> isFilteredGroup(entity));
        // Finds the first album whose path equals the target's; del stays -1 when there is none,
        // and at most one entry is removed.
        int del = -1;
        for (int i = 0; i < data.groups.size(); ++i) {
            if (data.groups.get(i).getAlbumPath()
                    .equals(albumGroup.getAlbumPath())) {
                del = i;
                break;
            }
        }
        if (del != -1) {
            data.groups.remove(del);
        }
        // Hands both lists back to the UI thread together.
        runOnUiThread(() -> onGroupsLoaded(data));
    }

    @Override
    public void onDataChanged() {
        // Refreshes selection marks in both grids when the selection changes.
        imageAdapter.notifySelectionChanged();
        groupAdapter.notifySelectionChanged();
    }
}
