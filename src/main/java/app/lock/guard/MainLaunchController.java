/*
 * Decides what the main activity leads to at startup: a permission dialog, a security question, an
 * intruder hint, an anonymous-access notice, or the main screen directly. The constructor starts a
 * chain: checkPermissionDialog, then checkAppOpenCount, then checkStartupDialogs, which runs the
 * intruder tip, the notice and proceedToMain in turn. startupChecksPending is the shared gate; the
 * first step that shows a dialog clears it, later steps then skip or clear their pending data, and
 * that dialog's dismiss listener starts the main screen instead. onActivityResult and
 * onConfigurationChanged keep a shown permission dialog up to date.
 */
package app.lock.guard;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.prisario.lock.activity.MainActivity;

import app.lock.prefs.AppLockerPreferences;
import app.lock.prefs.AppUtils;
import app.lock.prefs.DialogHelper;
import app.lock.prefs.PermissionHelper;

import app.lock.task.TaskScheduler;

import app.lock.ui.HintDialog;
import app.lock.ui.NoticeDialog;
import app.lock.ui.PermissionDialog;

public class MainLaunchController {

	private final MainActivity activity; // 主活动实例
	private final Bundle savedState; // 保存的实例状态
	private PermissionDialog permissionDialog; // 权限对话框
	private NoticeDialog noticeDialog; // 通知对话框
	private boolean startupChecksPending; // 标记尚未显示启动对话框或进入主界面

	public MainLaunchController(MainActivity activity, Bundle savedState) {
		this.activity = activity;
		this.savedState = savedState;
		// Must be set before the checks below run, since each of them reads it.
		startupChecksPending = true; // 初始允许显示启动对话框
		checkPermissionDialog(); // 检查权限对话框
	}

	// 恢复权限对话框状态
	private void resumePermissionDialog() {
		// Closed (which opens the main screen) only once every permission is given; otherwise it
		// stays and shows the states found on return.
		if (PermissionHelper.getInstance().isAllPermissionsGranted()) {
			// Dismissing fires the listener set in checkPermissionDialog, which starts the main
			// screen.
			permissionDialog.dismiss();
		} else {
			permissionDialog.refresh();
		}
	}

	// 检查应用打开次数并显示安全问题
	private void checkAppOpenCount() {
		// A null saved state means a fresh start rather than a recreation, so a restore is not
		// counted as an open. Example: stored count 1 becomes 2 and the security question shows;
		// the third and later opens skip it.
		if (savedState == null && PermissionHelper.getInstance().isAllPermissionsGranted()) {
			int count = AppLockerPreferences.getInstance().getInt("open_app_locker_count", 0) + 1; // 打开次数+1
			AppLockerPreferences.getInstance().putInt("open_app_locker_count", count); // 保存打开次数
			if (count == 2) { // 第二次打开时显示安全问题
				// checkStartupDialogs still runs below, but with the flag false the intruder tip
				// only clears its package, the notice only resets its count, and proceedToMain
				// does nothing.
				startupChecksPending = false; // 阻止进一步启动检查
				DialogHelper.showSecurityQuestionDialog(activity, new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						AppStartHelper.startMain(activity); // 启动主活动
					}
				});
			}
		}
		checkStartupDialogs(); // 继续检查启动对话框
	}

	// 检查通知对话框
	private void checkNoticeDialog() {
		// With a non-zero count and another dialog already in charge, the count is reset to 0 so
		// this notice is not shown on a later start.
		if (AppLockerPreferences.getInstance().getAnonymousAccessNewCount() != 0) { // 检查匿名访问计数
			if (startupChecksPending) { // 仅在允许时显示通知
				if (noticeDialog != null && noticeDialog.isShowing()) {
					return; // 通知对话框已显示
				}
				startupChecksPending = false; // 阻止进一步启动检查
				noticeDialog = new NoticeDialog(activity);
				noticeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						AppStartHelper.startMain(activity); // 启动主活动
					}
				});
				noticeDialog.show(); // 显示通知对话框
			} else {
				AppLockerPreferences.getInstance().setAnonymousAccessNewCount(0); // 重置匿名访问计数
			}
		}
	}

	// 检查入侵提示对话框
	private void checkIntruderTipDialog() {
		if (AppLockerPreferences.getInstance().isIntruderCameraTipEnable()) { // 检查入侵相机提示
			if (startupChecksPending) { // 仅在允许时显示提示对话框
				String packageName = AppLockerPreferences.getInstance().getIntruderCameraTipPackage();
				// An empty package leaves the flag set and the tip switch on, so the notice or the
				// main screen can still follow.
				if (TextUtils.isEmpty(packageName)) { // 空包名则退出
					return;
				}
				// The tip switch is turned off before showing so that the hint appears once per
				// recorded package.
				AppLockerPreferences.getInstance().setIntruderCameraTipEnable(false); // 重置入侵提示标志
				startupChecksPending = false; // 阻止进一步启动检查
				HintDialog hintDialog = new HintDialog(activity);
				hintDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						AppStartHelper.startMain(activity); // 启动主活动
					}
				});
				hintDialog.setApp(AppUtils.getAppInfo(activity, packageName)); // 设置应用信息
				hintDialog.show(); // 显示提示对话框
			} else {
				AppLockerPreferences.getInstance().setIntruderCameraTipPackage(""); // 清除提示包名
			}
		}
	}

	// 处理活动结果
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (permissionDialog != null) {
			// The permissions are checked again 1.5 s after returning from another activity.
			TaskScheduler.schedule("MainPermissionDialogPermissions", () -> MainLaunchController.this.resumePermissionDialog(), 1500L); // 延迟恢复权限对话框
		}
	}

	// 处理配置变更
	public void onConfigurationChanged(Configuration newConfig) {
		if (permissionDialog != null) {
			permissionDialog.refresh(); // 刷新权限对话框UI
		}
	}

	// 检查所有启动对话框
	public void checkStartupDialogs() {
		// While the lock overlay is showing, every step is skipped and the flag stays set, so a
		// later call can still open a dialog or the main screen.
		if (LockManager.getInstance().isLockShowing()) { // 锁屏显示时退出
			return;
		}
		checkIntruderTipDialog(); // 检查入侵提示对话框
		checkNoticeDialog(); // 检查通知对话框
		proceedToMain(); // 继续启动主活动
	}

	// 检查权限对话框
	public void checkPermissionDialog() {
		// Missing permissions only block startup when at least one app is locked; the return skips
		// the open counter and the later dialogs.
		if (!(PermissionHelper.getInstance().isAllPermissionsGranted()) && LockManager.getInstance().getLockedCount() != 0) { // 检查权限和锁定计数
			startupChecksPending = false; // 阻止进一步启动检查
			permissionDialog = new PermissionDialog(activity);
			permissionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					AppStartHelper.startMain(activity); // 启动主活动
				}
			});
			permissionDialog.show(); // 显示权限对话框
			return;
		}
		checkAppOpenCount(); // 继续检查打开次数
	}

	// 继续启动主活动
	public void proceedToMain() {
		// The flag makes repeated calls start the main screen at most once per controller, and not
		// at all after a dialog has taken over.
		if (startupChecksPending) {
			startupChecksPending = false; // 阻止进一步启动检查
			AppStartHelper.startMain(activity); // 启动主活动
		}
	}
}
