/*
 * Drives the lock home screen and its search screen on a Robolectric device with three installed
 * apps, checking tab contents, lock toggles, the unlock confirmation and the permission guide.
 * Every test starts from cleared preferences and a saved PIN. restart() then drops the singletons
 * so that lock state is read again, as a fresh process would read it. Helpers find a row by its
 * visible name, so a row must be an attached child of its list to be found. grant() switches usage
 * access and overlay permission together, and idle() moves the main looper on so that posted work
 * and dialogs settle.
 */
package lock;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.prisario.lock.activity.ALPasswordActivity;
import com.prisario.lock.activity.ALPasswordActivityEx;
import com.prisario.lock.activity.LockActivity;
import com.prisario.lock.activity.MainActivity;
import com.prisario.lock.activity.SearchActivity;
import com.prisario.lock.module.service.LockService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import app.lock.data.LockRepository;
import app.lock.fragment.MainFragment;
import app.lock.guard.AppManager;
import app.lock.guard.LockManager;
import app.lock.prefs.AppLockerPreferences;
import app.lock.ui.PermissionDialog;
import model.AppInfo;
import support.TestDevice;
import tool.app.safe.applocker.R;

/** The lock home and search: the installed apps under their tabs, and their lock toggles. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * The package used wherever a test locks and unlocks a single app.
     */
    private static final String BANK = "com.example.bank";
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = TestDevice.init();
        // commit() writes synchronously, so the PIN set next lands in preferences that already
        // hold no lock or password state from an earlier test.
        AppLockerPreferences.getInstance().getPreferences().edit().clear().commit();
        AppLockerPreferences.getInstance().setSaveNumberPassword("1234");
        AppLockerPreferences.getInstance().setPasswordModel(1000);
        TestDevice.installApp("com.whatsapp", "WhatsApp");
        TestDevice.installApp(BANK, "Bank");
        TestDevice.installApp("com.example.notes", "Notes");
        // Singletons built while the apps were installed are discarded, so the first home() reads
        // the three apps fresh.
        restart();
    }

    /** As a new process: the apps and locked apps are read again, the home asks for the password. */
    private static void restart() {
        AppManager.getInstance().setLaunchFlag(false);
        // The repository is closed before its instance field is nulled, so its open handle is not
        // simply dropped.
        LockRepository.getInstance().close();
        // With the instance fields nulled, the next getInstance() call builds new objects that
        // reload the stored locked apps from scratch.
        ReflectionHelpers.setStaticField(LockManager.class, "instance", null);
        ReflectionHelpers.setStaticField(LockRepository.class, "instance", null);
        // This static flag survives between activities, so it is cleared to make the next home ask
        // for the password again.
        ReflectionHelpers.setStaticField(LockActivity.class, "unlocked", false);
    }

    private void grant(boolean granted) {
        // Usage-stats access and overlay permission are always set to the same state here;
        // startGuideStaysUntilBothPermissionsAreGiven sets the app op alone to split them.
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(),
                granted ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_IGNORED);
        ShadowSettings.setCanDrawOverlays(granted);
    }

    private static void idle(long ms) {
        // idleFor advances the paused looper's clock, running every delayed post that falls due
        // within ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The home as WelcomeActivity opens it once a password is set. */
    private MainActivity home() {
        // With show_lock set, the home starts LockActivity first, which the first test checks.
        Intent intent = new Intent(app, MainActivity.class).putExtra("show_lock", true);
        // The list reference is captured before the activity loads it.
        List<AppInfo> before = AppManager.getInstance().getAllApps();
        MainActivity home = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The comparison is by identity, so a reload that yields the same three apps still ends
        // the wait once AppManager holds a new list object.
        TestDevice.idleUntil(() -> AppManager.getInstance().getAllApps() != before);
        return home;
    }

    /** Selects the tab at this position and gives the list it shows. */
    private static RecyclerView tab(MainActivity home, int position) {
        ((TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(position).select();
        // One second of looper time lets the tab switch and the list binding finish before rows
        // are read.
        idle(1000);
        MainFragment apps = (MainFragment) home.getSupportFragmentManager().findFragmentByTag("main_apps");
        return apps.getTabFragment(position).getView().findViewById(R.id.app_info_rv);
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Only attached children are read, so rows scrolled out of view are missing; the last test
        // uses a tall screen for this reason.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.app_info_name)).getText().toString());
        }
        return names;
    }

    private static View row(RecyclerView list, String name) {
        // An unknown name gives index -1, and getChildAt(-1) returns null, so the caller then
        // fails with a NullPointerException.
        return list.getChildAt(names(list).indexOf(name));
    }

    private static boolean switchOn(RecyclerView list, String name) {
        // The lock state is read from the switch's selected state, not from a checked state.
        return row(list, name).findViewById(R.id.app_info_sw).isSelected();
    }

    private static void unlock(RecyclerView list, String name) {
        // Clicking a locked row opens a confirmation dialog, and pressing confirm there removes
        // the lock.
        row(list, name).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        idle(100);
    }

    /** Back on the home from one of its screens started for a result. */
    private static void backOnHome(MainActivity home) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Delivering a cancelled result for a request the home started itself takes the same
        // onActivityResult path as returning from any screen it launched for a result.
        home.startActivityForResult(intent, 1);
        shadowOf(home).receiveResult(intent, Activity.RESULT_CANCELED, null);
        idle(100);
    }

    private static void closeGuide() {
        ShadowDialog.getLatestDialog().findViewById(R.id.permission_close).performClick();
        idle(100);
    }

    @Test
    public void homeListsTheAppsByTabAndTheirToggleLocksUntilAConfirmedUnlock() throws Exception {
        // With both permissions granted, locking goes through without the permission guide.
        grant(true);
        MainActivity home = home();
        Intent lock = shadowOf(home).getNextStartedActivity();
        assertEquals(LockActivity.class.getName(), lock.getComponent().getClassName());
        Activity lockScreen = Robolectric.buildActivity(LockActivity.class, lock).setup().get();
        // Forgot leads to the security question; the password set there is the one asked for.
        lockScreen.findViewById(R.id.lock_view_forget_layout).performClick();
        Intent forgot = shadowOf(lockScreen).getNextStartedActivityForResult().intent;
        assertEquals(ALPasswordActivityEx.class.getName(), forgot.getComponent().getClassName());
        assertEquals("forget_password", forgot.getStringExtra("key_operation"));
        // The PIN is changed directly, so the OK result below behaves as if ALPasswordActivityEx
        // had saved 5678.
        AppLockerPreferences.getInstance().setSaveNumberPassword("5678");
        shadowOf(lockScreen).receiveResult(forgot, Activity.RESULT_OK, null);
        TestDevice.typePin(lockScreen, "5678");
        // Typing the new PIN finishes the lock screen, and LockService has been started by then.
        assertTrue(lockScreen.isFinishing());
        assertEquals(LockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Positions 1 and 2 each list only one of the three installed apps; position 3, the
        // advanced tab, lists a recent entry among its rows.
        assertEquals(asList("WhatsApp"), names(tab(home, 1)));
        assertEquals(asList("WhatsApp"), names(tab(home, 2)));
        assertTrue(names(tab(home, 3)).contains(home.getString(R.string.recent)));
        RecyclerView all = tab(home, 0);
        // The all-apps tab lists the three apps sorted by name.
        assertEquals(asList("Bank", "Notes", "WhatsApp"), names(all));
        row(all, "Bank").performClick();
        assertTrue(switchOn(all, "Bank"));

        // After a simulated process restart the lock is still there, so locking was persisted, not
        // only kept in memory.
        restart();
        home = home();
        all = tab(home, 0);
        assertTrue(switchOn(all, "Bank"));
        row(all, "Bank").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick(); // not without the confirmation
        // Cancelling the confirmation leaves the app locked.
        assertTrue(LockManager.getInstance().isLocked(BANK));
        unlock(all, "Bank");
        assertFalse(switchOn(all, "Bank"));
        // A fresh LockManager also reads the app as unlocked, so the unlock was persisted too.
        restart();
        assertFalse(LockManager.getInstance().isLocked(BANK));
    }

    @Test
    public void searchFindsAnAppByPartOfItsNameAndLocksIt() {
        grant(true);
        MainActivity home = home();
        home.findViewById(R.id.search_iv_id).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, next).setup().get();
        ((EditText) search.findViewById(R.id.search_input)).setText("aNk");
        idle(100);
        RecyclerView list = search.findViewById(R.id.search_list);
        assertEquals(asList("Bank"), names(list));
        // An unlocked row locks at once, with no dialog; only unlocking asks for confirmation.
        row(list, "Bank").performClick();
        assertTrue(LockManager.getInstance().isLocked(BANK));
        unlock(list, "Bank");
        assertFalse(LockManager.getInstance().isLocked(BANK));
        ((EditText) search.findViewById(R.id.search_input)).setText("xyz");
        idle(100);
        // A query with no match shows the empty view.
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_empty).getVisibility());
        ((EditText) search.findViewById(R.id.search_input)).setText(" ");
        idle(100);
        assertEquals(0, list.getChildCount());
        assertEquals(View.GONE, search.findViewById(R.id.search_empty).getVisibility());
    }

    @Test
    public void lockingWithoutThePermissionsShowsTheirGuideThenLocksOnceGranted() throws Exception {
        // grant() is never called here, so both permission checks fail and locking must wait.
        MainActivity home = home();
        RecyclerView all = tab(home, 0);
        row(all, "Bank").performClick();
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide instanceof PermissionDialog && guide.isShowing());
        // While the guide shows, the lock is held back instead of being saved.
        assertFalse(LockManager.getInstance().isLocked(BANK));
        guide.findViewById(R.id.permission_usage).performClick(); // to the system page, granted there
        Intent settings = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, settings.getAction());
        grant(true);
        // The settings page comes back with RESULT_CANCELED, yet the home rechecks the permissions
        // and applies the held-back lock.
        shadowOf(home).receiveResult(settings, Activity.RESULT_CANCELED, null);
        idle(100);
        assertTrue(switchOn(all, "Bank"));
        assertTrue(LockManager.getInstance().isLocked(BANK));
        closeGuide();
        unlock(all, "Bank"); // the app locked is no longer pending: a later return leaves it unlocked
        backOnHome(home);
        // Once the pending lock is used up, a later return to the home does not lock the app
        // again.
        assertFalse(LockManager.getInstance().isLocked(BANK));

        // With the permissions revoked, a tap in search also waits, and the lock is applied when
        // the guide closes with both permissions granted.
        grant(false); // search results wait for them the same way
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.search_input)).setText("note");
        idle(100);
        RecyclerView found = search.findViewById(R.id.search_list);
        row(found, "Notes").performClick();
        assertFalse(LockManager.getInstance().isLocked("com.example.notes"));
        grant(true);
        closeGuide();
        assertTrue(LockManager.getInstance().isLocked("com.example.notes"));
        unlock(found, "Notes");
        backOnHome(home);
        assertFalse(LockManager.getInstance().isLocked("com.example.notes"));

        // The advanced tab's recent row follows the same waiting rule; its lock is stored under
        // its own package key.
        grant(false); // the advanced tab's rows wait for the permissions too
        RecyclerView advanced = tab(home, 3);
        row(advanced, home.getString(R.string.recent)).performClick();
        grant(true);
        closeGuide();
        assertTrue(LockManager.getInstance().isLocked("com.prisario.alg.recent"));
        unlock(advanced, home.getString(R.string.recent));
        backOnHome(home);
        assertFalse(LockManager.getInstance().isLocked("com.prisario.alg.recent"));
    }

    @Test
    public void startsAskForMissingPermissionsWhileAppsAreLockedAndTheSecondForASecurityQuestion() {
        // With nothing locked, a start shows no guide even though the permissions are missing.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(null, ShadowDialog.getLatestDialog()); // nothing locked yet
        LockManager.getInstance().addLockedApp(new AppInfo("Bank", BANK, null));
        // With a locked app and the permissions missing, the start opens the permission guide.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PermissionDialog);

        grant(true);
        // Clearing the dialog record makes a null latest dialog mean that this start showed none.
        ShadowDialog.reset();
        // With the permissions granted, the first start shows no dialog, while the next start
        // opens one whose confirm leads to setting a security question.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(null, ShadowDialog.getLatestDialog());
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        Intent next = shadowOf(second).getNextStartedActivity();
        assertEquals(ALPasswordActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("setting_secret_guard", next.getStringExtra("key_operation"));
    }

    @Test
    public void startGuideStaysUntilBothPermissionsAreGiven() {
        LockManager.getInstance().addLockedApp(new AppInfo("Bank", BANK, null));
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog guide = ShadowDialog.getLatestDialog();
        guide.findViewById(R.id.permission_usage).performClick();
        Intent settings = shadowOf(home).getNextStartedActivityForResult().intent;
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // Only usage access is switched on here.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(),
                AppOpsManager.MODE_ALLOWED); // usage access only: drawing over apps is still missing
        shadowOf(home).receiveResult(settings, Activity.RESULT_CANCELED, null);
        // Two seconds of looper time let the guide refresh its permission states after the return.
        idle(2000);
        assertTrue(guide.isShowing());
        assertEquals(app.getString(R.string.permission_state_granted),
                ((TextView) guide.findViewById(R.id.permission_usage_state)).getText().toString());
        // Lock monitoring is not started while one permission is still missing.
        assertEquals(null, shadowOf(app).getNextStartedService());
        grant(true);
        // A second return, now with both permissions granted, closes the guide and starts
        // LockService.
        shadowOf(home).receiveResult(settings, Activity.RESULT_CANCELED, null);
        idle(2000);
        assertFalse(guide.isShowing());
        assertEquals(LockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    /**
     * The tall-screen qualifier lets all six rows attach at once, which names() needs.
     */
    @Test
    @Config(qualifiers = "h1200dp")
    public void tabsSortByPinyinAndKeepSystemAppsAndGamesApart() {
        // The escaped non-Latin name is expected among the Latin names in the position its pinyin
        // gives it.
        TestDevice.installApp("com.example.beijing", "\u5317\u4eac");
        TestDevice.installApp("com.android.settings", "Settings");
        TestDevice.installApp("com.example.chess", "Chess");
        // Flags set on the shadow package manager's stored info make the home classify one app as
        // a system app and the other as a game.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo("com.android.settings").applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo("com.example.chess").applicationInfo.flags |= ApplicationInfo.FLAG_IS_GAME;
        grant(true);
        MainActivity home = home();
        // System apps and games still appear in the all-apps tab, besides having their own tabs at
        // positions 4 and 5.
        assertEquals(asList("Bank", "\u5317\u4eac", "Chess", "Notes", "Settings", "WhatsApp"), names(tab(home, 0)));
        assertEquals(asList("Settings"), names(tab(home, 4)));
        assertEquals(asList("Chess"), names(tab(home, 5)));
        RecyclerView advanced = tab(home, 3);
        row(advanced, "Settings").performClick(); // guards force stop through the settings app
        assertTrue(LockManager.getInstance().isLocked("com.android.settings"));
    }
}
