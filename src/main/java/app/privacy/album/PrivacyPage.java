/*
 * Base for the vault page that lists private groups and images. It adds a select-mode title bar,
 * an add button, a security tip and a tip offering to import hidden files found on the device. The
 * constructor inflates the title bar as contentView and the page as rootView, then calls the
 * subclass's initContent. Subclasses supply the lists and the image and group selection managers
 * through the abstract getters. Both selection listeners feed the shared count and select-all
 * state, while clicks route to menu, rename, unhide, delete and import actions. After each load a
 * background scan looks for hidden files not yet stored, and a hit shows the retrieve tip until
 * they are imported.
 */
package app.privacy.album;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.prisario.gallery.activity.AddPrivacyActivity;
import com.prisario.gallery.activity.MoveToPrivacyAlbumActivity;
import com.prisario.gallery.activity.SecuritySettingActivity;
import com.prisario.gallery.activity.ShareActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.GridItemDecoration;
import com.prisario.gallery.view.recyclerview.GridSpacingDecoration;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.gallery.view.refresh.AutoRefreshLayout;
import com.prisario.lock.activity.MainActivity;
import com.prisario.lock.activity.base.BaseLockActivity;
import com.lb.library.AndroidUtil;

import helper.GroupSelectionManager;
import helper.ImageListUtils;
import helper.SelectionManager;
import app.dialog.ColumnCountDialog;
import app.dialog.UnhideConfirmDialog;
import app.dialog.FileNameDialog;
import app.dialog.FolderSortDialog;
import app.dialog.OrderDialog;
import app.dialog.ImportProgressDialog;
import app.dialog.SortDialog;
import app.executor.ExecutorPool;
import app.gallery.ops.AppConstants;
import app.gallery.ops.ImageOperations;
import app.gallery.ops.SettingsManager;
import app.gallery.ops.ViewUtils;
import app.drarevia.DrareViaScanner;
import event.EventBus;
import event.FolderChangedEvent;
import event.ViewModeChangedEvent;
import dao.GroupDao;
import popup.BaseMenuPopup;
import menu.MenuItem2;
import menu.PopupMenu;
import security.SecurityTipHelper;
import util.DensityUtils;
import util.KeyboardUtils;
import util.ToastUtil;
import base.BaseDialog;

import java.util.ArrayList;
import java.util.List;

import tool.app.safe.applocker.R;

public abstract class PrivacyPage extends BaseGroupPage {
    protected View securityTipLayout;
    protected View addPrivacyView;
    protected AutoRefreshLayout refreshLayout;
    protected View retrieveTipLayout;
    private ColorImageView selectAllView;
    protected View emptyView;
    protected GalleryRecyclerView recyclerView;
    protected SlidingSelectLayout selectLayout;
    protected GridLayoutManager layoutManager;
    private TextView selectCountView;
    protected BaseMenuPopup sortPopup;
    protected BaseMenuPopup folderPopup;
    protected GridItemDecoration paddingDecoration;
    /**
     * Read by the slide-show and share menu items. A null or empty list makes the slide-show item
     * show a toast instead of playing.
     */
    protected List<ImageEntity> slideShowImages;
    /**
     * Holds the last scan result that is handed to the import dialog. It is created lazily and
     * refilled in place by updateRetrievableImages.
     */
    protected List<ImageEntity> unhiddenImages;
    // Set once a scan has found hidden files; cleared after they are imported.
    protected boolean scanning;


