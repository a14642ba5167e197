/*
 * Binds the settings screen's rows to stored preferences and to the lock, update and permission
 * helpers. initView registers six activity-result launchers, looks up the views, points the rows
 * at the single onClick dispatcher and sets the switches from storage. Picking a main or secondary
 * passcode kind either opens the setup screen, when no password of that kind is stored, or asks
 * for verification and writes the new mode code only on RESULT_OK, then redraws the selection
 * marks. onResume re-reads passcode modes, lock type and some switches so that changes made on
 * other screens show. Listeners added to LockStateManager and UpdateManager in initView are
 * removed in onDestroyView.
 */
package app.lock.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.AppCompatImageView;

import app.lock.guard.LockManager;
import app.lock.guard.LockStateManager;
import app.lock.guard.LockStateManager.LockStateListener;
import app.lock.prefs.AppLockHelper;
import app.lock.prefs.AppLockerNotifier;
import app.lock.prefs.AppLockerPreferences;
import app.lock.prefs.AppUtils;
import app.lock.prefs.AutoStartPermissionHelper;
import app.lock.prefs.BatteryOptimizationHelper;
import app.lock.prefs.DialogHelper;
import app.lock.prefs.PermissionHelper;

import com.prisario.lock.activity.ALPasswordActivity;
import com.prisario.lock.activity.AlertInIncorrectActivity;
import com.prisario.lock.activity.HideAppLockActivity;
import com.prisario.lock.activity.PasswordHintActivity;
import com.prisario.lock.activity.UnlockAnimationActivity;
import com.prisario.lock.activity.base.BaseLockActivity;
import com.prisario.lock.view.KevinScrollView;
import com.prisario.privacy.PrivacyPolicyActivity;
import com.prisario.view.button.SwitchButton;

import tool.app.safe.applocker.R;

import fingerprint.FingerprintHelper;
import util.ToastUtil;
import base.BaseFragment;
import dialog.FingerprintDialog;
import app.lock.ui.PermissionDialog;
import dialog.SpecialPermissionPopup;

import ads.AdManager;
import update.UpdateEvent;
import update.UpdateManager;
import rate.RateManager;
import feedback.LocaleHelper;
import policy.PrivacyPolicyBuilder;

/**
 * 设置界面 Fragment。管理密码设置、指纹、锁屏方式及各种开关配置。
 */
