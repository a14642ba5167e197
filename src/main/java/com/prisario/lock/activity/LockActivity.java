package com.prisario.lock.activity;

import android.content.Context;
import android.content.Intent;

import app.lock.prefs.LockBackgroundHelper;
import tool.app.safe.applocker.R;

/**
 * Full-screen lock of this app: the main password must be entered before its screens show. Once
 * passed (or a first password set), the app stays open until the process ends.
 */
public class LockActivity extends ALPasswordActivity {

    static boolean unlocked;

    public static void start(Context context) {
        if (unlocked) {
            return;
        }
        // One lock screen at most: a started one is brought back to the front.
        Intent intent = new Intent(context, LockActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected String getOperation() {
        return "verify_password";
    }

    /** The app's own lock wears the lock-screen skin of its password type, as the overlay does. */
    @Override
    protected void showLock(int model, String password, int state) {
        super.showLock(model, password, state);
        lockView.applyStyles(LockBackgroundHelper.createBackgroundView(this, true), LockBackgroundHelper.createBackgroundLoader(true));
        LockBackgroundHelper.applyBackground(model, this, findViewById(R.id.password_background));
    }

    @Override
    public void onVerifySuccess() {
        unlocked = true;
        super.onVerifySuccess();
    }

    /** Back leaves the app instead of revealing it. */
    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
    }
}
