package com.prisario.lock.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.lock.guard.LockScreenOverlay;
import app.lock.prefs.AppLockerPreferences;
import tool.app.safe.applocker.R;

/**
 * "forget_password": the security question must be answered, then a new password of the main
 * mode is set. Started from the lock overlay, over other apps.
 */
public class ALPasswordActivityEx extends ALPasswordActivity {

    public static void start(Context context, String operation) {
        start(context, ALPasswordActivityEx.class, operation);
    }

    @Override
    protected void startOperation(String operation) {
        // Every other operation goes to the parent, so this screen can run those too.
        if (!"forget_password".equals(operation)) {
            super.startOperation(operation);
            return;
        }
        titleView.setText(R.string.password_title_forget);
        lockView.setVisibility(View.GONE);
        secretGuardView.setVisibility(View.VISIBLE);
        AppLockerPreferences prefs = AppLockerPreferences.getInstance();
        // Mode 0 verifies the answer, unlike modes 1 and 2, which set a question.
        secretGuardView.setup(prefs.getString("save_secret_question", ""),
                prefs.getString("save_secret_answer", ""), 0);
        // The password hint (settings) is shown to the user who forgot the password.
        if (!TextUtils.isEmpty(prefs.getPasswordHint())) {
            TextView hint = new TextView(this);
            hint.setText(prefs.getPasswordHint());
            secretGuardView.setContentView(hint);
        }
    }

    /** The answer was right: the new password replaces the main one. */
    @Override
    public void onVerified() {
        // State 3000 needs no old password; the right answer stands in for the verification.
        showLock(AppLockerPreferences.getInstance().getPasswordModel(), null, 3000);
    }

    @Override
    public void onSetComplete(int lockStyle, String password) {
        if (!"forget_password".equals(operation)) {
            super.onSetComplete(lockStyle, password);
            return;
        }
        // model is the main mode set by showLock in onVerified.
        savePassword(model, password);
        // The overlay still holds the old password until it re-reads it.
        LockScreenOverlay.getInstance().clearPassword();
        setResult(RESULT_OK);
        finish();
    }
}
