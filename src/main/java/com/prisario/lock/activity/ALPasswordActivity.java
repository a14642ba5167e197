/*
 * initView wires the lock view and the secret-guard view to this activity as their listener, then
 * startOperation sets a title and shows one of the two views. The views report back through the
 * listener methods: a right entry ends in onVerifySuccess, a new password in onSetComplete and a
 * question in onSetup. Each stores what it needs in the preferences, answers RESULT_OK and
 * finishes. The field model carries the mode from showLock to those callbacks, and lockout
 * countdowns reach the lock view only while the activity is resumed.
 */
package com.prisario.lock.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.passwordui.LockView;
import com.android.passwordui.SecretGuardView;
import com.prisario.lock.activity.base.BaseLockActivity;

import app.lock.prefs.AppLockerPreferences;
import app.lock.prefs.IntentHelper;
import app.lock.prefs.LockBackgroundHelper;
import event.EventBus;
import event.SecuritySetFinishEvent;
import listener.QuestionOperationListener;
import listener.VerifyCompleteListener;
import manager.LockoutManager;
import tool.app.safe.applocker.R;

/**
 * Sets, verifies and changes the lock password, and sets the security question. The operation
 * comes in the extra "key_operation": "init_password" (first run, pattern or 4-digit PIN),
 * "setting_number_4" / "setting_number_6" / "setting_pattern" (set that kind and make it the main
 * mode; "_sub" variants make it the secondary mode), "modify_password" (verify, then replace the
 * main password), "setting_secret_guard", "verify_password" (the main password) and
 * "verify_number_4_password" / "verify_number_6_password" / "verify_pattern_password" (answer
 * RESULT_OK when right). Modes: 1000 four-digit PIN, 2000 pattern, 3000 six-digit PIN.
 */
