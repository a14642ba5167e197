/*
 * Hosts the video album in one of two swappable pages: GroupGalleryPage in list mode and
 * VideoAlbumFragment otherwise. The page is attached into the page container and replaced whenever
 * the display mode changes. The menu and toolbar providers return the current page's lists, or
 * null while no page exists. Menu items this activity does not handle are passed on to that page.
 * Back goes first to the preview layout, then to the page, and only then closes the activity,
 * relaunching the app's entry activity when this is the last one open.
 */
package com.prisario.gallery.activity;

import ui.PermissionHelper;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.lb.library.AndroidUtil;

import event.EventBus;
import event.RefreshEvents;

import popup.BaseMenuPopup;
import menu.MenuItem2;
import popup.AddMenu;

import app.gallery.ops.ImageOperations;
import app.gallery.ops.SettingsManager;

import app.privacy.album.BaseGroupPage;
import app.privacy.album.GroupGalleryPage;
import app.privacy.album.VideoAlbumFragment;

import java.util.List;

import app.ids.LayoutIds;
import app.ids.ResourceIds;
import app.ids.StringIds;

import util.ShareHelper;

import util.AppContext;

import base.BaseDialog;

import app.dialog.ColumnCountDialog;
import app.dialog.ImageSortDialog;
import app.dialog.OrderDialog;

public class VideoAlbumActivity extends BasePreviewActivity implements View.OnClickListener, BaseMenuPopup.MenuClickListener {

    private ViewGroup contentContainer;
    private ViewFlipper viewFlipper;
    private TextView countText;
    private ViewGroup selectBarContainer;
    /**
     * The single current page: setViewMode detaches the previous one before creating the next, and
     * onDestroy detaches the last.
     */
    private BaseGroupPage albumView;

    @Override
    public List<MenuItem2> getMenuItems() {
        if (albumView == null) {
            return null;
        }
        return albumView.getCommonMenus();
    }

    @Override
    public List<MenuItem2> getToolbarItems() {
        if (albumView == null) {
            return null;
        }
        return albumView.getPreviewMenus();
    }

    @Override
    public List<MenuItem2> getSelectionItems() {
        if (albumView == null) {
            return null;
        }
        return albumView.getShareMenus();
    }

    @Override
    public List<MenuItem2> getOverflowItems() {
        if (albumView == null) {
            return null;
        }
        return albumView.getMoreMenus();
    }

    @Override
    protected boolean usesEventBus() {
        return true;
    }

    @Override
    public void onImageChanged(ImageEntity entry) {
        if (albumView != null) {
            // Keeps the inherited preview position in step with where the page scrolled for this
            // entry.
            position = albumView.scrollToEntity(entry);
        }
    }

    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        super.initView(root, savedInstanceState);
        contentContainer = findViewById(ResourceIds.pageContainer);
        viewFlipper = findViewById(ResourceIds.toolbarFlipper);
        findViewById(ResourceIds.back).setOnClickListener(this);
        ((TextView) findViewById(ResourceIds.albumTitle)).setText(StringIds.video);
        countText = findViewById(ResourceIds.albumCount);
        findViewById(ResourceIds.menu).setOnClickListener(this);
        findViewById(ResourceIds.camera).setOnClickListener(this);
        selectBarContainer = viewFlipper.findViewById(ResourceIds.selectBarContainer);
        // The first page is built from the saved list-mode setting.
        setViewMode(SettingsManager.getInstance().isListMode());
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.activityVideoAlbum;
    }

    @Override
    public void onMenuClick(MenuItem2 menuItem, View anchor) {
        BaseDialog dialog;
        if (menuItem.getTitleId() == StringIds.displayMode) {
            // Saves the chosen mode and rebuilds the page at once; isAscending reports the current
            // list-mode setting to the dialog.
            dialog = new OrderDialog(this, 2, new OrderDialog.OnOrderChangeListener() {
                @Override
                public void onOrderChanged(boolean listMode) {
                    SettingsManager.getInstance().setListMode(listMode);
                    setViewMode(listMode);
                }

                @Override
                public boolean isAscending() {
                    return SettingsManager.getInstance().isListMode();
                }
            });
        } else if (menuItem.getTitleId() == StringIds.sortBy) {
            dialog = new ImageSortDialog(this, 1);
        } else if (menuItem.getTitleId() == StringIds.columns) {
            // The column dialog type is 0 for VideoAlbumFragment and 1 for any other page.
            int type = !(albumView instanceof VideoAlbumFragment) ? 1 : 0;
            new ColumnCountDialog(this, type).show();
            return;
        } else if (menuItem.getTitleId() == StringIds.slideshow) {
            ImageOperations.openSlideshowApp(this);
            return;
        } else if (menuItem.getTitleId() == StringIds.settings) {
            ShareHelper.share(this);
            return;
        } else if (albumView != null) {
            albumView.onMenuClick(menuItem, anchor);
            return;
        } else {
            return;
        }
        dialog.show();
    }

    public void updateCount(int entryCount) {
        // Does nothing until initView has found the count view.
        if (countText != null) {
            countText.setText(getString(StringIds.videoCountFormat, entryCount));
        }
    }

    public void switchAlbumView(boolean flip) {
        if (flip) {
            // Entering selection moves the page's content view into the select bar, replacing
            // whatever was there, and shows child 1; leaving only flips back to child 0.
            View contentView = albumView.getContentView();
            selectBarContainer.removeAllViews();
            selectBarContainer.addView(contentView);
            viewFlipper.setDisplayedChild(1);
        } else {
            viewFlipper.setDisplayedChild(0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 6 or 8 is passed back to the page.
        if (resultCode == RESULT_OK && (requestCode == 6 || requestCode == 8)) {
            if (albumView != null) {
                albumView.onBackPressed();
            }
        }
    }

    @Override
    public void onBackPressed() {
        if ((previewLayout != null && previewLayout.handleBack())
                || (albumView != null && albumView.onBackPressed())) {
            return;
        }
        // When this is the last open activity, the app's launch intent is started before
        // finishing; any exception is printed and back proceeds anyway.
        if (AppContext.getInstance().getActivityCount() <= 1) {
            try {
                Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                startActivity(launchIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The back button goes through onBackPressed, so it gets the same preview, page and
        // last-activity handling; unknown ids do nothing.
        if (id != ResourceIds.back) {
            if (id == ResourceIds.menu) {
                new AddMenu(this, this).show(view);
                return;
            } else if (id == ResourceIds.camera) {
                requestCameraPermission();
                return;
            } else {
                return;
            }
        }
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (albumView != null) {
            albumView.detach();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume posts a refresh event on the app bus.
        EventBus.getInstance().post(RefreshEvents.refresh());
    }

    public void setViewMode(boolean listMode) {
        // Detaching first keeps only one page attached to the container.
        if (albumView != null) {
            albumView.detach();
        }

        albumView = listMode ? new GroupGalleryPage(this) : new VideoAlbumFragment(this);
        albumView.attach(contentContainer);
    }

    private static void launchVideoAlbum(BaseActivity activity) {
        AndroidUtil.start(activity, VideoAlbumActivity.class);
    }

    public static void launchVideoAlbumChecked(BaseActivity activity) {
        // The launch runs as the callback passed to PermissionHelper.runWithPermission rather than
        // directly.
        PermissionHelper.runWithPermission(activity, () -> launchVideoAlbum(activity));
    }
}
