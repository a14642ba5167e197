/*
 * Lazily created singleton holding the system vibrator service, used to vibrate for a given length
 * or 100 ms by default.
 */
package app.lock.guard;

import android.content.Context;
import android.os.Vibrator;

import util.AppContext;

public class VibratorHelper {

	private static volatile VibratorHelper instance; // 单例实例
	private final Vibrator vibrator; // 震动设备实例

	private VibratorHelper() {
		// 初始化 Vibrator 服务
		vibrator = (Vibrator) AppContext.getInstance().getContext().getSystemService(Context.VIBRATOR_SERVICE);
	}

	// 获取 VibratorHelper 的单例实例
	public static VibratorHelper getInstance() {
		if (instance == null) {
			synchronized (VibratorHelper.class) {
				if (instance == null) {
					instance = new VibratorHelper(); // 初始化实例
				}
			}
		}
		return instance;
	}

	// 触发默认震动
	public void vibrateDefault() {
		vibrate(100L); // 调用指定方法
	}

	// 触发指定时长震动
	public void vibrate(long milliseconds) {
		// getSystemService may return null, in which case every vibration request is skipped.
		if (vibrator != null) {
			vibrator.vibrate(milliseconds); // 执行震动
		}
	}
}
