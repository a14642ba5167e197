/*
 * Lists private images grouped under headers and moves the selected ones into a named private
 * album. initView finds the views, then initRecycler reads the extras, builds the grid and
 * PrivacyGridAdapter, and queues run() on the pool; run() loads through GroupDao and posts the
 * result to showImages. The adapter owns the SelectionManager, whose listener callbacks update the
 * title and buttons. On confirm, the selected images move through GroupDao, the album is created
 * if it is flagged as new, AlbumPrivacyActivity opens for it, a FolderChangedEvent is posted and
 * the screen finishes. EventBus events finish the screen or show an interstitial.
 */
package com.prisario.gallery.activity;

import org.greenrobot.eventbus.Subscribe;

import helper.ImageListUtils;
import helper.SelectionManager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import app.executor.ExecutorPool;
import app.gallery.ops.AppConstants;
import app.ids.LayoutIds;
import app.ids.ResourceIds;
import app.ids.StringIds;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePrivacyActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.GridSpacingDecoration;
import com.prisario.gallery.view.recyclerview.GroupDecoration;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.lb.library.AndroidUtil;

import event.EventBus;
import app.event.CancelLockEvent;
import event.FolderChangedEvent;
import app.event.LockEvent;

import dao.GroupDao;

import java.util.List;

import util.ToastUtil;

import adapter.PrivacyGridAdapter;

