package app.lock.guard;

import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import app.lock.prefs.AppLockerPreferences;
import util.AppContext;

/**
 * "Alert on incorrect": after the set number of wrong attempts on the lock screen an alarm sounds
 * (alarm, ringtone or notification sound by the chosen index) and the phone vibrates, until the
 * lock screen goes away.
 */
public class WrongAttemptAlarm {
    private static final int[] SOUND_TYPES = {RingtoneManager.TYPE_ALARM, RingtoneManager.TYPE_RINGTONE,
            RingtoneManager.TYPE_NOTIFICATION};
    private static final WrongAttemptAlarm INSTANCE = new WrongAttemptAlarm();
    private Ringtone ringtone;
    /**
     * Cleared on both show and hide, so one showing sounds the alert at most once.
     */
    private boolean alerted;

    public static WrongAttemptAlarm getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return AppLockerPreferences.getInstance().isAlertInIncorrectEnable();
    }

    public int getThreshold() {
        return AppLockerPreferences.getInstance().getAlertInIncorrectErrorTimes();
    }

    /**
     * The lock screen was shown: a new round of attempts starts.
     */
    public void onShown() {
        alerted = false;
    }

    public void onHidden() {
        alerted = false;
        if (ringtone != null) {
            ringtone.stop();
            // Dropped after stopping so a later showing starts a fresh ringtone.
            ringtone = null;
        }
    }

    /**
     * Sounds the alert once per lock-screen showing.
     */
    public void sound() {
        if (alerted) {
            return;
        }
        alerted = true;
        // One second of vibration.
        VibratorHelper.getInstance().vibrate(1000L);
        int index = AppLockerPreferences.getInstance().getAlertInIncorrectIndex();
        // Index 0 alarm, 1 ringtone, 2 notification; anything else, for example 5 or -1, falls
        // back to the alarm.
        int type = SOUND_TYPES[index >= 0 && index < SOUND_TYPES.length ? index : 0];
        // With no default sound of that type the phone only vibrates.
        Uri uri = RingtoneManager.getDefaultUri(type);
        if (uri != null) {
            ringtone = RingtoneManager.getRingtone(AppContext.getInstance().getContext(), uri);
            if (ringtone != null) {
                ringtone.play();
            }
        }
    }
}
