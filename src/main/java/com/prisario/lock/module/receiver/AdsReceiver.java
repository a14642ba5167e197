/*
 * Opens FingerprintTransparentActivity in two steps through PendingIntents.
 * sendFingerprintBroadcast sends a broadcast addressed explicitly to this receiver within the
 * app's own package. onReceive then sends an activity PendingIntent that starts the transparent
 * activity in a new task with no animation. Every exception in either step is caught and ignored,
 * so callers get no sign of failure.
 */
package com.prisario.lock.module.receiver;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.prisario.lock.activity.FingerprintTransparentActivity;

import java.util.Random;

public class AdsReceiver extends BroadcastReceiver {

    public static void sendFingerprintBroadcast(Context context) {
        try {
            Intent intent = new Intent(context, AdsReceiver.class);
            intent.setPackage(context.getPackageName());
            // From API 31 a PendingIntent must state whether it is mutable, so FLAG_MUTABLE is
            // added there; older versions use FLAG_UPDATE_CURRENT alone.
            int flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ?
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;
            // The sum of two draws in 0..499 falls in 0..998. A different request code usually
            // gives a separate PendingIntent instead of updating an earlier one, though equal
            // values can repeat.
            int requestCode = new Random().nextInt(500) + new Random().nextInt(500);
            PendingIntent pi = PendingIntent.getBroadcast(context.getApplicationContext(), requestCode, intent, flag);
            pi.send();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Intent fingerprintIntent = new Intent(context, FingerprintTransparentActivity.class);
            // NEW_TASK is needed because a receiver's context is not an activity.
            fingerprintIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            int flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ?
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;
            // With the fixed code 31011 and FLAG_UPDATE_CURRENT, each send reuses and updates the
            // same PendingIntent.
            PendingIntent pi = PendingIntent.getActivity(context.getApplicationContext(), 31011, fingerprintIntent,
                    flag);
            pi.send();
        } catch (Exception ignored) {
        }
    }
}
