package app.lock.guard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.prisario.lock.activity.MainActivity;
import com.prisario.lock.module.service.LockService;

import ad.InterstitialHelper;
import ads.AdManager;

/**
 * Start-up steps of the lock home, and the ad breaks around them. The ads are outside services:
 * their stand-ins show nothing, so every flow goes straight on.
 */
public class AppStartHelper {

    /**
     * Runs an action of the lock home behind an interstitial ad break; onVerified may be null
     * (the break alone).
     */
    public static void runWithVerification(Activity activity, Runnable onVerified) {
        // onVerified runs as soon as show returns; nothing here waits for the ad to be closed.
        InterstitialHelper.show(activity);
        if (onVerified != null) {
            onVerified.run();
        }
    }

    /** The start-up dialogs are done: the lock service is started when the app lock is on. */
    public static void startMain(MainActivity activity) {
        if (LockManager.getInstance().isLockEnabled()) {
            try {
                // From Android 8 the service must call startForeground soon after this start; a
                // failed start is only logged, and the home goes on without the service.
                ContextCompat.startForegroundService(activity, new Intent(activity, LockService.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** Prepares the app-open (splash) ad. */
    public static void initStartAd(Context context) {
        AdManager.getInstance().refreshAd();
    }

    public static void preloadStartAd(Context context) {
        AdManager.getInstance().refreshAd();
    }

    /** Shows the app-open ad, then runs onDone. */
    public static void showStartAd(Activity activity, Runnable onDone) {
        // onDone runs right after show returns, as in runWithVerification.
        InterstitialHelper.show(activity);
        if (onDone != null) {
            onDone.run();
        }
    }
}
