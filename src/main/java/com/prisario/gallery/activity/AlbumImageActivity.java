/*
 * Displays the images of one album and handles the actions on them: selection, favourites,
 * sharing, copy, move, delete, rename and sort. Its album and data type come from intent extras,
 * or, for external intents, from a string the helper parses in onPreCreate and onNewIntent. Some
 * group ids redirect to other screens. switchAdapter creates either a date-grouped page or a flat
 * page inside contentContainer. That page owns the image list and selection and reports back
 * through onSelectionCountChanged and onSelectModeChanged, which drive the header flipper and the
 * isSelectedAll flag. Header clicks go through onClick and popup items through onMenuClick or
 * handleMenuItem, and most of them exit select mode when their operation reports success.
 */
package com.prisario.gallery.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import app.privacy.album.AlbumImagePage;
import app.privacy.album.AlbumPage;
import app.privacy.album.DateGroupPage;
import base.BaseDialog;
import org.greenrobot.eventbus.Subscribe;
import util.AppContext;
import util.KeyboardUtils;
import util.ToastUtil;
import dialog.AlbumInfoDialog;
import app.dialog.ColumnCountDialog;
import dialog.DetailDialog;
import app.dialog.FileNameDialog;
import app.dialog.OrderDialog;
import event.ExitAlbumEvent;
import external.ExternalIntentHelper;
import feedback.FeedbackUtils;
import app.ids.LayoutIds;
import app.ids.ResourceIds;
import app.ids.StringIds;
import app.gallery.ops.AppConstants;
import app.gallery.ops.ImageOperations;
import ops.PathUtils;
import app.gallery.ops.SettingsManager;
import app.gallery.ops.ViewUtils;
import popup.AddMenu;
import popup.BaseMenuPopup;
import menu.MenuItem2;
import menu.PopupMenu;
import helper.ImageListUtils;
import ui.PermissionHelper;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.lb.library.AndroidUtil;

import java.util.ArrayList;
import java.util.List;

public class AlbumImageActivity extends BasePreviewActivity implements View.OnClickListener, BaseMenuPopup.MenuClickListener {
    private ViewFlipper viewFlipper;
    private ImageView backButton;
    private TextView titleText;
    private TextView countText;
    private ImageView addButton;
    private ImageView editButton;
    private ColorImageView selectAllView;
    private TextView selectedCountText;
    /**
     * The album shown. It is set in onPreCreate and replaced by onNewIntent for external intents,
     * so the title and page are rebuilt when it changes.
     */
    private GroupEntity group;
    /**
     * The current page, created by switchAdapter. Its concrete type decides which menu items
     * appear in getMenuItems.
     */
    private AlbumPage adapter;
    /**
     * True when the current album came from an external intent; finishIfNotFromExternal finishes
     * only when this is false.
     */
    private boolean fromExternal;
    private ImageView moreButton;
    /**
     * The popup most recently shown from onClick, kept so switchAdapter can dismiss it when the
     * page is replaced.
     */
    private BaseMenuPopup popupMenu;
    private TextView securityButton;
    private TextView hideButton;
    private TextView shareButton;
    private ViewGroup contentContainer;
    private int dataType;
    /**
     * Holds the selection manager's isAllFavorite result. When true, the favourite action removes
     * favourites and the overflow offers removeFavorite; when false, it adds them.
     */
    private boolean isSelectedAll;

    /**
     * Opens the album with AppConstants.defaultDataType.
     */
    public static void openWithType(BaseActivity activity, GroupEntity group) {
        open(activity, group, AppConstants.defaultDataType);
    }

    /**
     * The launch happens only from inside PermissionHelper's callback.
     */
    public static void open(final BaseActivity activity, final GroupEntity group, final int dataType) {
        PermissionHelper.runWithPermission(activity, () -> launch(activity, group, dataType));
    }

    private void updateSelectAll(boolean selected) {
        selectAllView.setSelected(selected);
    }

    /**
     * Extra keys must match the ones read in onPreCreate.
     */
    private static void launch(BaseActivity activity, GroupEntity group, int dataType) {
        Intent intent = new Intent(activity, AlbumImageActivity.class);
        intent.putExtra("group_entity", group);
        intent.putExtra("data_type", dataType);
        activity.startActivity(intent);
    }

