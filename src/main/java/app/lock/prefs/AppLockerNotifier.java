/*
 * Shows and removes the notification that asks the user to restart the app locker while the lock
 * is off. Both methods use notification id 40122, so cancelEnableNotification removes what
 * showEnableNotification posted. Both do nothing when PermissionHelper reports that notifications
 * cannot be posted.
 */
package app.lock.prefs;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import androidx.core.app.NotificationCompat;

import com.prisario.lock.activity.MainActivity;

import app.lock.guard.LockManager;
import notification.NotificationHelper;
import tool.app.safe.applocker.R;

public class AppLockerNotifier {
	public static void cancelEnableNotification(Context context) {
		if (PermissionHelper.getInstance().canPostNotifications()) {
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancel(40122);
		}
	}

	public static void showEnableNotification(Context context) {
		// Returns early while the lock is on, so the prompt appears only when the locker is
		// stopped.
		if(LockManager.getInstance().isLockEnabled()) return;
		if (!PermissionHelper.getInstance().canPostNotifications()) return;
		
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder builder = NotificationHelper.with(context).setChannelId("AppLockerEnableNotificationId")
				.setChannelName("AppLockerEnableNotificationName").build();
		builder.setSmallIcon(R.mipmap.ic_notification);
		String appName = context.getResources().getString(R.string.app_locker_name);
		builder.setContentTitle(context.getResources().getString(R.string.app_locker_has_stopped, appName));
		builder.setContentText(context.getResources().getString(R.string.click_to_start_app_locker_service, appName));
		Intent intent = new Intent(context, MainActivity.class);
		// The extra is set to true on the MainActivity launch intent, so the activity can tell it
		// was opened from this notification.
		intent.putExtra("show_app_locker_enable_notification", true);
		// The request code is elapsedRealtime cast to int, so each post normally gets its own
		// code. FLAG_UPDATE_CURRENT updates the extras of any matching pending intent.
		builder.setContentIntent(IntentHelper.createPendingActivity(context, (int) SystemClock.elapsedRealtime(), intent,
				PendingIntent.FLAG_UPDATE_CURRENT));
		notificationManager.notify(40122, builder.build());
	}
}
