/*
 * Robolectric tests of the app lock. A LockService polls usage events for the foreground app; when
 * a locked app comes to the front, a lock overlay is added through the window manager and stays
 * until the right PIN is typed. Each test starts from cleared preferences with PIN 1234, overlay
 * permission granted, Chat installed and locked, and the service started. foreground posts a
 * move-to-foreground event and advances the main looper by one poll. overlay finds the lock view
 * among the window manager's views. The tests cover the wrong-PIN lockout, relock modes, the
 * master switch, the forgotten-password path, intruder photos, hidden notifications and
 * fingerprint unlock.
 */
package engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.passwordui.LockView;
import com.prisario.lock.activity.ALPasswordActivityEx;
import com.prisario.lock.activity.AnonymousAccessActivity;
import com.prisario.lock.activity.FingerprintTransparentActivity;
import com.prisario.lock.activity.MainActivity;
import com.prisario.lock.activity.NotificationActivity;
import com.prisario.lock.module.service.LockService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowNotificationListenerService;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.lock.data.LockRepository;
import app.lock.guard.LockManager;
import app.lock.guard.LockScreenOverlay;
import app.lock.model.AppEntry;
import app.lock.prefs.AnonymousPhotoStore;
import app.lock.prefs.AppLockerPreferences;
import guard.IntruderRecordStore;
import manager.LockoutManager;
import model.AppInfo;
import notification.NotificationCollectorService;
import support.TestDevice;
import tool.app.safe.applocker.R;

/** The lock engine: the service watching the foreground app and the overlay guarding locked apps. */
@RunWith(RobolectricTestRunner.class)
public class LockEngineTest {
    /**
     * CHAT is the package locked in setUp. HOME is never locked and serves as the app to switch
     * to.
     */
    private static final String CHAT = "com.example.chat";
    private static final String HOME = "com.example.launcher";
    private Application app;
    private AppLockerPreferences prefs;

    @Before
    public void setUp() {
        app = TestDevice.init();
        prefs = AppLockerPreferences.getInstance();
        // Cleared synchronously, so no stored setting survives from an earlier test apart from
        // what setUp sets next.
        prefs.getPreferences().edit().clear().commit();
        prefs.setSaveNumberPassword("1234");
        // 60 seconds is well past the 30-second countdown that the lockout test sees.
        idle(60000); // ends a lockout left by an earlier test
        // Granted by default; one test withdraws it for its first check.
        ShadowSettings.setCanDrawOverlays(true);
        TestDevice.installApp(CHAT, "Chat");
        LockManager.getInstance().addLockedApp(new AppInfo("Chat", CHAT, null));
        // Created and started with flags 0 and start id 1, so that the polling which idle advances
        // is running.
        Robolectric.buildService(LockService.class).create().startCommand(0, 1);
    }

    private static void idle(long ms) {
        // Runs the tasks that fall due within the given span on the paused main looper and moves
        // its clock forward. Polls, animations and countdowns happen only during these calls.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void foreground(String pkg) throws InterruptedException {
        UsageStatsManager usage = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        // The monitor asks for the events of [its last poll, now) by the wall clock: keep them apart.
        Thread.sleep(2);
        // Sleeping on each side keeps this event's time apart from the poll boundaries before and
        // after it.
        shadowOf(usage).addEvent(pkg, System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);
        Thread.sleep(2);
        idle(400); // one poll of the monitor
    }

