/*
 * Sends the user to the phone maker's auto-start settings screen, picked by matching the
 * lowercased manufacturer name. When that screen can't be launched, it falls back to this app's
 * details page in system settings. Both launches use request code 4000, so a caller's result
 * handler sees the same code either way. isAutoStartSupported is separate from the launch path and
 * only reports whether the prompt applies on this device.
 */
package app.lock.prefs;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import util.Logger;

public class AutoStartPermissionHelper {

    public static void openAutoStartSettings(Activity activity) {
        try {
            Intent intent = buildBrandIntent(activity);
            // A vendor screen missing on this build makes startActivityForResult throw, which
            // leads to the app details fallback.
            activity.startActivityForResult(intent, 4000);
        } catch (Exception e) {
            openAppDetailSettings(activity);
        }
    }

    public static boolean isAutoStartSupported() {
        String brand = Build.MANUFACTURER.toLowerCase();
        String model = Build.MODEL.toLowerCase();
        Logger.log("TraceLog", "Brand:" + brand + " Model:" + model);

        // For example, a Samsung phone on API 26 returns false, while the same brand on API 25
        // returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            switch (brand) {
                case "samsung":
                case "lge":
                case "nokia":
                    return false;
            }
        }
        return true;
    }

    public static void openAppDetailSettings(Activity activity) {
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
            // Failure here is swallowed, so the user may see no screen at all.
            activity.startActivityForResult(intent, 4000);
        } catch (Exception ignored) {
        }
    }

    private static Intent buildBrandIntent(Context ctx) {
        String brand = Build.MANUFACTURER.toLowerCase();
        Intent intent = new Intent();

        // Matching is exact on the lowercased name, so any maker not listed, or spelled
        // differently, gets the app details screen.
        switch (brand) {
            case "huawei":
                return buildHuaweiIntent(intent);
            case "xiaomi":
                return buildXiaomiIntent(intent);
            case "vivo":
                return buildVivoIntent(ctx, intent);
            case "samsung":
                return buildSamsungIntent(intent);
            case "lenovo":
                return buildLenovoIntent(intent);
            case "oppo":
                return buildOppoIntent(intent);
            // Makers with no dedicated screen here open the standard app details page for this
            // package.
            case "360":
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", ctx.getPackageName(), null));
                return intent;
            case "meizu":
                return buildMeizuIntent(intent);
            case "oneplus":
                return buildOnePlusIntent(intent);
            case "letv":
                intent.setAction("com.letv.android.permissionautoboot");
                return intent;
            case "coolpad":
                return buildCoolpadIntent(intent);
            default:
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", ctx.getPackageName(), null));
                return intent;
        }
    }

    private static Intent buildCoolpadIntent(Intent intent) {
        ComponentName cn = new ComponentName("com.freeme.manager",
                "com.freeme.manager.atlas.AtlasSettingsActivity");
        intent.setComponent(cn);
        return intent;
    }

    private static Intent buildHuaweiIntent(Intent intent) {
        ComponentName cn;
        // API 28 and up, and API 23 to 25, share the startupmgr screen. API 26 and 27 use
        // appcontrol, and older versions the permission manager. A "/." form in
        // unflattenFromString means the class sits inside the given package.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            cn = ComponentName.unflattenFromString("com.huawei.systemmanager/.startupmgr.ui.StartupNormalAppListActivity");
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            cn = ComponentName.unflattenFromString("com.huawei.systemmanager/.appcontrol.activity.StartupAppControlActivity");
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            cn = ComponentName.unflattenFromString("com.huawei.systemmanager/.startupmgr.ui.StartupNormalAppListActivity");
        } else {
            cn = ComponentName.unflattenFromString("com.huawei.systemmanager/com.huawei.permissionmanager.ui.MainActivity");
        }
        intent.setComponent(cn);
        return intent;
    }

    private static Intent buildLenovoIntent(Intent intent) {
        ComponentName cn = new ComponentName("com.zui.safecenter",
                "com.lenovo.xuipermissionmanager.XuiPermissionManager");
        intent.setComponent(cn);
        return intent;
    }

    private static Intent buildMeizuIntent(Intent intent) {
        ComponentName cn = new ComponentName("com.meizu.safe", "com.meizu.safe.permission.SmartBGActivity");
        intent.setComponent(cn);
        return intent;
    }

    private static Intent buildOnePlusIntent(Intent intent) {
        ComponentName cn = new ComponentName("com.oneplus.security",
                "com.oneplus.security.chainlaunch.view.ChainLaunchAppListActivity");
        intent.setComponent(cn);
        return intent;
    }

    private static Intent buildOppoIntent(Intent intent) {
        // The package name sent here is a fixed string, not the one read from the context.
        intent.putExtra("packageName", "tool.app.safe.applocker");
        ComponentName cn = new ComponentName("com.color.safecenter",
                "com.color.safecenter.permission.PermissionManagerActivity");
        intent.setComponent(cn);
        return intent;
    }

    private static Intent buildSamsungIntent(Intent intent) {
        ComponentName cn = ComponentName.unflattenFromString(
                "com.samsung.android.sm/.app.dashboard.SmartManagerDashBoardActivity");
        intent.setComponent(cn);
        return intent;
    }

    private static Intent buildVivoIntent(Context ctx, Intent intent) {
        String model = Build.MODEL.toLowerCase();
        // Models containing "y85" but not "y85a", or containing "y53l", get the tabbed screen
        // below. For example, "vivo y85" goes to PurviewTabActivity, while "vivo y85a" goes to the
        // detail screen.
        if ((!model.contains("y85") || model.contains("y85a")) && !model.contains("y53l")) {
            intent.setClassName("com.vivo.permissionmanager",
                    "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity");
            intent.setAction("secure.intent.action.softPermissionDetail");
            intent.putExtra("packagename", ctx.getPackageName());
        } else {
            intent.setClassName("com.vivo.permissionmanager",
                    "com.vivo.permissionmanager.activity.PurviewTabActivity");
            intent.putExtra("packagename", ctx.getPackageName());
            intent.putExtra("tabId", "1");
        }
        return intent;
    }

    private static Intent buildXiaomiIntent(Intent intent) {
        ComponentName cn = new ComponentName("com.miui.securitycenter",
                "com.miui.permcenter.autostart.AutoStartManagementActivity");
        intent.setComponent(cn);
        return intent;
    }
}
