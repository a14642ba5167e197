/*
 * Hosts four fragment pages in one container and switches between them by showing one and hiding
 * the rest. The TAGS and TAB_IDS arrays are index-aligned, tying each page to its tab view.
 * initView finds or creates the pages, restores the tab, applies the launch extras once and hands
 * start-up work to MainLaunchController. That controller also receives activity results and
 * configuration changes. The vault page's menus, select mode and result handling are reached
 * through getVault, which yields null until that page has a view.
 */
package com.prisario.lock.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.prisario.lock.activity.base.BaseLockActivity;

import java.util.ArrayList;
import java.util.List;

import app.lock.fragment.MainFragment;
import app.lock.fragment.SettingsFragment;
import app.lock.fragment.ThemeFragment;
import app.lock.fragment.VaultFragment;
import app.lock.guard.LockManager;
import app.lock.prefs.AppLockerNotifier;
import app.lock.guard.MainLaunchController;
import app.lock.ui.PermissionDialog;
import menu.MenuItem2;
import storage.ManageStorageHelper;
import util.AppContext;
import tool.app.safe.applocker.R;

/**
 * Lock home: the app list, vault, theme and settings pages behind a bottom tab bar. The start-up
 * dialogs run through MainLaunchController. Extras: "show_lock" asks for the password on entry,
 * "show_app_locker_enable_notification" (from the "app lock stopped" notification) turns the app
 * lock back on.
 */