    /** The lock overlay in its window, or null. */
    private View overlay() {
        // Identifies the overlay by its camera button id.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (view.findViewById(R.id.password_camera) != null) {
                return view;
            }
        }
        return null;
    }

    private static String text(View overlay, int id) {
        return ((TextView) overlay.findViewById(id)).getText().toString();
    }

    @Test
    public void lockedAppInFrontIsCoveredUntilTheRightPin() throws Exception {
        foreground(CHAT);
        View overlay = overlay();
        // The overlay must contain the PIN pad.
        assertTrue(overlay != null && overlay.findViewById(R.id.password_operation_view) != null);
        TestDevice.typePin(overlay, "0000");
        // 0000 is wrong: the message shows the password error, and the error count is 1.
        assertEquals(app.getString(R.string.text_password_error), text(overlay, R.id.lock_view_message));
        assertEquals(1, ((LockView) overlay.findViewById(R.id.password_lock_view)).getCurrentErrorCount());
        TestDevice.typePin(overlay, "1234");
        idle(2000); // the unlock animation
        // The right PIN removes the overlay once the unlock animation has run.
        assertEquals(null, overlay());
        foreground(CHAT); // still in front: stays open
        assertEquals(null, overlay());
    }

    @Test
    public void nothingCoversWithoutOverlayPermissionAndOneUnlockUndoesADoubleLock() throws Exception {
        ShadowSettings.setCanDrawOverlays(false);
        foreground(CHAT);
        // Without overlay permission, a locked app in front gets no overlay.
        assertEquals(null, overlay());
        ShadowSettings.setCanDrawOverlays(true);
        AppInfo chat = new AppInfo("Chat", CHAT, null);
        LockManager.getInstance().addLockedApp(chat); // locked a second time
        // A single removal is enough: after switching away and back, nothing covers Chat and the
        // repository no longer lists it.
        LockManager.getInstance().removeLockedApp(chat);
        // Switching to HOME first makes Chat's return a new foreground change.
        foreground(HOME);
        foreground(CHAT);
        assertEquals(null, overlay());
        assertFalse(LockRepository.getInstance().getLockedPackages().contains(CHAT));
    }

    @Test
    public void fiveWrongPinsLockTheOverlayForACountdown() throws Exception {
        foreground(CHAT);
        View overlay = overlay();
        // Five wrong PINs start the lockout, which shows a 30-second countdown in the title.
        for (int i = 0; i < 5; i++) {
            TestDevice.typePin(overlay, "9999");
        }
        assertTrue(LockoutManager.getInstance().isLocked());
        assertEquals(app.getString(R.string.text_countdown_plural, "30"), text(overlay, R.id.lock_view_title));
        TestDevice.typePin(overlay, "1234"); // ignored during the lockout
        // The overlay is still attached, so the correct PIN typed during the lockout did nothing.
        assertTrue(overlay.getParent() != null);
        // 31 seconds runs past the 30-second countdown, and after that the same PIN unlocks.
        idle(31000);
        TestDevice.typePin(overlay, "1234");
        idle(2000);
        assertEquals(null, overlay());
    }

    /**
     * Brings Chat back through HOME, unlocks it with 1234 and checks that the overlay is gone, so
     * each relock mode starts from an open Chat.
     */
    private void unlock() throws InterruptedException {
        foreground(HOME);
        foreground(CHAT);
        TestDevice.typePin(overlay(), "1234");
        idle(2000);
        assertEquals(null, overlay());
    }

    @Test
    public void relockFollowsTheChosenMode() throws Exception {
        unlock(); // mode 0: leaving the app locks it again
        foreground(HOME);
        foreground(CHAT);
        assertTrue(overlay() != null);
        TestDevice.typePin(overlay(), "1234");
        LockManager.getInstance().setLockType(1); // after the screen goes off
        unlock();
        foreground(HOME);
        foreground(CHAT);
        // In mode 1, Chat stays open across switches away and back.
        assertEquals(null, overlay());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(400);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle(400);
        // After the screen goes off and on, the overlay is back without Chat being brought to the
        // front again.
        assertTrue(overlay() != null);
        LockManager.getInstance().setLockType(2); // after the custom delay (seconds)
        // In mode 2 with a 30-second delay, a quick switch away and back stays open, but 31
        // seconds away relocks Chat.
        LockManager.getInstance().setLockDelay(30L);
        unlock();
        foreground(HOME);
        foreground(CHAT);
        assertEquals(null, overlay());
        foreground(HOME);
        idle(31000);
        foreground(CHAT);
        assertTrue(overlay() != null);
    }

    @Test
    public void masterSwitchOffGuardsNothingAndItsNotificationTurnsItBackOn() throws Exception {
        // Granted so that posting the stopped notification is not blocked by the permission.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.main_tab_settings).performClick();
        // Tapping the enable row on the settings tab clears the master switch in preferences.
        home.findViewById(R.id.app_lock_enable_layout).performClick();
        assertFalse(prefs.isAppLockEnable());
        foreground(CHAT);
        assertEquals(null, overlay());
        // The stopped notification is fetched by its id, and its title names the app.
        Notification stopped = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(40122);
        assertEquals(app.getString(R.string.app_locker_has_stopped, app.getString(R.string.app_locker_name)),
                stopped.extras.getString(Notification.EXTRA_TITLE));
        // Opening MainActivity with the notification's saved intent turns the switch back on, and
        // Chat locks again after a switch away and back.
        Intent again = shadowOf(stopped.contentIntent).getSavedIntent();
        Robolectric.buildActivity(MainActivity.class, again).setup();
        assertTrue(prefs.isAppLockEnable());
        foreground(HOME);
        foreground(CHAT);
        assertTrue(overlay() != null);
    }

    @Test
    public void forgotPasswordOnTheOverlayAsksTheSecurityQuestion() throws Exception {
        // Stores the question that the forget screen is expected to show.
        prefs.putString("save_secret_question", app.getString(R.string.secret_question_1));
        foreground(CHAT);
        overlay().findViewById(R.id.lock_view_forget_layout).performClick();
        // The forget link starts ALPasswordActivityEx. Robolectric only records the intent, so the
        // test builds the activity from it.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ALPasswordActivityEx.class.getName(), started.getComponent().getClassName());
        Activity forget = Robolectric.buildActivity(ALPasswordActivityEx.class, started).setup().get();
        foreground(app.getPackageName()); // the app's own screen comes up: the overlay steps aside
        assertEquals(null, overlay());
        assertEquals(app.getString(R.string.secret_question_1),
                ((TextView) forget.findViewById(R.id.secret_question_text)).getText().toString());
    }

    @Test
    public void wrongAttemptsPhotographTheIntruderUnderTheAppsName() throws Exception {
        // A front camera is registered at index 0 so the capture has a camera to open.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        // Turned on on the intruders screen: the camera is asked for first; then after two wrong tries.
        Activity photos = Robolectric.buildActivity(AnonymousAccessActivity.class).setup().get();
        photos.findViewById(R.id.anonymous_enable_layout).performClick();
        // Enabling first asks for the CAMERA permission and leaves the setting off until it is
        // granted.
        assertEquals(Manifest.permission.CAMERA, shadowOf(photos).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(prefs.getBoolean("save_anonymous_status", false));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The grant and its result callback are supplied by hand with request code 1.
        photos.onRequestPermissionsResult(1, new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_GRANTED});
        ((RadioGroup) photos.findViewById(R.id.anonymous_times)).getChildAt(1).performClick();
        // The second radio option sets the threshold that the two wrong PINs below reach.
        foreground(CHAT);
        for (int i = 0; i < 2; i++) {
            TestDevice.typePin(overlay(), "9999");
        }
        // The capture completes later, so the test idles until exactly one record exists.
        TestDevice.idleUntil(() -> IntruderRecordStore.getInstance().getRecords().size() == 1);
        AppEntry record = IntruderRecordStore.getInstance().getRecords().get(0);
        // The record is labelled with the locked app's name and points at a photo file on disk.
        assertEquals("Chat", record.getLabel());
        assertTrue(new File(record.getPath()).exists());
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home screen's intruder counter reads 1.
        assertEquals("1", ((TextView) home.findViewById(R.id.intruder_value)).getText().toString());
        photos = Robolectric.buildActivity(AnonymousAccessActivity.class).setup().get();
        RecyclerView list = photos.findViewById(R.id.anonymous_rv);
        // Laying out the list creates its rows. A long press on the only row deletes both the file
        // and the record.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals(1, list.getChildCount());
        list.getChildAt(0).performLongClick();
        assertFalse(new File(record.getPath()).exists());
        assertTrue(IntruderRecordStore.getInstance().getRecords().isEmpty());
    }

    @Test
    public void lockedAppsNotificationsAreHiddenAndListed() throws Exception {
        ComponentName listener = new ComponentName(app, NotificationCollectorService.class);
        // Listing the collector in enabled_notification_listeners registers it as a notification
        // listener.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", listener.flattenToString());
        NotificationCollectorService service = Robolectric.buildService(NotificationCollectorService.class).create().get();
        ShadowNotificationListenerService shade = Shadow.extract(service);
        Notification message = new Notification.Builder(app, "chat").setContentTitle("Ann")
                .setContentText("See you at six").setSmallIcon(R.mipmap.ic_notification).build();
        shade.addActiveNotification(CHAT, 7, message);
        shade.addActiveNotification(HOME, 8, message); // not locked: stays
        for (StatusBarNotification sbn : service.getActiveNotifications()) {
            // Each active notification is passed to onNotificationPosted by hand. Only Chat's is
            // removed, since only Chat is locked.
            service.onNotificationPosted(sbn);
        }
        assertEquals(1, service.getActiveNotifications().length);
        assertEquals(HOME, service.getActiveNotifications()[0].getPackageName());
        Activity list = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.notification_rv);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        assertEquals(1, rows.getChildCount());
        // The hidden notification's text is kept and shown in NotificationActivity's list.
        assertEquals("See you at six",
                ((TextView) rows.getChildAt(0).findViewById(R.id.hidden_content)).getText().toString());
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home screen's notification counter reads 1.
        assertEquals("1", ((TextView) home.findViewById(R.id.notification_value)).getText().toString());
    }

    @Test
    public void enrolledFingerprintUnlocksTheOverlayWhenSwitchedOn() throws Exception {
        ShadowFingerprintManager finger = Shadow.extract(app.getSystemService(Context.FINGERPRINT_SERVICE));
        // Hardware present and one enrolled fingerprint, together with fingerprint unlock turned
        // on and lock type 1.
        finger.setIsHardwareDetected(true);
        finger.setDefaultFingerprints(1);
        prefs.putBoolean("save_fingerprint_model", true);
        LockManager.getInstance().setLockType(1);
        foreground(CHAT);
        // The lock then starts FingerprintTransparentActivity. The test builds it from the
        // recorded intent before reporting a successful scan.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(FingerprintTransparentActivity.class.getName(), started.getComponent().getClassName());
        Robolectric.buildActivity(FingerprintTransparentActivity.class, started).setup();
        finger.authenticationSucceeds();
        idle(2000);
        assertEquals(null, overlay());
        foreground(HOME);
        foreground(CHAT); // verified until the screen goes off
        assertEquals(null, overlay());
    }

    @Test
    public void overlayGoesAwayAfterTheLockOrThePasswordsAreTurnedOff() throws Exception {
        foreground(CHAT);
        assertTrue(overlay() != null);
        // Turning the lock off removes the visible overlay at the next poll, and the overlay
        // reports that it is not visible.
        LockManager.getInstance().setLockEnabled(false);
        foreground(HOME);
        assertEquals(null, overlay());
        assertFalse(LockScreenOverlay.getInstance().isVisible());
        LockManager.getInstance().setLockEnabled(true);
        foreground(CHAT);
        assertTrue(overlay() != null);
        // After an empty PIN is saved, the next poll removes the overlay as well.
        prefs.setSaveNumberPassword("");
        foreground(HOME);
        assertEquals(null, overlay());
    }

    @Test
    public void intruderPhotosAreListedNewestFirst() throws Exception {
        File dir = new File(AnonymousPhotoStore.anonymousDir);
        dir.mkdirs();
        // Three files are created out of order. The listing must return them with the latest stamp
        // first and the earliest last.
        for (String stamp : new String[] {"2001-05-01_10-00-00", "2001-05-03_09-00-00", "2001-05-02_23-59-59"}) {
            new File(dir, "IMG_" + stamp + ".jpg").createNewFile();
        }
        List<String> names = new ArrayList<>();
        for (String path : AnonymousPhotoStore.listAnonymousFiles()) {
            // Keeps only this test's own files, since the folder may also hold photos left by
            // other tests.
            if (new File(path).getName().startsWith("IMG_2001-")) {
                names.add(new File(path).getName());
            }
        }
        assertEquals(Arrays.asList("IMG_2001-05-03_09-00-00.jpg", "IMG_2001-05-02_23-59-59.jpg",
                "IMG_2001-05-01_10-00-00.jpg"), names);
    }
}
