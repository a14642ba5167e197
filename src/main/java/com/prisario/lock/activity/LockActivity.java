package com.prisario.lock.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.lock.prefs.AppLockerPreferences;
import app.lock.prefs.LockBackgroundHelper;
import listener.ClickOperationListener;
import tool.app.safe.applocker.R;

/**
 * Full-screen lock of this app: the main password must be entered before its screens show. Once
 * passed (or a first password set), the app stays open until the process ends.
 */
public class LockActivity extends ALPasswordActivity {

    /**
     * Set by onVerifySuccess. Once true, start() does nothing for the rest of the process.
     */
    static boolean unlocked;

    public static void start(Context context) {
        if (unlocked) {
            return;
        }
        // One lock screen at most: a started one is brought back to the front.
        Intent intent = new Intent(context, LockActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // Starting from a non-activity context needs a new task.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** "Forgot" leads to the security question, as on the overlay over a locked app. */
    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        super.initView(contentView, savedInstanceState);
        lockView.setForgotLayoutVisibility(View.VISIBLE);
        lockView.setOnClickOperationListener(new ClickOperationListener() {
            // Fingerprint is not offered on this screen, so the click does nothing.
            @Override
            public void onFingerprintClick() {
            }

            @Override
            public void onForgetPasswordClick() {
                // Request code 1 is matched in onActivityResult.
                startActivityForResult(new Intent(LockActivity.this, ALPasswordActivityEx.class)
                        .putExtra(KEY_OPERATION, "forget_password"), 1);
            }
        });
    }

    /** A new password was set after the answer: it is the one asked for from now on. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // The reset may have changed the password type, so the model is read again before
            // asking.
            showVerify(AppLockerPreferences.getInstance().getPasswordModel());
        }
    }

    @Override
    protected String getOperation() {
        return "verify_password";
    }

    /** The app's own lock wears the lock-screen skin of its password type, as the overlay does. */
    @Override
    protected void showLock(int model, String password, int state) {
        super.showLock(model, password, state);
        lockView.applyStyles(LockBackgroundHelper.createPatternStyle(this, true), LockBackgroundHelper.createNumberStyle(true));
        LockBackgroundHelper.applyBackground(model, this, findViewById(R.id.password_background));
    }

    @Override
    public void onVerifySuccess() {
        // Set before the base handling, so any start() call made from there returns at once.
        unlocked = true;
        super.onVerifySuccess();
    }

    /** Back leaves the app instead of revealing it. */
    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
    }
}
