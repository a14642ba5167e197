/*
 * Reports a mode number fixed at 0, so isModeZero returns true and isModeOne returns false.
 */
package app.lock.prefs;

public class ModeUtils {
	public static int getMode()
	{
		return 0;
	}
	public static boolean isModeOne()
	{
		return getMode() == 1;
	}
	public static boolean isModeZero()
	{
		return getMode() == 0;
	}
}