public class ALPasswordActivity extends BaseLockActivity implements VerifyCompleteListener,
        QuestionOperationListener, LockoutManager.LockListener {

    /**
     * Intent extra read by getOperation; the protected start overload lets subclasses be launched
     * with the same key.
     */
    protected static final String KEY_OPERATION = "key_operation";

    protected LockView lockView;
    protected SecretGuardView secretGuardView;
    protected TextView titleView;
    protected String operation;
    /** The mode being verified or set. */
    protected int model;

    public static void start(Context context, String operation) {
        start(context, ALPasswordActivity.class, operation);
    }

    protected static void start(Context context, Class<?> cls, String operation) {
        Intent intent = new Intent(context, cls);
        intent.putExtra(KEY_OPERATION, operation);
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an activity needs
            // FLAG_ACTIVITY_NEW_TASK, or Android refuses the start.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_password;
    }

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        super.initView(contentView, savedInstanceState);
        titleView = findViewById(R.id.password_title);
        findViewById(R.id.password_back).setOnClickListener(v -> onBackPressed());
        lockView = findViewById(R.id.password_lock_view);
        lockView.setOnVerifyCompleteListener(this);
        lockView.setForgotLayoutVisibility(View.GONE);
        secretGuardView = findViewById(R.id.password_secret_guard);
        secretGuardView.setOnQuestionOperationListener(this);
        operation = getOperation();
        // A missing extra becomes "", because a switch on a null String throws a
        // NullPointerException. "" then falls to the default branch and closes the screen.
        startOperation(operation == null ? "" : operation);
    }

    /**
     * Subclasses may override this; startOperation gets whatever it returns.
     */
    protected String getOperation() {
        return getIntent().getStringExtra(KEY_OPERATION);
    }

    protected void startOperation(String operation) {
        AppLockerPreferences prefs = AppLockerPreferences.getInstance();
        switch (operation) {
            case "init_password":
                titleView.setText(R.string.password_title_set);
                // Pattern first; the style link switches to a 4-digit PIN.
                lockView.setStyleLayoutVisibility(View.VISIBLE);
                showLock(2000, null, 2000);
                break;
            case "setting_number_4":
            case "setting_number_4_sub":
                titleView.setText(R.string.password_title_set);
                // Setting never asks for the old password. Whether the new mode becomes the main
                // one or the secondary one is decided later in onSetComplete, by the "_sub"
                // suffix.
                showLock(1000, null, 2000);
                break;
            case "setting_number_6":
            case "setting_number_6_sub":
                titleView.setText(R.string.password_title_set);
                showLock(3000, null, 2000);
                break;
            case "setting_pattern":
            case "setting_pattern_sub":
                titleView.setText(R.string.password_title_set);
                showLock(2000, null, 2000);
                break;
            case "modify_password":
                titleView.setText(R.string.password_title_modify);
                // The current main password is checked first. onVerifySuccess then turns the same
                // view into the replace step.
                showVerify(prefs.getPasswordModel());
                break;
            case "setting_secret_guard":
                titleView.setText(R.string.password_title_secret);
                // An empty string means no question was stored yet.
                String question = prefs.getString("save_secret_question", "");
                lockView.setVisibility(View.GONE);
                secretGuardView.setVisibility(View.VISIBLE);
                // Mode 1 sets a first question, mode 2 replaces one (they differ in the toast).
                secretGuardView.setup(question, prefs.getString("save_secret_answer", ""),
                        TextUtils.isEmpty(question) ? 1 : 2);
                break;
            case "verify_password":
                titleView.setText(R.string.password_title_verify);
                showVerify(prefs.getPasswordModel());
                break;
            case "verify_number_4_password":
                titleView.setText(R.string.password_title_verify);
                showVerify(1000);
                break;
            case "verify_number_6_password":
                titleView.setText(R.string.password_title_verify);
                showVerify(3000);
                break;
            case "verify_pattern_password":
                titleView.setText(R.string.password_title_verify);
                showVerify(2000);
                break;
            default:
                // An unknown operation closes without setting a result, so the caller gets the
                // default RESULT_CANCELED.
                finish();
                break;
        }
    }

    protected void showVerify(int model) {
        // Loads the stored password of that mode for the lock view to compare with. During an
        // active lockout the view is also given setEnabledExtra(false), and onUnlocked later calls
        // resetState on it.
        showLock(model, getPassword(model), 1000);
        if (LockoutManager.getInstance().isLocked()) {
            lockView.setEnabledExtra(false);
        }
    }

    /** state: 1000 verify, 2000 set a new password, 3000 replace the password. */
    protected void showLock(int model, String password, int state) {
        // Stored here for onSetComplete and for the replace step of modify_password, which read it
        // later.
        this.model = model;
        lockView.setVisibility(View.VISIBLE);
        secretGuardView.setVisibility(View.GONE);
        // Only mode 3000 uses six digits; every other mode is given a count of 4.
        lockView.setNumberPasswordCount(model == 3000 ? 6 : 4);
        // Mode 2000 maps to lock style 100 and every other mode to 200. onSetComplete maps style
        // 100 back to 2000 in the init flow.
        lockView.setLockConfig(password, model == 2000 ? 100 : 200, state,
                LockBackgroundHelper.createPatternStyle(this, false),
                LockBackgroundHelper.createNumberStyle(false));
        // Clears earlier input, which matters when modify_password switches the same view from
        // verifying to replacing.
        lockView.resetState();
    }

    /**
     * Any mode other than 2000 and 3000, including 1000, reads the 4-digit PIN; e.g.
     * getPassword(1000) returns getSaveNumberPassword().
     */
    protected static String getPassword(int model) {
        AppLockerPreferences prefs = AppLockerPreferences.getInstance();
        switch (model) {
            case 2000:
                return prefs.getSavePatternPassword();
            case 3000:
                return prefs.getSaveNumberPassword6();
            default:
                return prefs.getSaveNumberPassword();
        }
    }

    /**
     * Uses the same mode-to-field mapping as getPassword, so a password saved under a mode is read
     * back under that same mode.
     */
    protected static void savePassword(int model, String password) {
        AppLockerPreferences prefs = AppLockerPreferences.getInstance();
        switch (model) {
            case 2000:
                prefs.setSavePatternPassword(password);
                break;
            case 3000:
                prefs.setSaveNumberPassword6(password);
                break;
            default:
                prefs.setSaveNumberPassword(password);
                break;
        }
    }

    @Override
    public void onVerifySuccess() {
        // In modify_password, the first success is the check of the old password (state 1000).
        // Instead of finishing, the same mode reopens in state 3000 with no stored password. Every
        // other success answers RESULT_OK.
        if ("modify_password".equals(operation) && lockView.getLockState() == 1000) {
            showLock(model, null, 3000);
            return;
        }
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onSetComplete(int lockStyle, String password) {
        if ("init_password".equals(operation)) {
            // The style link may have switched the pattern to a 4-digit PIN.
            model = lockStyle == 100 ? 2000 : 1000;
        }
        savePassword(model, password);
        // The order matters: "_sub" operations also start with "setting_", so the suffix is tested
        // first. modify_password matches neither branch and keeps the current main mode.
        if (operation.endsWith("_sub")) {
            AppLockerPreferences.getInstance().setPasswordModelSub(model);
        } else if (operation.startsWith("setting_") || "init_password".equals(operation)) {
            AppLockerPreferences.getInstance().setPasswordModel(model);
        }
        if ("init_password".equals(operation)) {
            // Finishing the first setup sets the static unlocked flag and opens the main screen
            // before this screen finishes.
            LockActivity.unlocked = true;
            IntentHelper.startMainWithLock(this, false);
        }
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onVerifyError(int errorCount) {
    }

    @Override
    public void onVerified() {
    }

    @Override
    public void onSetup(String question, String answer) {
        // Saved under the same keys startOperation reads, so reopening the screen shows them in
        // mode 2.
        AppLockerPreferences.getInstance().putString("save_secret_question", question);
        AppLockerPreferences.getInstance().putString("save_secret_answer", answer);
        // Posted after both values are saved, so any listener reads the new question and answer.
        EventBus.getInstance().post(new SecuritySetFinishEvent());
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onCountdown(long seconds) {
        lockView.showCountdown(seconds);
    }

    @Override
    public void onUnlocked() {
        lockView.resetState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on resume and cleared on pause, so countdown and unlock callbacks reach only a
        // visible lock view. The singleton also drops its reference to this activity once it
        // pauses.
        LockoutManager.getInstance().setLockListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LockoutManager.getInstance().setLockListener(null);
    }

    /** The password screens are never covered by the app's own lock. */
    @Override
    public void launchLockScreenIfNeeded() {
    }
}
