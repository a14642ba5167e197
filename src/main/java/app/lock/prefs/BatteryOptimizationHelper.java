/*
 * Gets the app exempted from battery optimization by opening system settings screens.
 * requestIgnoreBatteryOptimization first tries openMiuiHiddenAppsSettings, which can only succeed
 * for a Fragment or BaseActivity host on API 23 and above. When that returns false, it sends the
 * standard per-app exemption request, and if starting that throws, it opens the general
 * optimization list. isIgnoringBatteryOptimizations reports the current exemption state.
 */
package app.lock.prefs;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import androidx.fragment.app.Fragment;

import com.prisario.gallery.base.BaseActivity;

/**
 * 电池优化辅助类.
 * 提供处理电池优化白名单的工具方法.
 */
public class BatteryOptimizationHelper {

    public static boolean isIgnoringBatteryOptimizations(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Below API 23 there is no per-app exemption, so the result is false there as well as when
        // the service is unavailable.
        if (pm != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return pm.isIgnoringBatteryOptimizations(context.getPackageName());
        }
        return false;
    }

    /**
     * Returns true only after an activity start was issued; an unsupported host type, a Fragment
     * with no context, API below 23, or any exception (such as the target activity not existing)
     * gives false.
     */
    public static boolean openMiuiHiddenAppsSettings(Object host, int requestCode) {
        try {
            Intent intent = new Intent();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                intent.setComponent(new ComponentName(
                        "com.miui.powerkeeper",
                        "com.miui.powerkeeper.ui.HiddenAppsConfigActivity"));
                if (host instanceof Fragment) {
                    Fragment fragment = (Fragment) host;
                    if (fragment.getContext() == null) {
                        return false;
                    }
                    // The extra carries this app's own package name so the settings screen can
                    // target it.
                    intent.putExtra("package_name", fragment.getContext().getPackageName());
                    fragment.startActivityForResult(intent, requestCode);
                    return true;
                }
                if (host instanceof BaseActivity) {
                    BaseActivity activity = (BaseActivity) host;
                    intent.putExtra("package_name", activity.getPackageName());
                    activity.startActivityForResult(intent, requestCode);
                    return true;
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    public static void requestIgnoreBatteryOptimization(Context context, int requestCode) {
        // The Context is passed as the host, so this first attempt can only apply when the context
        // is a BaseActivity.
        if (openMiuiHiddenAppsSettings(context, requestCode)) {
            return;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // 通过 ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS 请求忽略电池优化
                Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                // Only a BaseActivity receives a result for requestCode; any other context starts
                // the screen without one.
                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).startActivityForResult(intent, requestCode);
                } else {
                    context.startActivity(intent);
                }
            }
        } catch (Exception e) {
            try {
                // 退而跳转到电池优化设置页面
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                // NEW_TASK lets this start work from a non-activity context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception ignored) {
            }
        }
    }
}
