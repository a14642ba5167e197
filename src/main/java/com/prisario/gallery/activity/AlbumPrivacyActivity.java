/*
 * A screen for one private album: it reads the album from its launching Intent, builds a page that
 * lists the album's images, and routes toolbar, selection-bar and popup-menu clicks to dialogs,
 * other screens or ImageOperations calls. The page is held in contentManager and is replaced by
 * rebuildManager whenever a ViewModeChangedEvent arrives, so every handler works on whichever page
 * is current. After an action changes the album, the handlers call onRenamed on the page, and
 * several bus events call reload. Lock events either finish the screen or show an interstitial.
 */
package com.prisario.gallery.activity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.lb.library.AndroidUtil;

import helper.ImageListUtils;
import ui.PermissionHelper;

import app.event.CancelLockEvent;
import event.ColumnsChangeEvent;
import event.DateViewChangeEvent;
import event.EventBus;
import event.EventType;
import event.ExitAlbumEvent;
import event.FolderChangedEvent;
import event.ImageChangeEvent;
import app.event.LockEvent;
import event.MediaUpdateEvent;
import event.ViewModeChangedEvent;

import dao.GroupDao;

import popup.AddMenu;
import popup.BaseMenuPopup;
import menu.MenuItem2;
import menu.PopupMenu;

import app.gallery.ops.AlbumMenus;
import app.gallery.ops.AppConstants;
import app.gallery.ops.ImageOperations;
import app.gallery.ops.SettingsManager;

import app.privacy.album.GroupPage;
import app.privacy.album.ListGroupPage;
import app.privacy.album.SectionGroupPage;

import app.ids.LayoutIds;
import app.ids.ResourceIds;
import app.ids.StringIds;

import app.dialog.ColumnCountDialog;
import app.dialog.OrderDialog;
import app.dialog.SortDialog;

import database.ConfigManager;

import java.util.ArrayList;
import java.util.List;

import feedback.FeedbackUtils;

import util.ListUtil;
import util.ToastUtil;

public class AlbumPrivacyActivity extends BasePreviewActivity implements View.OnClickListener, BaseMenuPopup.MenuClickListener {

    protected ViewGroup contentContainer;
    /**
     * The current page. It is null until rebuildManager first runs from initView, which is why the
     * bus handlers that can fire early check for null.
     */
    private GroupPage contentManager;
    /**
     * The album read from the "group_entity" extra. It is passed to each new page and to the
     * dialogs and screens opened from the menu.
     */
    private GroupEntity group;
    /**
     * Child 1 is shown when the page reports content and child 0 when it does not; see
     * setContentVisible.
     */
    private ViewFlipper contentFlipper;
    private TextView countView;
    private TextView selectedCountView;
    private ColorImageView selectAllView;

    /**
     * Callback for the restore started from the overflow menu. The page is refreshed only when the
     * operation reports a change, so a cancelled or failed operation leaves the list untouched.
     */
    private void reloadAfterAction(boolean changed) {
        if (changed) {
            contentManager.onRenamed();
        }
    }

    /**
     * Callback for the action dialog on the selection bar. It refreshes the page under the same
     * rule: only when the operation reports a change.
     */
    private void reloadAfterMove(boolean changed) {
        if (changed) {
            contentManager.onRenamed();
        }
    }

    /**
     * Callback for restoring the selected images from the selection bar. It refreshes the page
     * only on a reported change.
     */
    private void reloadAfterRemove(boolean changed) {
        if (changed) {
            contentManager.onRenamed();
        }
    }

    /**
     * Handles the overflow items that onMenuClick does not match by itself.
     */
    private void handleMenuAction(MenuItem2 item) {
        // Only the delete branch refreshes the page itself. Move, share and wallpaper hand off to
        // other screens or helpers without refreshing here.
        if (item.getTitleId() == StringIds.menuDelete) {
            List<ImageEntity> list = contentManager.getSelectedImages();
            // The toast, the refresh and the FolderChangedEvent all depend on this call reporting
            // success; on failure nothing happens.
            boolean moved = GroupDao.getInstance().moveToAlbum(list, "");
            if (moved) {
                // Picks the plural string for more than one image. For example, 3 images give
                // deletedMultiple formatted with 3, and 1 image gives deletedSingle formatted with
                // 1.
                int stringId = list.size() > 1 ? StringIds.deletedMultiple : StringIds.deletedSingle;
                String msg = getString(stringId, list.size());
                ToastUtil.show(this, msg);
                contentManager.onRenamed();
                EventBus.getInstance().post(new FolderChangedEvent());
            }
        } else if (item.getTitleId() == StringIds.menuMove) {
            MoveToPrivacyAlbumActivity.start(this, contentManager.getSelectedImages());
        } else if (item.getTitleId() == StringIds.menuShare) {
            // Share receives every image on the page together with the selection manager, not just
            // the selected list.
            ShareActivity.start(this, contentManager.getAllImages(), contentManager.getSelectionManager());
        } else if (item.getTitleId() == StringIds.menuWallpaper) {
            // Uses the first selected image. getOverflowItems offers this item only when exactly
            // one image is selected.
            ImageOperations.setAsWallpaper(this, contentManager.getSelectedImages().get(0));
        }
    }

