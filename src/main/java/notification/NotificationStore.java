/*
 * Keeps, per package, the notifications that NotificationCollectorService cancelled, newest first,
 * in one shared static list. add() turns a StatusBarNotification into a NotificationInfo by
 * writing its fields to a Parcel and reading them back through the entity's CREATOR, finds or
 * builds the app's AppInformation the same way, moves both to the front and posts a
 * NotificationEvent. remove() drops a whole app and posts the same event.
 */
package notification;

import android.app.Notification;
import android.os.Bundle;
import android.os.Parcel;
import android.service.notification.StatusBarNotification;

import com.prisario.lock.entity.AppInformation;
import com.prisario.lock.entity.NotificationInfo;

import java.util.ArrayList;
import java.util.List;

import event.EventBus;
import event.NotificationEvent;

/**
 * The notifications hidden from locked apps, one AppInformation per app (newest app first),
 * filled by NotificationCollectorService.
 */
public class NotificationStore {
    /**
     * Public and mutable; add() and remove() post a NotificationEvent after each change they make.
     */
    public static List<AppInformation> notificationList = new ArrayList<>();

    /**
     * Keeps a hidden notification under its app; the entities are read from a Parcel, in the
     * field order their Parcel constructors read.
     */
    public static synchronized void add(StatusBarNotification sbn) {
        Notification notification = sbn.getNotification();
        Bundle extras = notification.extras;
        Parcel parcel = Parcel.obtain();
        parcel.writeString(sbn.getPackageName());
        parcel.writeString(text(extras, Notification.EXTRA_TITLE));
        parcel.writeString(text(extras, Notification.EXTRA_TEXT));
        parcel.writeString(notification.tickerText == null ? null : notification.tickerText.toString());
        parcel.writeString(text(extras, Notification.EXTRA_SUB_TEXT));
        parcel.writeString(text(extras, Notification.EXTRA_SUMMARY_TEXT));
        parcel.writeParcelable(notification.contentIntent, 0);
        parcel.writeLong(sbn.getPostTime());
        parcel.writeInt(sbn.getId());
        parcel.writeString(text(extras, Notification.EXTRA_TEXT));
        // Rewinds to the start so createFromParcel reads the values just written, in the same
        // order.
        parcel.setDataPosition(0);
        NotificationInfo info = NotificationInfo.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        AppInformation app = find(sbn.getPackageName());
        if (app == null) {
            parcel = Parcel.obtain();
            // A new app record: the package name, a null second string and an empty notification
            // list.
            parcel.writeString(sbn.getPackageName());
            parcel.writeString(null);
            parcel.writeTypedList(new ArrayList<NotificationInfo>());
            parcel.setDataPosition(0);
            app = AppInformation.CREATOR.createFromParcel(parcel);
            parcel.recycle();
        }
        // Removing and then inserting at index 0 moves an app already listed to the front, so the
        // app with the latest hidden notification comes first; for a new app the remove does
        // nothing.
        notificationList.remove(app);
        notificationList.add(0, app);
        app.getNotifications().remove(info);
        app.getNotifications().add(0, info);
        EventBus.getInstance().post(new NotificationEvent());
    }

    public static synchronized void remove(AppInformation app) {
        notificationList.remove(app);
        EventBus.getInstance().post(new NotificationEvent());
    }

    private static AppInformation find(String packageName) {
        for (AppInformation app : notificationList) {
            if (packageName.equals(app.getPackageName())) {
                return app;
            }
        }
        return null;
    }

    private static String text(Bundle extras, String key) {
        // A missing extras bundle or key gives null, which writeString stores as a null string.
        CharSequence value = extras == null ? null : extras.getCharSequence(key);
        return value == null ? null : value.toString();
    }
}
