/*
 * Shows a short list of special lock targets, each with a lock switch. The targets are the package
 * com.android.vending when a lookup finds it, whichever activity handles uninstalling this app, a
 * recent-apps entry and one settings package. reloadItems builds the rows and hands them to
 * AppInfoAdapter, which binds each row into an AppInfoHolder. Tapping a row locks or unlocks its
 * package through LockManager. Without all permissions, a tap only stores the row in pendingItem
 * and asks MainActivity for the lock dialog; refreshPendingItem finishes that lock later.
 */
package app.lock.fragment;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.lock.activity.MainActivity;

import app.lock.guard.AppManager;
import app.lock.guard.AppStartHelper;
import app.lock.guard.LockManager;
import app.lock.prefs.AppUtils;
import app.lock.prefs.PermissionHelper;

import dialogs.BaseDialog;

import model.AppInfo;

import util.ListUtil;

import base.BaseFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import tool.app.safe.applocker.R;

public class AdvancedFragment extends BaseFragment {
    /**
     * Null until initView, so reloadItems called earlier builds its rows but has nowhere to put
     * them.
     */
    private AppInfoAdapter adapter;
    /**
     * The row tapped while permissions were missing. It is kept until refreshPendingItem locks it,
     * and a later such tap replaces it.
     */
    private AppInfoItem pendingItem;

    /**
     * Unlike the other rows, this one uses a fixed label and drawable rather than the target app's
     * own, with the package resolved in reloadItems as its lock key.
     */
    private AppInfoItem createPreventUninstallItem(String packageName) {
        AppInfoItem item = new AppInfoItem();
        item.setApp(new AppInfo(getResources().getString(R.string.prevent_uninstall), packageName, ResourcesCompat.getDrawable(getResources(), R.drawable.ic_prevent_uninstall, this.activity.getTheme())));
        item.setDescriptionRes(R.string.prevent_accidental_uninstalls);
        return item;
    }

    /**
     * Wraps an AppInfo taken from the system-app list unchanged; only the description is added.
     */
    private AppInfoItem createForceStopItem(AppInfo app) {
        AppInfoItem item = new AppInfoItem();
        item.setApp(app);
        item.setDescriptionRes(R.string.prevent_force_stop_or_uninstall);
        return item;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_advanced;
    }

