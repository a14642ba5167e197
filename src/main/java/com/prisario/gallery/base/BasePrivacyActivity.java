/*
 * When a password or fingerprint lock is enabled, records when the activity stops. On a restart
 * more than half a second later, it shows an interstitial if this activity or one of the album
 * screens is on top and a lock password is set.
 */
package com.prisario.gallery.base;

import android.app.Activity;
import android.os.SystemClock;

import com.prisario.gallery.activity.AddressAlbumActivity;
import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.activity.VideoAlbumActivity;

import app.gallery.ops.ImageOperations;
import app.gallery.ops.SettingsManager;

import ad.InterstitialHelper;

import util.AppContext;

public abstract class BasePrivacyActivity extends BasePreviewActivity {

    private long lastStopTime;

    @Override
    protected void onRestart() {
        super.onRestart();
        if (SettingsManager.getInstance().isPasswordEnabled() || SettingsManager.getInstance().isFingerprintEnabled()) {
            long elapsed = SystemClock.elapsedRealtime();
            // Only react when the activity was stopped for more than half a second
            if (lastStopTime > 0 && elapsed - lastStopTime > 500) {
                Activity top = AppContext.getInstance().getTopActivity();
                // Album screens are matched by checking their class name strings with contains,
                // not by type.
                boolean shouldShowAd = top == this
                        || top.getClass().toString().contains(AlbumImageActivity.class.toString())
                        || top.getClass().toString().contains(AddressAlbumActivity.class.toString())
                        || top.getClass().toString().contains(VideoAlbumActivity.class.toString());
                if (shouldShowAd && ImageOperations.hasLockPassword()) {
                    InterstitialHelper.show(this);
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (SettingsManager.getInstance().isPasswordEnabled() || SettingsManager.getInstance().isFingerprintEnabled()) {
            lastStopTime = SystemClock.elapsedRealtime();
        }
    }
}
