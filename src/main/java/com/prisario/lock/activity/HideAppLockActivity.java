/*
 * Shows and flips whether the launcher alias component is disabled. The switch state is read from
 * the package manager each time the screen opens, not from preferences.
 */
package com.prisario.lock.activity;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import com.prisario.lock.activity.base.BaseLockActivity;
import com.prisario.view.button.SwitchButton;

import tool.app.safe.applocker.R;

/**
 * Hides or shows the App Lock icon on the home screen by disabling or enabling the launcher entry
 * (the activity-alias LauncherAlias in the manifest, which opens WelcomeActivity).
 */
public class HideAppLockActivity extends BaseLockActivity {
    static final String LAUNCHER_ALIAS = "com.prisario.lock.activity.LauncherAlias";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hide_app_lock;
    }

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        super.initView(contentView, savedInstanceState);
        PackageManager pm = getPackageManager();
        ComponentName alias = new ComponentName(getPackageName(), LAUNCHER_ALIAS);
        SwitchButton hide = contentView.findViewById(R.id.hide_icon_cb);
        // Taps are handled by the row, so the switch and the component state change together.
        hide.setClickable(false);
        // Only an explicit disabled state counts as hidden; the default state from the manifest
        // reads as shown.
        hide.setChecked(pm.getComponentEnabledSetting(alias) == PackageManager.COMPONENT_ENABLED_STATE_DISABLED, false);
        contentView.findViewById(R.id.hide_icon_layout).setOnClickListener(v -> {
            hide.setChecked(!hide.isChecked(), true);
            // DONT_KILL_APP keeps this process running while the component state changes.
            pm.setComponentEnabledSetting(alias, hide.isChecked()
                            ? PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                            : PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);
        });
    }
}
