package app.lock.monitor;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.prisario.lock.activity.FingerprintTransparentActivity;

import app.lock.guard.LockManager;
import util.AppContext;

/**
 * Watches which app is in the foreground (UsageStatsManager events, polled) and the screen going
 * on and off, and reports both to LockManager.
 */
public class ScreenMonitor implements Runnable {
    private static final long POLL_INTERVAL = 300L;
    private final ScreenListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean running;
    private boolean enabled = true;
    private boolean showing;
    private String lastPackage; // last package reported to the listener
    private String foregroundPackage; // last package seen in front
    private String pendingPackage;
    private long lastQueryTime;

    private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents without an action are dropped.
            if (intent.getAction() != null) {
                LockManager.getInstance().onScreenEvent(intent.getAction());
            }
        }
    };

    public ScreenMonitor(ScreenListener listener) {
        this.listener = listener;
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * The next time this package comes to the foreground it is let through without a lock
     * (a screen the app itself opens).
     */
    public void setPendingPackage(String packageName) {
        pendingPackage = packageName;
    }

    /**
     * Marks the lock as due (screen off) or no longer due; when due, the app in front is checked
     * again at the next poll.
     */
    public void showLock(boolean show) {
        showing = show;
        if (show) {
            lastPackage = null;
        }
    }

    /**
     * Switches the foreground reporting on or off; switching on re-checks the app in front.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        lastPackage = null;
    }

    public void start() {
        if (running) {
            return;
        }
        running = true;
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // The receiver is registered only here, and the running flag makes start and stop
        // idempotent, so it is never registered or unregistered twice.
        getContext().registerReceiver(screenReceiver, filter);
        // The first query looks back one minute so the app already in front is found on the first
        // poll.
        lastQueryTime = System.currentTimeMillis() - 60_000L;
        handler.post(this);
    }

    public void stop() {
        if (!running) {
            return;
        }
        running = false;
        handler.removeCallbacks(this);
        getContext().unregisterReceiver(screenReceiver);
    }

    @Override
    public void run() {
        if (!running) {
            return;
        }
        // foregroundPackage keeps its last value when no new event arrived, so the comparison
        // below still sees the app in front.
        queryForegroundPackage();
        String foreground = foregroundPackage;
        // Only a change is reported. A null lastPackage, set by showLock(true) or setEnabled,
        // makes the same app count as new and be reported again.
        if (enabled && foreground != null && !foreground.equals(lastPackage)) {
            lastPackage = foreground;
            // The pending package is skipped once: it is cleared on its first appearance, and
            // later switches to it are reported normally.
            if (foreground.equals(pendingPackage)) {
                pendingPackage = null;
            } else {
                showing = false;
                listener.onAppSwitch(foreground);
            }
        }
        // Reposts itself every 300 ms. stop() removes the queued post, and the running check ends
        // a run that was already dispatched.
        handler.postDelayed(this, POLL_INTERVAL);
    }

    /**
     * Takes the package of the last activity moved to the foreground since the previous query.
     */
    private void queryForegroundPackage() {
        UsageStatsManager manager = (UsageStatsManager) getContext().getSystemService(Context.USAGE_STATS_SERVICE);
        if (manager == null) {
            return;
        }
        long now = System.currentTimeMillis();
        UsageEvents events = manager.queryEvents(lastQueryTime, now);
        // Each query starts where the previous one ended, so no event is read twice and only
        // switches since the last poll count.
        lastQueryTime = now;
        UsageEvents.Event event = new UsageEvents.Event();
        while (events != null && events.hasNextEvent()) {
            events.getNextEvent(event);
            // The lock's own fingerprint screen comes up over the locked app: not a switch.
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND
                    && !FingerprintTransparentActivity.class.getName().equals(event.getClassName())) {
                foregroundPackage = event.getPackageName();
            }
        }
    }

    private Context getContext() {
        return AppContext.getInstance().getContext();
    }

    public interface ScreenListener {
        void onAppSwitch(String packageName);
    }
}