    /**
     * Detaches the old page before attaching the new one, so only one page is in contentContainer
     * at a time. Then any open popup is dismissed, because its items depend on the page type, and
     * the header is returned to its normal child.
     */
    public void switchAdapter(boolean groupByDate) {
        if (null != adapter) {
            adapter.detach();
        }
        adapter = (groupByDate ? new DateGroupPage(this, group, dataType) : new AlbumImagePage(this, group, dataType));
        adapter.attach(contentContainer);
        if (popupMenu != null) {
            popupMenu.onDismiss();
        }
        if (null != viewFlipper) {
            viewFlipper.setDisplayedChild(0);
        }
    }

    private void resetSelection() {
        selectedCountText.setText(getString(StringIds.selectedCountFormat, 0));
        selectAllView.setSelected(false);
    }

    /**
     * Null-checked because a page may report its count before initView has bound the subtitle.
     */
    public void setTitleCount(int count) {
        if (countText != null) {
            countText.setText(getString(StringIds.countFormat, count));
        }
    }

    /**
     * Opens a name dialog prefilled with the current bucket name, with the text selected and the
     * keyboard raised.
     */
    public void showRenameDialog(final GroupEntity group) {
        BaseDialog editDialog = new FileNameDialog(this, 1, new FileNameDialog.InputListener() {
            @Override
            public void onInputReady(EditText edit) {
                edit.setText(group.getBucketName());
                edit.setSelectAllOnFocus(true);
                KeyboardUtils.showKeyboard(edit, AlbumImageActivity.this);
            }

            @Override
            public void onInputConfirmed(Dialog dialog, String input) {
                // Blank or whitespace-only input shows a toast and leaves the dialog open, because
                // dismiss is not reached.
                if (TextUtils.isEmpty(input.trim())) {
                    ToastUtil.show(AlbumImageActivity.this, StringIds.nameEmpty);
                    return;
                }
                // The group and title are updated only when renameAlbumAsync returns true. The
                // dialog is dismissed either way.
                if (ImageOperations.renameAlbumAsync(group, input)) {
                    group.setBucketName(input);
                    titleText.setText(input);
                }
                dialog.dismiss();
            }
        });
        // Any exception from show is printed and the screen stays as it was.
        try {
            editDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Add appears only for an album that is neither virtual nor on a protected path. Album info
     * appears only for the flat page and detail setting only for the date page, and rename is left
     * out for virtual albums.
     */
    @Override
    public List<MenuItem2> getMenuItems() {
        List<MenuItem2> list = new ArrayList<>();
        if (!ImageListUtils.isVirtualAlbum(group) && !PathUtils.isProtectedPath(this, group.getAlbumPath(), false)) {
            list.add(MenuItem2.create(StringIds.add));
        }
        list.add(MenuItem2.create(StringIds.select));
        list.add(MenuItem2.createExpandable(StringIds.sort));
        if (null != adapter && adapter instanceof AlbumImagePage) {
            list.add(MenuItem2.createExpandable(StringIds.albumInfo));
        }
        list.add(MenuItem2.createExpandable(StringIds.columns));
        if (null != adapter && adapter instanceof DateGroupPage) {
            list.add(MenuItem2.createExpandable(StringIds.detailSetting));
        }
        if (!ImageListUtils.isVirtualAlbum(group)) {
            list.add(MenuItem2.create(StringIds.rename));
        }
        list.add(MenuItem2.create(StringIds.privacy));
        list.add(MenuItem2.create(StringIds.slideshow));
        list.add(MenuItem2.create(StringIds.feedback));
        return list;
    }

    @Override
    public List<MenuItem2> getOverflowItems() {
        List<ImageEntity> list = adapter.getSelectedList();
        List<MenuItem2> menuItems = new ArrayList<>();
        menuItems.add(MenuItem2.create(StringIds.copyTo));
        menuItems.add(MenuItem2.create(StringIds.moveTo));
        menuItems.add(MenuItem2.create(StringIds.delete));
        // For group id 2 this slot is restore. Otherwise it is removeFavorite when every selected
        // image is already a favourite, and addFavorite when not.
        menuItems.add(MenuItem2.create(group.getId() == 2 ? StringIds.restore : isSelectedAll ? StringIds.removeFavorite : StringIds.addFavorite));
        // Rotate is offered only when the selection has no video. Set-as needs exactly one
        // selected image that is not a GIF.
        if (!ImageListUtils.hasVideo(list)) {
            menuItems.add(MenuItem2.create(StringIds.rotate));
        }
        if (list.size() == 1 && !ImageListUtils.hasGif(list)) {
            menuItems.add(MenuItem2.create(StringIds.setAs));
        }
        menuItems.add(MenuItem2.create(StringIds.details));
        return menuItems;
    }

    @Override
    protected boolean usesEventBus() {
        return true;
    }

    @Override
    public void onImageChanged(ImageEntity entity) {
        if (null != adapter) {
            position = adapter.scrollToEntity(entity);
        }
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        viewFlipper = findViewById(ResourceIds.viewFlipper);
        backButton = findViewById(ResourceIds.back);
        titleText = findViewById(ResourceIds.title);
        titleText.setText(group.getBucketName());
        countText = findViewById(ResourceIds.subtitle);
        addButton = findViewById(ResourceIds.add);
        editButton = findViewById(ResourceIds.edit);
        selectAllView = findViewById(ResourceIds.selectAll);
        selectAllView.setBackgroundView(findViewById(ResourceIds.selectAllBackground));
        selectedCountText = findViewById(ResourceIds.selectedCount);
        securityButton = findViewById(ResourceIds.security);
        hideButton = findViewById(ResourceIds.hide);
        shareButton = findViewById(ResourceIds.share);
        moreButton = findViewById(ResourceIds.more);
        // For group id 2 the hide button replaces the security button in the selection bar.
        if (group.getId() == 2) {
            securityButton.setVisibility(View.GONE);
            hideButton.setVisibility(View.VISIBLE);
        }
        bindClicks();

        contentContainer = findViewById(ResourceIds.contentContainer);
        // The page is built only after contentContainer is found, using the saved group-by-date
        // setting.
        switchAdapter(SettingsManager.getInstance().isGroupByDate());
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.activityAlbumImage;
    }

    public void onSelectionCountChanged(int count) {
        selectedCountText.setText(getString(StringIds.selectedCountFormat, count));
        // Select-all reflects whether the count equals the page's image count; for example, 12 of
        // 12 sets it and 11 of 12 clears it.
        updateSelectAll(count == adapter.getImages().size());
        isSelectedAll = adapter.getSelectionManager().isAllFavorite();
    }

    public void onSelectModeChanged(boolean selecting) {
        // Child 1 is the selection bar. Each switch also clears the count text and select-all.
        viewFlipper.setDisplayedChild(selecting ? 1 : 0);
        resetSelection();
    }

    @Override
    protected boolean onPreCreate(Bundle savedInstanceState) {
        // Reads the same extra keys that launch writes. A missing data type falls back to the
        // default.
        group = getIntent().getParcelableExtra("group_entity");
        dataType = getIntent().getIntExtra("data_type", AppConstants.defaultDataType);
        if (ExternalIntentHelper.isExternalIntent(getIntent())) {
            group = ExternalIntentHelper.parseGroup(getIntent().getStringExtra("extra_data"));
            // For an external intent, an empty bucket name, group id 3 or group id 6 ends this
            // screen. Ids 3 and 6 first open the video or address album instead. Each of these
            // returns true without calling the base onPreCreate.
            if (TextUtils.isEmpty(group.getBucketName())) {
                ToastUtil.show(this, StringIds.albumNotFound);
                finish();
                return true;
            } else if (group.getId() == 3) {
                VideoAlbumActivity.launchVideoAlbumChecked(this);
                finish();
                return true;
            } else if (group.getId() == 6) {
                AddressAlbumActivity.open(this);
                finish();
                return true;
            } else {
                // Any other parsed group is shown here, and the flag records that it came from
                // outside.
                fromExternal = true;
            }
        }
        return super.onPreCreate(savedInstanceState);
    }

    @Override
    public void onMenuClick(MenuItem2 item, View menuItemView) {
        if (item.getTitleId() == StringIds.add) {
            // Opens the picker that adds images to this album, passing the current data type.
            AddSelectPictureActivity.start(this, group, dataType);
        } else if (item.getTitleId() == StringIds.select) {
            // Select mode is entered only when the page has images; otherwise a no-data toast is
            // shown.
            if (adapter.getImages().size() != 0) {
                adapter.enterSelectMode();
                return;
            }
            ToastUtil.show(this, StringIds.noData);
        } else if (item.getTitleId() == StringIds.sort) {
            // The order dialog reads and writes the group-by-date setting. Each change is saved,
            // then the page is rebuilt through switchAdapter.
            new OrderDialog(this, 0, new OrderDialog.OnOrderChangeListener() {
                @Override
                public boolean isAscending() {
                    return SettingsManager.getInstance().isGroupByDate();
                }

                @Override
                public void onOrderChanged(boolean groupByDate) {
                    SettingsManager.getInstance().setGroupByDate(groupByDate);
                    switchAdapter(groupByDate);
                }
            }).show();
        } else if (item.getTitleId() == StringIds.albumInfo) {
            new AlbumInfoDialog(this, group).show();
        } else if (item.getTitleId() == StringIds.columns) {
            new ColumnCountDialog(this, 1).show();
        } else if (item.getTitleId() == StringIds.detailSetting) {
            new DetailDialog(this).show();
        } else if (item.getTitleId() == StringIds.rename) {
            showRenameDialog(group);
        } else if (item.getTitleId() == StringIds.privacy) {
            List<ImageEntity> imageList = adapter.getImages();
            if (imageList.size() != 0) {
                // Disabled while the images move into the vault; the callback reloads the page.
                setEnabled(false);
                addToPrivacyAlbum(group.getBucketName(), imageList, true, () -> {
                        onCollectionChanged();
                    }
                );
            } else {
                ToastUtil.show(this, StringIds.noData);
            }
        } else if (item.getTitleId() == StringIds.slideshow) {
            if (adapter.getImages().size() != 0) {
                showSlideShow(adapter.getImages(), group);
            } else {
                ToastUtil.show(this, StringIds.noData);
            }
        } else if (item.getTitleId() == StringIds.feedback) {
            FeedbackUtils.open(this);
        } else {
            // Any title not handled above, the overflow items among them, goes to handleMenuItem.
            handleMenuItem(item);
        }
    }

    private void onCollectionChanged() {
        adapter.exitSelectMode();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 2 and 3 always reload; 6, 7 and 8 only on success
        if (requestCode == 3
                || requestCode == 2
                || resultCode == RESULT_OK
                && (requestCode == 6
                || requestCode == 7
                || requestCode == 8)) {
            // Leaving select mode after these results resets the header and the selection.
            adapter.exitSelectMode();
        }
    }

    @Override
    public void onBackPressed() {
        // An open preview gets the back press first. Then select mode is left. Only after that
        // does the screen close, relaunching the app if this is the last tracked activity.
        if (previewLayout != null && previewLayout.handleBack()) {
            return;
        }
        if (adapter.getSelectionManager().isSelectMode()) {
            adapter.exitSelectMode();
            return;
        } else if (AppContext.getInstance().getActivityCount() <= 1) {
            try {
                Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        AndroidUtil.end(this);
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated clicks are dropped before any branch runs.
        if (ViewUtils.isFastClick()) {
            return;
        }
        int viewId = v.getId();
        BaseMenuPopup popupMenu;
        if (viewId == ResourceIds.add) {
            popupMenu = new AddMenu(this, this);
        } else if (viewId == ResourceIds.edit) {
            requestCameraPermission();
            return;
        } else if (viewId == ResourceIds.back) {
            onBackPressed();
            return;
        } else if (viewId == ResourceIds.selectAll) {
            // Toggles by passing the inverse of the view's current selected state.
            adapter.selectAll(!v.isSelected());
            return;
        } else if (viewId == ResourceIds.hide) {
            List<ImageEntity> selectedList = adapter.getSelectedList();
            if (selectedList.isEmpty()) {
                // Each selection action needs a non-empty selection. The toast says no video
                // selected for group id 3 and no image selected otherwise.
                ToastUtil.show(this, group.getId() == 3
                    ? StringIds.noVideoSelected
                    : StringIds.noImageSelected);
                return;
            }
            // Passing the inverse of isSelectedAll clears favourites when every selected image
            // already is one, and sets them otherwise. Select mode ends only when the call returns
            // true.
            if (ImageOperations.setFavoriteAsync(this, selectedList, !isSelectedAll)) {
                adapter.exitSelectMode();
            }
            return;
        } else if (viewId == ResourceIds.security) {
            List<ImageEntity> selectedList = adapter.getSelectedList();
            if (selectedList.isEmpty()) {
                ToastUtil.show(this, group.getId() == 3
                    ? StringIds.noVideoSelected
                    : StringIds.noImageSelected);
                return;
            }
            // Select mode ends only when the dialog reports true to onDeleteResult.
            ImageOperations.showActionDialog(this, selectedList, isMove -> {
                    onDeleteResult(isMove);
                }
            );
            return;
        } else if (viewId == ResourceIds.share) {
            if (adapter.getSelectedList().isEmpty()) {
                ToastUtil.show(this, group.getId() == 3
                    ? StringIds.noVideoSelected
                    : StringIds.noImageSelected);
                return;
            }
            // Share receives the full image list together with the selection manager, not just the
            // selected items.
            ShareActivity.start(this, adapter.getImages(), adapter.getSelectionManager());
            return;
        } else if (viewId == ResourceIds.more) {
            if (adapter.getSelectedList().isEmpty()) {
                ToastUtil.show(this, group.getId() == 3
                    ? StringIds.noVideoSelected
                    : StringIds.noImageSelected);
                return;
            }
            popupMenu = new PopupMenu(this, this);
        } else {
            return;
        }
        // Stored so switchAdapter can dismiss this popup if the page is swapped while it is open.
        this.popupMenu = popupMenu;
        popupMenu.show(v);
    }

    private void onDeleteResult(boolean isMove) {
        if (isMove) {
            adapter.exitSelectMode();
        }
    }

    @Override
    protected void onDestroy() {
        if (adapter != null) {
            adapter.detach();
        }
        super.onDestroy();
    }

    @Subscribe
    public void onExitAlbum(ExitAlbumEvent event) {
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Handles external intents the same way as onPreCreate, but a valid group here also
        // retitles the screen and rebuilds the page in place.
        if (ExternalIntentHelper.isExternalIntent(intent)) {
            group = ExternalIntentHelper.parseGroup(intent.getStringExtra("extra_data"));
            if (TextUtils.isEmpty(group.getBucketName())) {
                ToastUtil.show(this, StringIds.albumNotFound);
                finish();
            } else if (group.getId() == 3) {
                VideoAlbumActivity.launchVideoAlbumChecked(this);
                finish();
            } else if (group.getId() == 6) {
                AddressAlbumActivity.open(this);
                finish();
            } else {
                titleText.setText(group.getBucketName());
                fromExternal = true;
                switchAdapter(SettingsManager.getInstance().isGroupByDate());
            }
            return;
        }
        // A non-external new intent clears the external flag, so finishIfNotFromExternal will then
        // finish.
        fromExternal = false;
    }

    public void finishIfNotFromExternal() {
        if (!fromExternal) {
            finish();
        }
    }

    private void bindClicks() {
        backButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        selectAllView.setOnClickListener(this);
        hideButton.setOnClickListener(this);
        securityButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    private void onSelectionCleared() {
        adapter.exitSelectMode();
    }

    private void onMoveResult(boolean deleted) {
        if (deleted) {
            adapter.exitSelectMode();
        }
    }

    private void handleMenuItem(MenuItem2 item) {
        final List<ImageEntity> selectionList = adapter.getSelectedList();
        // The copy and move actions both open the album chooser; the boolean selects copy when
        // true and move when false.
        if (item.getTitleId() == StringIds.copyTo) {
            MoveToAlbumActivity.open(this, selectionList, true);
        } else if (item.getTitleId() == StringIds.moveTo) {
            MoveToAlbumActivity.open(this, selectionList, false);
        } else if (item.getTitleId() == StringIds.delete) {
            // setEnabled receives false only when the whole album is selected; for example, 10 of
            // 10 passes false and 9 of 10 passes true. Select mode ends in the callback.
            boolean allSelected = selectionList.size() == adapter.getImages().size();
            setEnabled(!allSelected);
            chooseDestinationWithCallback(selectionList, () -> onSelectionCleared());
        } else if (item.getTitleId() == StringIds.removeFavorite || item.getTitleId() == StringIds.addFavorite) {
            if (ImageOperations.setFavoriteAsync(this, selectionList, !isSelectedAll)) {
                adapter.exitSelectMode();
            }
        } else if (item.getTitleId() == StringIds.restore) {
            // Restore uses the same action dialog as the security button. Select mode ends only
            // when the callback gets true.
            ImageOperations.showActionDialog(this, selectionList, isMove -> {
                    onMoveResult(isMove);
                }
            );
        } else if (item.getTitleId() == StringIds.rotate) {
            ImageOperations.showMultiSelectDialog(this, selectionList);
        } else if (item.getTitleId() == StringIds.setAs) {
            // Set as wallpaper uses the single selected image, which getOverflowItems guarantees
            // before offering this item.
            ImageOperations.setAsWallpaper(this, selectionList.get(0));
        } else if (item.getTitleId() == StringIds.details) {
            DetailActivity.launch(this, selectionList);
        }
    }
}
