package listener;

/**
 * Input progress of the PIN keypad and the pattern view.
 */
public interface CompleteListener {
    void onInputChanged(int count);

    void onInputBegin();

    /** A pattern with too few (or too many) nodes was finished. */
    default void onInputIncomplete(int count) {
    }

    /**
     * Called when input is finished, with the entered password as a string.
     */
    void onComplete(String password);
}
