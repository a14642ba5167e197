package fingerprint;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

import app.lock.prefs.AppLockerPreferences;
import util.AppContext;

/**
 * Fingerprint unlock: the hardware, the enrolled fingerprints, the user's switch
 * ("save_fingerprint_model") and one authentication at a time.
 */
@SuppressWarnings({"deprecation", "MissingPermission"})
public class FingerprintHelper {
    private static volatile FingerprintHelper instance;
    private CancellationSignal cancellationSignal;

    public static FingerprintHelper getInstance() {
        // Double-checked locking; volatile makes sure other threads see a fully built instance.
        if (instance == null) {
            synchronized (FingerprintHelper.class) {
                if (instance == null) {
                    instance = new FingerprintHelper();
                }
            }
        }
        return instance;
    }

    private FingerprintManager getManager() {
        // FingerprintManager exists from API 23 (M); on older systems every check reads as
        // unavailable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return null;
        }
        Context context = AppContext.getInstance().getContext();
        return (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
    }

    /**
     * Fingerprint hardware present.
     */
    public boolean isSupported() {
        FingerprintManager manager = getManager();
        return manager != null && manager.isHardwareDetected();
    }

    /**
     * Hardware present and at least one fingerprint enrolled.
     */
    public boolean isFingerprintAvailable() {
        FingerprintManager manager = getManager();
        return manager != null && manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
    }

    /**
     * The user turned fingerprint unlock on and it can be used.
     */
    public boolean isEnabled() {
        return AppLockerPreferences.getInstance().getBoolean("save_fingerprint_model", false)
                && isFingerprintAvailable();
    }

    /**
     * Starts listening for a finger; onSuccess runs on the main thread when a finger matches.
     */
    public void authenticate(final Runnable onSuccess) {
        FingerprintManager manager = getManager();
        if (manager == null) {
            return;
        }
        // Any earlier listening is cancelled first, so only one authentication runs at a time.
        cancelAuthentication();
        cancellationSignal = new CancellationSignal();
        // No crypto object and flags 0. A null handler makes callbacks come on the main looper.
        // Only success is handled; a finger that does not match leaves the listening on.
        manager.authenticate(null, cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                // Cleared before onSuccess runs, so onSuccess may start a new authentication
                // without it being cancelled by mistake.
                cancellationSignal = null;
                onSuccess.run();
            }
        }, null);
    }

    public void cancelAuthentication() {
        if (cancellationSignal != null) {
            // Cancelling ends the current listening; no success callback follows.
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }
}
