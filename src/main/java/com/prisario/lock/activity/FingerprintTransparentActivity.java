package com.prisario.lock.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.lock.guard.LockScreenOverlay;
import fingerprint.FingerprintHelper;

/**
 * An invisible screen under the lock overlay that listens for a fingerprint while the overlay is
 * shown; a matching finger unlocks. The overlay finishes it when it goes away.
 */
public class FingerprintTransparentActivity extends AppCompatActivity {

    /**
     * NEW_TASK is required because this is started from an application context, not an activity.
     * NO_ANIMATION keeps the invisible screen from flashing in.
     */
    public static void launch(Context appContext) {
        Intent intent = new Intent(appContext, FingerprintTransparentActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        appContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!FingerprintHelper.getInstance().isEnabled()) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate has already finished this when fingerprint is off, so no scan starts in that
        // case.
        if (!isFinishing()) {
            FingerprintHelper.getInstance().authenticate(new Runnable() {
                @Override
                public void run() {
                    LockScreenOverlay.getInstance().unlockWithFingerprint();
                    finish();
                }
            });
        }
    }

    @Override
    protected void onPause() {
        // The scan stops whenever the screen leaves the front. onResume starts a new one on
        // return.
        FingerprintHelper.getInstance().cancelAuthentication();
        super.onPause();
    }
}
