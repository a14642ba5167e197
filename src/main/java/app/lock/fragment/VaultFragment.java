/*
 * The vault page hosts a DefaultFolderFragment folder list inside vaults_ll and passes menu lists,
 * menu clicks, reloads and back presses to it. A notice linking to uninstall protection shows
 * while LockStateManager reports the feature unavailable; both its listener and onResume update
 * it. The title area is a ViewFlipper: child 0 is the normal title, and child 1 holds the list's
 * content view in select mode. The constructor copies sort order and view mode from
 * SettingsManager into static AppConstants fields. It resets the sort order once when a preference
 * flag asks for it.
 */
package app.lock.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.prisario.gallery.activity.TrashActivityEx;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.lock.activity.UninstallProtectionActivity;

import app.lock.guard.LockStateManager;
import app.lock.prefs.AppLockerPreferences;

import app.privacy.album.DefaultFolderFragment;

import popup.BaseMenuPopup;
import menu.MenuItem2;
import popup.AddMenu;

import app.gallery.ops.AppConstants;
import app.gallery.ops.SettingsManager;

import java.util.List;

import tool.app.safe.applocker.R;

import base.BaseFragment;

public class VaultFragment extends BaseFragment implements View.OnClickListener, BaseMenuPopup.MenuClickListener, LockStateManager.LockStateListener {
    private View describeLayout;
    private LinearLayoutCompat vaultsLayout;
    private DefaultFolderFragment vaultList;
    private ViewGroup operationContainer;
    private ViewFlipper titleSwitcher;
    /**
     * Changed through setSelectMode, which acts only when the value actually changes.
     */
    public boolean selectMode;

    public VaultFragment() {
        // Runs on every creation, so the static fields are refreshed each time the page is built.
        AppConstants.SORT_ORDER = SettingsManager.getInstance().getSortOrder();
        if (AppLockerPreferences.getInstance().isResetImageColumnEnable()) {
            // Sort order 3 is written to both the settings and the static field. The flag is then
            // cleared so the reset happens only once.
            SettingsManager.getInstance().setSortOrder(3);
            AppConstants.SORT_ORDER = 3;
            AppLockerPreferences.getInstance().setResetImageColumnEnable(false);
        }
        AppConstants.VIEW_MODE = SettingsManager.getInstance().getViewMode();
    }

    @Override
    public void onLockStateChanged() {
        // The notice shows whenever isAvailable is false. It needs describeLayout, which initView
        // sets.
        this.describeLayout.setVisibility(LockStateManager.getInstance().isAvailable() ? View.GONE : View.VISIBLE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_values;
    }

    @Override
    public void onMenuClick(MenuItem2 menuItem, View view) {
        this.vaultList.onMenuClick(menuItem, view);
    }

    @Override
    protected void initView(View view, LayoutInflater layoutInflater, Bundle bundle) {
        view.findViewById(R.id.back).setOnClickListener(this);
        View menuView = view.findViewById(R.id.image_main_iv_function_pup);
        menuView.setVisibility(View.VISIBLE);
        menuView.setOnClickListener(this);
        AppCompatImageView imageView = view.findViewById(R.id.trash);
        imageView.setVisibility(View.VISIBLE);
        imageView.setOnClickListener(this);
        this.describeLayout = view.findViewById(R.id.uninstall_describe_layout);
        TextView textView = view.findViewById(R.id.uninstall_describe);
        textView.setOnClickListener(this);
        // Puts the app's name into the notice text.
        textView.setText(String.format(getResources().getString(R.string.uninstall_describe), new Object[]{getResources().getString(R.string.app_locker_name)}));
        this.vaultsLayout = view.findViewById(R.id.vaults_ll);
        initList();
        this.titleSwitcher = view.findViewById(R.id.title_switcher);
        this.operationContainer = this.titleSwitcher.findViewById(R.id.main_operation);
        // Registered only after the views are found, and removed in onDestroyView.
        LockStateManager.getInstance().addListener(this);
    }

    public void setSelectMode(boolean z) {
        if (this.selectMode != z) {
            this.selectMode = z;
            if (z) {
                // Entering select mode moves the list's content view into the container and shows
                // flipper child 1, after removing what the container held. Leaving only shows
                // child 0 again, so the content view stays in the container until the next entry.
                View contentView = this.vaultList.getContentView();
                this.operationContainer.removeAllViews();
                this.operationContainer.addView(contentView);
                this.titleSwitcher.setDisplayedChild(1);
                return;
            }
            this.titleSwitcher.setDisplayedChild(0);
        }
    }

    public List<MenuItem2> getTopMenus() {
        return this.vaultList.getTopMenus();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back) {
            this.activity.onBackPressed();
            return;
        }
        if (id == R.id.image_main_iv_function_pup) {
            // The menu is not shown when checkMediaPermission returns true.
            if (BaseGalleryActivity.checkMediaPermission(this.activity)) {
                return;
            }
            // The vault's own menu (new folder, select) is the page's getCommonMenus, which hosts
            // give as getMenuItems: AddMenu lists those (MenuPopup's header items are empty here).
            new AddMenu(this.activity, this).show(view);
            return;
        }
        if (id == R.id.uninstall_describe) {
            UninstallProtectionActivity.start(this.activity);
            return;
        }
        if (id == R.id.trash) {
            TrashActivityEx.startTrashActivity(this.activity);
        }
    }

    @Override
    public void onDestroyView() {
        LockStateManager.getInstance().removeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean z) {
        super.onHiddenChanged(z);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the lock state, which may have changed while the page was paused.
        onLockStateChanged();
    }

    public List<MenuItem2> getBottomMenus() {
        return this.vaultList.getBottomMenus();
    }

    public List<MenuItem2> getCommonMenus() {
        return this.vaultList.getCommonMenus();
    }

    public List<MenuItem2> getPreviewMenus() {
        return this.vaultList.getPreviewMenus();
    }

    public List<MenuItem2> getShareMenus() {
        return this.vaultList.getShareMenus();
    }

    public List<MenuItem2> getMoreMenus() {
        return this.vaultList.getMoreMenus();
    }

    public void refreshData() {
        this.vaultList.reload();
    }

    public void initList() {
        // The host activity must be a BaseGalleryActivity, or this cast throws.
        this.vaultList = new DefaultFolderFragment((BaseGalleryActivity) this.activity);
        this.vaultList.attach(this.vaultsLayout);
    }

    public void resetList() {
        // Back handling is passed on to the folder list.
        this.vaultList.onBackPressed();
    }
}
