/*
 * Gallery-level base that treats a first group with id 100 as the default folder. When that group
 * leads the list, no media permission is asked at content creation. When it is the only group,
 * images go straight to the vault without the group chooser. It also recolors an optional
 * system-UI background view when system bars are shown or hidden, and offers a static media
 * permission check.
 */
package com.prisario.gallery.base;

import helper.ImageListUtils;

import android.os.Build;
import android.view.View;

import com.prisario.gallery.entity.ImageEntity;

import app.dialog.DialogConfigs;

import app.ids.ColorIds;
import app.ids.ResourceIds;

import permission.PermissionRequest;
import permission.PermissionUtil;

import storage.ManageStorageHelper;

import java.util.List;

import util.ListUtil;

public abstract class BaseGalleryActivity extends BaseActivity {
    /**
     * True when the first group is the default folder (id 100); null or empty groups give false
     * through ListUtil.size.
     */
    public static boolean hasDefaultFolderGroup() {
        return ListUtil.size(ImageListUtils.groups) >= 1 && ImageListUtils.groups.get(0).getId() == 100;
    }

    /**
     * Returns true when a request was started and false when access is already held. On API 30+ it
     * asks for all-files access with code 2002 instead of the runtime permissions.
     */
    public static boolean checkMediaPermission(BaseActivity activity) {
        if (Build.VERSION.SDK_INT >= 30) {
            if (ManageStorageHelper.isStorageManager()) {
                return false;
            }
            ManageStorageHelper.requestPermission(activity, 2002);
            return true;
        } else if (PermissionUtil.hasPermissions(activity, getRequiredPermissions())) {
            return false;
        } else {
            PermissionUtil.requestPermissions(new PermissionRequest.Builder(activity, 2000, getRequiredPermissions())
                    .setDialog(DialogConfigs.buildDialog(activity))
                    .build());
            return true;
        }
    }

    @Override
    public void chooseDestinationWithCallback(List<ImageEntity> list, OnCompleteListener onCompleteListener) {
        showImageDestination(list, false, onCompleteListener);
    }

    @Override
    public void showSystemUi() {
        super.showSystemUi();
        // The view is optional; layouts without it get only the base flag change.
        View view = findViewById(ResourceIds.systemUiBackground);
        if (view != null) {
            view.setBackgroundColor(getResources().getColor(ColorIds.colorSystemUiVisible));
        }
    }

    @Override
    public void hideSystemUi() {
        super.hideSystemUi();
        View view = findViewById(ResourceIds.systemUiBackground);
        if (view != null) {
            view.setBackgroundColor(getResources().getColor(ColorIds.colorSystemUiHidden));
        }
    }

    /**
     * Example: groups [100] skip the chooser and groups [100, 5] show it, because only a single
     * default group counts as default-only.
     */
    public void showImageDestination(List<ImageEntity> list, boolean skipGroupChoice, OnCompleteListener onCompleteListener) {
        if (skipGroupChoice || ImageListUtils.groups == null || ImageListUtils.groups.isEmpty() || isOnlyDefaultFolderGroup()) {
            addToPrivacyAlbum(null, list, false, onCompleteListener);
        } else {
            showGroupDialog(list, onCompleteListener);
        }
    }

    public boolean isOnlyDefaultFolderGroup() {
        return ListUtil.size(ImageListUtils.groups) == 1 && ImageListUtils.groups.get(0).getId() == 100;
    }

    @Override
    protected boolean needsPermission() {
        if (hasDefaultFolderGroup()) {
            return false;
        } else {
            return super.needsPermission();
        }
    }
}