public class AddSelectPrivacyActivity extends BasePrivacyActivity implements
        SelectionManager.SelectionListener, Runnable, View.OnClickListener {

    private ColorImageView selectButton;
    private ImageView confirmButton;
    private SlidingSelectLayout slidingLayout;
    private GalleryRecyclerView recyclerView;
    private PrivacyGridAdapter adapter;
    private GridLayoutManager gridManager;
    /**
     * Set to -1 when the extra is missing, and passed on as the id of the album opened after a
     * move.
     */
    private int albumId;
    private String albumName;
    /**
     * When true, a successful move also registers albumName through addGroup; start never sets
     * this extra, so it is false on that path.
     */
    private boolean isNewAlbum;
    private View emptyView;
    private TextView titleView;

    private void initRecycler() {
        Intent intent = getIntent();
        albumId = intent.getIntExtra("key_album_id", -1);
        albumName = intent.getStringExtra("key_album");
        isNewAlbum = intent.getBooleanExtra("key_new", false);
        gridManager = new GridLayoutManager(this, AppConstants.columnCount);
        recyclerView.setLayoutManager(gridManager);
        recyclerView.addItemDecoration(new GridSpacingDecoration(2));

        // The adapter is built only once and bound to slidingLayout and recyclerView, and this
        // activity listens to its own SelectionManager.
        if (adapter == null) {
            adapter = new PrivacyGridAdapter(this, null);
            adapter.attachTo(slidingLayout, recyclerView);
            recyclerView.setAdapter(adapter);
            adapter.getSelectionManager().setListener(this);
        }

        // The span lookup reads adapter.isHeader, so it is set only after the adapter exists;
        // headers span the full row.
        gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.isHeader(position) ? gridManager.getSpanCount() : 1;
            }
        });
        recyclerView.addItemDecoration(new GroupDecoration(this, adapter));

        // The load is queued last, once the adapter is ready to receive data.
        ExecutorPool.getThreadPool().execute(this);
    }

    @Override
    public void run() {
        // Runs on the pool thread and groups the DAO results into header sections.
        List<ImageGroupEntity> list = ImageListUtils.buildImageGroups(GroupDao.getInstance().getImages(true));
        runOnUiThread(() -> onImagesLoaded(list));
    }

    private void onImagesLoaded(List<ImageGroupEntity> list) {
        showImages(list);
    }

    private void showImages(List<ImageGroupEntity> bigList) {
        // The empty view is attached only once data arrives; then the data is set and the options
        // menu is rebuilt.
        recyclerView.setEmptyView(emptyView);
        adapter.setData(bigList);
        adapter.onDataLoaded();
        invalidateOptionsMenu();
    }

    /**
     * Sets only the album id and name, so the new-album flag keeps its false default.
     */
    public static void start(BaseActivity activity, int albumId, String albumName) {
        Intent intent = new Intent(activity, AddSelectPrivacyActivity.class);
        intent.putExtra("key_album_id", albumId);
        intent.putExtra("key_album", albumName);
        activity.startActivity(intent);
    }

    @Override
    protected boolean usesEventBus() {
        return true;
    }

    @Override
    public void onImageChanged(ImageEntity image) {
        // Ignores changes that arrive before initRecycler has set up the list.
        if (adapter == null || recyclerView == null) {
            return;
        }
        int position = adapter.getPosition(image);
        // position is updated even when the image is not found (-1). The list scrolls only
        // for a valid position.
        this.position = position;
        if (position >= 0) {
            recyclerView.scrollToPosition(position);
        }
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        findViewById(ResourceIds.back).setOnClickListener(this);
        selectButton = findViewById(ResourceIds.selectAll);
        selectButton.setBackgroundView(findViewById(ResourceIds.selectAllBackground));
        confirmButton = findViewById(ResourceIds.confirm);
        titleView = findViewById(ResourceIds.title);
        selectButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        slidingLayout = findViewById(ResourceIds.slidingSelectLayout);
        recyclerView = findViewById(ResourceIds.recyclerView);
        emptyView = findViewById(ResourceIds.emptyView);
        initRecycler();
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.addSelectPrivacy;
    }

    @Override
    public void onSelectedCountChanged(int selected) {
        if (selected == 0) {
            titleView.setText(getString(StringIds.albumTitleFormat,
                    albumName));
            selectButton.setVisibility(View.GONE);
            confirmButton.setVisibility(View.GONE);
        } else {
            titleView.setText(getString(StringIds.selectedCountFormat, selected));
            selectButton.setVisibility(View.VISIBLE);
            confirmButton.setVisibility(View.VISIBLE);
        }
        // Select-all shows checked when the count equals the adapter's image count; for example, 5
        // of 5 checks it.
        selectButton.setSelected(selected == adapter.getImageCount());
    }

    @Override
    public void onSelectModeChange(boolean selecting) {
        titleView.setText(getString(StringIds.albumTitleFormat,
                albumName));
        selectButton.setSelected(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if (previewLayout != null && previewLayout.handleBack()) {
            return;
        }
        super.onBackPressed();
    }

    @Subscribe
    public void onCancelLock(CancelLockEvent event) {
        finish();
    }

    /**
     * Local toggle for the select-all button, taken from the button's state (checked when every
     * image is selected) on each tap.
     */
    private boolean allSelected;

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceIds.back) {
            AndroidUtil.end(this);
        } else if (view.getId() == ResourceIds.selectAll) {
            // The new state is the opposite of the button's current one, so each tap toggles
            // between selecting all and clearing.
            allSelected = !selectButton.isSelected();
            adapter.selectAll(allSelected);
        } else if (view.getId() == ResourceIds.confirm) {
            // An empty selection only shows a hint.
            if (adapter.getSelectionManager().getSelectedList().isEmpty()) {
                ToastUtil.show(this, getString(StringIds.noneSelectedHint));
            } else {
                // The toast runs only if moveToAlbum reports success, and picks the plural text
                // when more than one image moved.
                if (GroupDao.getInstance().moveToAlbum(adapter.getSelectionManager().getSelectedList(), albumName)) {
                    ToastUtil.show(this, getString(
                            adapter.getSelectionManager().getSelectedList().size() > 1 ? StringIds.successCountPlural
                                    : StringIds.successCountSingular,
                            adapter.getSelectionManager().getSelectedList().size()));
                    // The album is registered only after a successful move.
                    if (isNewAlbum) {
                        GroupDao.getInstance().addGroup(albumName);
                    }
                    // A minimal entity with only the id and name is enough to open the album
                    // screen.
                    GroupEntity newGroup = new GroupEntity();
                    newGroup.setId(albumId);
                    newGroup.setBucketName(albumName);
                    AlbumPrivacyActivity.openWithInterstitial(this, newGroup);
                    // Notifies other screens that folder contents changed, then closes.
                    EventBus.getInstance().post(new FolderChangedEvent());
                    finish();
                } else {
                    ToastUtil.show(this, StringIds.operationFailed);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The adapter is released before the base class tears down.
        releaseAdapter();
        super.onDestroy();
    }

    @Subscribe
    public void onLockPrivate(LockEvent event) {
        showInterstitial();
    }

    public void releaseAdapter() {
        adapter.release();
    }

    @Override
    public void onDataChanged() {
        // Redraws selection marks when the selection changes.
        adapter.notifySelectionChanged();
    }
}