    /**
     * Starts this screen for an album. When checkMediaPermission returns true it stops there;
     * otherwise the launch is wrapped in PermissionHelper.runWithPermission.
     */
    public static void openWithInterstitial(BaseActivity activity, GroupEntity entity) {
        if (BaseGalleryActivity.checkMediaPermission(activity)) {
            return;
        }
        PermissionHelper.runWithPermission(activity, () -> launch(activity, entity));
    }

    private static void launch(BaseActivity activity, GroupEntity entity) {
        // The "group_entity" key must match the key that initView reads, or group will be null
        // there.
        Intent intent = new Intent(activity, AlbumPrivacyActivity.class);
        intent.putExtra("group_entity", entity);
        activity.startActivity(intent);
    }

    /**
     * Shows a count of zero and clears the select-all state. This is used whenever the content
     * flips between its two children.
     */
    private void resetSelectionCount() {
        selectedCountView.setText(getString(StringIds.selectedCountFormat, 0));
        selectAllView.setSelected(false);
    }

    @Override
    public List<MenuItem2> getMenuItems() {
        List<MenuItem2> list = new ArrayList<>();
        // The main menu entries come entirely from AlbumMenus; this activity adds none of its own.
        AlbumMenus.addMainItems(this, list);
        return list;
    }

    @Override
    public List<MenuItem2> getOverflowItems() {
        // The overflow list is rebuilt on every call from the current selection, so the wallpaper
        // entry follows the selection size.
        List<ImageEntity> list = contentManager.getSelectedImages();
        List<MenuItem2> list2 = new ArrayList<>();
        AlbumMenus.addExtraItems(list2);
        // Wallpaper is offered only for a single selection that can be a wallpaper, as in
        // AlbumImageActivity.
        if (list.size() == 1 && ImageListUtils.isSupported(list)) {
            list2.add(MenuItem2.create(StringIds.menuWallpaper));
        }
        return list2;
    }

    @Override
    protected boolean usesEventBus() {
        return true;
    }

    @Override
    public void onImageChanged(ImageEntity imageEntity) {
        // This can run before a page exists. position is updated only with the page's scroll
        // result.
        if (contentManager != null) {
            position = contentManager.scrollToEntity(imageEntity);
        }
    }

    @Override
    protected void initView(View view, Bundle bundle) {
        // The base setup must run before these lookups.
        super.initView(view, bundle);
        // Reads the album first, because the title and rebuildManager both use it.
        group = getIntent().getParcelableExtra("group_entity");
        contentFlipper = findViewById(ResourceIds.contentFlipper);
        findViewById(ResourceIds.backButton).setOnClickListener(this);
        ((TextView) findViewById(ResourceIds.albumTitle)).setText(group.getBucketName());
        countView = findViewById(ResourceIds.albumCount);
        findViewById(ResourceIds.menuButton).setOnClickListener(this);
        // The program has no search screen to open, so the search button is not shown.
        findViewById(ResourceIds.searchButton).setVisibility(View.GONE);
        selectAllView = findViewById(ResourceIds.selectAll);
        selectAllView.setOnClickListener(this);
        selectAllView.setBackgroundView(findViewById(ResourceIds.selectAllBackground));
        selectedCountView = findViewById(ResourceIds.selectedCount);
        findViewById(ResourceIds.selectActionButton).setOnClickListener(this);
        // On this screen the selection bar hides the extra button and shows a remove button that
        // restores the selected images.
        findViewById(ResourceIds.selectExtraButton).setVisibility(View.GONE);
        TextView removeButton = findViewById(ResourceIds.selectRemoveButton);
        removeButton.setVisibility(View.VISIBLE);
        removeButton.setOnClickListener(this);
        findViewById(ResourceIds.selectMoreButton).setOnClickListener(this);
        contentContainer = findViewById(ResourceIds.contentContainer);
        // Runs last, because the page needs both group and contentContainer to be set.
        rebuildManager();
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.privacyAlbum;
    }

    public void updateSelectedCount(int selectedCount) {
        selectedCountView.setText(getString(StringIds.selectedCountFormat, selectedCount));
        // The select-all state is on only when every image is selected. For example, 5 selected of
        // 5 turns it on and 4 of 5 turns it off; with 0 images and 0 selected it is also on.
        selectAllView.setSelected(selectedCount == contentManager.getAllImages().size());
    }

