/*
 * Aliases this app's string ids under the names the password views use: first the LockView prompts
 * (mode labels, forget links, verification, re-entry, error and countdown texts), then the
 * security-question texts. Lower-case fields repeat the resource name; upper-case fields rename
 * it, so search by resource name when tracing a text.
 */
package res;

import tool.app.safe.applocker.R;

/**
 * String ids of the password views (com.android.passwordui).
 */
public class StringRes {
    public static final int text_number = R.string.text_number;
    public static final int text_forget_pattern = R.string.text_forget_pattern;
    public static final int text_pattern = R.string.text_pattern;
    public static final int text_forget_number = R.string.text_forget_number;
    public static final int text_password_incomplete = R.string.text_password_incomplete;
    public static final int text_password_error = R.string.text_password_error;
    public static final int text_set_up = R.string.text_set_up;
    public static final int text_lock_unchanged = R.string.text_lock_unchanged;
    public static final int text_try_again = R.string.text_try_again;
    public static final int text_wrong_number = R.string.text_wrong_number;
    public static final int text_verify_fingerprint_pattern = R.string.text_verify_fingerprint_pattern;
    public static final int text_verify_pattern = R.string.text_verify_pattern;
    public static final int text_verify_fingerprint = R.string.text_verify_fingerprint;
    public static final int text_verify_number = R.string.text_verify_number;
    public static final int text_pattern_reinput = R.string.text_pattern_reinput;
    public static final int text_number_reinput = R.string.text_number_reinput;
    /**
     * Countdown text comes as a plural and a singular string, so the caller must choose between
     * them.
     */
    public static final int text_countdown_plural = R.string.text_countdown_plural;
    public static final int text_countdown_singular = R.string.text_countdown_singular;
    public static final int TIP_VERIFY = R.string.secret_guard_tip_verify;
    public static final int TITLE_SECRET_SETUP = R.string.secret_guard_title_setup;
    public static final int TIP_SETUP = R.string.secret_guard_tip_setup;
    /**
     * QUESTION_1 to QUESTION_7 map to the numbered preset questions in order.
     */
    public static final int QUESTION_1 = R.string.secret_question_1;
    public static final int QUESTION_2 = R.string.secret_question_2;
    public static final int QUESTION_3 = R.string.secret_question_3;
    public static final int QUESTION_4 = R.string.secret_question_4;
    public static final int QUESTION_5 = R.string.secret_question_5;
    public static final int QUESTION_6 = R.string.secret_question_6;
    public static final int QUESTION_7 = R.string.secret_question_7;
    /**
     * The eighth entry is not a numbered preset: it maps to the custom-question string.
     */
    public static final int QUESTION_8 = R.string.secret_question_custom;
    /**
     * Error texts for an empty answer, a wrong answer and an empty question; ERROR_MISMATCH maps
     * to the wrong-answer string.
     */
    public static final int ERROR_EMPTY_ANSWER = R.string.secret_guard_error_empty_answer;
    public static final int ERROR_MISMATCH = R.string.secret_guard_error_wrong_answer;
    public static final int ERROR_EMPTY_QUESTION = R.string.secret_guard_error_empty_question;
    /**
     * Confirmation texts for a saved question and a saved answer.
     */
    public static final int SAVED_QUESTION = R.string.secret_guard_question_saved;
    public static final int SAVED_ANSWER = R.string.secret_guard_answer_saved;
}
