package app.lock.guard;

import android.content.Intent;
import android.text.TextUtils;

import app.lock.monitor.LockItem;
import app.lock.monitor.ScreenMonitor;

import app.lock.prefs.AppLockerPreferences;

import model.AppInfo;

import util.ListUtil;

import app.lock.data.LockRepository;

import app.lock.event.LockStateChangedEvent;

import event.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LockManager implements ScreenMonitor.ScreenListener {

	/**
	 * Lazily created by getInstance with double-checked locking; volatile makes a fully
	 * constructed instance visible to other threads.
	 */
	private static volatile LockManager instance; // 单例实例
	private final List<LockItem> lockItems = new ArrayList<>(); // 存储锁定项目列表
	private final ScreenMonitor screenMonitor = new ScreenMonitor(this); // 屏幕状态监听器

	private String currentPackage; // 当前应用包名
	private final List<String> lockedPackages; // 锁定应用列表
	/**
	 * Holds packages that still require verification; a package is removed once
	 * verified and re-added when its lock must apply again.
	 */
	private final Set<String> packagesToVerify = new HashSet<>(); // 需验证的应用集合（验证通过后移除）
	private boolean lockEnabled; // 锁定功能是否启用
	private int lockType; // 锁定类型
	private long lockDelay; // 锁定延迟时间
	private String preventUninstallPackage;

	public LockManager() {
		lockedPackages = LockRepository.getInstance().getLockedPackages(); // 获取锁定应用列表
		// Every locked package starts out requiring verification, so nothing is open until the
		// user passes the check.
		packagesToVerify.addAll(lockedPackages); // 初始化为全部锁定应用
		lockEnabled = AppLockerPreferences.getInstance().isAppLockEnable(); // 检查锁定功能状态
		lockType = AppLockerPreferences.getInstance().getInt("save_lock_type", 0); // 获取锁定类型
		lockDelay = AppLockerPreferences.getInstance().getCustomTimes(); // 获取锁定延迟
		preventUninstallPackage = AppLockerPreferences.getInstance().getPreventUninstallPackage();
	}

	// 获取 LockManager 的单例实例
	public static LockManager getInstance() {
		if (instance == null) {
			synchronized (LockManager.class) {
				if (instance == null) {
					instance = new LockManager(); // 初始化实例
				}
			}
		}
		return instance;
	}

	// 更新或添加当前包的锁定项目
	private void updateLockItem() {
		// Linear search by package name keeps at most one LockItem per package.
		for (LockItem item : lockItems) {
			if (item.getPackageName().equals(currentPackage)) {
				item.reset(); // 重置现有项目
				item.setDelay(lockDelay); // 设置延迟
				return; // 更新后退出
			}
		}
		// 未找到包，创建并添加新项目
		LockItem item = new LockItem(currentPackage);
		item.setDelay(lockDelay); // 设置延迟
		lockItems.add(item);
	}

	@Override
	public void onAppSwitch(String packageName) {
		// 检查包是否需要锁定且未解锁
		if (packagesToVerify != null && packagesToVerify.contains(packageName)) {
			currentPackage = packageName; // 更新当前包
			LockScreenOverlay.getInstance().showLockFor(currentPackage); // 显示锁定覆盖层
		} else {
			LockScreenOverlay.getInstance().hideLockView(); // 隐藏锁定视图
		}
	}

	// 添加锁定的应用
	public void addLockedApp(AppInfo appInfo) {
		// 将包添加到锁定集合并检查是否为新增
		// List.add is always true, so the contains check keeps a second lock from storing a duplicate
		// that one unlock would leave behind.
		if (!lockedPackages.contains(appInfo.getPackageName()) && lockedPackages.add(appInfo.getPackageName())) {
			packagesToVerify.add(appInfo.getPackageName()); // 同时加入需验证集合
			LockRepository.getInstance().insert(appInfo); // 保存到持久化存储
			EventBus.getInstance().post(new LockStateChangedEvent()); // 发布锁定状态变更事件
		}
	}

	// 获取锁定延迟时间
	public long getLockDelay() {
		return lockDelay;
	}

	// 获取锁定类型
	public int getLockType() {
		return lockType;
	}

	// 获取锁定应用数量
	public int getLockedCount() {
		return ListUtil.size(lockedPackages);
	}

	public String getPreventUninstallPackage() {
		return preventUninstallPackage;
	}

	// 检查锁定功能是否启用
	public boolean isLockEnabled() {
		return lockEnabled;
	}

	// 检查锁定覆盖层是否正在显示
	public boolean isLockShowing() {
		return screenMonitor.isShowing();
	}

	// 检查指定包是否被锁定
	public boolean isLocked(String packageName) {
		return lockedPackages.contains(packageName);
	}

	public void onScreenEvent(String action) {
		// 根据屏幕事件处理锁定逻辑
		switch (action) {
			case Intent.ACTION_SCREEN_OFF: // 屏幕关闭
				showLockScreen(true); // 显示锁定屏幕
				break;
			case Intent.ACTION_SCREEN_ON: // 屏幕开启
				// In mode 1 each screen-on re-arms every locked package, so all verifications from
				// before the screen went off are discarded.
				if (lockType == 1) { // 息屏锁定模式
					packagesToVerify.clear(); // 重置需验证集合
					packagesToVerify.addAll(lockedPackages); // 恢复锁定应用
					setScreenMonitoring(true); // 开启屏幕监听
				}
				break;
		}
	}

	public void relockPackage(String pkg) {
		packagesToVerify.add(pkg); // 重新加入需验证集合
	}

	// 移除锁定的应用
	public void removeLockedApp(AppInfo appInfo) {
		// 从锁定集合中移除包并检查是否存在
		if (lockedPackages.remove(appInfo.getPackageName())) {
			packagesToVerify.remove(appInfo.getPackageName()); // 从需验证集合移除
			LockRepository.getInstance().delete(appInfo); // 从持久化存储删除
		}
	}

	// 设置锁定功能启用状态
	public void setLockEnabled(boolean enabled) {
		lockEnabled = enabled; // 设置锁定状态
		AppLockerPreferences.getInstance().setAppLockEnable(lockEnabled); // 保存状态
	}

	// 设置锁定延迟时间
	public void setLockDelay(long delay) {
		lockDelay = delay;
	}

	// 设置待处理的包名
	public void setPendingPackage(String packageName) {
		screenMonitor.setPendingPackage(packageName); // 设置待处理包
	}

	// 将当前应用标记为已验证
	public void unlockCurrent() {
		// Clears the verification requirement for the current package; it
		// does nothing before any package has been shown.
		unlockPackage(currentPackage);
	}

	// 解锁指定包
	public void unlockPackage(String pkg) {
		if (TextUtils.isEmpty(pkg)) {
			return; // 空包名直接返回
		}
		// Only modes 1 and 2 drop the requirement; any other lock type, including the default 0,
		// keeps the package requiring verification after every success.
		switch (lockType) {
			case 1: // 息屏锁定模式
				packagesToVerify.remove(pkg); // 移出需验证集合
				break;
			case 2: // 延时锁定模式
				packagesToVerify.remove(pkg); // 移出需验证集合
				// Mode 2 also restarts the package's LockItem with the current delay, creating one
				// on first unlock.
				updateLockItem(); // 更新锁定项目
				break;
		}
	}

	// 显示或隐藏锁定屏幕
	public void showLockScreen(boolean show) {
		screenMonitor.showLock(show);
	}

	// 设置锁定类型
	public void setLockType(int type) {
		lockType = type; // 更新锁定类型
		AppLockerPreferences.getInstance().putInt("save_lock_type", lockType); // 保存类型
		// Changing the mode refreshes timers and re-arms every locked package, so a verification
		// made under the old mode never carries over.
		if (ListUtil.size(lockItems) > 0) {
			for (LockItem item : lockItems) {
				item.refresh(); // 刷新所有锁定项目
			}
		}
		packagesToVerify.clear(); // 重置需验证集合
		packagesToVerify.addAll(lockedPackages); // 恢复锁定应用
	}

	public void setPreventUninstallPackage(String packageName) {
		AppLockerPreferences.getInstance().setPreventUninstallPackage(packageName); // 保存设置
		preventUninstallPackage = packageName;
	}

	// 设置屏幕监听状态
	public void setScreenMonitoring(boolean enabled) {
		screenMonitor.setEnabled(enabled);
	}

	// 启动屏幕监听
	public void startMonitor() {
		screenMonitor.start();
	}

	// 停止屏幕监听
	public void stopMonitor() {
		screenMonitor.stop();
	}
}
