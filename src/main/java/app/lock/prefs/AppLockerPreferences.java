/*
 * Stores app locker settings in one named preference file through BasePreferences, reached through
 * a lazily created shared instance. Most members are a getter and setter pair over one key, with a
 * default applied on read. Password mode codes are kept as a primary and a secondary mode: 2000 is
 * the pattern mode (see LockBackgroundHelper.getBackgroundItem), and 1000 and 3000 are grouped as
 * number modes. setPasswordModel writes the primary mode and then calls refreshPasswordModelSub,
 * so the secondary mode is moved off the primary's kind when another saved password allows it.
 */
package app.lock.prefs;

import android.content.SharedPreferences;
import android.text.TextUtils;

import fingerprint.FingerprintHelper;
import preference.BasePreferences;

public class AppLockerPreferences extends BasePreferences {
	/**
	 * volatile makes the double-checked lock in getInstance publish a fully built instance to
	 * other threads.
	 */
	private static volatile AppLockerPreferences instance;

	public AppLockerPreferences() {
		super("ShardPreference_AppLocker");
	}

	/**
	 * Checks once without the lock and again inside it, so threads racing on first use still
	 * create only one instance.
	 */
	public static AppLockerPreferences getInstance() {
		if (instance == null) {
			synchronized (AppLockerPreferences.class) {
				if (instance == null) {
					instance = new AppLockerPreferences();
				}
			}
		}
		return instance;
	}
	public long getIntruderCameraTipTime() {
		return getLong("IntruderCameraTipTime", 0L);
	}
	public String getPasswordHint() {
		return getString("password_hint", "");
	}
	public String getSaveNumberPassword() {
		return getString("save_number_password", "");
	}
	public int getPasswordModelSub() {
		return getInt("password_model_sub", 0);
	}
	/**
	 * When reading the value as a long throws, the catch reads it as an int, removes the key and
	 * writes it back as a long, so later calls take the try path. Example: a stored int 5 returns
	 * 5L and is saved as a long 5.
	 */
	public long getCustomTimes() {
		try {
			return getLong("save_custom_times", 0L);
		} catch (Exception e) {
			// Older versions stored this value as an int
			long time = getInt("save_custom_times", 0);
			// Removal is skipped when getPreferences returns null, but setCustomTimes still runs.
			SharedPreferences sp = this.getPreferences();
			if (sp != null) {
				sp.edit().remove("save_custom_times").apply();
			}
			setCustomTimes(time);
			return time;
		}
	}	

	public boolean isForgetFingerprintEnable() {
		// With no saved value, the default is whatever FingerprintHelper.isFingerprintAvailable
		// returns at call time, so it can differ between devices.
		return getBoolean("ForgetFingerprintEnable", FingerprintHelper.getInstance().isFingerprintAvailable());
	}
    public boolean isResetImageColumnEnable() {
        return getBoolean("ResetImageColumnEnable", true);
    }
	public int getAnonymousAccessNewCount() {
		return getInt("anonymous_access_new_count", 0);
	}
	public String getSaveNumberPassword6() {
		return getString("save_number_password_6", "");
	}
	public void setSaveNumberPassword(String password) {
		putString("save_number_password", password);
	}
	public String getNumberStyleBackground1() {
		// Each background slot defaults to a wallpaper id that
		// LockBackgroundHelper.getWallpaperResId maps to a drawable: slot 1 defaults to "0003" and
		// slot 2 to "0001".
		return getString("save_number_style_background_0001", "0003");  
	}
	public String getNumberStyleBackground2() {
		return getString("save_number_style_background_0002", "0001");
	}
	public String getPatternStyleBackground1() {
		return getString("save_pattern_style_background_0001", "0003");
	}
	public String getPatternStyleBackground2() {
		return getString("save_pattern_style_background_0002", "0001");

	}
	public int getPasswordModel() {
		// Defaults to 1000, which refreshPasswordModelSub treats like 3000.
		return getInt("password_model", 1000);
	}
	public String getSavePatternPassword() {
		return getString("save_pattern_password", "");
	}
	public String getPreventUninstallPackage() {
		return getString("PreventUninstallPackage", "");
	}

	public void setPreventUninstallPackage(String preventUninstallPackage) {
		putString("PreventUninstallPackage", preventUninstallPackage);
	}
	public void setResetImageColumnEnable(boolean resetImageColumnEnable) {
		putBoolean("ResetImageColumnEnable", resetImageColumnEnable);
	}
    public void setSaveNumberPassword6(String password) {
		putString("save_number_password_6", password);
	}

