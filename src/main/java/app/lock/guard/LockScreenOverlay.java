/*
 * Puts a full-screen password view over a locked app through WindowManager and removes it once the
 * user is verified. showLockFor records the target package and calls showLockView, which needs the
 * lock switched on, overlay permission and a saved password; it then inflates or resets the view,
 * adds it to the window and launches the fingerprint activity. The view is held only through a
 * weak reference, and most helpers act only while that view is both referenced and attached to a
 * window. As the password view's callback, this class handles failed attempts (camera capture or a
 * recorded tip, plus an alarm) and success (unlock animation, hiding, and telling LockManager).
 */
package app.lock.guard;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import com.prisario.lock.activity.FingerprintTransparentActivity;
import com.prisario.lock.view.PasswordOperationView;

import app.lock.prefs.AppLockerPreferences;
import app.lock.prefs.AppUtils;
import app.lock.prefs.DialogHelper;
import app.lock.prefs.PasswordPagePresenter;
import app.lock.prefs.SwipeAnimator;

import app.lock.task.TaskScheduler;

import app.lock.device.CameraSupport;
import app.lock.device.DeviceSupport;

import event.EventBus;

import fingerprint.FingerprintHelper;

import java.lang.ref.WeakReference;

import tool.app.safe.applocker.R;

import util.AppContext;
import util.Logger;

import app.lock.ui.ShakeAnimator;

import app.lock.event.FingerprintEnabledEvent;

public class LockScreenOverlay implements PasswordOperationView.OperationCallback {

