/*
 * Lists video albums in a grid and lets the user select albums to rename, move, copy, hide in the
 * privacy area or run an action on. The page builds two views in its constructor: a selection
 * title bar in contentView and the album list in rootView. A single GroupSelectionManager is
 * shared with VideoAlbumAdapter, and this page listens to it to update the title bar; within the
 * page, select mode is left only in onRenamed. Bus events reload the list or adjust the grid while
 * attached, and the host must be a VideoAlbumActivity because select mode and loading cast to it.
 */
package app.privacy.album;

import helper.GroupSelectionManager;
import helper.ImageListUtils;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import app.dialog.FolderCreateDialog;
import app.gallery.ops.AppConstants;
import app.gallery.ops.ImageOperations;
import app.ids.LayoutIds;
import app.ids.ResourceIds;
import app.ids.StringIds;

import com.prisario.gallery.activity.AddSelectPictureActivity;
import com.prisario.gallery.activity.DetailAlbumActivity;
import com.prisario.gallery.activity.MoveToAlbumActivity;
import com.prisario.gallery.activity.VideoAlbumActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.GridSpacingDecoration;
import com.prisario.gallery.view.refresh.AutoRefreshLayout;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import event.AlbumColumnsChangeEvent;
import event.DataChangeEvent;
import event.EventBus;
import event.EventType;
import event.GroupChangeEvent;
import event.SDLogoChangeEvent;
import event.SortTypeChangeEvent;

import database.ConfigManager;

import menu.MenuItem2;
import menu.PopupMenu;

import path.PathHelper;

import util.DensityUtils;
import util.KeyboardUtils;
import util.ToastUtil;

