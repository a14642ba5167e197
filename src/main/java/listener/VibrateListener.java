package listener;

/**
 * Called on every key press or pattern node; the implementer gives haptic feedback.
 */
public interface VibrateListener {
    /**
     * Called once per press or node, so it should return quickly.
     */
    void onVibrate();
}