	/**
	 * Read and written under double-checked locking in getInstance; volatile makes a fully built
	 * instance visible to other threads.
	 */
	private static volatile LockScreenOverlay instance; // 单例实例
	private boolean pendingFingerprint = false; // 指纹验证待处理标志
	private boolean visible = false; // 锁屏视图可见性
	/**
	 * Field initializers run in the private constructor, so AppContext must already hold a context
	 * when getInstance is first called.
	 */
	private final WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE); // 窗口管理器
	/**
	 * One parameter object is built once and reused for every addView.
	 */
	private final WindowManager.LayoutParams layoutParams = DialogHelper.createOverlayLayoutParams(); // 覆盖层布局参数
	private final PasswordPagePresenter lockViewController = new PasswordPagePresenter(getContext()); // 密码界面控制器
	private String targetPackage; // 目标应用包名
	private IntruderCamera intruderCamera; // 入侵检测相机
	private boolean captureEnabled; // 相机捕获启用标志
	private int captureErrorThreshold; // 捕获错误阈值
	/**
	 * Written only by onVerifyError and setErrorCount and returned by getErrorCount; nothing else
	 * in this class reads it.
	 */
	private int errorCount; // 验证失败次数
	private ShakeAnimator shakeAnimator; // 抖动动画实例

	/**
	 * The singleton does not keep the view alive; after hideLockView clears it, or once the view
	 * is collected, isViewAttached is false and the next show inflates a fresh view.
	 */
	private WeakReference<View> lockViewRef; // 锁屏视图弱引用
	/**
	 * While true, hideLockView returns at once and leaves the view, the visible flag and the alarm
	 * state untouched.
	 */
	private boolean paused; // 视图暂停标志

	private LockScreenOverlay() {
	}

	// 获取 LockScreenOverlay 的单例实例
	public static LockScreenOverlay getInstance() {
		if (instance == null) {
			synchronized (LockScreenOverlay.class) {
				if (instance == null) {
					instance = new LockScreenOverlay(); // 初始化实例
				}
			}
		}
		return instance;
	}

	// 检查锁屏视图是否已附加
	private boolean isViewAttached() {
		// True while a view is still referenced; callers also test getParent() to tell whether it
		// is currently in the window.
		return lockViewRef != null && lockViewRef.get() != null;
	}

	// 检查是否已设置任一密码（图案、数字或6位数字）
	public static boolean isPasswordSet() {
		// Returns true when at least one of the three saved passwords is non-empty; with all three
		// empty, showLockView stops before inflating anything.
		String pattern = AppLockerPreferences.getInstance().getSavePatternPassword(); // 获取模式密码
		String number = AppLockerPreferences.getInstance().getSaveNumberPassword(); // 获取数字密码
		String number6 = AppLockerPreferences.getInstance().getSaveNumberPassword6(); // 获取6位数字密码
		// 检查任一密码是否存在
		return !(TextUtils.isEmpty(pattern) && TextUtils.isEmpty(number) && TextUtils.isEmpty(number6));
	}

	@SuppressLint("InflateParams")
	private void inflateLockView() {
		// An existing view is reused with its input reset, so the camera settings below are read
		// again only after hideLockView has cleared the reference.
		if (isViewAttached()) {
			PasswordOperationView operationView = lockViewRef.get().findViewById(R.id.password_operation_view);
			operationView.reset(); // 重置操作视图
			return;
		}
		// Both camera support and the stored switch, which defaults to false, are needed for
		// intruder capture.
		captureEnabled = CameraSupport.isSupported(getContext()) &&
				AppLockerPreferences.getInstance().getBoolean("save_anonymous_status", false); // 检查相机支持
		// With the default of 3, capture fires on the third failed attempt and on every later one,
		// since the check is failedAttempts >= threshold.
		captureErrorThreshold = AppLockerPreferences.getInstance().getInt("save_error_times_photo", 3); // 获取捕获阈值
		// 加载锁定视图布局
		View lockView = LayoutInflater.from(getContext()).inflate(R.layout.layout_check_password, null);
		PasswordOperationView operationView = lockView.findViewById(R.id.password_operation_view);
		lockViewController.setupPasswordView(operationView, this); // 设置操作视图
		SurfaceView cameraView = lockView.findViewById(R.id.password_camera);
		// 配置相机视图
		if (captureEnabled) {
			cameraView.setVisibility(View.VISIBLE);
			intruderCamera = new IntruderCamera(getContext(), cameraView); // 初始化入侵检测相机
		} else {
			cameraView.setVisibility(View.GONE);
		}
		// The view is not yet in the window here; showLockView adds it afterwards.
		lockViewRef = new WeakReference<>(lockView); // 设置锁屏视图弱引用
	}

	// 显示指定包的锁屏
	public void showLockFor(String packageName) {
		// Stored first so that the icon, intruder capture and tip recording all refer to this
		// package.
		targetPackage = packageName;
		showLockView(); // 调用显示锁屏视图
	}

	// 显示验证失败反馈
	public void showErrorFeedback(int messageId) {
		// Feedback only appears on a view that is in the window; the shake animator is created
		// once and reused for later messages.
		if (isViewAttached() && lockViewRef.get().getParent() != null) {
			if (shakeAnimator == null) {
				shakeAnimator = new ShakeAnimator(getContext()); // 初始化抖动动画
			}
			shakeAnimator.setMessage(messageId); // 设置提示文字
			shakeAnimator.play(lockViewRef.get()); // 播放抖动动画
		}
	}

	@Override
	public void onInputChanged(String input, String tip) {
		// 密码输入变化时不处理
	}

	@Override
	public void onVerifyError(int error, String message) {
		errorCount = 0; // 验证错误时重置错误计数
	}

	@Override
	public void onCancel() {
		// 取消操作时不处理
	}

	@Override
	public void onVerified() {
		// unlockCurrent runs right away rather than after the animation, so LockManager stops
		// asking for verification before the view disappears; the view itself is removed in the
		// animation's end callback.
		closeFingerprintActivities(); // 关闭指纹验证界面
		AppUtils.playUnlockAnimation(lockViewRef.get(), new SwipeAnimator.OnEndListener() {
			@Override
			public void onAnimationEnd(Animator animation) {
				hideLockView(); // 隐藏锁屏视图
			}
		});
		LockManager.getInstance().unlockCurrent(); // 标记当前应用已验证
	}

	@Override
	public void onAttemptFailed(int failedAttempts) {
		// Example with capture on and threshold 3: attempts 1 and 2 do nothing, attempts 3, 4 and
		// 5 each call capture. With capture off, reaching the view's max error count stores the
		// package and the current time instead.
		if (isViewAttached() && lockViewRef.get().getParent() != null) {
			if (captureEnabled) {
				if (failedAttempts >= captureErrorThreshold && intruderCamera != null) {
					intruderCamera.capture(targetPackage); // 触发相机捕获
				}
			} else if (isViewAttached() && lockViewRef.get().getParent() != null) {
				PasswordOperationView operationView = lockViewRef.get().findViewById(R.id.password_operation_view);
				if (failedAttempts >= operationView.getMaxErrorCount()) {
					AppLockerPreferences.getInstance().setIntruderCameraTipPackage(targetPackage); // 记录锁定包名
					AppLockerPreferences.getInstance().setIntruderCameraTipTime(System.currentTimeMillis()); // 记录时间
				}
			}
			// Checked apart from the camera branch, so the alarm sounds on every failed attempt at
			// or past its own threshold.
			if (WrongAttemptAlarm.getInstance().isEnabled() &&
					failedAttempts >= WrongAttemptAlarm.getInstance().getThreshold()) {
				WrongAttemptAlarm.getInstance().sound(); // 响起错误提醒
			}
		}
	}

	// 关闭指纹验证相关界面
	public void closeFingerprintActivities() {
		// Walks the activities tracked by AppContext so that a fingerprint prompt opened by
		// showLockView does not outlive the overlay.
		for (Activity activity : AppContext.getInstance().getActivities()) {
			if (activity instanceof FingerprintTransparentActivity) {
				activity.finish(); // 结束指纹验证界面
			}
		}
	}

	@Override
	public void finish() {
		// 结束操作时不处理
	}

	// 获取应用上下文
	public Context getContext() {
		return AppContext.getInstance().getContext();
	}

	// 获取验证失败次数
	public int getErrorCount() {
		return errorCount;
	}

	// 获取目标应用包名
	public String getTargetPackage() {
		return targetPackage;
	}

	// 隐藏锁屏视图
	public void hideLockView() {
		// A paused overlay cannot be hidden by unlock animations, LockManager or app switches
		// until setPaused(false).
		if (isPaused()) {
			return; // 已暂停则不执行
		}
		// Not gated on the lock being on or a password being set: a view shown before either was
		// turned off must still be removed.
		if (isViewAttached() && lockViewRef.get().getParent() != null) {
			// The reference is cleared only after removal because it is still needed to find the
			// password view and detach it; the camera is released and nulled so the next inflate
			// builds a new one.
			windowManager.removeView(lockViewRef.get()); // 移除锁屏视图
			Logger.log("DevLog", "隐藏密码界面"); // 记录隐藏日志
			PasswordOperationView operationView = lockViewRef.get().findViewById(R.id.password_operation_view);
			lockViewController.onViewDetached(operationView); // 通知控制器视图分离
			if (intruderCamera != null) {
				intruderCamera.release(); // 释放相机资源
				intruderCamera = null;
			}
			lockViewRef.clear(); // 清除弱引用
			closeFingerprintActivities(); // 关闭指纹界面
		}
		// Reset even when no view was attached, undoing showLockView, which sets visible before
		// its permission and password checks.
		visible = false; // 更新可见性
		WrongAttemptAlarm.getInstance().onHidden(); // 通知错误提醒已隐藏
	}

	// 获取暂停状态
	public boolean isPaused() {
		return paused;
	}

	@Override
	public void onOperationClick(View view) {
		// Dispatches on the clicked view's id; the style and skin actions need the view in the
		// window, the relock settings click does not.
		int id = view.getId();
		// 根据点击视图处理操作
		if (id == R.id.style_switch) { // 切换密码样式
			if (isViewAttached() && lockViewRef.get().getParent() != null) {
				PasswordOperationView operationView = lockViewRef.get().findViewById(R.id.password_operation_view);
				lockViewController.onPasswordChanged(operationView); // 处理密码样式切换
			}
		} else if (id == R.id.skin) { // 切换皮肤
			if (isViewAttached() && lockViewRef.get().getParent() != null) {
				PasswordOperationView operationView = lockViewRef.get().findViewById(R.id.password_operation_view);
				lockViewController.onThemeClick(operationView); // 处理皮肤切换
			}
		} else if (id == R.id.re_lock_settings) { // 重新锁定设置
			lockViewController.onRelockSettingsClick(view);
		} else if (id == R.id.fingerprint) { // 指纹验证
			// When the fingerprint helper is already enabled the click does nothing; otherwise it
			// posts the enable event and shows the fingerprint hint through the shake feedback.
			if (FingerprintHelper.getInstance().isEnabled()) {
				return; // 指纹已启用则跳过
			}
			EventBus.getInstance().post(new FingerprintEnabledEvent()); // 发布指纹启用事件
			getInstance().showErrorFeedback(R.string.fingerprint_unlock_describe); // 显示指纹提示
		}
	}

	// 获取待处理指纹状态
	public boolean isPendingFingerprint() {
		return pendingFingerprint;
	}

	// 检查是否有密码输入
	public boolean hasInput() {
		if (isViewAttached() && lockViewRef.get().getParent() != null) {
			PasswordOperationView operationView = lockViewRef.get().findViewById(R.id.password_operation_view);
			return operationView.hasInput(); // 返回输入状态
		}
		return false;
	}

	// 获取锁屏视图可见性
	public boolean isVisible() {
		return visible;
	}

	// 清除密码输入
	public void clearPassword() {
		if (isViewAttached() && lockViewRef.get().getParent() != null) {
			PasswordOperationView operationView = lockViewRef.get().findViewById(R.id.password_operation_view);
			operationView.clear(); // 清除输入
		}
	}

	// 调用指纹验证解锁
	public void unlockWithFingerprint() {
		// Same outcome as onVerified but driven by the fingerprint result: the input view is told
		// to unlock, the prompt is closed and LockManager is updated before the animation. A null
		// animation in the end callback hides at once; otherwise hiding is scheduled 300 ms later
		// under the task name FingerprintUnlock.
		if (isViewAttached() && lockViewRef.get().getParent() != null) {
			PasswordOperationView operationView = lockViewRef.get().findViewById(R.id.password_operation_view);
			operationView.onUnlock(); // 触发解锁
			closeFingerprintActivities(); // 关闭指纹界面
			LockManager.getInstance().unlockCurrent(); // as onVerified: the app counts as verified
			AppUtils.playUnlockAnimation(lockViewRef.get(), new SwipeAnimator.OnEndListener() {
				@Override
				public void onAnimationEnd(Animator animation) {
					if (animation == null) {
						LockScreenOverlay.getInstance().hideLockView(); // 无动画则隐藏
					} else {
						TaskScheduler.schedule("FingerprintUnlock", new Runnable() {
							@Override
							public void run() {
								LockScreenOverlay.getInstance().hideLockView(); // 延迟隐藏
							}
						}, 300L);
					}
				}
			});
		}
	}

	// 绑定目标应用到锁屏视图
	public void bindTargetApp() {
		// Refreshes the icon for the current target package, only on a view that is in the window.
		if (isViewAttached() && lockViewRef.get().getParent() != null) {
			PasswordOperationView operationView = lockViewRef.get().findViewById(R.id.password_operation_view);
			AppUtils.setViewAppIcon(operationView, targetPackage); // 设置应用图标
		}
	}

	// 设置错误计数
	public void setErrorCount(int value) {
		errorCount = value;
	}

	// 设置暂停状态
	public void setPaused(boolean state) {
		paused = state;
	}

	// 设置指纹验证待处理状态
	public void setPendingFingerprint(boolean state) {
		pendingFingerprint = state;
	}

	// 设置密码类型
	public void setPasswordType(int type) {
		// Ignored when no view is in the window; the system UI visibility is updated after each
		// type change.
		if (isViewAttached() && lockViewRef.get().getParent() != null) {
			PasswordOperationView operationView = lockViewRef.get().findViewById(R.id.password_operation_view);
			operationView.setPasswordType(type); // 设置密码类型
			lockViewController.updateSystemUiVisibility(operationView); // 更新系统 UI 可见性
		}
	}

	// 显示锁屏视图
	public void showLockView() {
		// Order matters: the enable check returns without touching visible, the permission and
		// password checks return after visible is set, and only then is a view inflated.
		if (!LockManager.getInstance().isLockEnabled()) {
			return; // 锁定未启用则不显示
		}
		// Marked visible even when the view is then not shown because overlays are not allowed or
		// no password is set.
		visible = true; // 更新可见性
		if (!DeviceSupport.canDrawOverlays(getContext()) || !isPasswordSet()) {
			return; // 不支持或未设置密码则不显示
		}
		inflateLockView(); // 初始化锁屏视图
		// A reused view that is already in the window has a parent, so repeated show calls reset
		// its input but never add it twice or relaunch the fingerprint activity.
		if (isViewAttached() && lockViewRef.get().getParent() == null) {
			WrongAttemptAlarm.getInstance().onShown(); // 通知错误提醒已显示
			Logger.log("DevLog", "显示密码界面"); // 记录显示日志
			windowManager.addView(lockViewRef.get(), layoutParams); // 添加锁屏视图
			PasswordOperationView operationView = lockViewRef.get().findViewById(R.id.password_operation_view);
			AppUtils.setViewAppIcon(operationView, targetPackage); // 设置应用图标
			operationView.show(); // 显示操作视图
			FingerprintTransparentActivity.launch(getContext()); // 启动指纹验证界面
		}
	}
}