public class SettingsFragment
        extends BaseFragment
        implements View.OnClickListener, LockStateListener {

    /**
     * onResume hides this row once background start is allowed and shows it otherwise.
     */
    private View backgroundStartPermissionLayout;
    /**
     * refreshSpecialPermissionVisibility hides this row only when there is nothing left to grant.
     */
    private View specialPermissionLayout;
    /**
     * Marks for the three main passcode kinds. For the stored codes 1000, 3000 and 2000,
     * refreshMainPasscodeSelection leaves exactly one of them selected.
     */
    private AppCompatImageView pin4PasscodeSelectView;
    private AppCompatImageView pinPasscodeSelectView;
    private AppCompatImageView patternPasscodeSelectView;
    /**
     * refreshPasscodeOptions disables a sub container and dims it to half alpha when it clashes
     * with the main mode. A disabled view delivers no clicks, so onClick cannot pick that sub
     * kind.
     */
    private View pin4PasscodeSubContainer;
    private AppCompatImageView pin4PasscodeSubSelectView;
    private View pinPasscodeSubContainer;
    private AppCompatImageView pinPasscodeSubSelectView;
    private View patternPasscodeSubContainer;
    private AppCompatImageView patternPasscodeSubSelectView;
    /**
     * Selected when the stored sub mode is not 1000, 2000 or 3000, for example the 0 that the none
     * row writes.
     */
    private AppCompatImageView noneSubPasscodeSelectView;
    /**
     * These three marks mirror save_lock_type values 0, 1 and 2 in refreshLockAfterSelection.
     */
    private AppCompatImageView lockAfterQuitingSelectView;
    private AppCompatImageView lockAfterScreenSelectView;
    private AppCompatImageView customTimeSelectView;
    /**
     * initView makes each of these switches non-clickable, so only the parent row's click in
     * onClick toggles the switch and writes the matching setting.
     */
    private SwitchButton fingerPrintSwitch;
    private SwitchButton hidePatternLineSwitch;
    private SwitchButton vibrationWhenSwitch;
    private SwitchButton displayAppLockerOnUnlockSwitch;
    private SwitchButton appLockEnableSwitch;
    private SwitchButton useEnglishSwitch;
    private SwitchButton hideUpdateReminderSwitch;
    private SwitchButton randomKeyboardSwitch;
    private SwitchButton checkNewAppSwitch;
    private SwitchButton uninstallProtectionSwitch;
    /**
     * updateAppUpdateFlag shows or hides this flag through updateListener.
     */
    private AppCompatImageView appUpdateNewFlag;
    /**
     * The reference is kept in a field so that onDestroyView passes removeListener the same object
     * that addListener got. A second method reference would be a different object.
     */
    private final UpdateManager.Listener updateListener = this::updateAppUpdateFlag;
    private KevinScrollView kevinScrollView;
    /**
     * Kept so that onResume can dismiss a dialog that is still showing.
     */
    private FingerprintDialog fingerprintDialog;
    /**
     * Kept so that a later tap can dismiss this popup before making a new one, and so that
     * dismissSpecialPermission can hide it.
     */
    private SpecialPermissionPopup specialPermissionPopup;
    /**
     * Main-mode launchers: their callbacks call setPasswordModel. They are registered in initView
     * and unregistered in onDestroyView.
     */
    private ActivityResultLauncher<Intent> pin4ResultLauncher;
    private ActivityResultLauncher<Intent> patternResultLauncher;
    private ActivityResultLauncher<Intent> pinResultLauncher;
    /**
     * Sub-mode launchers: their callbacks change only the secondary mode through
     * setPasswordModelSub.
     */
    private ActivityResultLauncher<Intent> pin4SubResultLauncher;
    private ActivityResultLauncher<Intent> patternSubResultLauncher;
    private ActivityResultLauncher<Intent> pinSubResultLauncher;

    /**
     * 四位数字密码验证通过后切换主密码模式。
     *
     * @param result Activity 返回结果
     */
    private void onPin4Result(ActivityResult result) {
        // Only a successful verification changes the mode; a cancelled one leaves the stored mode
        // and the marks as they were. Both refreshes run because which sub rows are enabled
        // depends on the main mode.
        if (result.getResultCode() == Activity.RESULT_OK) {
            // 1000 is the code that refreshMainPasscodeSelection pairs with the four-digit row's
            // mark.
            AppLockerPreferences.getInstance().setPasswordModel(1000);
            refreshMainPasscodeSelection();
            refreshPasscodeOptions();
        }
    }

    /**
     * Same flow as onPin4Result, but it stores 2000, the code paired with the pattern row.
     */
    private void onPatternResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            AppLockerPreferences.getInstance().setPasswordModel(2000);
            refreshMainPasscodeSelection();
            refreshPasscodeOptions();
        }
    }

    /**
     * Same flow again, storing 3000, the code paired with the six-digit row.
     */
    private void onPinResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            AppLockerPreferences.getInstance().setPasswordModel(3000);
            refreshMainPasscodeSelection();
            refreshPasscodeOptions();
        }
    }

    /**
     * The main mode is untouched here, so only refreshPasscodeOptions is needed. 1000 matches the
     * four-digit sub mark.
     */
    private void onPin4SubResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            AppLockerPreferences.getInstance().setPasswordModelSub(1000);
            refreshPasscodeOptions();
        }
    }

    private void onPatternSubResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            AppLockerPreferences.getInstance().setPasswordModelSub(2000);
            refreshPasscodeOptions();
        }
    }

    private void onPinSubResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            AppLockerPreferences.getInstance().setPasswordModelSub(3000);
            refreshPasscodeOptions();
        }
    }

    /**
     * 更新应用更新标记。
     *
     * @param event 更新事件
     */
    private void updateAppUpdateFlag(UpdateEvent event) {
        // GONE rather than INVISIBLE, so the flag takes no space when no update is available.
        appUpdateNewFlag.setVisibility(event.isUpdateAvailable()
                ? View.VISIBLE : View.GONE);
    }

    /**
     * 指纹弹窗结果回调。
     */
    private void onFingerPrintDialogResult(DialogInterface dialogInterface) {
        // This runs however the fingerprint dialog closes, so the switch is set from
        // FingerprintHelper's real state rather than assuming the dialog turned the feature on.
        boolean enabled = FingerprintHelper.getInstance().isEnabled();
        fingerPrintSwitch.setChecked(enabled, true);
    }

    /**
     * 根据当前主密码模式高亮对应选项。
     */
    private void refreshMainPasscodeSelection() {
        int passwordModel = AppLockerPreferences.getInstance().getPasswordModel();
        // Codes 1000 and 3000 break out to clear the pattern mark below, and 2000 selects the
        // pattern mark and returns. Any other code returns without touching the marks, so the
        // earlier selection stays. For example, a stored 3000 leaves four-digit off, six-digit on
        // and pattern off.
        switch (passwordModel) {
            case 1000:
                pin4PasscodeSelectView.setSelected(true);
                pinPasscodeSelectView.setSelected(false);
                break;
            case 3000:
                pin4PasscodeSelectView.setSelected(false);
                pinPasscodeSelectView.setSelected(true);
                break;
            case 2000:
                pin4PasscodeSelectView.setSelected(false);
                pinPasscodeSelectView.setSelected(false);
                patternPasscodeSelectView.setSelected(true);
                return;
            default:
                return;
        }
        patternPasscodeSelectView.setSelected(false);
    }

    /**
     * 根据主密码模式更新子密码选项的启用状态，并高亮当前子密码模式。
     */
    private void refreshPasscodeOptions() {
        // All three sub rows are first reset to enabled and opaque, so a change of main mode
        // clears the dimming left by the previous one.
        pin4PasscodeSubContainer.setEnabled(true);
        pin4PasscodeSubContainer.setAlpha(1f);
        pinPasscodeSubContainer.setEnabled(true);
        pinPasscodeSubContainer.setAlpha(1f);
        patternPasscodeSubContainer.setEnabled(true);
        patternPasscodeSubContainer.setAlpha(1f);
        int mainModel = AppLockerPreferences.getInstance().getPasswordModel();
        // A main mode of 1000 or 3000 disables both numeric sub rows together, while 2000 disables
        // only the pattern sub row. For example, main 2000 leaves the four-digit and six-digit sub
        // rows usable.
        switch (mainModel) {
            case 1000:
            case 3000:
                pin4PasscodeSubContainer.setEnabled(false);
                pin4PasscodeSubContainer.setAlpha(0.5f);
                pinPasscodeSubContainer.setEnabled(false);
                pinPasscodeSubContainer.setAlpha(0.5f);
                break;
            case 2000:
                patternPasscodeSubContainer.setEnabled(false);
                patternPasscodeSubContainer.setAlpha(0.5f);
                break;
            default:
                break;
        }
        int subModel = AppLockerPreferences.getInstance().getPasswordModelSub();
        // The known codes select their mark and then clear the none mark after the switch. Any
        // other value selects none and returns early, so exactly one of the four sub marks ends up
        // selected.
        switch (subModel) {
            case 1000:
                pin4PasscodeSubSelectView.setSelected(true);
                pinPasscodeSubSelectView.setSelected(false);
                patternPasscodeSubSelectView.setSelected(false);
                break;
            case 3000:
                pin4PasscodeSubSelectView.setSelected(false);
                pinPasscodeSubSelectView.setSelected(true);
                patternPasscodeSubSelectView.setSelected(false);
                break;
            case 2000:
                pin4PasscodeSubSelectView.setSelected(false);
                pinPasscodeSubSelectView.setSelected(false);
                patternPasscodeSubSelectView.setSelected(true);
                break;
            default:
                pin4PasscodeSubSelectView.setSelected(false);
                pinPasscodeSubSelectView.setSelected(false);
                patternPasscodeSubSelectView.setSelected(false);
                noneSubPasscodeSelectView.setSelected(true);
                return;
        }
        noneSubPasscodeSelectView.setSelected(false);
    }

    /**
     * 根据当前锁屏类型高亮对应选项。
     */
    public void refreshLockAfterSelection() {
        // save_lock_type defaults to 0, so with nothing stored the lock-after-quitting row is
        // selected.
        int lockType = AppLockerPreferences.getInstance().getInt("save_lock_type", 0);
        // Same shape as the main passcode marks: 0 and 1 break out to clear the custom mark, 2
        // selects custom and returns, and other values leave the marks unchanged.
        switch (lockType) {
            case 0:
                lockAfterQuitingSelectView.setSelected(true);
                lockAfterScreenSelectView.setSelected(false);
                break;
            case 1:
                lockAfterQuitingSelectView.setSelected(false);
                lockAfterScreenSelectView.setSelected(true);
                break;
            case 2:
                lockAfterQuitingSelectView.setSelected(false);
                lockAfterScreenSelectView.setSelected(false);
                customTimeSelectView.setSelected(true);
                return;
            default:
                return;
        }
        customTimeSelectView.setSelected(false);
    }

    /**
     * 刷新特殊权限入口的可见性。
     */
    public void refreshSpecialPermissionVisibility() {
        // For example, if auto-start is supported, or battery optimisation is not yet ignored,
        // nothingToGrant is false and the row stays visible.
        boolean nothingToGrant = !AutoStartPermissionHelper.isAutoStartSupported()
                && BatteryOptimizationHelper.isIgnoringBatteryOptimizations(context);
        specialPermissionLayout.setVisibility(nothingToGrant ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onLockStateChanged() {
        // Called by LockStateManager and also from onResume. The second argument is false here, as
        // in every restore from stored state in this class, while toggles in onClick pass true.
        uninstallProtectionSwitch.setChecked(
                LockStateManager.getInstance().isEnabled(), false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_settings;
    }

    @Override
    protected void initView(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        // The launchers are registered while the view is built and before any click can use them,
        // because AndroidX requires registration before the fragment is started.
        pin4ResultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                this::onPin4Result);
        pinResultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                this::onPinResult);
        patternResultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                this::onPatternResult);
        pin4SubResultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                this::onPin4SubResult);
        pinSubResultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                this::onPinSubResult);
        patternSubResultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                this::onPatternSubResult);

        kevinScrollView = rootView.findViewById(R.id.kev_scroll_view);
        // Restores the offset that onSaveInstanceState wrote under ScrollTo. -1 is used only if
        // the key is missing.
        if (savedInstanceState != null) {
            int scrollTo = savedInstanceState.getInt("ScrollTo", -1);
            kevinScrollView.scrollTo(0, scrollTo);
        }

        rootView.findViewById(R.id.change_password_rl).setOnClickListener(this);
        rootView.findViewById(R.id.security_question_rl).setOnClickListener(this);
        rootView.findViewById(R.id.password_hint).setOnClickListener(this);
        rootView.findViewById(R.id.hide_notification_rl).setOnClickListener(this);
        rootView.findViewById(R.id.unlock_animation_layout).setOnClickListener(this);
        rootView.findViewById(R.id.hide_app_lock_rl).setOnClickListener(this);
        rootView.findViewById(R.id.alert_in_incorrect).setOnClickListener(this);
        View hotAppLayout = rootView.findViewById(R.id.hot_app_rl);
        // A hidden hot-app row still gets the listener, but a GONE view cannot be tapped.
        hotAppLayout.setVisibility(AdManager.getInstance().getHotAppConfig().isEnabled()
                ? View.VISIBLE : View.GONE);
        hotAppLayout.setOnClickListener(this);
        rootView.findViewById(R.id.rate_for_us_rl).setOnClickListener(this);
        rootView.findViewById(R.id.privacy_policy_rl).setOnClickListener(this);

        // 四位数字密码
        rootView.findViewById(R.id.pin4_passcode_layout).setOnClickListener(this);
        pin4PasscodeSelectView = rootView.findViewById(R.id.pin4_passcode_cb);

        // 六位数字密码
        rootView.findViewById(R.id.pin_passcode_layout).setOnClickListener(this);
        pinPasscodeSelectView = rootView.findViewById(R.id.pin_passcode_cb);

        // 图形密码
        rootView.findViewById(R.id.pattern_passcode_layout).setOnClickListener(this);
        patternPasscodeSelectView = rootView.findViewById(R.id.pattern_passcode_cb);

        // 子密码 - 四位数字
        pin4PasscodeSubContainer = rootView.findViewById(R.id.pin4_passcode_sub_layout);
        pin4PasscodeSubContainer.setOnClickListener(this);
        pin4PasscodeSubSelectView = rootView.findViewById(R.id.pin4_passcode_sub_cb);

        // 子密码 - 六位数字
        pinPasscodeSubContainer = rootView.findViewById(R.id.pin_passcode_sub_layout);
        pinPasscodeSubContainer.setOnClickListener(this);
        pinPasscodeSubSelectView = rootView.findViewById(R.id.pin_passcode_sub_cb);

        // 子密码 - 图形
        patternPasscodeSubContainer = rootView.findViewById(R.id.pattern_passcode_sub_layout);
        patternPasscodeSubContainer.setOnClickListener(this);
        patternPasscodeSubSelectView = rootView.findViewById(R.id.pattern_passcode_sub_cb);

        // 子密码 - 无
        rootView.findViewById(R.id.none_passcode_sub_layout).setOnClickListener(this);
        noneSubPasscodeSelectView = rootView.findViewById(R.id.none_passcode_sub_cb);

        // 退出后锁定
        rootView.findViewById(R.id.lock_after_quiting_layout).setOnClickListener(this);
        lockAfterQuitingSelectView = rootView.findViewById(R.id.lock_after_quiting_cb);

        // 屏幕关闭后锁定
        rootView.findViewById(R.id.lock_after_screen_layout).setOnClickListener(this);
        lockAfterScreenSelectView = rootView.findViewById(R.id.lock_after_screen_cb);

        // 自定义锁定时间
        rootView.findViewById(R.id.custom_time_layout).setOnClickListener(this);
        customTimeSelectView = rootView.findViewById(R.id.custom_time_cb);

        // 指纹
        View fingerPrintLayout = rootView.findViewById(R.id.finger_print_layout);
        // The fingerprint row is shown only when FingerprintHelper reports support. onClick checks
        // support again before toggling.
        fingerPrintLayout.setVisibility(
                FingerprintHelper.getInstance().isSupported() ? View.VISIBLE : View.GONE);
        fingerPrintLayout.setOnClickListener(this);
        fingerPrintSwitch = rootView.findViewById(R.id.finger_print_cb);
        // Taps on the switch itself are ignored, so the row click decides whether to toggle,
        // refuse or open the dialog first.
        fingerPrintSwitch.setClickable(false);

        // 隐藏图案线
        rootView.findViewById(R.id.hide_pattern_layout).setOnClickListener(this);
        hidePatternLineSwitch = rootView.findViewById(R.id.hide_pattern_cb);
        hidePatternLineSwitch.setClickable(false);

        // 震动反馈
        rootView.findViewById(R.id.vibration_when_layout).setOnClickListener(this);
        vibrationWhenSwitch = rootView.findViewById(R.id.vibration_when_cb);
        vibrationWhenSwitch.setClickable(false);

        // 解锁时显示应用锁
        rootView.findViewById(R.id.display_app_locke_on_unlock_layout).setOnClickListener(this);
        displayAppLockerOnUnlockSwitch = rootView.findViewById(R.id.display_app_locke_on_unlock_cb);
        displayAppLockerOnUnlockSwitch.setClickable(false);

        // 应用锁启用
        rootView.findViewById(R.id.app_lock_enable_layout).setOnClickListener(this);
        appLockEnableSwitch = rootView.findViewById(R.id.app_lock_enable_cb);
        appLockEnableSwitch.setClickable(false);

        // 随机键盘
        rootView.findViewById(R.id.random_keyword).setOnClickListener(this);
        randomKeyboardSwitch = rootView.findViewById(R.id.random_keyword_cb);
        randomKeyboardSwitch.setClickable(false);

        // 新应用提醒
        rootView.findViewById(R.id.new_app_layout).setOnClickListener(this);
        checkNewAppSwitch = rootView.findViewById(R.id.new_app_cb);
        checkNewAppSwitch.setClickable(false);

        // 卸载保护
        rootView.findViewById(R.id.uninstall_protection_layout).setOnClickListener(this);
        uninstallProtectionSwitch = rootView.findViewById(R.id.uninstall_protection_cb);
        uninstallProtectionSwitch.setClickable(false);

        // 使用英文
        rootView.findViewById(R.id.use_english_layout).setOnClickListener(this);
        useEnglishSwitch = rootView.findViewById(R.id.use_english_cb);
        useEnglishSwitch.setClickable(false);

        // 后台启动权限
        backgroundStartPermissionLayout = rootView.findViewById(R.id.background_start_permission_layout);
        backgroundStartPermissionLayout.setOnClickListener(this);

        // 特殊权限
        specialPermissionLayout = rootView.findViewById(R.id.special_permission_layout);
        specialPermissionLayout.setOnClickListener(this);

        // 隐藏更新提醒
        rootView.findViewById(R.id.hide_update_reminder).setOnClickListener(this);
        hideUpdateReminderSwitch = rootView.findViewById(R.id.hide_update_reminder_cb);
        hideUpdateReminderSwitch.setClickable(false);

        // 应用更新
        rootView.findViewById(R.id.app_update_new).setOnClickListener(this);
        appUpdateNewFlag = rootView.findViewById(R.id.app_update_new_flag);
        // Removed again in onDestroyView.
        UpdateManager.getInstance().addListener(context, updateListener);

        TextView appLockEnableDescribeTextView = rootView.findViewById(R.id.app_lock_enable_describe);
        // Fills the description's format placeholder with the app name string.
        appLockEnableDescribeTextView.setText(
                String.format(getResources().getString(R.string.app_lock_describe),
                        getResources().getString(R.string.app_locker_name)));

        // The switches are set from storage once here. Only the display-on-unlock switch, the
        // uninstall-protection switch and the passcode and lock-type marks are re-read on each
        // onResume.
        applyInitialSwitchStates();
        refreshSpecialPermissionVisibility();
        // Registered after the views are found, because onLockStateChanged writes to
        // uninstallProtectionSwitch.
        LockStateManager.getInstance().addListener(this);
    }

    @Override
    public void onClick(View view) {
        // A single dispatcher for the rows registered in initView, chosen by view id.
        int viewId = view.getId();
        if (viewId == R.id.pin4_passcode_layout) {
            // Tapping the kind that is already active does nothing. With no stored four-digit
            // password, the setup screen is started without waiting for a result, so this branch
            // writes no mode and onResume re-reads it when the screen returns. Otherwise the
            // stored password must be verified and onPin4Result records the switch.
            if (pin4PasscodeSelectView.isSelected()) {
                return;
            }
            String password = AppLockerPreferences.getInstance().getSaveNumberPassword();
            if (TextUtils.isEmpty(password)) {
                ALPasswordActivity.start(context, "setting_number_4");
            } else {
                Intent intent = new Intent(context, ALPasswordActivity.class);
                intent.putExtra("key_operation", "verify_number_4_password");
                pin4ResultLauncher.launch(intent);
            }
        } else if (viewId == R.id.pin_passcode_layout) {
            // Same flow as the four-digit row, using the six-digit password and pinResultLauncher.
            if (pinPasscodeSelectView.isSelected()) {
                return;
            }
            String password6 = AppLockerPreferences.getInstance().getSaveNumberPassword6();
            if (TextUtils.isEmpty(password6)) {
                ALPasswordActivity.start(context, "setting_number_6");
            } else {
                Intent intent = new Intent(context, ALPasswordActivity.class);
                intent.putExtra("key_operation", "verify_number_6_password");
                pinResultLauncher.launch(intent);
            }
        } else if (viewId == R.id.pattern_passcode_layout) {
            // Same flow, using the stored pattern and patternResultLauncher.
            if (patternPasscodeSelectView.isSelected()) {
                return;
            }
            String patternPassword = AppLockerPreferences.getInstance().getSavePatternPassword();
            if (TextUtils.isEmpty(patternPassword)) {
                ALPasswordActivity.start(context, "setting_pattern");
            } else {
                Intent intent = new Intent(context, ALPasswordActivity.class);
                intent.putExtra("key_operation", "verify_pattern_password");
                patternResultLauncher.launch(intent);
            }
        } else if (viewId == R.id.pin4_passcode_sub_layout) {
            // Sub rows check the same stored passwords as the main rows, but they use setup
            // operations ending in _sub and separate launchers, so a verification here writes only
            // the sub mode.
            if (pin4PasscodeSubSelectView.isSelected()) {
                return;
            }
            String password4 = AppLockerPreferences.getInstance().getSaveNumberPassword();
            if (TextUtils.isEmpty(password4)) {
                ALPasswordActivity.start(context, "setting_number_4_sub");
            } else {
                Intent intent = new Intent(context, ALPasswordActivity.class);
                intent.putExtra("key_operation", "verify_number_4_password");
                pin4SubResultLauncher.launch(intent);
            }
        } else if (viewId == R.id.pin_passcode_sub_layout) {
            if (pinPasscodeSubSelectView.isSelected()) {
                return;
            }
            String password6 = AppLockerPreferences.getInstance().getSaveNumberPassword6();
            if (TextUtils.isEmpty(password6)) {
                ALPasswordActivity.start(context, "setting_number_6_sub");
            } else {
                Intent intent = new Intent(context, ALPasswordActivity.class);
                intent.putExtra("key_operation", "verify_number_6_password");
                pinSubResultLauncher.launch(intent);
            }
        } else if (viewId == R.id.pattern_passcode_sub_layout) {
            if (patternPasscodeSubSelectView.isSelected()) {
                return;
            }
            String patternPassword = AppLockerPreferences.getInstance().getSavePatternPassword();
            if (TextUtils.isEmpty(patternPassword)) {
                ALPasswordActivity.start(context, "setting_pattern_sub");
            } else {
                Intent intent = new Intent(context, ALPasswordActivity.class);
                intent.putExtra("key_operation", "verify_pattern_password");
                patternSubResultLauncher.launch(intent);
            }
        } else if (viewId == R.id.none_passcode_sub_layout) {
            // Choosing none needs no verification; it stores 0, which refreshPasscodeOptions
            // treats as no secondary passcode.
            if (noneSubPasscodeSelectView.isSelected()) {
                return;
            }
            AppLockerPreferences.getInstance().setPasswordModelSub(0);
            refreshPasscodeOptions();
        } else if (viewId == R.id.lock_after_quiting_layout) {
            if (lockAfterQuitingSelectView.isSelected()) {
                return;
            }
            // The same value goes to the preference and to LockManager so that the two agree. The
            // refresh then moves the mark.
            AppLockerPreferences.getInstance().putInt("save_lock_type", 0);
            LockManager.getInstance().setLockType(0);
            refreshLockAfterSelection();
        } else if (viewId == R.id.lock_after_screen_layout) {
            if (lockAfterScreenSelectView.isSelected()) {
                return;
            }
            AppLockerPreferences.getInstance().putInt("save_lock_type", 1);
            LockManager.getInstance().setLockType(1);
            refreshLockAfterSelection();
        } else if (viewId == R.id.custom_time_layout) {
            // Unlike the other two lock-type rows, this one has no early return, so tapping custom
            // time again reopens the time dialog even when it is already selected.
            AppLockerPreferences.getInstance().putInt("save_lock_type", 2);
            LockManager.getInstance().setLockType(2);
            refreshLockAfterSelection();
            DialogHelper.showLockTimeDialog(context);
        } else if (viewId == R.id.change_password_rl) {
            ALPasswordActivity.start(context, "modify_password");
        } else if (viewId == R.id.security_question_rl) {
            ALPasswordActivity.start(context, "setting_secret_guard");
        } else if (viewId == R.id.password_hint) {
            PasswordHintActivity.start(context);
        } else if (viewId == R.id.finger_print_layout) {
            // Fingerprint needs API 23 (M) or later and supported hardware; otherwise a toast
            // explains that it is not supported.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && FingerprintHelper.getInstance().isSupported()) {
                // Turning the switch off only clears save_fingerprint_model. Turning it on stores
                // true at once when FingerprintHelper reports a fingerprint as available;
                // otherwise FingerprintDialog opens and its dismiss listener re-syncs the switch.
                if (fingerPrintSwitch.isChecked()) {
                    AppLockerPreferences.getInstance().putBoolean(
                            "save_fingerprint_model", false);
                    fingerPrintSwitch.setChecked(false, true);
                } else {
                    if (FingerprintHelper.getInstance().isFingerprintAvailable()) {
                        AppLockerPreferences.getInstance().putBoolean(
                                "save_fingerprint_model", true);
                        fingerPrintSwitch.setChecked(true, true);
                    } else {
                        // A new dialog is made on each tap, and the field keeps the latest one for
                        // onResume.
                        fingerprintDialog = new FingerprintDialog(context);
                        fingerprintDialog.setOnDismissListener(this::onFingerPrintDialogResult);
                        fingerprintDialog.show();
                    }
                }
            } else {
                ToastUtil.show(context,
                        context.getResources().getString(R.string.not_support_finger_remind));
            }
        } else if (viewId == R.id.hide_pattern_layout) {
            // The switch is flipped first and its new checked value is then stored, so the stored
            // flag matches what is shown.
            hidePatternLineSwitch.setChecked(!hidePatternLineSwitch.isChecked(), true);
            AppLockerPreferences.getInstance().putBoolean(
                    "save_hide_line", hidePatternLineSwitch.isChecked());
        } else if (viewId == R.id.vibration_when_layout) {
            vibrationWhenSwitch.setChecked(!vibrationWhenSwitch.isChecked(), true);
            AppLockerPreferences.getInstance().putBoolean(
                    "save_open_vibration", vibrationWhenSwitch.isChecked());
        } else if (viewId == R.id.display_app_locke_on_unlock_layout) {
            displayAppLockerOnUnlockSwitch.setChecked(!displayAppLockerOnUnlockSwitch.isChecked(), true);
            AppLockerPreferences.getInstance().putBoolean(
                    "display_app_locker_on_unlock", displayAppLockerOnUnlockSwitch.isChecked());
        } else if (viewId == R.id.app_lock_enable_layout) {
            // This state is held by LockManager, not by a preference key. Once it is on, the
            // enable notification is cancelled. Once it is off, that notification is shown, or
            // notification permission is requested if posting is not allowed.
            appLockEnableSwitch.setChecked(!appLockEnableSwitch.isChecked(), true);
            LockManager.getInstance().setLockEnabled(appLockEnableSwitch.isChecked());
            // Reads LockManager back rather than the switch, so the notification follows the state
            // that LockManager holds.
            if (LockManager.getInstance().isLockEnabled()) {
                AppLockerNotifier.cancelEnableNotification(context);
            } else {
                if (PermissionHelper.getInstance().canPostNotifications()) {
                    AppLockerNotifier.showEnableNotification(context);
                } else {
                    PermissionHelper.getInstance().requestNotificationPermission(context);
                }
            }
        } else if (viewId == R.id.hide_notification_rl) {
            LockStateManager.getInstance().openHideNotificationSettings(context);
        } else if (viewId == R.id.unlock_animation_layout) {
            UnlockAnimationActivity.start(context);
        } else if (viewId == R.id.random_keyword) {
            randomKeyboardSwitch.setChecked(!randomKeyboardSwitch.isChecked(), true);
            AppLockerPreferences.getInstance().putBoolean(
                    "random_keyboard", randomKeyboardSwitch.isChecked());
        } else if (viewId == R.id.new_app_layout) {
            // Turning off is immediate. Turning on hands the switch to DialogHelper, and this
            // branch changes neither the switch nor the preference in that case.
            if (checkNewAppSwitch.isChecked()) {
                checkNewAppSwitch.setChecked(false, true);
                AppLockerPreferences.getInstance().putBoolean(
                        "save_new_app_lock", false);
            } else {
                DialogHelper.showNewAppRemindDialog(context, checkNewAppSwitch);
            }
        } else if (viewId == R.id.uninstall_protection_layout) {
            // Only the current state is passed. The switch is updated later through
            // onLockStateChanged, when LockStateManager notifies or onResume runs.
            DialogHelper.showUninstallProtectionDialog(context, uninstallProtectionSwitch.isChecked());
        } else if (viewId == R.id.hide_app_lock_rl) {
            startActivity(new Intent(context, HideAppLockActivity.class));
        } else if (viewId == R.id.alert_in_incorrect) {
            AlertInIncorrectActivity.start(context);
        } else if (viewId == R.id.use_english_layout) {
            useEnglishSwitch.setChecked(!useEnglishSwitch.isChecked(), true);
            AppLockerPreferences.getInstance().putBoolean(
                    "save_use_english", useEnglishSwitch.isChecked());
            LocaleHelper.applyLanguage(context);
        } else if (viewId == R.id.background_start_permission_layout) {
            // Any exception while building or starting the editor is swallowed, so the tap then
            // does nothing. The pending package has already been set by that point.
            try {
                // The security centre's permission editor is opened by this app: the lock skips
                // it once.
                LockManager.getInstance().setPendingPackage("com.lbe.security.miui");
                Intent intent = new Intent();
                intent.setAction("miui.intent.action.APP_PERM_EDITOR");
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.putExtra("extra_pkgname", context.getPackageName());
                // startActivityForResult is called on the host context, not on the fragment, so
                // the result for request 101 goes to the host.
                context.startActivityForResult(intent, 101);
            } catch (Exception e) {
                // ignore
            }
        } else if (viewId == R.id.special_permission_layout) {
            // Any earlier popup, showing or hidden, is dismissed before a new one replaces it, so
            // that two popups cannot stack. The cast requires the host context to be a
            // BaseLockActivity.
            if (specialPermissionPopup != null) {
                specialPermissionPopup.dismiss();
            }
            // The anonymous subclass makes shouldShowGuide return true for popups opened from this
            // row.
            specialPermissionPopup = new SpecialPermissionPopup((BaseLockActivity) context) {
                @Override
                public boolean shouldShowGuide() {
                    return true;
                }
            };
            specialPermissionPopup.show();
        } else if (viewId == R.id.hide_update_reminder) {
            hideUpdateReminderSwitch.setChecked(!hideUpdateReminderSwitch.isChecked(), true);
            // UpdateManager holds this flag; applyInitialSwitchStates set the switch from
            // isHideReminder.
            UpdateManager.getInstance().setHideReminder(hideUpdateReminderSwitch.isChecked());
        } else if (viewId == R.id.app_update_new) {
            UpdateManager.getInstance().checkUpdate(context);
        } else if (viewId == R.id.hot_app_rl) {
            AdManager.getInstance().openHotApp(context);
        } else if (viewId == R.id.rate_for_us_rl) {
            RateManager.getInstance().showRateDialog(context);
        } else if (viewId == R.id.privacy_policy_rl) {
            // Gives the policy screen local file names and URLs for both the default and the
            // Chinese variants, an opaque white background and no icons.
            PrivacyPolicyActivity.start(context, new PrivacyPolicyBuilder()
                    .setFileName("AppPrivacy.html")
                    .setFileNameCn("AppPrivacy_cn.html")
                    .setUrl(AppLockHelper.getPolicyUrl())
                    .setUrlCn(AppLockHelper.getPolicyUrlCn())
                    .setIcon(null)
                    .setBackgroundColor(0xffffffff)
                    .setTitleIcon(null)
                    .setTitleColor(0xde000000)
                    .setTitle(getString(R.string.setting_privacy_policy)));
        }
    }

    /**
     * This method hides the popup rather than dismissing it, and it keeps the reference. A later
     * tap on the special-permission row dismisses it, shown or hidden, before creating a new one.
     */
    public void dismissSpecialPermission() {
        // Copied to a local so the null check and the hide act on the same reference.
        PermissionDialog dialog = specialPermissionPopup;
        if (dialog != null) {
            dialog.hide();
        }
    }

    @Override
    public void onDestroyView() {
        // Undoes everything initView registered, before super runs. Removing updateListener
        // succeeds only because it is the same instance that was added.
        pin4ResultLauncher.unregister();
        pinResultLauncher.unregister();
        patternResultLauncher.unregister();
        pin4SubResultLauncher.unregister();
        pinSubResultLauncher.unregister();
        patternSubResultLauncher.unregister();
        LockStateManager.getInstance().removeListener(this);
        UpdateManager.getInstance().removeListener(updateListener);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads state that other screens can change while this one is paused.
        refreshMainPasscodeSelection();
        refreshPasscodeOptions();
        refreshLockAfterSelection();
        // For example, after the permission editor opened from onClick grants background start,
        // this row hides on return.
        backgroundStartPermissionLayout.setVisibility(
                AppUtils.isBackgroundStartAllowed(context) ? View.GONE : View.VISIBLE);
        // Defaults to true when nothing is stored.
        displayAppLockerOnUnlockSwitch.setChecked(
                AppLockerPreferences.getInstance().getBoolean(
                        "display_app_locker_on_unlock", true), false);
        onLockStateChanged();
        // A fingerprint dialog still showing on resume is dismissed, and its dismiss listener then
        // re-syncs the fingerprint switch.
        if (fingerprintDialog != null && fingerprintDialog.isShowing()) {
            fingerprintDialog.dismiss();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // initView reads this value back under the same key.
        outState.putInt("ScrollTo", getScrollPosition());
    }

    /**
     * 获取滚动位置。
     */
    public int getScrollPosition() {
        // Valid only after initView has found the scroll view.
        return kevinScrollView.getScrollY();
    }

    /**
     * 根据已保存的配置初始化各开关状态。
     */
    public void applyInitialSwitchStates() {
        // Every switch restore passes false as the second argument. Vibration and the new-app
        // reminder default to true; the other stored flags default to false.
        fingerPrintSwitch.setChecked(FingerprintHelper.getInstance().isEnabled(), false);
        hidePatternLineSwitch.setChecked(AppLockerPreferences.getInstance().getBoolean(
                "save_hide_line", false), false);
        vibrationWhenSwitch.setChecked(AppLockerPreferences.getInstance().getBoolean(
                "save_open_vibration", true), false);
        appLockEnableSwitch.setChecked(LockManager.getInstance().isLockEnabled(), false);
        useEnglishSwitch.setChecked(AppLockerPreferences.getInstance().getBoolean(
                "save_use_english", false), false);
        hideUpdateReminderSwitch.setChecked(
                UpdateManager.getInstance().isHideReminder(), false);
        randomKeyboardSwitch.setChecked(AppLockerPreferences.getInstance().getBoolean(
                "random_keyboard", false), false);
        checkNewAppSwitch.setChecked(AppLockerPreferences.getInstance().getBoolean(
                "save_new_app_lock", true), false);
    }
}