    public void setContentVisible(boolean visible) {
        contentFlipper.setDisplayedChild(visible ? 1 : 0);
        resetSelectionCount();
    }

    @Override
    public void onMenuClick(MenuItem2 item, View anchor) {
        // Shared entries are tried first. Each branch below either returns after acting or sets
        // message, which then falls through to the toast at the end.
        if (AlbumMenus.handleCommon(this, item, anchor)) {
            return;
        }
        int message;
        if (item.getTitleId() == StringIds.menuAdd) {
            // With no items in the default folder the pictures come from the gallery; with some, they
            // come from the default folder.
            if (!BaseGalleryActivity.hasDefaultFolderGroup()) {
                // The gallery branch opens only when queryGroups(0, groupFilter) returns groups,
                // and the default-folder branch only when getGroups(true) is non-empty. Otherwise
                // the noSelection toast is shown.
                if (ListUtil.size(ConfigManager.getInstance().queryGroups(0, AppConstants.groupFilter)) != 0) {
                    AddPrivacyActivity.startWithAlbum(this, group.getId(), group.getBucketName());
                    return;
                }
            } else if (GroupDao.getInstance().getGroups(true).size() != 0) {
                AddSelectPrivacyActivity.start(this, group.getId(), group.getBucketName());
                return;
            }
            message = StringIds.noSelection;
        } else if (item.getTitleId() == StringIds.menuRelease) {
            // Release is skipped with a toast when the page has no images.
            if (contentManager.getAllImages().size() != 0) {
                contentManager.release();
                return;
            }
            message = StringIds.noSelection;
        } else if (item.getTitleId() == StringIds.menuOrder) {
            // The listener writes the order and posts ViewModeChangedEvent only when the stored
            // order actually changes. Because rebuildManager picks the page type from the order,
            // this rebuilds the page through onPrivacyViewAsChange.
            OrderDialog orderDialog = new OrderDialog(this, 1, new OrderDialog.OnOrderChangeListener() {
                @Override
                public void onOrderChanged(boolean ascending) {
                    if (ascending && SettingsManager.getInstance().getOrder() != AppConstants.ORDER_ASC) {
                        SettingsManager.getInstance().setOrder(AppConstants.ORDER_ASC);
                        EventBus.getInstance().post(new ViewModeChangedEvent());
                    }
                    if (!ascending && SettingsManager.getInstance().getOrder() != AppConstants.ORDER_DESC) {
                        SettingsManager.getInstance().setOrder(AppConstants.ORDER_DESC);
                        EventBus.getInstance().post(new ViewModeChangedEvent());
                    }
                }

                @Override
                public boolean isAscending() {
                    return SettingsManager.getInstance().getOrder() == AppConstants.ORDER_ASC;
                }
            });
            orderDialog.show();
            return;
        } else if (item.getTitleId() == StringIds.menuSort) {
            // Passes 0 when the current page is a SectionGroupPage and 1 otherwise.
            SortDialog sortDialog = new SortDialog(this, group, contentManager instanceof SectionGroupPage ? 0 : 1);
            sortDialog.show();
            return;
        } else if (item.getTitleId() == StringIds.menuColumns) {
            ColumnCountDialog columnCountDialog = new ColumnCountDialog(this, 1);
            columnCountDialog.show();
            return;
        } else if (item.getTitleId() == StringIds.menuPreview) {
            if (contentManager.getAllImages().size() != 0) {
                // The slideshow runs over all images on the page; an empty page falls through to
                // the toast.
                showSlideShow(contentManager.getAllImages(), null);
                return;
            } else {
                message = StringIds.noSelection;
            }
        } else if (item.getTitleId() == StringIds.menuRemove) {
            final List<ImageEntity> list = contentManager.getAllImages();
            if (!list.isEmpty()) {
                // This branch restores every image on the page, not only the selected ones. It
                // refreshes through reloadAfterAction.
                ImageOperations.restoreFromPrivate(this, list, this::reloadAfterAction);
                return;
            } else {
                message = StringIds.noImagesSelected;
            }
        } else if (item.getTitleId() == StringIds.menuSecurity) {
            AndroidUtil.start(this, SecuritySettingActivity.class);
            return;
        } else if (item.getTitleId() == StringIds.menuFeedback) {
            FeedbackUtils.open(this);
            return;
        } else {
            handleMenuAction(item);
            return;
        }
        // Reached only by the branches that set message without returning.
        ToastUtil.show(this, message);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only these two request codes, and only a RESULT_OK result, trigger a refresh; other
        // results are ignored.
        if ((requestCode == 6 || requestCode == 8) && resultCode == RESULT_OK) {
            contentManager.onRenamed();
        }
    }

