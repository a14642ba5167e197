/*
 * Two switches mirror SettingsManager's password and fingerprint flags. Both are read once when
 * the screen opens and written back on each toggle. Turning fingerprint on is refused when
 * FingerprintHelper reports it unavailable. Changing the password and setting the recovery
 * question both open ALPasswordActivity, each with its own mode string.
 */
package com.prisario.gallery.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.lock.activity.ALPasswordActivity;

import app.gallery.ops.SettingsManager;
import fingerprint.FingerprintHelper;
import util.ToastUtil;
import tool.app.safe.applocker.R;

/**
 * Vault security: whether the vault asks for the password (or fingerprint) on return, changing
 * the password and setting the recovery question.
 */
public class SecuritySettingActivity extends BaseActivity {
    // Keys read by SettingsManager.isPasswordEnabled / isFingerprintEnabled.
    private static final String KEY_PASSWORD = "password_enabled";
    private static final String KEY_FINGERPRINT = "fingerprint_enabled";
    private SwitchCompat passwordSwitch;
    private SwitchCompat fingerprintSwitch;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_security_setting;
    }

    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        super.initView(root, savedInstanceState);
        findViewById(R.id.security_back).setOnClickListener(v -> finish());
        passwordSwitch = findViewById(R.id.security_password_switch);
        fingerprintSwitch = findViewById(R.id.security_fingerprint_switch);
        // The stored states are applied before any listener is attached, so loading them does not
        // write them straight back.
        passwordSwitch.setChecked(SettingsManager.getInstance().isPasswordEnabled());
        fingerprintSwitch.setChecked(SettingsManager.getInstance().isFingerprintEnabled());
        passwordSwitch.setOnCheckedChangeListener((button, checked) ->
                SettingsManager.getInstance().putBoolean(KEY_PASSWORD, checked));
        fingerprintSwitch.setOnCheckedChangeListener((button, checked) -> {
            if (checked && !FingerprintHelper.getInstance().isFingerprintAvailable()) {
                ToastUtil.show(this, R.string.not_support_finger_remind);
                // Unchecking from inside the listener calls it again with false, and that second
                // call stores false for the fingerprint flag.
                button.setChecked(false);
                return;
            }
            SettingsManager.getInstance().putBoolean(KEY_FINGERPRINT, checked);
        });
        // The mode strings are passed as they stand; ALPasswordActivity alone decides what each
        // one opens.
        findViewById(R.id.security_change_password).setOnClickListener(v -> ALPasswordActivity.start(this, "modify_password"));
        findViewById(R.id.security_question).setOnClickListener(v -> ALPasswordActivity.start(this, "setting_secret_guard"));
    }
}
