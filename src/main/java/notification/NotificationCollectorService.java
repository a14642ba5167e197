package notification;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import app.lock.guard.LockManager;
import app.lock.prefs.AppLockerPreferences;

/**
 * Hides the notifications of locked apps when "hide notifications" is on and keeps them in
 * NotificationStore.
 */
public class NotificationCollectorService extends NotificationListenerService {

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // Only clearable notifications of locked apps are taken, and only while both hiding and
        // locking are on.
        if (!AppLockerPreferences.getInstance().isHideNotificationEnable()
                || !LockManager.getInstance().isLockEnabled()
                || !LockManager.getInstance().isLocked(sbn.getPackageName())
                || !sbn.isClearable()) {
            return;
        }
        // Cancelled first, so the notification leaves the shade and is kept only in the store.
        cancelNotification(sbn.getKey());
        NotificationStore.add(sbn);
    }
}