import adapter.VideoAlbumAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoAlbumFragment extends BaseGroupPage implements GroupSelectionManager.GroupSelectionListener {
    private AutoRefreshLayout refreshLayout;
    private GalleryRecyclerView recyclerView;
    private VideoAlbumAdapter albumAdapter;
    private GridLayoutManager layoutManager;

    /**
     * Shared with the adapter; this page registers as its listener in initRecycler.
     */
    private GroupSelectionManager groupSelector;
    private TextView titleText;
    private ColorImageView selectAllView;
    private View emptyView;
    private ImageView moreButton;

    public VideoAlbumFragment(BaseGalleryActivity activity) {
        super(activity);
        // initRecycler uses recyclerView, which initViews looks up, so these two calls must stay
        // in this order.
        initViews();
        initRecycler();
    }

    /**
     * Callback for the action dialog: select mode ends only when the dialog reports true.
     */
    private void onConfirmResult(boolean result) {
        if (result) {
            onRenamed();
        }
    }

    /**
     * Puts the title bar back to zero selected, with select-all off and the more button enabled;
     * it runs on every select mode change.
     */
    private void resetTitle() {
        titleText.setText(activity.getString(StringIds.selected_count, 0));
        selectAllView.setSelected(false);
        moreButton.setClickable(true);
        moreButton.setAlpha(1.0f);
    }

    private void enterSelectMode() {
        groupSelector.setSelectMode(true);
        albumAdapter.refreshItems();
    }

    private void initRecycler() {
        groupSelector = new GroupSelectionManager();
        recyclerView.setHasFixedSize(false);
        // Cells are spaced by 8 dp, and unlike the privacy grid the span count is just the album
        // column setting.
        recyclerView.addItemDecoration(new GridSpacingDecoration(DensityUtils.dpToPx(activity, 8f)));
        layoutManager = new GridLayoutManager(activity, AppConstants.albumColumns);
        recyclerView.setLayoutManager(layoutManager);
        albumAdapter = new VideoAlbumAdapter(activity, recyclerView, groupSelector);
        // Set before setAdapter, because RecyclerView throws if stable ids change while the
        // adapter has observers.
        albumAdapter.setHasStableIds(false);
        recyclerView.setAdapter(albumAdapter);
        groupSelector.addListener(this);
    }

    private void initViews() {
        contentView = activity.getLayoutInflater().inflate(LayoutIds.select_title_bar, null);
        selectAllView = contentView.findViewById(ResourceIds.select_all);
        selectAllView.setBackgroundView(contentView.findViewById(ResourceIds.select_all_background));
        selectAllView.setOnClickListener(this);
        titleText = contentView.findViewById(ResourceIds.select_count);
        contentView.findViewById(ResourceIds.privacy_button).setOnClickListener(this);
        contentView.findViewById(ResourceIds.action_button).setOnClickListener(this);
        moreButton = contentView.findViewById(ResourceIds.more_button);
        moreButton.setOnClickListener(this);

        rootView = activity.getLayoutInflater().inflate(LayoutIds.album_list_page, null);
        refreshLayout = rootView.findViewById(ResourceIds.refresh_layout);
        recyclerView = rootView.findViewById(ResourceIds.recycler_view);
        refreshLayout.setTargetView(recyclerView);
        emptyView = rootView.findViewById(ResourceIds.empty_view);
    }

    @Override
    public void onSelectionCountChanged(int count) {
        titleText.setText(activity.getString(StringIds.selected_count, count));
        selectAllView.setSelected(count == albumAdapter.getItemCount());
        if (count > 1) {
            moreButton.setClickable(false);
            moreButton.setAlpha(0.3f);
        } else {
            moreButton.setClickable(true);
            moreButton.setAlpha(1.0f);
        }
    }

    @Override
    public void onSelectModeChanged(boolean isSelectMode) {
        // The cast requires a VideoAlbumActivity host, which is told of the mode through
        // switchAlbumView; resetTitle then clears the counter before the items redraw.
        refreshLayout.setSelectModel(isSelectMode);
        ((VideoAlbumActivity) activity).switchAlbumView(isSelectMode);
        resetTitle();
        albumAdapter.refreshItems();
    }

    @Override
    public void attach(ViewGroup viewGroup) {
        // Registers before the base attach; detach unregisters before the base detach.
        EventBus.getInstance().register(this);
        super.attach(viewGroup);
    }

    @Override
    public void detach() {
        EventBus.getInstance().unregister(this);
        super.detach();
    }

    @Override
    public List<MenuItem2> getCommonMenus() {
        List<MenuItem2> menuItems = new ArrayList<>();
        menuItems.add(MenuItem2.create(StringIds.select));
        menuItems.add(MenuItem2.createExpandable(StringIds.sort_by));
        menuItems.add(MenuItem2.createExpandable(StringIds.column_count));
        menuItems.add(MenuItem2.createExpandable(StringIds.view_mode));

        menuItems.add(MenuItem2.create(StringIds.create_album));
        menuItems.add(MenuItem2.create(StringIds.slideshow));
        menuItems.add(MenuItem2.create(StringIds.settings));
        return menuItems;
    }

    @Override
    public void onMenuClick(MenuItem2 menuItem, View view) {
        if (menuItem.getTitleId() == StringIds.select) {
            // Select mode is entered only when the adapter has albums; otherwise a toast says
            // there are no items.
            if (!albumAdapter.getGroups().isEmpty()) {
                enterSelectMode();
            } else {
                ToastUtil.show(activity, StringIds.no_items);
            }
        } else if (menuItem.getTitleId() == StringIds.slideshow) {
            // The slideshow uses ConfigManager.getAllVideos and ignores the current selection.
            List<ImageEntity> images = ConfigManager.getInstance().getAllVideos();
            if (images.size() != 0) {
                ((BasePreviewActivity) activity).showSlideShow(images, null);
            } else {
                ToastUtil.show(activity, StringIds.no_items);
            }
        } else if (menuItem.getTitleId() == StringIds.create_album) {
            // The new folder is made at once; the picker then copies videos into it.
            new FolderCreateDialog(activity, new FolderCreateDialog.InputCallback() {
                @Override
                public void onFolderCreate(Dialog dialog, String absolutePath) {
                    // File.mkdirs returns false when the folder already exists as well as when
                    // creation fails, so an existing name also gets the failure toast and the
                    // dialog stays open.
                    if (!new File(absolutePath).mkdirs()) {
                        ToastUtil.show(activity, StringIds.operationFailed);
                        return;
                    }
                    dialog.dismiss();
                    // The group id is derived from the new path with PathHelper.getBucketId, and
                    // the picker receives the path as the target album.
                    GroupEntity group = new GroupEntity(PathHelper.getBucketId(absolutePath), new File(absolutePath).getName());
                    group.setAlbumPath(absolutePath);
                    AddSelectPictureActivity.start(activity, group, 3);
                }

                @Override
                public void onInputReady(EditText input) {
                    KeyboardUtils.showKeyboard(input, activity);
                }
            }).show();
        } else if (menuItem.getTitleId() == StringIds.rename) {
            // Rename and details act on the first selected album only.
            renameGroup(groupSelector.getSelected().get(0));
        } else if (menuItem.getTitleId() == StringIds.move_to_album) {
            // Move and copy both expand the selected albums into their images before opening the
            // target picker.
            List<ImageEntity> images = ConfigManager.getInstance().getImagesOfGroups(groupSelector.getSelected());
            // The flag is true for copy.
            MoveToAlbumActivity.open(activity, images, false);
        } else if (menuItem.getTitleId() == StringIds.copy_to_album) {
            List<ImageEntity> images = ConfigManager.getInstance().getImagesOfGroups(groupSelector.getSelected());
            MoveToAlbumActivity.open(activity, images, true);
        } else if (menuItem.getTitleId() == StringIds.details) {
            DetailAlbumActivity.launch(activity, groupSelector.getSelected().get(0), true);
        }
    }

    @Override
    public List<MenuItem2> getMoreMenus() {
        // Reads the first selected album without a size check; onClick opens this popup only when
        // the selection is not empty. Rename is disabled for albums that
        // ImageListUtils.isSystemGroup reports.
        GroupEntity groupEntity = groupSelector.getSelected().get(0);

        List<MenuItem2> menuItems = new ArrayList<>();
        MenuItem2 menuItemRename = MenuItem2.create(StringIds.rename);
        if (ImageListUtils.isSystemGroup(groupEntity)) {
            menuItemRename.setEnabled(false);
        }
        menuItems.add(menuItemRename);
        menuItems.add(MenuItem2.create(StringIds.move_to_album));
        menuItems.add(MenuItem2.create(StringIds.copy_to_album));
        menuItems.add(MenuItem2.create(StringIds.details));

        return menuItems;
    }

    @Override
    protected Object loadData() {
        return ImageListUtils.getVideoGroups();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceIds.select_all) {
            // Toggles from the view's current state: a checked select-all clears the selection, an
            // unchecked one selects every album.
            setAllSelected(!view.isSelected());
        } else if (id == ResourceIds.more_button) {
            if (!groupSelector.getSelected().isEmpty()) {
                new PopupMenu(activity, this).show(view);
                return;
            }
            ToastUtil.show(activity, StringIds.nothing_selected);
        } else if (id == ResourceIds.privacy_button) {
            // The selected albums' files pass through AppConstants.fileFilter; onRenamed is the
            // completion callback, so a finished move ends select mode.
            List<GroupEntity> groups = groupSelector.getSelected();
            if (!groups.isEmpty()) {
                List files = ConfigManager.getInstance().getImagesOfGroups(groups, AppConstants.fileFilter);
                activity.moveToPrivacy(groups, files, this::onRenamed);
                return;
            }
            ToastUtil.show(activity, StringIds.nothing_selected);
        } else if (id == ResourceIds.action_button) {
            List<GroupEntity> groups = groupSelector.getSelected();
            if (!groups.isEmpty()) {
                List files = ConfigManager.getInstance().getImagesOfGroups(groups, AppConstants.fileFilter);
                // The action dialog ends select mode only through onConfirmResult when it reports
                // true.
                ImageOperations.showActionDialog(activity, files, this::onConfirmResult);
                return;
            }
            ToastUtil.show(activity, StringIds.nothing_selected);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onColumnsChange(AlbumColumnsChangeEvent event) {
        if (layoutManager != null) {
            layoutManager.setSpanCount(AppConstants.albumColumns);
        }
    }

    @Subscribe
    public void onDataChange(EventType event) {
        reload();
    }

    @Subscribe
    public void onDataChange(GroupChangeEvent event) {
        reload();
    }

    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        reload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSDLogoChange(SDLogoChangeEvent event) {
        // An SD logo change only redraws the items instead of reloading them.
        if (albumAdapter != null) {
            albumAdapter.refreshItems();
        }
    }

    @Subscribe
    public void onSortTypeChange(SortTypeChangeEvent event) {
        reload();
    }

    @Override
    public boolean onBackPressed() {
        // In select mode back exits it through onRenamed and is consumed.
        if (groupSelector.isSelectMode()) {
            onRenamed();
            return true;
        }
        return false;
    }

    @Override
    protected void onDataLoaded(Object data) {
        // data is the group list from loadData; the host's count is updated from the adapter after
        // the items are set.
        albumAdapter.setItems((List<GroupEntity>) data);
        recyclerView.setEmptyView(emptyView);
        ((VideoAlbumActivity) activity).updateCount(albumAdapter.getCount());
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onRenamed() {
        // Also the general exit from select mode for back, privacy moves and the action dialog,
        // not only after a rename.
        groupSelector.setSelectMode(false);
        albumAdapter.refreshItems();
    }

    public void setAllSelected(boolean selected) {
        // Select mode is turned on first if needed, so select-all also works from the normal view;
        // clearing keeps select mode on with nothing selected.
        if (!groupSelector.isSelectMode()) {
            groupSelector.setSelectMode(true);
        }
        if (!selected) {
            groupSelector.clearSelection();
        } else {
            groupSelector.setSelected(albumAdapter.getGroups());
        }
        albumAdapter.refreshItems();
    }
}
