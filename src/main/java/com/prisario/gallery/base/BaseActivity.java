package com.prisario.gallery.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.prisario.base.activity.BActivity;
import com.prisario.gallery.activity.AddPrivacyActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.lb.library.permission.PermissionSettingsDialog;

import ad.InterstitialHelper;

import ads.AdManager;
import database.ConfigManager;

import helper.ImageListUtils;

import dao.GroupDao;

import app.dialog.DialogConfigs;
import app.dialog.FileNameDialog;
import app.dialog.GroupSelectDialog;

import event.ConfigEvent;
import event.EventBus;

import feedback.LanguageHelper;

import menu.MenuItem2;

import app.gallery.ops.ImageOperations;

import permission.PermissionRequest;
import permission.PermissionUtil;

import base.BaseDialog;
import popup.ManagedDialog;

import app.ids.ResourceIds;
import app.ids.StringIds;

import storage.ManageStorageHelper;

import style.ThemeStyle;

import theme.ModuleManager;
import theme.ThemeColors;
import theme.ThemeListener;

import util.AppContext;
import util.KeyboardUtils;
import util.StatusBarHelper;
import util.ToastUtil;
import util.WindowFlagHelper;

import dialogs.PopupDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for gallery screens: wires permission results, theme updates, tracked dialogs and moving
 * images to the cloud through ImageOperations.
 */
public abstract class BaseActivity extends BActivity implements PermissionUtil.PermissionListener, ThemeListener {
    public static final String[] CAMERA_PERMISSIONS = new String[]{"android.permission.CAMERA"};
    private static final String[] STORAGE_LOCATION_PERMISSIONS = new String[]{
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.ACCESS_MEDIA_LOCATION"
    };
    private static final String[] STORAGE_PERMISSIONS = new String[]{
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"
    };
    private static final String[] MEDIA_PERMISSIONS = new String[]{
            "android.permission.READ_MEDIA_IMAGES",
            "android.permission.READ_MEDIA_VIDEO",
            "android.permission.ACCESS_MEDIA_LOCATION"
    };
    /**
     * Static and set in onBaseCreate, so getRequiredPermissions reads 0 and falls back to the
     * storage sets until the first activity is created.
     */
    private static int targetSdkVersion;
    public int position;
    public Context baseContext;

    private List<ImageEntity> pendingImages;
    private ImageOperations.ResultCallback pendingCallback;
    private OnCompleteListener completeListener;
    private boolean enabled = true;
    private List<BaseDialog> dialogs;
    private List<ManagedDialog> popupDialogs;
    protected GroupSelectDialog groupDialog;
    FileNameDialog editDialog;

    /**
     * Media permissions are used only when both the device and the target SDK are 33 or higher;
     * otherwise API 30+ adds ACCESS_MEDIA_LOCATION to the two storage permissions.
     */
    public static String[] getRequiredPermissions() {
        if (Build.VERSION.SDK_INT >= 33 && targetSdkVersion >= 33) {
            return MEDIA_PERMISSIONS;
        } else {
            return Build.VERSION.SDK_INT >= 30 ? STORAGE_LOCATION_PERMISSIONS : STORAGE_PERMISSIONS;
        }
    }

    /**
     * The group is recorded only after a successful save, and only when a new group name was typed
     * in; the listener is never called on failure.
     */
    private void onPrivacyAdded(boolean groupReady, String selectedGroupName, boolean result) {
        if (result) {
            if (groupReady) GroupDao.getInstance().addGroup(selectedGroupName);
            if (completeListener != null) completeListener.onComplete();
        }
    }

    /**
     * Removes the checked groups and notifies only when the save succeeded; a null listener is
     * skipped.
     */
    private static void onBatchAction(List checkedGroups, OnCompleteListener completeListener, boolean result) {
        if (result) {
            GroupDao.getInstance().removeGroups(checkedGroups);
            if (completeListener != null) completeListener.onComplete();
        }
    }

    private static void onBatchFinished(List checkedGroups, OnCompleteListener completeListener, boolean result) {
        if (result) {
            GroupDao.getInstance().removeGroups(checkedGroups);
            if (completeListener != null) completeListener.onComplete();
        }
    }

