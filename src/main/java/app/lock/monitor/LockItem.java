package app.lock.monitor;

import android.os.Handler;
import android.os.Looper;

import app.lock.guard.LockManager;

/**
 * Relock timer of one package (lock type 2): when the delay runs out the package requires
 * verification again.
 */
public class LockItem implements Runnable {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private final String packageName;

    public LockItem(String pkg) {
        this.packageName = pkg;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * Stops a running countdown.
     */
    public void reset() {
        HANDLER.removeCallbacks(this);
    }

    /**
     * Starts the countdown; the package locks again after delay seconds (the relock presets).
     */
    public void setDelay(long delay) {
        // Removing first keeps at most one pending relock per item, so a repeated call restarts
        // the countdown rather than adding a second one.
        HANDLER.removeCallbacks(this);
        // Clamped so a negative delay relocks on the next main-loop pass instead of failing;
        // seconds become milliseconds, e.g. 30 gives 30000.
        HANDLER.postDelayed(this, Math.max(0L, delay) * 1000L);
    }

    /**
     * The lock type changed and every package is re-armed anyway: drop the countdown.
     */
    public void refresh() {
        reset();
    }

    @Override
    public void run() {
        LockManager.getInstance().relockPackage(packageName);
    }
}
