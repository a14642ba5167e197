/*
 * Runs the password screens through Robolectric with their real keypad and pattern views, checking
 * what AppLockerPreferences saves after a password is set, the messages shown on a mismatch,
 * verification with lockout, and recovery through the security question. Each screen is opened
 * with a key_operation extra that selects its mode. Input goes through the TestDevice helpers, and
 * idle() moves the main looper clock on so that timed shakes, text resets and the lockout
 * countdown run. The last tests build a keypad or a pattern view on its own and use Recorder to
 * see what it reports.
 */
package lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.passwordui.LockView;
import com.android.passwordui.NumberLockView;
import com.android.passwordui.PatternLockView;
import com.android.passwordui.PatternPoint;
import com.prisario.lock.activity.ALPasswordActivity;
import com.prisario.lock.activity.ALPasswordActivityEx;
import com.prisario.lock.activity.MainActivity;

import support.TestDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import app.lock.prefs.AppLockerPreferences;
import listener.CompleteListener;
import manager.LockoutManager;
import style.NumberStyle;
import tool.app.safe.applocker.R;
import util.AppContext;

/** Setting, verifying and recovering the lock password through the real password screens. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {
    /**
     * The preferences singleton is cleared in setUp, so no test sees a password saved by another.
     */
    private AppLockerPreferences prefs;

    @Before
    public void setUp() {
        ShadowEnvironment.addExternalDir("sdcard"); // BaseActivity asks for all-files access
        AppContext.getInstance().init(RuntimeEnvironment.getApplication());
        prefs = AppLockerPreferences.getInstance();
        prefs.getPreferences().edit().clear().commit();
        idle(60000); // ends a lockout left by an earlier test
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static Activity open(Class<? extends Activity> cls, String operation) {
        // The key_operation string alone decides whether the screen sets, verifies or recovers a
        // password.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("key_operation", operation);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Draws through the given nodes (row-major indices of the 3x3 grid). */
    private static void draw(Activity activity, int... nodes) {
        // The node indices are saved joined by commas, so drawing 0, 1, 2, 5 stores "0,1,2,5".
        TestDevice.drawPattern(activity.findViewById(R.id.lock_view_pattern_lock_view), nodes);
        idle(700); // past the 600 ms shake, before the 1.5 s text reset
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void firstPasswordIsSetByDrawingThePatternTwice() {
        Activity activity = open(ALPasswordActivity.class, "init_password");
        // The first drawing is recorded and the second must match it before anything is saved.
        draw(activity, 0, 1, 2, 5);
        draw(activity, 0, 1, 2, 5);
        assertEquals("0,1,2,5", prefs.getSavePatternPassword());
        // Setting a pattern stores 2000 as the password model.
        assertEquals(2000, prefs.getPasswordModel());
        assertTrue(activity.isFinishing());
        // In init_password mode, success finishes the screen and opens the home.
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void differingSecondPatternIsRefused() {
        Activity activity = open(ALPasswordActivity.class, "setting_pattern");
        draw(activity, 0, 1, 2, 5);
        draw(activity, 0, 3, 6, 7);
        assertEquals(activity.getString(R.string.text_try_again), text(activity, R.id.lock_view_sub_title));
        // Nothing is saved after the mismatch: the stored pattern is still the empty default.
        assertEquals("", prefs.getSavePatternPassword());
        assertFalse(activity.isFinishing());
        // A pattern of fewer than 4 dots is not taken either.
        draw(activity, 0, 1);
        assertEquals(activity.getString(R.string.text_password_incomplete), text(activity, R.id.lock_view_sub_title));
    }

    @Test
    public void pinIsSetTwiceAsSecondaryMode() {
        prefs.setSavePatternPassword("0,1,2,5");
        prefs.setPasswordModel(2000);
        // In this mode a six-digit PIN is set as the secondary mode, and the primary model stays
        // at 2000.
        Activity activity = open(ALPasswordActivity.class, "setting_number_6_sub");
        TestDevice.typePin(activity, "123456");
        // A confirmation that differs shows the wrong-number text and restarts the pairing, so the
        // two matching entries below are what save the PIN.
        TestDevice.typePin(activity, "123455");
        assertEquals(activity.getString(R.string.text_wrong_number), text(activity, R.id.lock_view_sub_title));
        TestDevice.typePin(activity, "123456");
        TestDevice.typePin(activity, "123456");
        assertEquals("123456", prefs.getSaveNumberPassword6());
        assertEquals(3000, prefs.getPasswordModelSub());
        assertEquals(2000, prefs.getPasswordModel());
    }

    @Test
    public void verifyRefusesWrongPinsUntilLockoutAndAnswersOkForTheRightOne() {
        prefs.setSaveNumberPassword("1234");
        Activity activity = open(ALPasswordActivity.class, "verify_number_4_password");
        LockView lockView = activity.findViewById(R.id.password_lock_view);
        TestDevice.typePin(activity, "0000");
        assertEquals(activity.getString(R.string.text_password_error), text(activity, R.id.lock_view_message));
        // Each wrong PIN raises the view's error count by one.
        assertEquals(1, lockView.getCurrentErrorCount());
        assertFalse(activity.isFinishing());
        // Four more wrong PINs make five in all, which starts a lockout with a 30-second
        // countdown.
        for (int i = 0; i < 4; i++) {
            TestDevice.typePin(activity, "9999");
        }
        assertTrue(LockoutManager.getInstance().isLocked());
        assertEquals(activity.getString(R.string.text_countdown_plural, "30"), text(activity, R.id.lock_view_title));
        TestDevice.typePin(activity, "1234"); // ignored during the lockout
        assertFalse(activity.isFinishing());
        // 31 seconds of looper time run the countdown past its end.
        idle(31000);
        assertFalse(LockoutManager.getInstance().isLocked());
        TestDevice.typePin(activity, "1234");
        assertTrue(activity.isFinishing());
        // The verify screen reports success to its caller as RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void forgottenPasswordIsResetAfterTheSecurityAnswer() {
        prefs.setSaveNumberPassword("1234");
        Activity setup = open(ALPasswordActivity.class, "setting_secret_guard");
        ((EditText) setup.findViewById(R.id.secret_answer_input)).setText("Pizza");
        setup.findViewById(R.id.secret_guard_confirm_button).performClick();
        // The question shown is stored under save_secret_question, and it is the one the recovery
        // screen asks below.
        assertEquals(setup.getString(R.string.secret_question_1), prefs.getString("save_secret_question", ""));
        assertTrue(setup.isFinishing());

        Activity forget = open(ALPasswordActivityEx.class, "forget_password");
        assertEquals(setup.getString(R.string.secret_question_1), text(forget, R.id.secret_question_text));
        ((EditText) forget.findViewById(R.id.secret_answer_input)).setText("Pasta");
        forget.findViewById(R.id.secret_guard_confirm_button).performClick();
        // A wrong answer only raises a toast, and the keypad for a new PIN stays hidden.
        assertEquals(forget.getString(R.string.secret_guard_error_wrong_answer), ShadowToast.getTextOfLatestToast());
        assertFalse(forget.findViewById(R.id.password_lock_view).isShown());

        ((EditText) forget.findViewById(R.id.secret_answer_input)).setText("Pizza");
        forget.findViewById(R.id.secret_guard_confirm_button).performClick();
        // After the right answer, the new PIN is entered twice and then replaces the old one.
        TestDevice.typePin(forget, "5678");
        TestDevice.typePin(forget, "5678");
        assertEquals("5678", prefs.getSaveNumberPassword());
        assertTrue(forget.isFinishing());
    }

    /** Records what a keypad or pattern view reports. */
    private static class Recorder implements CompleteListener {
        /**
         * Starting at -1 lets an assertion tell a reported count of zero from no report at all.
         */
        int count = -1;
        String password;

        @Override
        public void onInputChanged(int count) {
            this.count = count;
        }

        @Override
        public void onInputBegin() {
        }

        @Override
        public void onComplete(String password) {
            this.password = password;
        }
    }

    @Test
    public void hintTextDeletesADigitOnAnImageKeypadWithoutHintImage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NumberLockView keypad = new NumberLockView(activity, null);
        // Overriding getClickMode to "image" selects the image keypad; with no hint image set, the
        // hint text key works as a delete key.
        keypad.setNumberStyle(new NumberStyle(activity) {
            @Override
            public String getClickMode() {
                return "image";
            }
        });
        keypad.setNumberPasswordCount(4);
        Recorder recorder = new Recorder();
        keypad.setOnCompleteListener(recorder);
        keypad.findViewById(R.id.number_key_digit_1).performClick();
        keypad.findViewById(R.id.number_key_digit_2).performClick();
        assertEquals(2, recorder.count);
        keypad.findViewById(R.id.number_key_hint_text).performClick();
        // Two digits and then one delete leave a reported count of 1.
        assertEquals(1, recorder.count);
    }

    private static PatternLockView patternView(Activity activity, int gridSize) {
        // The grid size reaches the view through an attribute set, as it would from XML.
        PatternLockView view = new PatternLockView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.patternGridSize, String.valueOf(gridSize)).build());
        // The view is put into the content frame so that it is attached and can be laid out.
        activity.setContentView(new FrameLayout(activity));
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(view);
        return view;
    }

    @Test
    public void patternGridFollowsANewSize() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PatternLockView view = patternView(activity, 3);
        Recorder recorder = new Recorder();
        view.setOnCompleteListener(recorder);
        view.layout(0, 0, 300, 300);
        // A second layout at twice the size must recompute the node positions, or the drawing
        // below would hit nodes placed for 300 pixels.
        view.layout(0, 0, 600, 600);
        TestDevice.drawPattern(view, 0, 1, 2, 5);
        assertEquals("0,1,2,5", recorder.password);
    }

    @Test
    public void largerPatternGridIsCentredInTheView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PatternLockView view = patternView(activity, 4);
        view.layout(0, 0, 540, 540);
        // The node grid is read by reflection to check its geometry directly.
        PatternPoint[][] nodes = ReflectionHelpers.getField(view, "nodes");
        // Being centred means the last node mirrors the first: if nodes[0][0] sits at x,
        // nodes[3][3] sits at 540 - x, within half a pixel for float rounding.
        assertEquals(540 - nodes[0][0].posX, nodes[3][3].posX, 0.5f);
        assertEquals(540 - nodes[0][0].posY, nodes[3][3].posY, 0.5f);
    }
}
