/*
 * Lists the installed apps of one category number in a RecyclerView through AppListAdapter, with
 * an image shown when the list is empty. MainFragment creates one per app-list tab. It calls
 * loadCategory when pages change or apps load, and calls refreshSelectedApp after the permission
 * flow. All lists come from the AppManager singleton, which every tab shares.
 */
package app.lock.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.lock.guard.AppManager;
import app.lock.guard.LockManager;
import app.lock.prefs.PermissionHelper;

import adapter.AppListAdapter;

import model.AppInfo;

import util.ListUtil;

import base.BaseFragment;

import tool.app.safe.applocker.R;

public class CategoryFragment extends BaseFragment {
    private AppListAdapter adapter;
    /**
     * Category number chosen by MainFragment. It is 0, which loadCategory treats as all apps, when
     * the no-argument constructor is used.
     */
    private int category;
    private AppCompatImageView emptyView;

    public CategoryFragment() {
    }

    public CategoryFragment(int category) {
        this.category = category;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_child;
    }

    @Override
    protected void initView(View view, LayoutInflater layoutInflater, Bundle bundle) {
        // If apps are not loaded yet, the list stays empty here and is filled when MainFragment's
        // load callback calls loadCategory.
        AppManager.getInstance().loadApps();
        RecyclerView recyclerView = view.findViewById(R.id.app_info_rv);
        // A vertical list that is not reversed.
        recyclerView.setLayoutManager(new LinearLayoutManager(this.activity, RecyclerView.VERTICAL, false));
        this.adapter = new AppListAdapter(this.activity, layoutInflater);
        recyclerView.setAdapter(this.adapter);
        this.emptyView = view.findViewById(R.id.app_info_empty);
        if (ListUtil.size(AppManager.getInstance().getAllApps()) != 0) {
            loadCategory(this.category);
        }
    }

    public void refreshSelectedApp() {
        if (PermissionHelper.getInstance().isAllPermissionsGranted()) {
            // The adapter's selected app is the one tapped while permissions were missing.
            AppInfo selectedApp = this.adapter.getSelectedApp();
            if (selectedApp != null) {
                LockManager.getInstance().addLockedApp(selectedApp);
                this.adapter.notifyItemChanged(this.adapter.getSelectedIndex());
                // The selection is cleared, so a later return to the home does not lock the app
                // again after an unlock.
                AppManager.getInstance().resetSelection();
            }
        }
    }

    public void loadCategory(int i) {
        if (this.adapter != null) {
            // Mapping: 0 gives all apps, 1 gives system apps, and 2, 3, 4, 5 and 7 are fetched by
            // category. Any other value, such as the advanced tab's 6, leaves the rows as they
            // are, though the empty image is still updated.
            if (i != 0) {
                if (i != 1) {
                    // Unknown categories keep the current list
                    if (i == 2 || i == 3 || i == 4 || i == 5 || i == 7) {
                        this.adapter.setApps(AppManager.getInstance().getAppsByCategory(i));
                    }
                } else {
                    this.adapter.setApps(AppManager.getInstance().getSystemApps());
                }
            } else {
                this.adapter.setApps(AppManager.getInstance().getAllApps());
            }
            // The empty image is shown only when no rows are left.
            this.emptyView.setVisibility(this.adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }
}
