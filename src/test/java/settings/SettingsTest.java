/*
 * Robolectric tests that open the settings tab of MainActivity, tap its rows and check the effect
 * where each setting is read: the preferences, the LockManager and LockScreenOverlay singletons,
 * the lock screen's views and the activities, dialogs, notifications and system state the taps
 * start. setUp saves a four-digit PIN before any page is opened, and openSettings must run before
 * click, selected or checked, because they search the page field it fills. Screens that a tap
 * starts are built from the recorded intent, and their results are handed back to the home by
 * hand, so the helpers that take started intents must follow the order in which the taps started
 * them.
 */
package settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.prisario.lock.activity.ALPasswordActivity;
import com.prisario.lock.activity.ALPasswordActivityEx;
import com.prisario.lock.activity.AlertInIncorrectActivity;
import com.prisario.lock.activity.HideAppLockActivity;
import com.prisario.lock.activity.MainActivity;
import com.prisario.lock.activity.NotificationActivity;
import com.prisario.lock.activity.PasswordHintActivity;
import com.prisario.lock.activity.UnlockAnimationActivity;
import com.prisario.lock.module.service.LockService;
import com.prisario.privacy.PrivacyPolicyActivity;
import com.prisario.view.button.SwitchButton;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import app.lock.guard.WrongAttemptAlarm;
import app.lock.guard.LockManager;
import app.lock.guard.LockScreenOverlay;
import app.lock.prefs.AppLockerPreferences;
import feedback.LocaleHelper;
import model.AppInfo;
import notification.NotificationCollectorService;
import support.TestDevice;
import tool.app.safe.applocker.R;
import update.UpdateManager;