    public void chooseDestination(List<ImageEntity> paths) {
        chooseDestinationWithCallback(paths, null);
    }

    /**
     * Stores the callback before branching so onPrivacyAdded reaches it; with no groups loaded
     * (null or empty) the group picker is skipped and the images go without a target name.
     */
    public void chooseDestinationWithCallback(List<ImageEntity> imageList, OnCompleteListener callback) {
        completeListener = callback;
        if (ImageListUtils.groups == null || ImageListUtils.groups.isEmpty()) {
            showPrivacyDialog(null, imageList, false, callback);
        } else {
            showGroupDialog(imageList, callback);
        }
    }

    public void showSystemUi() {
        View decorView = getWindow().getDecorView();
        // Clears only the three immersive flags and keeps any other visibility bits already set.
        decorView.setSystemUiVisibility(
                decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION & ~View.SYSTEM_UI_FLAG_FULLSCREEN & ~View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        );
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * Menu hooks return null by default; callers must handle null where a subclass adds nothing.
     */
    public List<MenuItem2> getHeaderItems() {
        return null;
    }

    public List<MenuItem2> getFooterItems() {
        return null;
    }

    public List<MenuItem2> getMenuItems() {
        return null;
    }

    public List<MenuItem2> getToolbarItems() {
        return null;
    }

    public List<MenuItem2> getSelectionItems() {
        return null;
    }

    public List<MenuItem2> getOverflowItems() {
        return null;
    }

    public boolean isEnabled() {
        return enabled;
    }

    protected boolean isTopActivity() {
        return AppContext.getInstance().getTopActivity() == this;
    }

    protected boolean usesEventBus() {
        return true;
    }

    protected boolean usesThemeListener() {
        return false;
    }

    public void onThemeChanged(ThemeColors theme) {
        applyTheme();
    }

    /**
     * Opens the camera directly when granted; otherwise requests with code 1999, which
     * onPermissionsGranted and onPermissionsDenied check for.
     */
    public void requestCameraPermission() {
        String[] permissions = CAMERA_PERMISSIONS;
        if (PermissionUtil.hasPermissions(this, permissions)) {
            ImageOperations.openCamera(this);
        } else {
            PopupDialog.PopupBuilder dialog = DialogConfigs.buildDialog(this);
            dialog.title = getString(StringIds.cameraPermissionRationale);
            PermissionUtil.requestPermissions(new PermissionRequest.Builder(this, 1999, permissions).setDialog(dialog).build());
        }
    }

    public void showGroupDialog(List<ImageEntity> paths, BaseActivity.OnCompleteListener callback) {
        groupDialog = new GroupSelectDialog(this, ImageListUtils.groups, new GroupSelectCallback(this, paths, callback));
        groupDialog.show();
    }

    /**
     * Full storage access on API 30+ or already held permissions end the request silently;
     * subclasses can veto the prompt through needsPermission.
     */
    protected void requestMediaPermission() {
        if (Build.VERSION.SDK_INT >= 30 && ManageStorageHelper.isStorageManager()) {
            return;
        }
        if (PermissionUtil.hasPermissions(this, getRequiredPermissions())) {
            return;
        }
        if (needsPermission()) {
            PermissionUtil.requestPermissions(new PermissionRequest.Builder(this, 2000, getRequiredPermissions()).setDialog(DialogConfigs.buildDialog(this)).build());
        }
    }

    /**
     * Held until the next onResume, which uploads a copy of the list and then clears it.
     */
    public void setPendingImages(List<ImageEntity> pendingImages, ImageOperations.ResultCallback callback) {
        this.pendingImages = pendingImages;
        this.pendingCallback = callback;
    }

    public void onImageChanged(ImageEntity imageEntity) {
    }

    public void hideSystemUi() {
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(
                decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        );
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void addPopupDialog(ManagedDialog dialog) {
        if (popupDialogs == null) popupDialogs = new ArrayList<>();
        popupDialogs.add(dialog);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The unwrapped context is kept, while the activity itself runs on the wrapped one.
        baseContext = newBase;
        super.attachBaseContext(LanguageHelper.attachLocale(newBase));
    }

    public void addDialog(BaseDialog dialog) {
        if (dialogs == null) dialogs = new ArrayList<>();
        dialogs.add(dialog);
    }

    /**
     * Shown only when this activity is on top and a cloud account exists.
     */
    public void showInterstitial() {
        if (!isTopActivity()) {
            return;
        }
        if (!ImageOperations.hasCloudAccount()) {
            return;
        }
        InterstitialHelper.show(this);
    }

    @Override
    protected boolean supportsImmersive() {
        return true;
    }

    @Override
    protected void onContentCreated() {
        super.onContentCreated();
        // The spacer gets top padding for the status bar when the layout contains one.
        View contentView = this.contentView;
        if (contentView != null) {
            View statusBarSpacer = contentView.findViewById(ResourceIds.statusBarSpacer);
            if (statusBarSpacer != null) {
                StatusBarHelper.applyTopPadding(statusBarSpacer);
            }
        }
        if (!AppContext.getInstance().isReady()) {
            AppContext.getInstance().setReady(true);
        }
        // Runs after content exists so the permission dialog has a window to attach to.
        requestMediaPermission();
        if (usesEventBus()) ModuleManager.getInstance().register(this);
        // Applies the current theme once at start, since registration only delivers later changes.
        onThemeChanged(ModuleManager.getInstance().getTheme());
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        PopupDialog.PopupBuilder popup = DialogConfigs.buildDialog(this);
        // Only the camera request gets its own title; other codes use the dialog default.
        if (requestCode == 1999) popup.title = getString(StringIds.cameraPermissionDenied);
        new PermissionSettingsDialog.Builder(this)
                .setDialog(popup)
                .setRequestCode(requestCode)
                .build()
                .show();
    }

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        // Set before anything else so permission choices made during creation see the real target
        // SDK.
        targetSdkVersion = getApplicationInfo().targetSdkVersion;
        LanguageHelper.onActivityCreate(this, savedInstanceState);
        AppContext.getInstance().init(getApplication());
        WindowFlagHelper.applyWindowFlags(this);
        if (usesThemeListener()) EventBus.getInstance().register(this);
        super.onBaseCreate(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 2 and 3 count as shown whatever the result, 4 only with RESULT_OK; code 1 alone
        // counts as cancelled, and any other code does nothing.
        if (requestCode != 3 && requestCode != 2 && (requestCode != 4 || resultCode != RESULT_OK)) {
            if (requestCode == 1) {
                AdManager.getInstance().onInterstitialCancelled();
            }
        } else {
            AdManager.getInstance().onInterstitialShown();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Listeners are told about the new configuration before the superclass handles it.
        EventBus.getInstance().post(ConfigEvent.create(newConfig));
        LanguageHelper.applyConfiguration(this, newConfig);
        super.onConfigurationChanged(newConfig);
        // The group picker is closed on configuration change; failures while dismissing are
        // ignored.
        if (groupDialog != null) {
            try {
                groupDialog.dismiss();
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onDestroy() {
        LanguageHelper.release(this);
        // Unregisters with the same conditions used at registration so each pairs up.
        if (usesThemeListener()) EventBus.getInstance().unregister(this);
        if (usesEventBus()) ModuleManager.getInstance().unregister(this);
        // Tracked dialogs are closed before the window goes away.
        dismissDialogs();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onResume() {
        LanguageHelper.resume(this);
        super.onResume();
        // Upload runs only with a non-empty list and a cloud account; otherwise the callback is
        // dropped so it cannot fire later. Either way the list is cleared, so it runs at most
        // once.
        if (pendingImages != null && !pendingImages.isEmpty() && ImageOperations.hasCloudAccount()) {
            ImageOperations.saveToCloudDefault(this, new ArrayList<>(pendingImages), pendingCallback);
        } else {
            pendingCallback = null;
        }
        pendingImages = null;
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // A partial grant still counts as denied until every required permission is held
        if (requestCode == 1999) {
            if (PermissionUtil.hasPermissions(this, CAMERA_PERMISSIONS)) {
                ImageOperations.openCamera(this);
                return;
            }
        } else if (requestCode != 2000 || PermissionUtil.hasPermissions(this, getRequiredPermissions())) {
            return;
        }
        // Reached for a camera or media grant that is still incomplete.
        onPermissionsDenied(requestCode, perms);
    }

    public void showPrivacyDialog(String groupName, List<ImageEntity> paths, boolean updateGroups, BaseActivity.OnCompleteListener callback) {
        completeListener = callback;
        // updateGroups is true only when the name came from the new-album dialog.
        ImageOperations.saveToCloud(this, paths, groupName, result -> onPrivacyAdded(updateGroups, groupName, result));
    }

    public void showAddPrivacyDialog() {
        // The name is trimmed; empty or taken names keep the dialog open with a toast.
        editDialog = new FileNameDialog(this, 2, new FileNameDialog.InputListener() {
            @Override
            public void onInputReady(EditText editText) {
                editText.setText(ImageListUtils.getDefaultAlbumName(BaseActivity.this, ImageListUtils.groups));
                editText.setSelectAllOnFocus(true);
                editText.setHint(StringIds.albumNameHint);
                KeyboardUtils.showKeyboard(editText, BaseActivity.this);
            }

            @Override
            public void onInputConfirmed(Dialog dialog, String text) {
                String name = text.trim();
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.show(BaseActivity.this, StringIds.albumNameHint);
                    return;
                }
                if (ImageListUtils.isAlbumNameTaken(name, ImageListUtils.groups)) {
                    ToastUtil.show(BaseActivity.this, StringIds.albumNameExists);
                    return;
                }
                dialog.dismiss();
                AddPrivacyActivity.startForAlbumName(BaseActivity.this, name);
            }
        });
        // Exceptions from show are swallowed, so the dialog may silently not appear.
        try {
            editDialog.show();
        } catch (Exception e) {
        }
    }

    protected boolean needsPermission() {
        return true;
    }

    /**
     * Before API 26 nothing changes, colour included. colorDark true sets the light-navigation
     * flag, giving dark icons.
     */
    public void setNavigationBar(int color, boolean colorDark) {
        if (Build.VERSION.SDK_INT >= 26) {
            getWindow().setNavigationBarColor(color);
            View decor = getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            if (colorDark) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
    }

    public void applyTheme() {
        if (supportsImmersive()) {
            StatusBarHelper.setStatusBarColor(this, ModuleManager.getInstance().getTheme().getStatusBarColor());
            // Cast assumes the module theme is always a ThemeStyle.
            ThemeStyle theme = (ThemeStyle) ModuleManager.getInstance().getTheme();
            setNavigationBar(theme.getNavigationBarColor(), theme.isNavigationBarLight());
        }
    }

    /**
     * Dismisses but keeps the lists; entries are removed only through removeDialog and
     * removePopupDialog.
     */
    public void dismissDialogs() {
        if (dialogs != null) {
            for (BaseDialog dialog : dialogs) {
                dialog.dismiss();
            }
        }
        if (popupDialogs != null) {
            for (ManagedDialog dialog : popupDialogs) {
                dialog.dismiss();
            }
        }
    }

    public void removePopupDialog(ManagedDialog dialog) {
        if (popupDialogs != null) popupDialogs.remove(dialog);
    }

    public void removeDialog(BaseDialog dialog) {
        if (dialogs != null) dialogs.remove(dialog);
    }

    public void deleteImages(List<GroupEntity> identifiers, List<ImageEntity> items, BaseActivity.OnCompleteListener callback) {
        ImageOperations.saveToCloud(this, items, null, result -> onBatchAction(identifiers, callback, result));
    }

    public void moveToPrivacy(List<GroupEntity> checkedGroups, List<ImageEntity> items, BaseActivity.OnCompleteListener callback) {
        for (ImageEntity item : items) {
            // Items from the all-images album get the localized all-images name; others keep their
            // own.
            item.setAlbumName(item.getAlbumId() == ConfigManager.allImagesId ? getString(StringIds.allImagesName) : item.getAlbumName());
        }
        ImageOperations.saveToCloud(this, items, null, result -> onBatchFinished(checkedGroups, callback, result));
    }

    public interface OnCompleteListener {
        void onComplete();
    }
}
