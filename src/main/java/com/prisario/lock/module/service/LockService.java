/*
 * Runs the app lock in the background as a foreground service. onCreate posts an ongoing
 * notification, starts LockManager's monitor and registers a receiver for newly installed
 * packages. onDestroy stops the monitor and unregisters the receiver, so the two stay paired for
 * the life of the service.
 */
package com.prisario.lock.module.service;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;

import app.lock.guard.LockManager;
import app.lock.prefs.AppLockerPreferences;
import model.AppInfo;
import notification.NotificationHelper;
import tool.app.safe.applocker.R;
import util.AppContext;

/**
 * Keeps the app lock running: a foreground service that drives the foreground-app monitor.
 * Started with startService/startForegroundService(new Intent(context, LockService.class)).
 */
public class LockService extends Service {
    private static final int NOTIFICATION_ID = 40121;

    /** Settings' "lock new apps" ("save_new_app_lock", on by default): an app installed meanwhile is locked. */
    private final BroadcastReceiver newAppReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Updates to an app that is already installed (EXTRA_REPLACING) are skipped, so only
            // fresh installs are locked. Without a data URI there is no package name to read.
            if (intent.getData() == null || intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)
                    || !AppLockerPreferences.getInstance().getBoolean("save_new_app_lock", true)) {
                return;
            }
            // The data URI has the form package:<name>, so its scheme-specific part is the package
            // name.
            String pkg = intent.getData().getSchemeSpecificPart();
            PackageManager pm = context.getPackageManager();
            try {
                ApplicationInfo info = pm.getApplicationInfo(pkg, 0);
                // The label and icon come from PackageManager and go into the AppInfo that
                // LockManager stores.
                LockManager.getInstance().addLockedApp(new AppInfo(pm.getApplicationLabel(info).toString(), pkg, pm.getApplicationIcon(info)));
            } catch (PackageManager.NameNotFoundException e) {
                // uninstalled again before this ran
            }
        }
    };

    /**
     * The app is about to open its own main screen: that switch is let through without the lock.
     */
    public static void prepareMainLaunch() {
        // Uses the package name from the application context, so any caller can use it without
        // passing a context.
        LockManager.getInstance().setPendingPackage(AppContext.getInstance().getContext().getPackageName());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Notification notification = NotificationHelper.with(this).setChannelId("AppLockerServiceId")
                .setChannelName("AppLockerServiceName").build()
                .setSmallIcon(R.mipmap.ic_notification)
                .setContentTitle(getString(R.string.app_locker_name))
                .setContentText(getString(R.string.lock_service_running))
                .setOngoing(true)
                .build();
        // Called in onCreate so the service enters the foreground soon after being started.
        // startForeground needs a non-zero notification id.
        startForeground(NOTIFICATION_ID, notification);
        LockManager.getInstance().startMonitor();
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        // ACTION_PACKAGE_ADDED arrives with a package: data URI, and a filter without that data
        // scheme would not match it.
        filter.addDataScheme("package");
        registerReceiver(newAppReceiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed. The intent is
        // ignored, which suits a restart that may pass none, because all setup happens in
        // onCreate.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Undoes onCreate in the same pairs: the monitor is stopped and the receiver unregistered.
        LockManager.getInstance().stopMonitor();
        unregisterReceiver(newAppReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
