package app.lock.prefs;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import com.prisario.lock.activity.MainActivity;
import com.prisario.lock.module.service.LockService;

/**
 * Intent 辅助类.
 * 提供创建常用 Intent 和 PendingIntent 的工具方法.
 */
public class IntentHelper {

    /**
     * 创建 PendingActivity.
     * Android 12+ 自动添加 PendingIntent.FLAG_MUTABLE.
     * 
     * @param context     上下文
     * @param requestCode 请求码
     * @param intent      Intent对象
     * @param flags       PendingIntent标志
     * @return PendingIntent 实例
     */
    public static PendingIntent createPendingActivity(Context context, int requestCode, Intent intent, int flags) {
        // Android 12+ 自动添加 FLAG_MUTABLE
        int finalFlags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? flags | PendingIntent.FLAG_MUTABLE
                : flags;
        // On Android 12 and above a PendingIntent must declare its mutability, so FLAG_MUTABLE is
        // always added there.
        return PendingIntent.getActivity(context, requestCode, intent, finalFlags);
    }

    /**
     * 创建锁屏 Intent.
     * 打开 MainActivity 并显示锁屏界面.
     * 
     * @param context 上下文
     * @return PendingIntent 锁屏Intent
     */
    public static PendingIntent createLockScreenIntent(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("show_lock", true);
        // Uses the elapsed time as a request code, cast to int, so each call gets its own
        // PendingIntent instead of updating a previous one. The value wraps after about 24.8 days
        // of uptime.
        return createPendingActivity(context, (int) SystemClock.elapsedRealtime(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * 启动 MainActivity.
     * @param activity 当前 Activity
     * @param showLock 是否显示锁屏
     */
    public static void startMainWithLock(Activity activity, boolean showLock) {
        // Runs before the launch so the service knows that MainActivity is being opened from here.
        LockService.prepareMainLaunch();
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("show_lock", showLock);
        activity.startActivity(intent);
    }

}