    @Subscribe
    public void onAlbumChange(FolderChangedEvent event) {
        contentManager.reload();
    }

    @Override
    public void onBackPressed() {
        // The preview layout gets the first chance to consume Back.
        if (previewLayout != null) {
            if (previewLayout.handleBack()) {
                return;
            }
        }
        // In select mode, Back calls onRenamed on the page and keeps the screen open.
        if (contentManager.getSelectionManager().isSelectMode()) {
            contentManager.onRenamed();
            return;
        }
        AndroidUtil.end(this);
    }

    @Subscribe
    public void onCancelLock(CancelLockEvent event) {
        finish();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceIds.backButton) {
            AndroidUtil.end(this);
        } else if (view.getId() == ResourceIds.menuButton) {
            // The same checkMediaPermission gate as openWithInterstitial: when it returns true, no
            // menu is shown.
            if (BaseGalleryActivity.checkMediaPermission(this)) {
                return;
            }
            new AddMenu(this, this).show(view);
        } else if (view.getId() == ResourceIds.selectAll) {
            // Toggles using the view's current state: a selected view asks the page to deselect
            // all, and an unselected one asks it to select all.
            contentManager.selectAll(!view.isSelected());
        } else if (view.getId() == ResourceIds.selectActionButton) {
            List<ImageEntity> selectedImages = contentManager.getSelectedImages();
            if (!selectedImages.isEmpty()) {
                ImageOperations.showActionDialog(this, selectedImages, this::reloadAfterMove);
            } else {
                ToastUtil.show(this, StringIds.noImagesSelected);
            }
        } else if (view.getId() == ResourceIds.selectRemoveButton) {
            // Copies the selection into a list this method creates before handing it to
            // restoreFromPrivate.
            ArrayList<ImageEntity> selectedImages = new ArrayList<>(contentManager.getSelectedImages());
            if (!selectedImages.isEmpty()) {
                ImageOperations.restoreFromPrivate(this, selectedImages, this::reloadAfterRemove);
            } else {
                ToastUtil.show(this, StringIds.noImagesSelected);
            }
        } else if (view.getId() == ResourceIds.selectMoreButton) {
            List<ImageEntity> list = contentManager.getSelectedImages();
            // The popup menu opens only when something is selected; otherwise a toast is shown.
            if (list.isEmpty()) {
                ToastUtil.show(this, StringIds.noImagesSelected);
            } else {
                new PopupMenu(this, this).show(view);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onColumnsChange(ColumnsChangeEvent event) {
        if (contentManager != null) {
            // Runs on the main thread, because it changes the page's layout.
            contentManager.updateLayoutColumns();
        }
    }

    @Subscribe
    public void onDataChange(EventType eventType) {
        // Several event types lead to the same full reload of the current page, including a bare
        // EventType.
        contentManager.reload();
    }

    @Subscribe
    public void onDataChange(ImageChangeEvent event) {
        contentManager.reload();
    }

    @Subscribe
    public void onDateViewChange(DateViewChangeEvent event) {
        contentManager.reload();
    }

    @Override
    protected void onDestroy() {
        if (contentManager != null) {
            // Detaches the page before the base teardown.
            contentManager.detach();
        }
        super.onDestroy();
    }

    @Subscribe
    public void onExitAlbum(ExitAlbumEvent event) {
        finish();
    }

    @Subscribe
    public void onLockPrivate(LockEvent event) {
        // Locking shows the interstitial; cancelling the lock finishes the screen (see
        // onCancelLock).
        showInterstitial();
    }

    @Subscribe
    public void onPrivacySortChange(MediaUpdateEvent event) {
        contentManager.reload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPrivacyViewAsChange(ViewModeChangedEvent event) {
        // Runs on the main thread, because it replaces the page views.
        rebuildManager();
    }

    public void setTitleCount(int count) {
        // Does nothing when countView has not been bound yet.
        if (countView != null) {
            countView.setText(getString(StringIds.titleCountFormat, count));
        }
    }

    // Replaces the current page with one matching the configured view mode.
    public void rebuildManager() {
        // The old page is detached before it is replaced, so only one page is attached to
        // contentContainer.
        if (contentManager != null) {
            contentManager.detach();
        }
        // A descending order selects ListGroupPage; any other stored order selects
        // SectionGroupPage.
        contentManager = SettingsManager.getInstance().getOrder() == AppConstants.ORDER_DESC ? new ListGroupPage(this, group) : new SectionGroupPage(this, group);
        contentManager.attach(contentContainer);
    }
}
