/*
 * Parcelable holder for one app's package name, display name and list of NotificationInfo records.
 * The parcel constructor reads package name, app name and list in the same order writeToParcel
 * writes them; changing one side without the other breaks reading. A new instance starts with an
 * empty list, but a list written as null reads back as null from createTypedArrayList.
 */
package com.prisario.lock.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public final class AppInformation implements Parcelable {
    public static final Creator<AppInformation> CREATOR = new Creator<AppInformation>() {
        public AppInformation createFromParcel(Parcel parcel) {
            return new AppInformation(parcel);
        }

        public AppInformation[] newArray(int i) {
            return new AppInformation[i];
        }
    };
    private String appName;
    private List<NotificationInfo> notifications = new ArrayList<>();
    private String packageName;

    public AppInformation() {
    }

    public int describeContents() {
        return 0;
    }

    private AppInformation(Parcel parcel) {
        this.packageName = parcel.readString();
        this.appName = parcel.readString();
        this.notifications = parcel.createTypedArrayList(NotificationInfo.CREATOR);
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.packageName);
        parcel.writeString(this.appName);
        parcel.writeTypedList(this.notifications);
    }

    public List<NotificationInfo> getNotifications() {
        return this.notifications;
    }

    public String getPackageName() {
        return this.packageName;
    }
}
