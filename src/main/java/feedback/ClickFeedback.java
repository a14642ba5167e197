package feedback;

import android.view.HapticFeedbackConstants;
import android.view.SoundEffectConstants;
import android.view.View;

/**
 * Haptic and sound feedback for a click; the system settings decide whether either is played.
 */
public class ClickFeedback {

    private static final ClickFeedback INSTANCE = new ClickFeedback();

    public static ClickFeedback getInstance() {
        return INSTANCE;
    }

    public void perform(View view) {
        // The view's own haptic and sound-effect flags must also be on; they are on by default.
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        view.playSoundEffect(SoundEffectConstants.CLICK);
    }
}