	public void setNumberStyleBackground1(String background) {
		putString("save_number_style_background_0001", background);
	}
	public void setNumberStyleBackground2(String background) {
		putString("save_number_style_background_0002", background);
	}
	public void setPatternStyleBackground1(String background) {
		putString("save_pattern_style_background_0001", background);
	}
	public void setPatternStyleBackground2(String background) {
		putString("save_pattern_style_background_0002", background);
	}
	public String getNumberStyle() {
		return getString("save_number_style", "0002");  
	}
	public void setNumberStyle(String style) {
		putString("save_number_style", style);
	}
	public String getPatternStyle() {
		return getString("save_pattern_style", "0002");
	}
	public void setPatternStyle(String style) {
		putString("save_pattern_style", style);
	}

	// Moves the secondary password mode to another saved kind of password when it matches the primary mode's kind
	public void refreshPasswordModelSub() {
		// 0 means no secondary mode is set, so nothing changes.
		int passwordModelSub = getPasswordModelSub();
		if (passwordModelSub == 0) {
			return;
		}
		int passwordModel = getPasswordModel();
		switch (passwordModel) {
		case 1000:
		case 3000:
			// Example: primary 1000 with secondary 3000 and a saved pattern switches the secondary
			// to 2000. With no saved pattern it stays 3000.
			if ((passwordModelSub == 1000 || passwordModelSub == 3000) && !TextUtils.isEmpty(getSavePatternPassword())) {
				setPasswordModelSub(2000);
			}
			break;
		case 2000:
			// A secondary pattern mode under a primary pattern mode prefers the saved number
			// password (1000) over the _6 password (3000). If neither is saved, it stays 2000.
			if (passwordModelSub == 2000) {
				if (!TextUtils.isEmpty(getSaveNumberPassword())) {
					setPasswordModelSub(1000);
				} else if (!TextUtils.isEmpty(getSaveNumberPassword6())) {
					setPasswordModelSub(3000);
				}
			}
			break;
		// Any other primary code leaves the secondary mode unchanged.
		default:
			break;
		}
	}

	public int getAlertInIncorrectErrorTimes() {
		// Defaults to 3 wrong entries.
		return getInt("AlertInIncorrectErrorTimes", 3);
	}

	public int getAlertInIncorrectIndex() {
		return getInt("AlertInIncorrectIndex", 0);
	}

	public boolean isAlertInIncorrectEnable() {
		return getBoolean("AlertInIncorrectEnable", false);
	}

	public boolean isAppLockEnable() {
		return getBoolean("AppLockEnable", true);
	}

	public boolean isHideNotificationEnable() {
		return getBoolean("HideNotificationEnable", true);
	}
	
	public boolean isIntruderCameraCountTipEnable() {
		return getBoolean("IntruderCameraCountTipEnable", true);
	}

	public boolean isIntruderCameraTipEnable() {
		return getBoolean("IntruderCameraTipEnable", true);
	}

	public void setAlertInIncorrectEnable(boolean enable) {
		putBoolean("AlertInIncorrectEnable", enable);
	}

	public void setAlertInIncorrectErrorTimes(int times) {
		putInt("AlertInIncorrectErrorTimes", times);
	}

	public void setAlertInIncorrectIndex(int index) {
		putInt("AlertInIncorrectIndex", index);
	}
	public void setAnonymousAccessNewCount(int count) {
		putInt("anonymous_access_new_count", count);
	}
	public void setAppLockEnable(boolean enable) {
		putBoolean("AppLockEnable", enable);
	}

	public void setCustomTimes(long time) {
		putLong("save_custom_times", time);
	}
	
	public void setForgetFingerprintEnable(boolean enable) {
		putBoolean("ForgetFingerprintEnable", enable);
	}

	public void setHideNotificationEnable(boolean enable) {
		putBoolean("HideNotificationEnable", enable);
	}

	public void setIntruderCameraCountTipEnable(boolean enable) {
		putBoolean("IntruderCameraCountTipEnable", enable);
	}
	
	public void setIntruderCameraTipEnable(boolean enable) {
		putBoolean("IntruderCameraTipEnable", enable);
	}

	public String getIntruderCameraTipPackage() {
		return getString("IntruderCameraTipPackage", "");
	}	
	public void setIntruderCameraTipPackage(String packageName) {
		putString("IntruderCameraTipPackage", packageName);
	}	
	
	public void setIntruderCameraTipTime(long time) {
		putLong("IntruderCameraTipTime", time);
	}	
	public void setPasswordHint(String hint) {
		putString("password_hint", hint);
	}

	public void setPasswordModel(int model) {
		putInt("password_model", model);
		// Runs after the write so refreshPasswordModelSub reads the new primary mode.
		refreshPasswordModelSub();
	}

	public void setPasswordModelSub(int model) {
		putInt("password_model_sub", model);
	}

	public void setSavePatternPassword(String password) {
		putString("save_pattern_password", password);
	}
}
