/*
 * Shows a copy of NotificationStore's hidden-notification list, one row per app with its name,
 * count and the text of its first stored notification. Tapping a row removes that app from the
 * store and from the local copy and refreshes the list and the empty view. It then fires that
 * notification's content intent if it has one.
 */
package com.prisario.lock.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.base.activity.BActivity;
import com.prisario.lock.entity.AppInformation;
import com.prisario.lock.entity.NotificationInfo;

import java.util.ArrayList;
import java.util.List;

import notification.NotificationStore;
import tool.app.safe.applocker.R;

/**
 * The notifications hidden from locked apps, one row per app; a tap opens the app's newest one
 * and takes the app off the list.
 */
public class NotificationActivity extends BActivity {
    /**
     * Copied once in initView; the adapter reads this list, and rows are removed from it on tap.
     */
    private final List<AppInformation> apps = new ArrayList<>();
    private View emptyView;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, NotificationActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notification;
    }

    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        emptyView = root.findViewById(R.id.notification_empty);
        RecyclerView recyclerView = root.findViewById(R.id.notification_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Filled only here, so later additions to the store do not show until the activity is
        // created again.
        apps.addAll(NotificationStore.notificationList);
        recyclerView.setAdapter(new AppAdapter());
        emptyView.setVisibility(apps.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private CharSequence getAppName(String packageName) {
        PackageManager pm = getPackageManager();
        try {
            return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0));
        } catch (PackageManager.NameNotFoundException e) {
            // A package that is not installed is shown by its package name.
            return packageName;
        }
    }

    private class AppAdapter extends RecyclerView.Adapter<AppHolder> {
        @NonNull
        @Override
        public AppHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new AppHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hidden_notification, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull AppHolder holder, int position) {
            final AppInformation app = apps.get(position);
            List<NotificationInfo> notifications = app.getNotifications();
            // Index 0 is taken as the newest. An app with an empty list gets no text and has
            // nothing to open.
            final NotificationInfo newest = notifications.isEmpty() ? null : notifications.get(0);
            holder.name.setText(getString(R.string.hidden_notification_app, getAppName(app.getPackageName()), notifications.size()));
            // Ticker text is preferred, and the notification content is the fallback.
            holder.content.setText(newest == null ? null
                    : newest.getTickerText() != null ? newest.getTickerText() : newest.getContent());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row is removed before the intent is sent, so it leaves the list even if
                    // sending fails.
                    NotificationStore.remove(app);
                    apps.remove(app);
                    notifyDataSetChanged();
                    emptyView.setVisibility(apps.isEmpty() ? View.VISIBLE : View.GONE);
                    PendingIntent intent = newest == null ? null : newest.getContentIntent();
                    // A cancelled pending intent is ignored, and the row stays removed.
                    try {
                        if (intent != null) {
                            intent.send();
                        }
                    } catch (PendingIntent.CanceledException e) {
                        // the app withdrew it
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return apps.size();
        }
    }

    private static class AppHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView content;

        AppHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.hidden_app_name);
            content = itemView.findViewById(R.id.hidden_content);
        }
    }
}
