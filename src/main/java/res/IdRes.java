/*
 * Collects the view ids the password views look up, each an alias of this app's generated R.id
 * value. Fields fall into groups: the LockView frame, the keypad, the PIN indicator row and the
 * security-question screen. Keypad and indicator fields use single letters in a fixed alphabetical
 * order, so a number's key and its image sit at the same offset in their runs.
 */
package res;

/**
 * View ids of the password views (com.android.passwordui). R is written in full because this class
 * has a field named R.
 */
public class IdRes {
    /**
     * The LockView group keeps descriptive camel-case names matching the lock_view_ resource names
     * one for one.
     */
    public static final int lockViewMainLayout = tool.app.safe.applocker.R.id.lock_view_main_layout;
    public static final int lockViewLockIcon = tool.app.safe.applocker.R.id.lock_view_lock_icon;
    public static final int lockViewAppIcon = tool.app.safe.applocker.R.id.lock_view_app_icon;
    public static final int lockViewTitle = tool.app.safe.applocker.R.id.lock_view_title;
    public static final int lockViewSubTitle = tool.app.safe.applocker.R.id.lock_view_sub_title;
    public static final int lockViewMessage = tool.app.safe.applocker.R.id.lock_view_message;
    /**
     * One id for the pattern view, then a container id and separate ids for the number password
     * and number lock views.
     */
    public static final int lockViewPatternLockView = tool.app.safe.applocker.R.id.lock_view_pattern_lock_view;
    public static final int lockViewNumberContainer = tool.app.safe.applocker.R.id.lock_view_number_container;
    public static final int lockViewNumberPasswordView = tool.app.safe.applocker.R.id.lock_view_number_password_view;
    public static final int lockViewNumberLockView = tool.app.safe.applocker.R.id.lock_view_number_lock_view;
    /**
     * Fingerprint and style-switch ids both come as a layout plus an icon and a label id.
     */
    public static final int lockViewFingerprintLayout = tool.app.safe.applocker.R.id.lock_view_fingerprint_layout;
    public static final int lockViewFingerprintIcon = tool.app.safe.applocker.R.id.lock_view_fingerprint_icon;
    public static final int lockViewFingerprintLabel = tool.app.safe.applocker.R.id.lock_view_fingerprint_label;
    public static final int lockViewStyleSwitchLayout = tool.app.safe.applocker.R.id.lock_view_style_switch_layout;
    public static final int lockViewStyleIcon = tool.app.safe.applocker.R.id.lock_view_style_icon;
    public static final int lockViewStyleLabel = tool.app.safe.applocker.R.id.lock_view_style_label;
    public static final int lockViewForgetView = tool.app.safe.applocker.R.id.lock_view_forget_view;
    public static final int lockViewForgetLayout = tool.app.safe.applocker.R.id.lock_view_forget_layout;
    public static final int lockViewStyleLinkView = tool.app.safe.applocker.R.id.lock_view_style_link_view;
    public static final int lockViewBottomSpaceView = tool.app.safe.applocker.R.id.lock_view_bottom_space_view;

