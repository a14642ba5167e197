/*
 * Hosts one VaultFragment and passes the base activity's menu, selection, back and activity-result
 * callbacks through to it. initView adds the fragment under its simple class name, and every other
 * method finds it again through findVaultFragment using that same tag. Each menu getter falls back
 * to a new empty list when the fragment is not found or has another type, so callers never receive
 * null. After a permission is granted, reloadAfterPermission refreshes the ad and then the
 * fragment's data. On API 30 and later the storage-manager result with code 2002 triggers the
 * reload; below API 30, request code 2000 does.
 */
package com.prisario.lock.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.lock.activity.base.BaseLockActivity;

import ads.AdManager;
import app.lock.fragment.VaultFragment;
import app.lock.guard.LockManager;
import menu.MenuItem2;
import permission.PermissionUtil;
import storage.ManageStorageHelper;
import tool.app.safe.applocker.R;

import java.util.ArrayList;
import java.util.List;

public class VaultActivity extends BaseLockActivity {

    @Override
    public List<MenuItem2> getHeaderItems() {
        Fragment fragment = findVaultFragment();
        if (fragment instanceof VaultFragment) {
            return ((VaultFragment) fragment).getTopMenus();
        }
        return new ArrayList<>();
    }

    @Override
    public List<MenuItem2> getFooterItems() {
        // The footer is filled from the fragment's bottom menus. The toolbar, selection and
        // overflow getters below use the fragment's preview, share and more menus, so host and
        // fragment use different names for the same lists.
        Fragment fragment = findVaultFragment();
        if (fragment instanceof VaultFragment) {
            return ((VaultFragment) fragment).getBottomMenus();
        }
        return new ArrayList<>();
    }

    @Override
    public List<MenuItem2> getMenuItems() {
        Fragment fragment = findVaultFragment();
        if (fragment instanceof VaultFragment) {
            return ((VaultFragment) fragment).getCommonMenus();
        }
        return new ArrayList<>();
    }

    @Override
    public List<MenuItem2> getToolbarItems() {
        Fragment fragment = findVaultFragment();
        if (fragment instanceof VaultFragment) {
            return ((VaultFragment) fragment).getPreviewMenus();
        }
        return new ArrayList<>();
    }

    @Override
    public List<MenuItem2> getSelectionItems() {
        Fragment fragment = findVaultFragment();
        if (fragment instanceof VaultFragment) {
            return ((VaultFragment) fragment).getShareMenus();
        }
        return new ArrayList<>();
    }

    @Override
    public List<MenuItem2> getOverflowItems() {
        Fragment fragment = findVaultFragment();
        if (fragment instanceof VaultFragment) {
            return ((VaultFragment) fragment).getMoreMenus();
        }
        return new ArrayList<>();
    }

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        super.initView(contentView, savedInstanceState);
        // The tag passed here must match the one in findVaultFragment. commit() runs later rather
        // than at once, so until the transaction executes, lookups return null and the menu
        // getters return empty lists.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new VaultFragment(), VaultFragment.class.getSimpleName()).commit();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vault;
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Only request 2000 below API 30 counts here. The full required set from BaseActivity is
        // checked again because perms may list only some of the permissions that were granted.
        if (requestCode == 2000 && Build.VERSION.SDK_INT < 30) {
            if (PermissionUtil.hasPermissions(this, BaseActivity.getRequiredPermissions())) {
                reloadAfterPermission();
            }
        }
    }

    /**
     * A denial leaves the vault as it is; nothing is reloaded or shown.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    @Override
    public void setAppsEditable(boolean editable) {
        Fragment fragment = findVaultFragment();
        if (fragment instanceof VaultFragment) {
            ((VaultFragment) fragment).setSelectMode(editable);
        }
    }

    public Fragment findVaultFragment() {
        return getSupportFragmentManager().findFragmentByTag(VaultFragment.class.getSimpleName());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2002) {
            // For code 2002, showLockScreen(false) is called whatever the outcome, before the
            // storage state is checked.
            LockManager.getInstance().showLockScreen(false);
            // Access is read from isStorageManager rather than from resultCode, so only the actual
            // grant state decides whether to reload.
            if (Build.VERSION.SDK_INT >= 30 && ManageStorageHelper.isStorageManager()) {
                reloadAfterPermission();
            }
        } else if (requestCode == 2000) {
            // The same rule as onPermissionsGranted: below API 30, the reload needs every required
            // permission.
            if (Build.VERSION.SDK_INT < 30 && PermissionUtil.hasPermissions(this, BaseActivity.getRequiredPermissions())) {
                reloadAfterPermission();
            }
        } else if (requestCode == 6
                || requestCode == 7
                || requestCode == 8) {
            // Results for codes 6, 7 and 8 only leave select mode, and only if it is on; no data
            // is reloaded.
            exitEditModeIfActive();
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = findVaultFragment();
        // While the fragment is in select mode, back clears the selection and stops there. Only a
        // second press outside select mode reaches super and leaves the screen.
        if (fragment instanceof VaultFragment && ((VaultFragment) fragment).selectMode) {
            ((VaultFragment) fragment).resetList();
            return;
        }
        super.onBackPressed();
    }

    private void reloadAfterPermission() {
        // The ad is refreshed before the list, and even when the fragment is absent.
        AdManager.getInstance().refreshAd();
        Fragment fragment = findVaultFragment();
        if (fragment instanceof VaultFragment) {
            ((VaultFragment) fragment).refreshData();
        }
    }

    private void exitEditModeIfActive() {
        Fragment fragment = findVaultFragment();
        if (fragment instanceof VaultFragment && ((VaultFragment) fragment).selectMode) {
            ((VaultFragment) fragment).resetList();
        }
    }
}
