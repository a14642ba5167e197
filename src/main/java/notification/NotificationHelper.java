/*
 * Builds a NotificationCompat.Builder bound to a channel: with() starts a chain, the setters
 * choose the channel id and name (both "default" unless set), and build() registers that channel
 * on Android 8 and later before returning the builder.
 */
package notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * Makes a notification builder on a channel, creating the channel first (Android 8+).
 */
public class NotificationHelper {
    private final Context context;
    private String channelId = "default";
    private String channelName = "default";

    private NotificationHelper(Context context) {
        this.context = context;
    }

    public static NotificationHelper with(Context context) {
        return new NotificationHelper(context);
    }

    public NotificationHelper setChannelId(String channelId) {
        this.channelId = channelId;
        return this;
    }

    public NotificationHelper setChannelName(String channelName) {
        this.channelName = channelName;
        return this;
    }

    public NotificationCompat.Builder build() {
        // On Android 8 and later a notification needs a registered channel, so the channel is
        // created on every call, with low importance, so its notifications make no sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(
                    new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW));
        }
        return new NotificationCompat.Builder(context, channelId);
    }
}