/** Every row of the settings page of the lock home, and what it changes where the setting is read. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Package of the app that lockScreen installs and locks; the lock screen tests draw their
     * overlay over it.
     */
    private static final String CHAT = "com.example.chat";
    private Application app;
    private AppLockerPreferences prefs;
    /**
     * The home activity from the last openSettings; answer delivers results to it and the
     * uninstall test pauses and resumes it.
     */
    private ActivityController<MainActivity> home;
    /**
     * Root view of the settings fragment; every row lookup goes through it, so it is null until
     * openSettings has run.
     */
    private View page;

    /**
     * Runs after TestDevice.init has cleared the app's singletons, so the preferences fetched here
     * are the fresh instance the page will read.
     */
    @Before
    public void setUp() {
        app = TestDevice.init();
        prefs = AppLockerPreferences.getInstance();
        prefs.setSaveNumberPassword("1234");
        // With model 1000 and the four-digit PIN above, the page opens with the four-digit PIN row
        // selected, as the first test asserts.
        prefs.setPasswordModel(1000);
        idle(60000); // ends a lockout left by an earlier test
    }

    /**
     * Advances the main looper's clock by ms and runs what falls due, so posted and delayed work
     * such as animations, dialogs and lockouts completes; idle(0) runs only what is already due.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void openSettings() {
        // setup drives the activity through create, start and resume, so its tabs exist before the
        // click.
        home = Robolectric.buildActivity(MainActivity.class).setup();
        home.get().findViewById(R.id.main_tab_settings).performClick();
        // The fragment switch is posted to the looper, so the tag lookup would find nothing
        // without this idle.
        idle(0);
        page = home.get().getSupportFragmentManager().findFragmentByTag("main_settings").getView();
        assertTrue(page.isShown());
    }

    /**
     * Taps a row of the settings page and runs the work the tap posts.
     */
    private void click(int id) {
        page.findViewById(id).performClick();
        idle(0);
    }

    private boolean selected(int id) {
        return page.findViewById(id).isSelected();
    }

    /**
     * Only valid for ids of SwitchButton views; any other view fails the cast.
     */
    private boolean checked(int id) {
        return ((SwitchButton) page.findViewById(id)).isChecked();
    }

    /** The screen the last tap started, with the operation it was given. */
    private Intent started(Class<?> cls, String operation) {
        // Removes the intent from the shadow's queue, so a second call sees the next started
        // activity, and a missing one fails with a NullPointerException on getComponent.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        assertEquals(operation, intent.getStringExtra("key_operation"));
        return intent;
    }

    /**
     * Builds the started screen from its own intent, since Robolectric does not launch activities
     * on startActivity; the screen runs apart from home.
     */
    private <T extends Activity> T open(Class<T> cls, String operation) {
        return Robolectric.buildActivity(cls, started(cls, operation)).setup().get();
    }

    /**
     * Feeds the result to home's onActivityResult, as if the screen opened by request had finished
     * with that code; the extras are null.
     */
    private void answer(Intent request, int result) {
        shadowOf(home.get()).receiveResult(request, result, null);
        idle(0);
    }

    /**
     * Taps the confirm button of the dialog shown last; fails if that dialog has no such button.
     */
    private static void confirmDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure_bt).performClick();
        idle(0);
    }

    /** The lock screen over a locked app, as the lock engine shows it. */
    private View lockScreen() {
        // The overlay window can only be added with the draw-over-apps permission granted.
        ShadowSettings.setCanDrawOverlays(true);
        TestDevice.installApp(CHAT, "Chat");
        LockManager.getInstance().addLockedApp(new AppInfo("Chat", CHAT, null));
        LockScreenOverlay.getInstance().showLockFor(CHAT);
        idle(0);
        return overlay();
    }

    private View overlay() {
        // Views the shadow window manager holds; the last one is the window added most recently,
        // which is where the lock overlay lands.
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
        return views.isEmpty() ? null : views.get(views.size() - 1);
    }

    @Test
    public void passcodeTypeIsChosenAfterVerifyingAndTheSecondaryIsSetOrCleared() {
        // A six-digit PIN is saved so the six-digit PIN row asks to verify it rather than set one.
        prefs.setSaveNumberPassword6("123456");
        openSettings();
        assertTrue(selected(R.id.pin4_passcode_cb));
        click(R.id.pattern_passcode_layout); // no pattern yet: it is set first
        started(ALPasswordActivity.class, "setting_pattern");
        click(R.id.pin_passcode_layout);
        // Peeked rather than taken, so open below can still take the same intent and answer can
        // later send the result for it.
        Intent verify = shadowOf(app).peekNextStartedActivity();
        Activity screen = open(ALPasswordActivity.class, "verify_number_6_password");
        TestDevice.typePin(screen, "123456");
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Only after the result reaches home does the choice take effect: model 1000 becomes 3000.
        answer(verify, Activity.RESULT_OK);
        assertEquals(3000, prefs.getPasswordModel());
        assertTrue(selected(R.id.pin_passcode_cb) && !selected(R.id.pin4_passcode_cb));
        // Under a PIN the secondary can only be the pattern or none.
        assertFalse(page.findViewById(R.id.pin4_passcode_sub_layout).isEnabled());
        prefs.setSavePatternPassword("0,1,2,5");
        // Choosing a saved pattern as the secondary first asks to verify the pattern.
        click(R.id.pattern_passcode_sub_layout);
        answer(started(ALPasswordActivity.class, "verify_pattern_password"), Activity.RESULT_CANCELED);
        assertEquals(0, prefs.getPasswordModelSub()); // not verified: unchanged
        click(R.id.pattern_passcode_sub_layout);
        answer(started(ALPasswordActivity.class, "verify_pattern_password"), Activity.RESULT_OK);
        // Verified, so the secondary becomes 2000, the value the pattern row stands for here.
        assertEquals(2000, prefs.getPasswordModelSub());
        assertTrue(selected(R.id.pattern_passcode_sub_cb) && !selected(R.id.none_passcode_sub_cb));
        click(R.id.none_passcode_sub_layout);
        assertEquals(0, prefs.getPasswordModelSub());
        assertTrue(selected(R.id.none_passcode_sub_cb));
        click(R.id.change_password_rl);
        started(ALPasswordActivity.class, "modify_password");
    }

    @Test
    public void lockScreenSwitchesChangeTheLockScreen() {
        // With hardware and one enrolled fingerprint the fingerprint switch can be turned on.
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(Context.FINGERPRINT_SERVICE));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        openSettings();
        // Each tap below flips one switch from its default; the lock screen built afterwards must
        // show all of them.
        click(R.id.finger_print_layout);
        click(R.id.hide_pattern_layout);
        click(R.id.random_keyword);
        click(R.id.display_app_locke_on_unlock_layout);
        click(R.id.unlock_animation_layout);
        open(UnlockAnimationActivity.class, null).findViewById(R.id.unlock_animation_enable_layout).performClick();
        View lock = lockScreen();
        // The effects are read from private fields of the lock views, as they are not visible in
        // the layout.
        assertTrue(ReflectionHelpers.<Boolean>getField(lock.findViewById(R.id.password_lock_view), "fingerprintMode"));
        assertTrue(ReflectionHelpers.<Boolean>getField(lock.findViewById(R.id.lock_view_pattern_lock_view), "hidePath"));
        List<Integer> order = ReflectionHelpers.getField(lock.findViewById(R.id.lock_view_number_lock_view), "digitOrder");
        // With the random keyboard on, the digits are shuffled, so the list is not 0 to 9 in
        // order.
        assertNotEquals(Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7, 8, 9), order);
        assertEquals(View.GONE, lock.findViewById(R.id.password_toolbar_image_layout).getVisibility());
        // Vibration is on by default: a key press vibrates, and no longer once switched off.
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        // order.indexOf(d) is the key slot showing digit d; for order [3, 1, 0, ...], digit 1 sits
        // on slot 1 and digit 0 on slot 2, so PIN_KEYS of that slot is the key to tap.
        lock.findViewById(TestDevice.PIN_KEYS[order.indexOf(1)]).performClick();
        assertTrue(shadowOf(vibrator).isVibrating());
        // Lets the first vibration run out before vibration is switched off, so the later check is
        // not fooled by it.
        idle(1000);
        click(R.id.vibration_when_layout);
        // Completes the saved PIN 1234 after the 1 typed above.
        for (char c : "234".toCharArray()) {
            lock.findViewById(TestDevice.PIN_KEYS[order.indexOf(c - '0')]).performClick();
        }
        assertFalse(shadowOf(vibrator).isVibrating());
        idle(150); // verified; without the animation the lock screen is gone at once
        assertNull(lock.getParent());
    }

    @Test
    public void relockTimingReachesTheLockEngine() {
        openSettings();
        assertTrue(selected(R.id.lock_after_quiting_cb));
        click(R.id.lock_after_screen_layout);
        // The engine reads lock type 1 after the screen-off row is chosen; the default row, lock
        // after quitting, is 0.
        assertEquals(1, LockManager.getInstance().getLockType());
        assertTrue(selected(R.id.lock_after_screen_cb) && !selected(R.id.lock_after_quiting_cb));
        click(R.id.custom_time_layout);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The list item at index 2 is three minutes, which the engine reports below as 180.
        shadowOf(TestDevice.find(dialog.getWindow().getDecorView(), ListView.class)).performItemClick(2); // 3 minutes
        idle(0);
        assertFalse(dialog.isShowing());
        assertTrue(selected(R.id.custom_time_cb) && !selected(R.id.lock_after_screen_cb));
        // The lock engine, started again, reads the chosen timing.
        ReflectionHelpers.setStaticField(LockManager.class, "instance", null);
        // Custom timing reads as type 2, with the three minutes given as a delay of 180, in
        // seconds.
        assertEquals(2, LockManager.getInstance().getLockType());
        assertEquals(180L, LockManager.getInstance().getLockDelay());
        click(R.id.lock_after_quiting_layout);
        ReflectionHelpers.setStaticField(LockManager.class, "instance", null);
        assertEquals(0, LockManager.getInstance().getLockType());
    }

    /**
     * Registers the package and then sends the package-added broadcast the system would send,
     * which is what lets the new-app lock react.
     */
    private void install(String pkg) {
        TestDevice.installApp(pkg, pkg);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
        idle(0);
    }

    @Test
    public void masterSwitchPostsItsNotificationAndNewAppsAreLockedWhileOn() {
        // Without this permission the service's notification could not be posted on recent Android
        // versions.
        shadowOf(app).grantPermissions("android.permission.POST_NOTIFICATIONS");
        Robolectric.buildService(LockService.class).create();
        openSettings();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        click(R.id.app_lock_enable_layout);
        assertFalse(LockManager.getInstance().isLockEnabled());
        // Switching the lock off posts a notification with id 40122; switching it on removes it.
        assertTrue(shadowOf(notifications).getNotification(40122) != null);
        click(R.id.app_lock_enable_layout);
        assertTrue(LockManager.getInstance().isLockEnabled());
        assertNull(shadowOf(notifications).getNotification(40122));
        // Off again, then tapping the notification turns the lock back on and takes it away.
        click(R.id.app_lock_enable_layout);
        // Launches the home from the notification's content intent, as a tap on it would.
        Robolectric.buildActivity(MainActivity.class, shadowOf(shadowOf(notifications).getNotification(40122).contentIntent)
                .getSavedIntent()).setup();
        assertTrue(LockManager.getInstance().isLockEnabled());
        assertNull(shadowOf(notifications).getNotification(40122));
        // Lock new apps is on by default; off at once, on again only through its reminder.
        assertTrue(checked(R.id.new_app_cb));
        // Switching the new-app lock off takes effect at once, so the app installed next stays
        // unlocked.
        click(R.id.new_app_layout);
        install("com.example.game");
        assertFalse(LockManager.getInstance().isLocked("com.example.game"));
        click(R.id.new_app_layout);
        // Switching it on first shows a reminder dialog; the switch stays off until the dialog is
        // confirmed.
        assertFalse(checked(R.id.new_app_cb));
        confirmDialog();
        assertTrue(checked(R.id.new_app_cb));
        install("com.example.maps");
        assertTrue(LockManager.getInstance().isLocked("com.example.maps"));
    }

    @Test
    public void uninstallProtectionHideIconAlertsAndHiddenNotifications() {
        openSettings();
        // The first confirm leads to the system's device-admin request; the test then makes the
        // admin active as if the user had accepted.
        click(R.id.uninstall_protection_layout);
        confirmDialog();
        Intent request = shadowOf(app).getNextStartedActivity();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.getAction());
        DevicePolicyManager policy = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        shadowOf(policy).setActiveAdmin(request.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
        // The page re-reads the admin state when home resumes, which is what checks the switch.
        home.pause().resume(); // back from the system screen
        assertTrue(checked(R.id.uninstall_protection_cb));
        click(R.id.uninstall_protection_layout);
        confirmDialog();
        assertFalse(checked(R.id.uninstall_protection_cb));
        // getActiveAdmins may return null when no admin is active, so both null and empty count as
        // removed.
        assertTrue(policy.getActiveAdmins() == null || policy.getActiveAdmins().isEmpty());

        click(R.id.hide_app_lock_rl);
        open(HideAppLockActivity.class, null).findViewById(R.id.hide_icon_layout).performClick();
        // Hiding the icon disables the launcher alias component of the app's own package.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager().getComponentEnabledSetting(
                new ComponentName(app, "com.prisario.lock.activity.LauncherAlias")));
        click(R.id.alert_in_incorrect);
        open(AlertInIncorrectActivity.class, null).findViewById(R.id.alert_enable_layout).performClick();
        assertTrue(WrongAttemptAlarm.getInstance().isEnabled());
        // Hiding notifications needs the listener access, asked for in the system settings; once
        // given, the row opens the notifications hidden so far.
        String listeners = "enabled_notification_listeners";
        // An empty list of enabled listeners means the app's listener has no access.
        Settings.Secure.putString(app.getContentResolver(), listeners, "");
        click(R.id.hide_notification_rl);
        // Without access the row sends the user to the system's notification-listener settings.
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        Settings.Secure.putString(app.getContentResolver(), listeners,
                new ComponentName(app, NotificationCollectorService.class).flattenToString());
        // The flattened component name in the list grants access, so the same row now opens the
        // hidden notifications.
        click(R.id.hide_notification_rl);
        started(NotificationActivity.class, null);
        assertTrue(prefs.isHideNotificationEnable());
    }

    @Test
    public void securityQuestionAndHintAreShownToWhoForgotThePassword() {
        openSettings();
        click(R.id.security_question_rl);
        // The security question is set on the password screen under the operation
        // setting_secret_guard.
        Activity setup = open(ALPasswordActivity.class, "setting_secret_guard");
        ((EditText) setup.findViewById(R.id.secret_question_input)).setText("First pet?");
        ((EditText) setup.findViewById(R.id.secret_answer_input)).setText("Rex");
        setup.findViewById(R.id.secret_guard_confirm_button).performClick();
        // Confirming a question with an answer closes the setup screen.
        assertTrue(setup.isFinishing());
        click(R.id.password_hint);
        Activity hint = open(PasswordHintActivity.class, null);
        ((EditText) hint.findViewById(R.id.hint_input)).setText(" the cat's birthday ");
        hint.findViewById(R.id.hint_save).performClick();
        // The saved hint is trimmed: the spaces around the typed text are not kept.
        assertEquals("the cat's birthday", prefs.getPasswordHint());
        // "Forgot PIN?" on the lock screen asks the question and shows the hint.
        lockScreen().findViewById(R.id.lock_view_forget_layout).performClick();
        // Forgot PIN opens ALPasswordActivityEx with operation forget_password, not the screen
        // used for setup.
        Activity forgot = open(ALPasswordActivityEx.class, "forget_password");
        assertEquals("First pet?", ((TextView) forgot.findViewById(R.id.secret_question_text)).getText().toString());
        // The hint is the first TextView inside the question's content frame.
        TextView shown = TestDevice.find(forgot.findViewById(R.id.secret_guard_content_frame), TextView.class);
        assertEquals("the cat's birthday", shown.getText().toString());
        ((EditText) forgot.findViewById(R.id.secret_answer_input)).setText("Rex");
        forgot.findViewById(R.id.secret_guard_confirm_button).performClick();
        // The right answer shows the password pad on the same screen.
        assertEquals(View.VISIBLE, forgot.findViewById(R.id.password_lock_view).getVisibility());
    }

    @Test
    public void aboutRowsCheckForUpdatesRateAndShowThePolicy() {
        openSettings();
        click(R.id.hide_update_reminder);
        // Hiding the update reminder is stored in the update manager.
        assertTrue(UpdateManager.getInstance().isHideReminder());
        click(R.id.app_update_new); // the store finds no newer version
        assertEquals(app.getString(R.string.update_latest_version), ShadowToast.getTextOfLatestToast());
        // With no newer version the new-version flag beside the row stays hidden.
        assertEquals(View.GONE, page.findViewById(R.id.app_update_new_flag).getVisibility());
        click(R.id.rate_for_us_rl);
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Rating opens a market URI for the app's own package.
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        click(R.id.privacy_policy_rl);
        WebView web = TestDevice.find(open(PrivacyPolicyActivity.class, null).getWindow().getDecorView(), WebView.class);
        // The policy page loads a local HTML file from the app's assets.
        assertEquals("file:///android_asset/AppPrivacy.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void permissionGuidesAndUseEnglish() {
        openSettings();
        click(R.id.background_start_permission_layout);
        // The background-start row opens the permission editor of the MIUI security app, naming
        // this package in the extras.
        Intent miui = shadowOf(app).getNextStartedActivity();
        assertEquals("miui.intent.action.APP_PERM_EDITOR", miui.getAction());
        assertEquals(app.getPackageName(), miui.getStringExtra("extra_pkgname"));
        click(R.id.special_permission_layout);
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        // The battery entry of the guide opens the hidden-apps configuration screen of the MIUI
        // power keeper.
        guide.findViewById(R.id.special_battery).performClick();
        assertEquals("com.miui.powerkeeper.ui.HiddenAppsConfigActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        guide.findViewById(R.id.special_close).performClick();
        assertFalse(guide.isShowing());
        // The screens the app opens after "Use English" are in English, and in the system's language after it is off.
        click(R.id.use_english_layout);
        assertEquals(Locale.ENGLISH, LocaleHelper.getLocale());
        // A home built after the switch gets the English configuration, as the chosen locale
        // applies to activities created later.
        Activity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Locale.ENGLISH, next.getResources().getConfiguration().getLocales().get(0));
        click(R.id.use_english_layout);
        next = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Switched off, new activities get the default locale again.
        assertEquals(Locale.getDefault(), next.getResources().getConfiguration().getLocales().get(0));
    }

    @Test
    public void useEnglishLeavesTheLockOverALockedSecurityCentre() throws Exception {
        String centre = "com.lbe.security.miui";
        ShadowSettings.setCanDrawOverlays(true);
        TestDevice.installApp(centre, "Security");
        LockManager.getInstance().addLockedApp(new AppInfo("Security", centre, null));
        // Starting the service begins the engine's polling of foreground apps; startCommand takes
        // flags 0 and start id 1.
        Robolectric.buildService(LockService.class).create().startCommand(0, 1);
        openSettings();
        click(R.id.use_english_layout);
        UsageStatsManager usage = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        // The sleeps keep the event's wall-clock time at least 2 ms apart from the times taken
        // before and after it.
        Thread.sleep(2);
        shadowOf(usage).addEvent(centre, System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);
        Thread.sleep(2);
        idle(400); // one poll of the lock engine
        // The lock overlay with its password view is still on top after Use English, over the
        // locked security centre.
        assertTrue(overlay() != null && overlay().findViewById(R.id.password_operation_view) != null);
    }
}