    @Override
    protected void initView(View view, LayoutInflater layoutInflater, Bundle bundle) {
        RecyclerView recyclerView = view.findViewById(R.id.app_info_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.activity));
        this.adapter = new AppInfoAdapter(layoutInflater);
        recyclerView.setAdapter(this.adapter);
        // Runs after the adapter is set, so the first list built here reaches the screen.
        reloadItems();
    }

    /**
     * Runs after the permission flow; without all permissions, or with no pending item, it does
     * nothing. The pending item is cleared once locked, so a later return does not lock it again
     * after an unlock.
     */
    public void refreshPendingItem() {
        if (PermissionHelper.getInstance().isAllPermissionsGranted() && this.pendingItem != null) {
            LockManager.getInstance().addLockedApp(this.pendingItem.getApp());
            // Redraws only that row, whose switch rebinds from LockManager and now shows as
            // locked.
            this.adapter.notifyItemChanged(this.adapter.indexOfItem(this.pendingItem));
            this.pendingItem = null;
        }
    }

    public void reloadItems() {
        List<AppInfoItem> arrayList = new ArrayList<>();
        AppInfoItem item = new AppInfoItem();
        // The row is added only when the lookup gives an AppInfo (checked below), so a device
        // without that package gets no row.
        item.setApp(AppUtils.getAppInfo(this.activity, "com.android.vending"));
        item.setDescriptionRes(R.string.prevent_accidental_installs_uninstalls);
        if (item.getApp() != null) {
            arrayList.add(item);
        }
        try {
            // Resolves which activity would uninstall this app itself. Its package becomes
            // LockManager's prevent-uninstall target and gets a row. Any exception skips the row
            // and leaves the rest of the list intact.
            Intent intent = new Intent("android.intent.action.DELETE");
            intent.setData(Uri.parse("package:" + this.activity.getPackageName()));
            ComponentName resolveActivity = intent.resolveActivity(this.activity.getPackageManager());
            if (resolveActivity != null) {
                String packageName = resolveActivity.getPackageName();
                LockManager.getInstance().setPreventUninstallPackage(packageName);
                arrayList.add(createPreventUninstallItem(packageName));
            }
        } catch (Exception unused) {
        }
        AppInfoItem item2 = new AppInfoItem();
        // The lock key here is a fixed package string, not one read from the device.
        item2.setApp(new AppInfo(getResources().getString(R.string.recent), "com.prisario.alg.recent", ResourcesCompat.getDrawable(getResources(), R.drawable.ic_recent, this.activity.getTheme())));
        item2.setDescriptionRes(R.string.prevent_unwanted_access_to_recent_apps);
        arrayList.add(item2);
        if (ListUtil.size(AppManager.getInstance().getSystemApps()) > 0) {
            // Row count before the first pass. For example, with three rows and no
            // com.android.settings match, the count stays 3, equal to the snapshot, so the broader
            // pass runs. Each pass adds at most one row, because it breaks on the first hit.
            int size = ListUtil.size(arrayList);
            Iterator<AppInfo> it = AppManager.getInstance().getSystemApps().iterator();
            while (true) {
                if (it.hasNext()) {
                    AppInfo next = it.next();
                    // Lowercasing makes the match ignore case; the first match in system-app order
                    // wins.
                    if (next.getPackageName().toLowerCase().contains("com.android.settings")) {
                        arrayList.add(createForceStopItem(next));
                        break;
                    }
                } else {
                    break;
                }
            }
            // No stock settings app found: fall back to any settings-like package
            if (size == ListUtil.size(arrayList)) {
                Iterator<AppInfo> it2 = AppManager.getInstance().getSystemApps().iterator();
                while (true) {
                    if (it2.hasNext()) {
                        AppInfo next2 = it2.next();
                        if (next2.getPackageName().toLowerCase().contains("settings")) {
                            arrayList.add(createForceStopItem(next2));
                            break;
                        }
                    } else {
                        break;
                    }
                }
            }
        }
        // Before initView the adapter is null and the built list is dropped.
        if (this.adapter != null) {
            this.adapter.setItems(arrayList);
        }
    }

    /**
     * Pairs an app with the string resource id of its description line; descriptionRes stays 0 if
     * never set.
     */
    public static class AppInfoItem {
        private AppInfo app;
        private int descriptionRes;

        public AppInfo getApp() {
            return this.app;
        }

        public int getDescriptionRes() {
            return this.descriptionRes;
        }

        public void setApp(AppInfo appInfo) {
            this.app = appInfo;
        }

        public void setDescriptionRes(int i) {
            this.descriptionRes = i;
        }
    }

    public class AppInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final LayoutInflater inflater;
        /**
         * The adapter's own list; setItems copies rows into it rather than keeping the caller's
         * list.
         */
        private final List<AppInfoItem> items;

        @Override
        public int getItemCount() {
            return ListUtil.size(this.items);
        }

        public AppInfoAdapter(LayoutInflater layoutInflater) {
            this.inflater = layoutInflater;
            this.items = new ArrayList<>();
        }

        public int indexOfItem(AppInfoItem appInfoItem) {
            // A null item gives 0. Otherwise List.indexOf matches by equals, which AppInfoItem
            // does not override, so only the same object is found, and an absent one gives -1.
            return appInfoItem == null ? 0 : this.items.indexOf(appInfoItem);
        }

        public void setItems(List<AppInfoItem> list) {
            // A null or empty list leaves the adapter empty. notifyDataSetChanged then redraws
            // every row.
            this.items.clear();
            if (ListUtil.size(list) > 0) {
                this.items.addAll(list);
            }
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            if (viewHolder instanceof AppInfoHolder) {
                ((AppInfoHolder) viewHolder).bind(this.items.get(i));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // There is only one row type, so viewType is ignored.
            return new AppInfoHolder(this.inflater.inflate(R.layout.item_app_info_advanced, viewGroup, false));
        }
    }

    public class AppInfoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private AppInfoItem item;
        private final ImageView iconView;
        private final TextView nameView;
        private final AppCompatImageView switchView;
        private final TextView describeView;

        public AppInfoHolder(View view) {
            super(view);
            this.iconView = view.findViewById(R.id.app_info_iv);
            this.switchView = view.findViewById(R.id.app_info_sw);
            this.nameView = view.findViewById(R.id.app_info_name);
            this.describeView = view.findViewById(R.id.app_info_describe);
            // The whole row is the click target, not only the switch.
            view.setOnClickListener(this);
        }

        public void bind(AppInfoItem appInfoItem) {
            if (appInfoItem != null && appInfoItem.getApp() != null) {
                this.item = appInfoItem;
                this.iconView.setImageDrawable(appInfoItem.getApp().getIcon());
                this.nameView.setText(this.item.getApp().getName());
                this.describeView.setText(this.item.getDescriptionRes());
                // Selected means locked; the state is read fresh from LockManager on each bind.
                this.switchView.setSelected(LockManager.getInstance().isLocked(this.item.getApp().getPackageName()));
            }
        }

        @Override
        public void onClick(View view) {
            // Unlocking asks for confirmation first. Confirming closes all dialogs, clears the
            // switch, removes the lock and runs the verification step with no follow-up action.
            if (this.switchView.isSelected()) {
                AppUtils.showUnlockConfirmDialog(AdvancedFragment.this.activity, this.item.getApp(), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BaseDialog.dismissAll();
                        AppInfoHolder.this.switchView.setSelected(false);
                        LockManager.getInstance().removeLockedApp(AppInfoHolder.this.item.getApp());
                        AppStartHelper.runWithVerification(AdvancedFragment.this.activity, null);
                    }
                });
            } else if (PermissionHelper.getInstance().isAllPermissionsGranted()) {
                // With all permissions the lock applies at once, with no dialog.
                this.switchView.setSelected(true);
                LockManager.getInstance().addLockedApp(this.item.getApp());
            } else {
                // The row is remembered even when the host is not MainActivity and no dialog is
                // shown.
                AdvancedFragment.this.pendingItem = this.item;
                if (AdvancedFragment.this.activity instanceof MainActivity) {
                    ((MainActivity) AdvancedFragment.this.activity).showLockDialog();
                }
            }
        }
    }
}
