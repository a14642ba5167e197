package listener;

/**
 * Results of LockView: a verified password, a password set twice alike, or a wrong one.
 */
public interface VerifyCompleteListener {
    /**
     * Takes no arguments, so the password is not passed on success.
     */
    void onVerifySuccess();

    /** lockStyle is 100 for a pattern, 200 for a PIN. */
    void onSetComplete(int lockStyle, String password);

    void onVerifyError(int errorCount);
}
