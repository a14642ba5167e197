/*
 * Exercises the lock-screen skins under Robolectric with native graphics, against a local
 * ThemeStoreServer that serves pictures from a temporary folder. setUp clears the preferences,
 * saves a PIN, writes two solid-colour JPEGs into the store's bucket folder, starts the store and
 * sets the app's replacement prefix to the store's URL, so the tests can see which skin pictures
 * the app requests. tearDown clears Glide and closes the store. The tests open the theme page, the
 * app's own LockActivity and the overlay shown over a locked package. They check each preview or
 * background either by the resource it was made from or by the colour at the centre of its bitmap.
 */
package theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.passwordui.NumberLockView;
import com.bumptech.glide.Glide;
import com.android.passwordui.PatternLockView;
import com.prisario.lock.activity.LockActivity;
import com.prisario.lock.activity.MainActivity;
import com.prisario.lock.activity.ThemeActivity;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import app.lock.config.AppConfig;
import app.lock.config.ThemeStoreServer;
import app.lock.guard.AppManager;
import app.lock.guard.LockManager;
import app.lock.guard.LockScreenOverlay;
import app.lock.prefs.AppLockerPreferences;
import app.lock.prefs.StackBlur;
import support.TestDevice;
import tool.app.safe.applocker.R;

/** Lock-screen skins: the theme page, applying a skin to the lock screens, the overlay's skin button. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemeTest {
    /**
     * JUnit creates the folder before each test and deletes it after, so a picture one test
     * deletes is back for the next.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * The store is created fresh in each setUp and closed in tearDown; its request log shows which
     * picture paths the app asked for.
     */
    private ThemeStoreServer store;

    @Before
    public void setUp() throws Exception {
        TestDevice.init();
        // Clearing first drops any skin or lock type a previous test saved, so every test starts
        // from the default skins that the first test finds checked.
        AppLockerPreferences.getInstance().getPreferences().edit().clear().commit();
        AppLockerPreferences.getInstance().setSaveNumberPassword("1234");
        AppManager.getInstance().setLaunchFlag(false);
        // The two pictures sit under the keys of the PIN and pattern skin 0003. Their different
        // colours let assertColor tell which file a view received.
        skinPicture("skin/number_0003.jpg", Color.YELLOW);
        skinPicture("skin/pattern_0003.jpg", Color.MAGENTA);
        store = new ThemeStoreServer(folder.getRoot(), 0);
        // From here on, the skin picture URLs the app builds start with the local store's address.
        AppConfig.getInstance().getOssConfig().replacementPrefix = store.getUrl();
    }

    @After
    public void tearDown() {
        Glide.tearDown(); // no picture cached for the next test
        // Closing releases the server before the next test starts its own.
        store.close();
    }

    /** A picture in the store's bucket folder of this app (mode 0: "lockas/"). */
    private void skinPicture(String key, int color) throws Exception {
        // The file path mirrors the request path: key skin/number_0003.jpg is written to
        // lockas/skin/number_0003.jpg and served as /lockas/skin/number_0003.jpg, the path the
        // tests look for in the request log.
        File file = new File(folder.getRoot(), "lockas/" + key);
        file.getParentFile().mkdirs();
        // The colour given here is what the tests later read at the centre of a preview or
        // background decoded from this file.
        TestDevice.jpeg(file, 40, 60, color);
    }

    /**
     * Runs the main-looper tasks due within one second of fake time, such as work posted by a
     * click. Loads that take longer are waited for with TestDevice.idleUntil.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Builds and starts the home activity, then opens its theme tab by clicking it, as a user
     * would.
     */
    private MainActivity themePage() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        home.findViewById(R.id.main_tab_theme).performClick();
        idle();
        return home;
    }

    /**
     * instantiateItem returns the pager's page for a position, here a RecyclerView. Position 0
     * holds the PIN skins and 1 the pattern skins, as the page titles in the first test show. The
     * second test calls this again after clicks and reads the check marks from the result.
     */
    private static RecyclerView tab(MainActivity home, int position) {
        ViewPager pager = home.findViewById(R.id.theme_vp);
        return (RecyclerView) pager.getAdapter().instantiateItem(pager, position);
    }

    @Test
    public void themePageListsPinAndPatternSkinsWithTheirPictures() {
        MainActivity home = themePage();
        ViewPager pager = home.findViewById(R.id.theme_vp);
        assertEquals(home.getString(R.string.theme_pin), pager.getAdapter().getPageTitle(0));
        assertEquals(home.getString(R.string.theme_pattern), pager.getAdapter().getPageTitle(1));
        RecyclerView pin = tab(home, 0);
        RecyclerView pattern = tab(home, 1);
        // Each tab lists three skins. Waiting until position 2 holds a bitmap means both store
        // pictures have arrived, since the built-in rows show resource drawables.
        TestDevice.idleUntil(() -> loaded(pin, 2) && loaded(pattern, 2));
        // Three rows per tab: built-in skins 0001 and 0002 at positions 0 and 1, then the store's
        // 0003 at 2.
        assertEquals(3, pin.getChildCount());
        assertEquals(3, pattern.getChildCount());
        // built-in skins show their wallpaper (skin 0001: "0003", skin 0002: "0001" unless chosen)
        assertEquals(R.drawable.wallpaper_background_0003, shadowOf(preview(pin, 0)).getCreatedFromResId());
        assertEquals(R.drawable.wallpaper_background_0001, shadowOf(preview(pattern, 1)).getCreatedFromResId());
        // the store's skins: their pictures came from the store
        assertTrue(store.getRequests().containsAll(List.of("/lockas/skin/number_0003.jpg", "/lockas/skin/pattern_0003.jpg")));
        // YELLOW went to the PIN picture and MAGENTA to the pattern picture in setUp, so each tab
        // shows its own file and not the other's.
        assertColor(Color.YELLOW, ((BitmapDrawable) preview(pin, 2)).getBitmap());
        assertColor(Color.MAGENTA, ((BitmapDrawable) preview(pattern, 2)).getBitmap());
        // the current skins (0002) are checked
        assertEquals(View.VISIBLE, pin.getChildAt(1).findViewById(R.id.theme_checked).getVisibility());
        // Only the current skin shows the check mark; the store row at position 2 has none.
        assertEquals(View.GONE, pin.getChildAt(2).findViewById(R.id.theme_checked).getVisibility());
    }

    @Test
    public void chosenSkinsDressTheOverlayAndTheAppLock() {
        AppLockerPreferences prefs = AppLockerPreferences.getInstance();
        prefs.setPatternStyleBackground1("0012"); // built-in pattern skin 0001 on a wallpaper the code blurs
        MainActivity home = themePage();
        // Three children on both tabs are enough to click the rows; their pictures need not have
        // loaded.
        TestDevice.idleUntil(() -> tab(home, 0).getChildCount() == 3 && tab(home, 1).getChildCount() == 3);
        tab(home, 0).getChildAt(2).performClick(); // the store's PIN skin
        idle();
        tab(home, 1).getChildAt(0).performClick(); // built-in pattern skin 0001
        idle();
        // On the PIN tab, the check has moved from the default row at position 1 to the chosen
        // store row.
        assertEquals(View.VISIBLE, tab(home, 0).getChildAt(2).findViewById(R.id.theme_checked).getVisibility());
        assertEquals(View.GONE, tab(home, 0).getChildAt(1).findViewById(R.id.theme_checked).getVisibility());

        // the overlay over a locked app, PIN: the skin's keypad colour over its picture from the store
        View overlay = showOverlay();
        // With only the PIN saved, the overlay shows the keypad.
        NumberLockView keypad = overlay.findViewById(R.id.lock_view_number_lock_view);
        assertEquals(Color.parseColor("#ffeb3b"), keypad.getNumberStyle().getTextColor());
        ImageView background = overlay.findViewById(R.id.password_background);
        // The background is fetched from the store, so the test waits for a BitmapDrawable before
        // sampling its colour.
        TestDevice.idleUntil(() -> background.getDrawable() instanceof BitmapDrawable);
        assertColor(Color.YELLOW, ((BitmapDrawable) background.getDrawable()).getBitmap());

        // the app's own lock, pattern: skin 0001's white dots over its wallpaper, blurred
        prefs.setSavePatternPassword("01258");
        // These two settings, which the other pattern tests also make, get LockActivity to show
        // the pattern grid that the next lines read.
        prefs.setPasswordModel(2000);
        // The activity is built after both skin choices, so it reads them when it is created.
        LockActivity lock = Robolectric.buildActivity(LockActivity.class).setup().get();
        PatternLockView grid = lock.findViewById(R.id.lock_view_pattern_lock_view);
        assertEquals(Color.WHITE, grid.getPatternStyle().getDotColor());
        Drawable wallpaper = ((ImageView) lock.findViewById(R.id.password_background)).getDrawable();
        // The expected bitmap is built separately: the 0012 wallpaper decoded from resources and
        // passed through StackBlur.blurBitmap with 20. sameAs compares every pixel, so an
        // unblurred wallpaper or a different blur would fail.
        Bitmap plain = BitmapFactory.decodeResource(lock.getResources(), R.drawable.wallpaper_background_0012);
        assertTrue(((BitmapDrawable) wallpaper).getBitmap().sameAs(StackBlur.blurBitmap(plain, 20)));
    }

    @Test
    public void overlaySkinButtonOpensThePickerOfItsLockType() {
        AppLockerPreferences prefs = AppLockerPreferences.getInstance();
        // With a pattern saved, the overlay's skin button should open the picker on the pattern
        // skins.
        prefs.setSavePatternPassword("01258");
        prefs.setPasswordModel(2000);
        showOverlay().findViewById(R.id.skin).performClick();
        // The button starts its activity through the application, so the started intent is read
        // from the application's shadow.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ThemeActivity.class.getName(), started.getComponent().getClassName());
        // The picker is built from the exact intent the button sent, so whatever extras choose the
        // lock type reach it.
        ActivityController<ThemeActivity> picker = Robolectric.buildActivity(ThemeActivity.class, started).setup();
        RecyclerView list = picker.get().findViewById(R.id.theme_list);
        TestDevice.idleUntil(() -> loaded(list, 2));
        assertColor(Color.MAGENTA, ((BitmapDrawable) preview(list, 2)).getBitmap()); // the pattern skins
        // Clicking the third row saves its id, 0003, as the pattern style and finishes the picker.
        list.getChildAt(2).performClick();
        assertEquals("0003", prefs.getPatternStyle());
        assertTrue(picker.get().isFinishing());
    }

    @Test
    public void missingStorePictureAndUnlistedSkinFallBack() {
        AppLockerPreferences prefs = AppLockerPreferences.getInstance();
        // The PIN skin 0003 stays available, but the request for its picture now finds no file.
        new File(folder.getRoot(), "lockas/skin/number_0003.jpg").delete();
        // Skin 0003 is chosen directly in the preferences, without going through the theme page.
        prefs.setNumberStyle("0003");
        ImageView background = showOverlay().findViewById(R.id.password_background);
        // Waiting for the request first shows that the fallback comes after a fetch was attempted,
        // not instead of one.
        TestDevice.idleUntil(() -> store.getRequests().contains("/lockas/skin/number_0003.jpg"));
        // getCreatedFromResId tells which resource a drawable was made from; the failure picture
        // is expected once the load gives up.
        TestDevice.idleUntil(() -> background.getDrawable() != null
                && shadowOf(background.getDrawable()).getCreatedFromResId() == R.drawable.ic_load_wallpaper_failed);
        // a saved skin no longer listed: the built-in 0002, on its wallpaper 0001, which is never blurred
        prefs.setPatternStyle("0099");
        prefs.setSavePatternPassword("01258");
        prefs.setPasswordModel(2000);
        LockActivity lock = Robolectric.buildActivity(LockActivity.class).setup().get();
        assertEquals(Color.WHITE, ((PatternLockView) lock.findViewById(R.id.lock_view_pattern_lock_view)).getPatternStyle().getDotColor());
        Drawable wallpaper = ((ImageView) lock.findViewById(R.id.password_background)).getDrawable();
        // The wallpaper is checked by resource id, not by bitmap, which shows it was used as is
        // and no blurred copy was made.
        assertEquals(R.drawable.wallpaper_background_0001, shadowOf(wallpaper).getCreatedFromResId());
    }

    /**
     * Allows drawing over other apps, enables locking, asks the overlay to lock a sample package
     * and runs the posted work. The overlay is expected to be the newest view in the window
     * manager, so the last entry of the list is returned. An empty list throws
     * IndexOutOfBoundsException and fails the test.
     */
    private View showOverlay() {
        ShadowSettings.setCanDrawOverlays(true);
        LockManager.getInstance().setLockEnabled(true);
        LockScreenOverlay.getInstance().showLockFor("com.example.chat");
        idle();
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(
                RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE))).getViews();
        return views.get(views.size() - 1);
    }

    private static boolean loaded(RecyclerView list, int position) {
        // The child count is checked first, so preview is only called on a row that exists. A
        // BitmapDrawable means a decoded picture, unlike the resource drawables of the built-in
        // rows.
        return list.getChildCount() > position && preview(list, position) instanceof BitmapDrawable;
    }

    private static Drawable preview(RecyclerView list, int position) {
        // The ImageView's current drawable, which can be null before anything is set; callers cast
        // it or compare it.
        return ((ImageView) list.getChildAt(position).findViewById(R.id.theme_preview)).getDrawable();
    }

    /**
     * Compares the centre pixel with the expected colour one channel at a time. Shifts 0, 8 and 16
     * pick blue, green and red; alpha is never checked. Each channel may differ by up to 11, which
     * allows for JPEG compression. Example: expected YELLOW, 0xFFFFFF00, against a pixel of
     * 0xFFF8FA05 passes, because the differences are 5 for blue, 5 for green and 7 for red. A
     * failing check reports the pixel in hex.
     */
    private static void assertColor(int expected, Bitmap bitmap) {
        int actual = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        for (int shift = 0; shift < 24; shift += 8) {
            assertTrue(Integer.toHexString(actual), Math.abs((expected >> shift & 0xff) - (actual >> shift & 0xff)) < 12);
        }
    }
}