    // NumberLockView keypad: key backgrounds, the digit images over them (by key position, digit
    // 0..9 while not shuffled), delete key, hint image and hint text.
    public static final int J = tool.app.safe.applocker.R.id.number_key_0;
    /**
     * Key backgrounds run J to S for keys 0 to 9 without gaps, so key k is J shifted by k letters:
     * key 5 is O.
     */
    public static final int K = tool.app.safe.applocker.R.id.number_key_1;
    public static final int L = tool.app.safe.applocker.R.id.number_key_2;
    public static final int M = tool.app.safe.applocker.R.id.number_key_3;
    public static final int N = tool.app.safe.applocker.R.id.number_key_4;
    public static final int O = tool.app.safe.applocker.R.id.number_key_5;
    public static final int P = tool.app.safe.applocker.R.id.number_key_6;
    public static final int Q = tool.app.safe.applocker.R.id.number_key_7;
    /**
     * This field hides the R class inside IdRes: a plain R.id here would be read as a member of
     * this int and fail to compile.
     */
    public static final int R = tool.app.safe.applocker.R.id.number_key_8;
    public static final int S = tool.app.safe.applocker.R.id.number_key_9;
    public static final int z = tool.app.safe.applocker.R.id.number_key_digit_0;
    public static final int A = tool.app.safe.applocker.R.id.number_key_digit_1;
    public static final int B = tool.app.safe.applocker.R.id.number_key_digit_2;
    public static final int C = tool.app.safe.applocker.R.id.number_key_digit_3;
    public static final int D = tool.app.safe.applocker.R.id.number_key_digit_4;
    public static final int E = tool.app.safe.applocker.R.id.number_key_digit_5;
    public static final int F = tool.app.safe.applocker.R.id.number_key_digit_6;
    public static final int G = tool.app.safe.applocker.R.id.number_key_digit_7;
    public static final int H = tool.app.safe.applocker.R.id.number_key_digit_8;
    public static final int I = tool.app.safe.applocker.R.id.number_key_digit_9;
    /**
     * Delete, hint image and hint text continue the upper-case run as T, U and V.
     */
    public static final int T = tool.app.safe.applocker.R.id.number_key_delete;
    public static final int U = tool.app.safe.applocker.R.id.number_key_hint_image;
    public static final int V = tool.app.safe.applocker.R.id.number_key_hint_text;

    // NumberPasswordView: the entered-digit dots and the lines under them.
    public static final int n = tool.app.safe.applocker.R.id.password_dot_1;
    public static final int o = tool.app.safe.applocker.R.id.password_dot_2;
    public static final int p = tool.app.safe.applocker.R.id.password_dot_3;
    public static final int q = tool.app.safe.applocker.R.id.password_dot_4;
    public static final int r = tool.app.safe.applocker.R.id.password_dot_5;
    public static final int s = tool.app.safe.applocker.R.id.password_dot_6;
    public static final int t = tool.app.safe.applocker.R.id.password_dot_line_1;
    public static final int u = tool.app.safe.applocker.R.id.password_dot_line_2;
    public static final int v = tool.app.safe.applocker.R.id.password_dot_line_3;
    public static final int w = tool.app.safe.applocker.R.id.password_dot_line_4;
    public static final int x = tool.app.safe.applocker.R.id.password_dot_line_5;
    public static final int y = tool.app.safe.applocker.R.id.password_dot_line_6;

    // SecretGuardView.
    public static final int QUESTION_BUTTON = tool.app.safe.applocker.R.id.secret_question_button;
    public static final int QUESTION_CONTAINER = tool.app.safe.applocker.R.id.secret_question_container;
    /**
     * Same name as ColorRes.TITLE, which is a colour id; qualify the class where both are in
     * scope.
     */
    public static final int TITLE = tool.app.safe.applocker.R.id.secret_guard_title;
    public static final int QUESTION_VIEW = tool.app.safe.applocker.R.id.secret_question_text;
    /**
     * The question has three ids, a text view, a picker and an input, all separate from the answer
     * input.
     */
    public static final int QUESTION_PICKER = tool.app.safe.applocker.R.id.secret_question_picker;
    public static final int QUESTION_INPUT = tool.app.safe.applocker.R.id.secret_question_input;
    public static final int ANSWER_INPUT = tool.app.safe.applocker.R.id.secret_answer_input;
    public static final int CONFIRM_ICON = tool.app.safe.applocker.R.id.secret_guard_confirm_icon;
    public static final int CONFIRM_BUTTON = tool.app.safe.applocker.R.id.secret_guard_confirm_button;
    public static final int CONTENT_FRAME = tool.app.safe.applocker.R.id.secret_guard_content_frame;
    public static final int TIP_TEXT = tool.app.safe.applocker.R.id.secret_guard_tip;
}
