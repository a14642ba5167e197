/*
 * Answers permission questions for the app locker, using the application context from AppContext,
 * through a lazily created shared instance. isAllPermissionsGranted needs usage access, overlay
 * drawing and isSupported, which returns true. The notification check and request are skipped on
 * API 32 and below, where posting needs no runtime grant.
 */
package app.lock.prefs;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import util.AppContext;
import app.lock.device.DeviceSupport;
import permission.PermissionUtil;

public class PermissionHelper {
	private static volatile PermissionHelper instance;

	public PermissionHelper() {
	}

	public static PermissionHelper getInstance() {
		if (instance == null) {
			synchronized (PermissionHelper.class) {
				if (instance == null) {
					instance = new PermissionHelper();
				}
			}
		}
		return instance;
	}

	public Context getContext() {
		return AppContext.getInstance().getContext();
	}

	public boolean isAllPermissionsGranted() {
		// Evaluation stops at the first false check.
		return hasUsageStatsPermission() && hasOverlayPermission() && isSupported();
	}

	public boolean hasOverlayPermission() {
		return DeviceSupport.canDrawOverlays(getContext());
	}

	public boolean hasUsageStatsPermission() {
		boolean allowed = true;
		Context context = getContext();
		AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
		int uid = Process.myUid();
		String packageName = context.getPackageName();
		int mode;
		// Android 10 and later use unsafeCheckOpNoThrow; older versions use checkOpNoThrow.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			mode = appOpsManager.unsafeCheckOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, uid, packageName);
		} else {
			mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, uid, packageName);
		}

		// With the default mode the permission grant decides
		if ((mode == AppOpsManager.MODE_DEFAULT) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
			allowed = (context.checkCallingOrSelfPermission(android.Manifest.permission.PACKAGE_USAGE_STATS)
					== PackageManager.PERMISSION_GRANTED);
		} else {
			// Otherwise the result is true only for MODE_ALLOWED; MODE_IGNORED or MODE_ERRORED
			// give false.
			allowed = (mode == AppOpsManager.MODE_ALLOWED);
		}
		return allowed;
	}

	public boolean isSupported() {
		return true;
	}

	public boolean canPostNotifications() {

		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
			return true;
		}
		return PermissionUtil.hasPermissions(getContext(), android.Manifest.permission.POST_NOTIFICATIONS);
	}

	public void requestNotificationPermission(Activity activity) {
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
			return;
		}
		// 31012 is the request code passed back to the activity's onRequestPermissionsResult.
		activity.requestPermissions(new String[]{android.Manifest.permission.POST_NOTIFICATIONS}, 31012);
	}

}
