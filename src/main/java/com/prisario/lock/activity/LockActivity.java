package com.prisario.lock.activity;

import android.content.Context;
import android.content.Intent;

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
        Intent intent = new Intent(context, LockActivity.class);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected String getOperation() {
        return "verify_password";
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
