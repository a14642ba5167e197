package manager;

import android.os.CountDownTimer;

/**
 * Lockout after too many wrong passwords: startLock blocks input for LOCK_MILLIS and counts the
 * remaining seconds down to the screen showing the lock.
 */
public class LockoutManager {

    public interface LockListener {
        void onCountdown(long seconds);

        void onUnlocked();
    }

    /**
     * The lock lasts 30 seconds.
     */
    private static final long LOCK_MILLIS = 30000L;
    private static LockoutManager instance;

    private boolean locked;
    private LockListener lockListener;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized LockoutManager getInstance() {
        if (instance == null) {
            instance = new LockoutManager();
        }
        return instance;
    }

    public boolean isLocked() {
        return locked;
    }

    /** A lock already running is not restarted. Must be called on the main thread. */
    public void startLock() {
        if (locked) {
            return;
        }
        locked = true;
        // Ticks every second. The callbacks run on the starting thread's looper, which is why this
        // must be called on the main thread.
        new CountDownTimer(LOCK_MILLIS, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (lockListener != null) {
                    // Rounds up: 29,400 ms left shows 30, and 400 ms shows 1.
                    lockListener.onCountdown((millisUntilFinished + 999L) / 1000L);
                }
            }

            @Override
            public void onFinish() {
                // Cleared before the listener runs, so onUnlocked already sees isLocked() as
                // false.
                locked = false;
                if (lockListener != null) {
                    lockListener.onUnlocked();
                }
            }
        }.start();
    }

    /** One screen listens at a time; null stops listening. */
    public void setLockListener(LockListener listener) {
        lockListener = listener;
    }
}
