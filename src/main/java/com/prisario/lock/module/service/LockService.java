package com.prisario.lock.module.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.lock.guard.LockManager;
import notification.NotificationHelper;
import tool.app.safe.applocker.R;
import util.AppContext;

/**
 * Keeps the app lock running: a foreground service that drives the foreground-app monitor.
 * Started with startService/startForegroundService(new Intent(context, LockService.class)).
 */
public class LockService extends Service {
    private static final int NOTIFICATION_ID = 40121;

    /**
     * The app is about to open its own main screen: that switch is let through without the lock.
     */
    public static void prepareMainLaunch() {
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
        startForeground(NOTIFICATION_ID, notification);
        LockManager.getInstance().startMonitor();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        LockManager.getInstance().stopMonitor();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