    /**
     * Listener for the image selection manager. Count changes redraw the title bar. Mode changes
     * switch the refresh layout, the host's editable state and the visibility of the tip and the
     * add button.
     */
    protected SelectionManager.SelectionListener selectionListener = new SelectionManager.SelectionListener() {
        @Override
        public void onSelectedCountChanged(int count) {
            updateSelectionCount();
        }

        @Override
        public void onSelectModeChange(boolean selected) {
            refreshLayout.setSelectModel(selected);
            ((BaseLockActivity) activity).setAppsEditable(selected);
            resetSelectionUi();
            // The security tip shows only outside select mode and while the static flag is on.
            // Closing the tip turns that flag off.
            securityTipLayout.setVisibility(AppConstants.showSecurityTip && !selected ? View.VISIBLE : View.GONE);
            addPrivacyView.setVisibility(selected ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onDataChanged() {
            refreshSelectionState();
        }
    };

    /**
     * The count adds selected images and selected groups, so 3 images and 2 groups show 5.
     * Select-all is lit only when every group and every image is selected.
     */
    private void updateSelectionCount() {
        List<GroupEntity> groups = getGroupSelection().getSelected();
        int count = getImageSelection().getSelectedList().size() + groups.size();
        selectCountView.setText(activity.getString(R.string.selected_count, count));
        selectAllView.setSelected(groups.size() == getAllGroups().size() && getAllImages().size() == getImageSelection().getSelectedList().size());
    }

    /**
     * Group selection only updates the shared count and the refresh layout. Hiding the add button
     * and the tip comes from the image listener alone.
     */
    protected GroupSelectionManager.GroupSelectionListener groupSelectionListener = new GroupSelectionManager.GroupSelectionListener() {
        @Override
        public void onSelectionCountChanged(int count) {
            updateSelectionCount();

        }

        @Override
        public void onSelectModeChanged(boolean selected) {
            refreshLayout.setSelectModel(selected);
        }
    };


    /**
     * initViews must run before initContent, because subclasses use the views found there.
     * initContent runs before any subclass field initializer.
     */
    public PrivacyPage(BaseGalleryActivity activity) {
        super(activity);
        initViews();
        initContent();
    }

    protected abstract void initContent();

    private void initViews() {
        // The select title bar is the page's content view, which the vault host moves into its title.
        View titleView = contentView = activity.getLayoutInflater().inflate(R.layout.layout_image_title_operation, null);
        selectAllView = titleView.findViewById(R.id.select_all);
        selectAllView.setBackgroundView(titleView.findViewById(R.id.select_all_bg));
        selectAllView.setOnClickListener(this);
        selectCountView = titleView.findViewById(R.id.select_count);
        titleView.findViewById(R.id.select_delete).setOnClickListener(this);
        titleView.findViewById(R.id.select_share).setVisibility(View.GONE);
        titleView.findViewById(R.id.select_unhide).setVisibility(View.VISIBLE);
        titleView.findViewById(R.id.select_unhide).setOnClickListener(this);
        titleView.findViewById(R.id.select_menu).setOnClickListener(this);


        rootView = activity.getLayoutInflater().inflate(R.layout.layout_privacy_page_item, null);
        retrieveTipLayout = rootView.findViewById(R.id.retrieve_tip_layout);
        rootView.findViewById(R.id.retrieve_button).setOnClickListener(this);
        refreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        selectLayout = rootView.findViewById(R.id.sliding_select_layout);
        recyclerView = rootView.findViewById(R.id.recyclerview);
        refreshLayout.setTargetView(recyclerView);
        recyclerView.addItemDecoration(new GridSpacingDecoration(2));
        recyclerView.setAlwaysScrollToTop(true);
        // Built here but not added to the recycler; the protected field leaves attaching it to
        // subclasses.
        paddingDecoration = new GridItemDecoration(DensityUtils.dpToPx(activity, 16.0f));
        recyclerView.setVisibility(View.GONE);
        emptyView = rootView.findViewById(R.id.empty_view);
        emptyView.findViewById(R.id.import_privacy_button).setOnClickListener(this);
        ViewUtils.setupEmptyView(emptyView, new GroupEntity(12, activity.getString(R.string.privacy)));
        rootView.findViewById(R.id.close_security_tip).setOnClickListener(this);
        securityTipLayout = rootView.findViewById(R.id.set_security_tip_layout);
        // Initial visibility follows the static flag; select mode and the close button change it
        // later.
        securityTipLayout.setVisibility(AppConstants.showSecurityTip ? View.VISIBLE : View.GONE);
        securityTipLayout.setOnClickListener(this);
        addPrivacyView = rootView.findViewById(R.id.add_privacy_view);
        addPrivacyView.setOnClickListener(this);
    }


    protected abstract void enterSelectMode();


    protected abstract List<ImageEntity> getSelectedImages();

    protected abstract List<ImageEntity> getAllImages();

    protected abstract List<ImageEntity> getPrivacyImages();

    protected abstract List<GroupEntity> getAllGroups();

    protected abstract SelectionManager getImageSelection();

    protected abstract GroupSelectionManager getGroupSelection();


    protected abstract void refreshSelectionState();

    protected abstract void selectAll(boolean select);

    private void unhideSelected(List<ImageEntity> images, View v) {
        // Restores the images out of the vault. When the callback reports success,
        // onRetrieveComplete calls onRenamed.
        ImageOperations.restoreFromPrivate(activity, images, success -> onRetrieveComplete(success));
    }

    /**
     * Both completion callbacks act only on success, calling onRenamed. A failed operation leaves
     * the selection as it is.
     */
    private void onActionComplete(boolean success) {
        if (success) {
            onRenamed();
        }
    }

    private void onRetrieveComplete(boolean isFinish) {
        if (isFinish) {
            onRenamed();
        }
    }

    /**
     * Runs after each load: looks again for hidden files that are not in the vault yet, so the
     * retrieve tip shows (a retrieve reloads, and the next scan finds them stored).
     */
    protected void updateContentState() {
        startScan();
    }

    /**
     * scanning stays true from a scan that found files until onRetrieveDone, so loads in between
     * start no new scan. A scan that finds nothing leaves it false, and the next load scans again.
     */
    protected void startScan() {
        if (scanning) {
            return;
        }
        // The scan and the DAO query run on a pool thread, off the UI thread.
        ExecutorPool.getThreadPool().execute(() -> scanUnhiddenImages());
    }

    private void scanUnhiddenImages() {
        DrareViaScanner scanner = new DrareViaScanner(activity);
        List<ImageEntity> unhidden = scanner.scanHiddenFiles();
        // Files already stored in the vault are dropped, so only new hidden files reach the tip.
        // List.removeAll matches them by ImageEntity equals.
        unhidden.removeAll(GroupDao.getInstance().getStoredImages());
        if (unhidden.isEmpty()) {
            return;
        }
        // The flag is set on the worker thread before posting, so a startScan that runs after this
        // point returns early.
        scanning = true;
        // Views may only change on the UI thread, so the result is posted there.
        activity.runOnUiThread(() -> applyScanResult(unhidden));
    }

    private void applyScanResult(List images) {
        updateRetrievableImages(images);
    }

    private void onRetrieveDone() {
        // Cleared after import so the next startScan can look again; the tip goes with what it offered.
        scanning = false;
        retrieveTipLayout.setVisibility(View.GONE);
        // Reloading shows the imported files and, through updateContentState, runs a fresh scan
        // now that the flag is clear.
        reload();
    }

    protected void updateRetrievableImages(List<ImageEntity> images) {
        if (unhiddenImages == null) {
            unhiddenImages = new ArrayList<>();
        }
        unhiddenImages.clear();
        unhiddenImages.addAll(images);
        // An empty list hides the tip and any other list shows it. The items are copied into the
        // field, so later changes to the argument do not reach the import.
        retrieveTipLayout.setVisibility(images.isEmpty() ? View.GONE : View.VISIBLE);
    }


    public void renamePrivacyFolder(GroupEntity group) {
        // Images are fetched before the dialog opens, so the rename applies to the bucket's images
        // as they were at that moment.
        List<ImageEntity> images = GroupDao.getInstance().getBucketImages(group.getBucketName());
        BaseDialog renameDialog = new FileNameDialog(activity, 1, new FileNameDialog.InputListener() {
            @Override
            public void onInputConfirmed(Dialog dialog, String name) {
                // Input is trimmed first, so a name of only spaces counts as empty. Invalid names
                // show a toast and leave the dialog open, because dismiss comes later.
                String newName = name.trim();
                if (TextUtils.isEmpty(newName)) {
                    ToastUtil.show(activity, R.string.new_folder_name);
                    return;
                }
                if (ImageListUtils.isAlbumNameTaken(newName, getAllGroups())) {
                    ToastUtil.show(activity, R.string.already_exists);
                    return;
                }
                dialog.dismiss();
                // Images are renamed first. Only when that returns true is the group renamed and a
                // FolderChangedEvent posted, so a failed image rename leaves the group name as it
                // was.
                if (GroupDao.getInstance().renameImages(images, newName)) {
                    onRenamed();
                    GroupDao.getInstance().renameGroup(group, newName);
                    EventBus.getInstance().post(new FolderChangedEvent());
                }
            }

            @Override
            public void onInputReady(EditText text) {
                text.setText(group.getBucketName());
                text.setSelectAllOnFocus(true);
                text.setHint(R.string.new_folder_name);
                KeyboardUtils.showKeyboard(text, activity);
            }
        });
        // Exceptions from show are swallowed, so a failure to open the dialog has no visible
        // effect.
        try {
            renameDialog.show();
        } catch (Exception ignored) {
        }
    }

    protected void resetSelectionUi() {
        selectCountView.setText(activity.getString(R.string.selected_count, 0));
        selectAllView.setSelected(false);
    }

    @Override
    public void detach() {
        super.detach();
        // Open popups are dismissed when the page detaches, so they do not outlive it.
        if (sortPopup != null) {
            sortPopup.onDismiss();
        }
        if (folderPopup != null) {
            folderPopup.onDismiss();
        }
    }


    @Override
    public void onMenuClick(MenuItem2 item, View anchor) {
        if (item.getTitleId() == R.string.new_privacy_folder) {
            // A tab bar height below 1 blocks this action and shows a toast (VaultActivity has no tab bar).
            if (activity instanceof MainActivity && ((MainActivity) activity).getTabBarHeight() < 1) {
                ToastUtil.show(activity, R.string.not_play_slide);
                return;
            }
            activity.showAddPrivacyDialog();
        } else if (item.getTitleId() == R.string.select) {

            // Select mode needs at least one image or group; with neither, a toast shows instead.
            if (getAllImages().size() == 0 && getAllGroups().size() == 0) {
                ToastUtil.show(activity, R.string.not_play_slide);
                return;
            }

            enterSelectMode();

        } else if (item.getTitleId() == R.string.view_as) {
            (new OrderDialog(activity, 1, new OrderDialog.OnOrderChangeListener() {
                @Override
                public void onOrderChanged(boolean orderAsc) {
                    // Each branch writes the setting and posts a ViewModeChangedEvent only when
                    // the order actually changes, so choosing the current order does nothing.
                    if (orderAsc && SettingsManager.getInstance().getOrder() != AppConstants.ORDER_ASC) {
                        SettingsManager.getInstance().setOrder(AppConstants.ORDER_ASC);
                        EventBus.getInstance().post(new ViewModeChangedEvent());
                    }

                    if (!orderAsc && SettingsManager.getInstance().getOrder() != AppConstants.ORDER_DESC) {
                        SettingsManager.getInstance().setOrder(AppConstants.ORDER_DESC);
                        EventBus.getInstance().post(new ViewModeChangedEvent());
                    }
                }

                @Override
                public boolean isAscending() {
                    return SettingsManager.getInstance().getOrder() == AppConstants.ORDER_ASC;
                }
            })).show();
        } else if (item.getTitleId() == R.string.sort_by) {
            // The sort dialog type is 0 when this page is an AlbumGridFragment and 1 otherwise.
            int type = this instanceof AlbumGridFragment ? 0 : 1;
            (new SortDialog(activity, type)).show();
        } else if (item.getTitleId() == R.string.folder_sort_by) {
            (new FolderSortDialog(activity)).show();
        } else if (item.getTitleId() == R.string.display_columns) {
            (new ColumnCountDialog(activity, 1)).show();
        } else if (item.getTitleId() == R.string.play_slide_show) {
            if (slideShowImages == null || slideShowImages.size() == 0) {
                ToastUtil.show(activity, R.string.not_play_slide);
                return;
            }

            ((BasePreviewActivity) activity).showSlideShow(slideShowImages, null);
        } else if (item.getTitleId() == R.string.main_rename) {
            try {
                // Only the first selected group is renamed. With no group selected, get(0) throws,
                // the catch prints the trace, and no dialog opens.
                renamePrivacyFolder(getGroupSelection().getSelected().get(0));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (item.getTitleId() == R.string.move_to_folder) {
            MoveToPrivacyAlbumActivity.start(activity, getSelectedImages());
        } else if (item.getTitleId() == R.string.main_share) {
            List<ImageEntity> selected = getSelectedImages();
            // A new SelectionManager carries the selected images over all privacy images to the
            // share screen, apart from this page's own selection manager.
            SelectionManager selectionManager = new SelectionManager();
            selectionManager.setSelected(selected);
            selectionManager.setItems(getPrivacyImages());
            ShareActivity.start(activity, slideShowImages, selectionManager);
        } else if (item.getTitleId() == R.string.set_up_photos) {
            List<ImageEntity> imageList = getPrivacyImages();
            ImageOperations.setAsWallpaper(activity, imageList.get(0));
        } else if (item.getTitleId() == R.string.security_settings) {
            AndroidUtil.start(activity, SecuritySettingActivity.class);
        }

    }

    @Override
    public void onClick(View view) {
        // Rapid repeat taps are dropped before any branch runs.
        if (ViewUtils.isFastClick()) {
            return;
        }

        int id = view.getId();
        if (id == R.id.retrieve_button) {
            ImportProgressDialog progressDialog = new ImportProgressDialog(activity, () -> onRetrieveDone());
            // Imports the files from the last scan. When the import is done, onRetrieveDone hides
            // the tip and reloads.
            progressDialog.startImport(unhiddenImages);
        } else if (id == R.id.close_security_tip) {
            AppConstants.showSecurityTip = false;
            // The stored close count goes up by one each time, so 2 becomes 3. The static flag
            // keeps the tip hidden in this process.
            int sec = SettingsManager.getInstance().getSecurityTipCloseCount();
            SettingsManager.getInstance().setSecurityTipCloseCount(++sec);
            securityTipLayout.setVisibility(View.GONE);
        } else if (id == R.id.set_security_tip_layout) {
            SecurityTipHelper.showSecuritySetup(activity);
        } else if (id == R.id.add_privacy_view || id == R.id.import_privacy_button) {
            if (activity instanceof MainActivity && ((MainActivity) activity).getTabBarHeight() < 1) {
                ToastUtil.show(activity, R.string.not_play_slide);
                return;
            }

            AddPrivacyActivity.startForAlbumName(activity, "");
        } else if (id == R.id.select_all) {
            // The new state is the opposite of the control's current one, so a lit select-all
            // clears the selection.
            selectAll(!view.isSelected());
        } else {
            // Every other id, including delete, unhide and menu in the title bar, goes to
            // onSelectionAction.
            onSelectionAction(view);
        }
    }

    private void onSelectionAction(View view) {
        List<ImageEntity> selected = getSelectedImages();
        // Each selection action needs at least one selected image; an empty image list shows a
        // toast and stops.
        if (selected.isEmpty()) {
            ToastUtil.show(activity, R.string.selected_picture);
            return;
        }

        int id = view.getId();
        if (id == R.id.select_delete) {
            ImageOperations.showActionDialog(activity, selected, success -> onActionComplete(success));
        } else if (id == R.id.select_unhide) {
            (new UnhideConfirmDialog(activity, v -> unhideSelected(selected, v))).show();
        } else if (id == R.id.select_menu) {
            new PopupMenu(activity, this).show(view);
        }
    }

    /**
     * Plain holder of four related lists, with no behaviour of its own.
     */
    static class ContentLists {
        List<GroupEntity> groups;
        List<ImageEntity> images;
        List<ImageGroupEntity> imageGroups;
        List<ImageEntity> selectedImages;
    }

}
