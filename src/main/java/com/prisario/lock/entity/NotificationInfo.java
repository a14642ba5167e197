/*
 * Parcelable snapshot of one notification: its text fields, content PendingIntent, timestamp, id
 * and owning package. The parcel constructor and writeToParcel must keep the same field order and
 * types (six strings, the PendingIntent, a long, an int, then content), or later fields are read
 * from the wrong positions. Only getters are shown, and they return the fields directly.
 */
package com.prisario.lock.entity;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class NotificationInfo implements Parcelable {
    public static final Creator<NotificationInfo> CREATOR = new Creator<NotificationInfo>() {
        public NotificationInfo createFromParcel(Parcel parcel) {
            return new NotificationInfo(parcel);
        }

        public NotificationInfo[] newArray(int i) {
            return new NotificationInfo[i];
        }
    };
    private PendingIntent contentIntent;
    private String content;
    private int notifyId;
    private String packageName;
    private String subtitle;
    private String summary;
    private long timestamp;
    private String text;
    private String tickerText;
    private String title;

    public NotificationInfo() {
    }

    public int describeContents() {
        return 0;
    }

    private NotificationInfo(Parcel parcel) {
        this.packageName = parcel.readString();
        this.title = parcel.readString();
        this.text = parcel.readString();
        this.tickerText = parcel.readString();
        this.subtitle = parcel.readString();
        this.summary = parcel.readString();
        // The PendingIntent's own class loader is used to read it; a null intent written with
        // writeParcelable reads back as null.
        this.contentIntent = parcel.readParcelable(PendingIntent.class.getClassLoader());
        this.timestamp = parcel.readLong();
        this.notifyId = parcel.readInt();
        this.content = parcel.readString();
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.packageName);
        parcel.writeString(this.title);
        parcel.writeString(this.text);
        parcel.writeString(this.tickerText);
        parcel.writeString(this.subtitle);
        parcel.writeString(this.summary);
        parcel.writeParcelable(this.contentIntent, i);
        parcel.writeLong(this.timestamp);
        parcel.writeInt(this.notifyId);
        parcel.writeString(this.content);
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public String getSummary() {
        return this.summary;
    }

    public int getNotifyId() {
        return this.notifyId;
    }

    public String getContent() {
        return this.content;
    }

    public PendingIntent getContentIntent() {
        return this.contentIntent;
    }

    /**
     * Two records are equal by notifyId and package, as a notification is one app's id. The text
     * and timestamp are ignored. hashCode is built from the same two fields.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        return ((NotificationInfo) obj).getNotifyId() == notifyId
                && Objects.equals(((NotificationInfo) obj).packageName, packageName);
    }

    public int hashCode() {
        return Objects.hash(notifyId, packageName);
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public String getTickerText() {
        return this.tickerText;
    }
}