public class MainActivity extends BaseLockActivity {
    private static final String[] TAGS = {"main_apps", "main_vault", "main_theme", "main_settings"};
    private static final int[] TAB_IDS = {R.id.main_tab_apps, R.id.main_tab_vault, R.id.main_tab_theme, R.id.main_tab_settings};
    /**
     * Filled in initView, where indices 0 to 3 hold the apps, vault, theme and settings pages,
     * matching TAGS and TAB_IDS.
     */
    private final Fragment[] pages = new Fragment[4];
    /**
     * Starts at -1 so the first selectTab call, even for tab 0, is not skipped as a no-op.
     */
    private int currentTab = -1;
    private View tabBar;
    private boolean showLock;
    private MainLaunchController launchController;
    private PermissionDialog lockDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lock_main;
    }

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        super.initView(contentView, savedInstanceState);
        tabBar = findViewById(R.id.main_tab_bar);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < 4; i++) {
            // After recreation the fragment manager already holds the pages under these tags, and
            // reusing them avoids adding a second copy of each.
            pages[i] = manager.findFragmentByTag(TAGS[i]);
            if (pages[i] == null) {
                pages[i] = i == 0 ? new MainFragment() : i == 1 ? new VaultFragment() : i == 2 ? new ThemeFragment() : new SettingsFragment();
                transaction.add(R.id.main_container, pages[i], TAGS[i]);
            }
            // Every page starts hidden, and selectTab then shows exactly one.
            transaction.hide(pages[i]);
            final int tab = i;
            findViewById(TAB_IDS[i]).setOnClickListener(v -> selectTab(tab));
        }
        // Committed synchronously so the pages exist before selectTab runs its own transaction.
        transaction.commitNow();
        selectTab(savedInstanceState == null ? 0 : savedInstanceState.getInt("main_tab", 0));
        Intent intent = getIntent();
        // Launch extras are acted on only on a fresh start, so a rotation does not ask for the
        // password again or re-enable the lock.
        if (savedInstanceState == null) {
            showLock = intent.getBooleanExtra("show_lock", false);
            if (intent.getBooleanExtra("show_app_locker_enable_notification", false)) {
                LockManager.getInstance().setLockEnabled(true);
                AppLockerNotifier.cancelEnableNotification(this);
            }
        }
        launchController = new MainLaunchController(this, savedInstanceState);
    }

    private void selectTab(int tab) {
        if (tab == currentTab) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < 4; i++) {
            if (i == tab) {
                transaction.show(pages[i]);
            } else {
                transaction.hide(pages[i]);
            }
            findViewById(TAB_IDS[i]).setSelected(i == tab);
        }
        // Allowing state loss lets the tab switch commit even if the activity's state has already
        // been saved.
        transaction.commitNowAllowingStateLoss();
        currentTab = tab;
    }

    /** "show_lock": the password is asked once on entry, even when the lock of this app is off. */
    @Override
    public void launchLockScreenIfNeeded() {
        if (showLock) {
            showLock = false;
            // The flag is cleared first so the password is asked only once. No second lock screen
            // is started if one is already on top.
            if (!(AppContext.getInstance().getTopActivity() instanceof LockActivity)) {
                LockActivity.start(this);
            }
            return;
        }
        super.launchLockScreenIfNeeded();
    }

    /** Locking was asked for without the permissions: the guide is shown, then the pending app is locked. */
    public void showLockDialog() {
        // Only one guide dialog is shown at a time, and a repeat request while it shows does
        // nothing.
        if (lockDialog != null && lockDialog.isShowing()) {
            return;
        }
        lockDialog = new PermissionDialog(this);
        // The app list is refreshed whenever the guide closes, whatever the user did in it.
        lockDialog.setOnDismissListener(dialog -> refreshAppPages());
        lockDialog.show();
    }

    private void refreshAppPages() {
        if (pages[0] instanceof MainFragment && pages[0].getView() != null) {
            ((MainFragment) pages[0]).refreshCurrentTab();
        }
    }

    /** The vault's select mode: its title bar switches and the tab bar hides while selecting. */
    public void setAppsEditable(boolean editable) {
        VaultFragment vault = getVault();
        if (vault != null) {
            vault.setSelectMode(editable);
        }
        tabBar.setVisibility(editable ? View.GONE : View.VISIBLE);
    }

    /**
     * Height of the tab bar at the bottom of the pages. Below 1 the vault pages hold back their
     * imports.
     */
    public int getTabBarHeight() {
        // Returns 0 before initView has found the tab bar, and otherwise the height set in its
        // layout params.
        return tabBar == null ? 0 : tabBar.getLayoutParams().height;
    }

    private VaultFragment getVault() {
        // Null until the vault page has created its view, so callers skip vault work before then.
        return pages[1] instanceof VaultFragment && pages[1].getView() != null ? (VaultFragment) pages[1] : null;
    }

    private List<MenuItem2> vaultItems(int which) {
        VaultFragment vault = getVault();
        if (vault == null) {
            return new ArrayList<>();
        }
        // Selectors map 0 to header, 1 to footer, 2 to common, 3 to preview and 4 to share menus.
        // Any other value, such as 5, gives the more menus.
        switch (which) {
            case 0:
                return vault.getTopMenus();
            case 1:
                return vault.getBottomMenus();
            case 2:
                return vault.getCommonMenus();
            case 3:
                return vault.getPreviewMenus();
            case 4:
                return vault.getShareMenus();
            default:
                return vault.getMoreMenus();
        }
    }

    @Override
    public List<MenuItem2> getHeaderItems() {
        return vaultItems(0);
    }

    @Override
    public List<MenuItem2> getFooterItems() {
        return vaultItems(1);
    }

    @Override
    public List<MenuItem2> getMenuItems() {
        return vaultItems(2);
    }

    @Override
    public List<MenuItem2> getToolbarItems() {
        return vaultItems(3);
    }

    @Override
    public List<MenuItem2> getSelectionItems() {
        return vaultItems(4);
    }

    @Override
    public List<MenuItem2> getOverflowItems() {
        return vaultItems(5);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Null when a result arrives before initView has created the controller.
        if (launchController != null) {
            launchController.onActivityResult(requestCode, resultCode, data);
        }
        if (pages[3] instanceof SettingsFragment && pages[3].getView() != null) {
            ((SettingsFragment) pages[3]).dismissSpecialPermission();
        }
        refreshAppPages();
        VaultFragment vault = getVault();
        if (vault == null) {
            return;
        }
        // As in VaultActivity: storage access granted reloads the vault, returns from its own
        // screens leave select mode.
        if ((requestCode == 2002 && Build.VERSION.SDK_INT >= 30 && ManageStorageHelper.isStorageManager()) || requestCode == 2000) {
            vault.refreshData();
        } else if ((requestCode == 6 || requestCode == 7 || requestCode == 8) && vault.selectMode) {
            vault.resetList();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (launchController != null) {
            launchController.onConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in initView to reopen the same tab after recreation.
        outState.putInt("main_tab", currentTab);
    }

    @Override
    public void onBackPressed() {
        VaultFragment vault = getVault();
        // Back first ends vault selection, then returns to the apps tab, and leaves the activity
        // only from the apps tab.
        if (currentTab == 1 && vault != null && vault.selectMode) {
            vault.resetList();
        } else if (currentTab != 0) {
            selectTab(0);
        } else {
            super.onBackPressed();
        }
    }
}
