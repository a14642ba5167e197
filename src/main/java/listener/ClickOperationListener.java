package listener;

/**
 * Clicks on LockView's fingerprint and forget-password links.
 */
public interface ClickOperationListener {
    /**
     * Both callbacks take no arguments; the implementer decides what each link does.
     */
    void onFingerprintClick();

    void onForgetPasswordClick();
}
