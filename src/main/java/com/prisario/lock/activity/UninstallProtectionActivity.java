/*
 * Shows whether uninstall protection is on and lets the user change it through DialogHelper's
 * confirmation dialog. The switch only mirrors LockStateManager. It is refreshed at setup, on each
 * resume, and whenever the manager calls back this activity as a registered listener. The listener
 * is removed in onDestroy.
 */
package com.prisario.lock.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.prisario.lock.activity.base.BaseLockActivity;
import com.prisario.view.button.SwitchButton;

import app.lock.guard.LockStateManager;
import app.lock.prefs.DialogHelper;
import tool.app.safe.applocker.R;

/**
 * Explains uninstall protection (device administrator) and turns it on or off through the same
 * confirmation dialog as the settings page.
 */
public class UninstallProtectionActivity extends BaseLockActivity implements LockStateManager.LockStateListener {
    private SwitchButton protectionSwitch;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, UninstallProtectionActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_uninstall_protection;
    }

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        super.initView(contentView, savedInstanceState);
        protectionSwitch = contentView.findViewById(R.id.uninstall_cb);
        // Taps on the switch itself are blocked. Tapping the row opens the dialog instead, and the
        // switch changes only when LockStateManager reports a new state.
        protectionSwitch.setClickable(false);
        contentView.findViewById(R.id.uninstall_layout).setOnClickListener(v ->
                DialogHelper.showUninstallProtectionDialog(this, protectionSwitch.isChecked()));
        // The switch is synced before registering so it shows the current state right away.
        onLockStateChanged();
        LockStateManager.getInstance().addListener(this);
    }

    @Override
    public void onLockStateChanged() {
        // The state is set without animation, so the switch jumps straight to the manager's value.
        protectionSwitch.setChecked(LockStateManager.getInstance().isEnabled(), false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the state on return, in case it changed while the screen was hidden.
        onLockStateChanged();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before destruction so the manager does not keep this activity or call into
        // its views after it ends.
        LockStateManager.getInstance().removeListener(this);
        super.onDestroy();
    }
}
