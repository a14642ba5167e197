package listener;

/**
 * Results of SecretGuardView: the answer was right, or a question and answer were set.
 */
public interface QuestionOperationListener {
    void onVerified();

    /**
     * Receives the question and answer as they were entered during setup.
     */
    void onSetup(String question, String answer);
}
