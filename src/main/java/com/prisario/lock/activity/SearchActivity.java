/*
 * Searches the installed apps by name. Every text change in the input runs search, which filters
 * AppManager's app list without regard to case and hands the matches to an AppListAdapter. The
 * list is loaded through AppManager when the view is set up. showLockDialog shows the permission
 * guide. Once the guide is dismissed with all permissions granted, it locks the app AppManager
 * holds as selected and refreshes the rows.
 */
package com.prisario.lock.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.lock.activity.base.BaseLockActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import adapter.AppListAdapter;
import app.lock.guard.AppManager;
import app.lock.guard.LockManager;
import app.lock.prefs.PermissionHelper;
import app.lock.ui.PermissionDialog;
import model.AppInfo;
import tool.app.safe.applocker.R;

/**
 * Finds installed apps by name; each result row locks or unlocks its app.
 */
public class SearchActivity extends BaseLockActivity {
    private AppListAdapter adapter;
    private EditText input;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_app_search;
    }

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        super.initView(contentView, savedInstanceState);
        findViewById(R.id.search_back).setOnClickListener(v -> finish());
        RecyclerView list = findViewById(R.id.search_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AppListAdapter(this, getLayoutInflater());
        list.setAdapter(adapter);
        input = findViewById(R.id.search_input);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                search(s.toString());
            }
        });
        // Loads the list that search filters. Nothing is shown at first, because the adapter
        // starts empty and search runs only on text changes.
        AppManager.getInstance().loadApps();
    }

    /** Apps whose name contains the text (any case); an empty text shows nothing. */
    private void search(String text) {
        // The query and every app name are lowercased with the default locale. For example, the
        // input " MA " becomes "ma" and matches an app named "Gmail".
        String query = text.trim().toLowerCase(Locale.getDefault());
        List<AppInfo> result = new ArrayList<>();
        // An empty or whitespace-only query skips the scan, so clearing the field empties the
        // list.
        if (!query.isEmpty()) {
            for (AppInfo app : AppManager.getInstance().getAllApps()) {
                if (app.getName().toLowerCase(Locale.getDefault()).contains(query)) {
                    result.add(app);
                }
            }
        }
        adapter.setApps(result);
        // The no-results message appears only for a non-empty query with no hits; a cleared field
        // hides it.
        findViewById(R.id.search_empty).setVisibility(!query.isEmpty() && result.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** Locking was asked for without the permissions: the guide is shown, then the pending app is locked. */
    public void showLockDialog() {
        PermissionDialog dialog = new PermissionDialog(this);
        dialog.setOnDismissListener(d -> {
            AppInfo pending = AppManager.getInstance().getSelectedApp();
            // The user may leave the guide without granting everything. In that case nothing is
            // locked and the selection is kept.
            if (pending != null && PermissionHelper.getInstance().isAllPermissionsGranted()) {
                LockManager.getInstance().addLockedApp(pending);
                // Clears the pending app so that a later dismissal does not lock it again, then
                // redraws the rows to show its new lock state.
                AppManager.getInstance().resetSelection();
                adapter.notifyDataSetChanged();
            }
        });
        dialog.show();
    }
}
