package app.lock.guard;

import android.app.Activity;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.prisario.lock.activity.NotificationActivity;

import java.util.ArrayList;
import java.util.List;

import app.lock.prefs.AppUtils;
import util.AppContext;

/**
 * Uninstall protection: the app as device administrator, which Android will not let be
 * uninstalled until the administrator is turned off.
 */
public class LockStateManager {
    /**
     * volatile makes the double-checked lock in getInstance hand other threads a fully built
     * manager.
     */
    private static volatile LockStateManager instance;
    private final List<LockStateListener> listeners = new ArrayList<>();

    public static LockStateManager getInstance() {
        if (instance == null) {
            synchronized (LockStateManager.class) {
                if (instance == null) {
                    instance = new LockStateManager();
                }
            }
        }
        return instance;
    }

    private Context getContext() {
        return AppContext.getInstance().getContext();
    }

    private DevicePolicyManager getPolicyManager() {
        return (DevicePolicyManager) getContext().getSystemService(Context.DEVICE_POLICY_SERVICE);
    }

    private ComponentName getAdmin() {
        // The receiver must be declared in the manifest as a device administrator, or
        // isAdminActive never returns true.
        return new ComponentName(getContext(), AdminReceiver.class);
    }

    /**
     * True while uninstall protection is on.
     */
    public boolean isEnabled() {
        DevicePolicyManager manager = getPolicyManager();
        // No policy service counts as protection off.
        return manager != null && manager.isAdminActive(getAdmin());
    }

    /**
     * True while the app is protected from uninstall (no hint needed).
     */
    public boolean isAvailable() {
        return isEnabled();
    }

    public void addListener(LockStateListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(LockStateListener listener) {
        listeners.remove(listener);
    }

    private void notifyListeners() {
        // Iterates over a copy, so a listener may remove itself while being told.
        for (LockStateListener listener : new ArrayList<>(listeners)) {
            listener.onLockStateChanged();
        }
    }

    /**
     * Turns uninstall protection off.
     */
    public void clearLockState() {
        DevicePolicyManager manager = getPolicyManager();
        if (manager != null && manager.isAdminActive(getAdmin())) {
            manager.removeActiveAdmin(getAdmin());
        }
        // Notifies even when protection was already off; onDisabled notifies again after a
        // removal, so listeners can be called twice.
        notifyListeners();
    }

    /**
     * Asks the user to turn uninstall protection on (system device-administrator screen).
     */
    public void requestLockSetup(Activity activity) {
        Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, getAdmin());
        try {
            // The outcome arrives through AdminReceiver.onEnabled, not as an activity result.
            activity.startActivity(intent);
        } catch (Exception e) {
            // no device-admin screen on this device
        }
    }

    /**
     * Opens the hidden-notification list once the notification listener is allowed, else the
     * system screen that allows it.
     */
    public void openHideNotificationSettings(Context context) {
        // A context that is not an activity always goes to the settings screen, even when the
        // listener is already allowed.
        if (AppUtils.isNotificationListenerEnabled(context) && context instanceof Activity) {
            NotificationActivity.start((Activity) context);
            return;
        }
        Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-activity context needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // no such settings screen on this device
        }
    }

    public interface LockStateListener {
        void onLockStateChanged();
    }

    /**
     * The device-administrator component; it tells the listeners when protection goes on or off.
     */
    public static class AdminReceiver extends DeviceAdminReceiver {
        @Override
        public void onEnabled(Context context, Intent intent) {
            // Runs in the receiver, so listeners are called on the main thread after the system
            // changes the administrator state.
            getInstance().notifyListeners();
        }

        @Override
        public void onDisabled(Context context, Intent intent) {
            getInstance().notifyListeners();
        }
    }
}
