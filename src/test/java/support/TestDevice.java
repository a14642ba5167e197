package support;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.provider.MediaStore;

import com.android.passwordui.PatternLockView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import media.MediaStoreStub;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import app.gallery.ops.ViewUtils;
import app.lock.data.LockRepository;
import app.lock.guard.LockManager;
import app.lock.guard.LockScreenOverlay;
import app.lock.prefs.AppLockerPreferences;

import tool.app.safe.applocker.R;
import util.AppContext;

/**
 * Puts the Robolectric device in the state the app finds on a phone (its context, shared storage,
 * the MediaStore stand-in), and makes the input the tests work on: pictures and installed apps.
 */
public final class TestDevice {

    public static Application init() {
        Application app = RuntimeEnvironment.getApplication();
        // Loads the native graphics runtime and its image codecs on this thread: first loaded from an app
        // pool thread or an image loader thread, they abort or hang the VM.
        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        // Encoding to a JPEG and decoding it back makes this thread the first to touch both
        // codecs.
        try {
            File file = File.createTempFile("warm", ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            try (FileInputStream in = new FileInputStream(file)) {
                BitmapFactory.decodeFileDescriptor(in.getFD());
            }
            file.delete();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        // The app's singletons and click clock outlive a test; each test starts them on its own device.
        for (Class<?> c : new Class<?>[]{LockManager.class, LockScreenOverlay.class, LockRepository.class,
                AppLockerPreferences.class}) {
            // Each class must have a static field named "instance", or this call throws.
            ReflectionHelpers.setStaticField(c, "instance", null);
        }
        // Reset so this test's clicks are not timed against a click from an earlier test.
        ReflectionHelpers.setStaticField(ViewUtils.class, "lastClickTime", 0L);
        // Done before anything below, which can reach the app through AppContext.
        AppContext.getInstance().init(app);
        ShadowEnvironment.addExternalDir("sdcard");
        Robolectric.setupContentProvider(MediaStoreStub.class, MediaStore.AUTHORITY);
        return app;
    }

    /** Grants all-files access, which the gallery and the vault ask for on Android 11+. */
    public static void grantStorage(Context context) {
        shadowOf(context.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                android.os.Process.myUid(), context.getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    /** Writes a small JPEG of the given colour into Pictures/{folder}. */
    public static File picture(String folder, String name, int color) throws IOException {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folder);
        dir.mkdirs();
        // 8x6 pixels is enough for the gallery to list and decode the file.
        return jpeg(new File(dir, name), 8, 6, color);
    }

    /** Writes a JPEG of one colour and the given size. */
    public static File jpeg(File file, int width, int height, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /**
     * Blue when the colour does not matter.
     */
    public static File picture(String folder, String name) throws IOException {
        return picture(folder, name, Color.BLUE);
    }

    /** Installs an app with a launcher activity, as the home's app list finds it. */
    public static void installApp(String packageName, String label) {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.name = label;
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = packageName;
        activity.name = packageName + ".Main";
        activity.applicationInfo = info.applicationInfo;
        activity.nonLocalizedLabel = label;
        // The package, the activity and the launcher filter are all needed: the home's list comes
        // from a MAIN/LAUNCHER query, which matches only registered activities with this filter.
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).addOrUpdateActivity(activity);
        ComponentName component = new ComponentName(packageName, activity.name);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, launcher);
    }

    /** Runs the main looper until work handed to the app's pool threads has come back. */
    public static void idleUntil(BooleanSupplier done) {
        // At most 3000 rounds of 10 ms, about 30 s of real time; pool threads run in real time, so
        // the thread sleeps rather than only advancing the looper clock. If done is already true,
        // nothing runs.
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag for the caller instead of swallowing it.
                Thread.currentThread().interrupt();
            }
            // Runs the results the pool threads posted back to the main looper.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out waiting for background work", done.getAsBoolean());
    }

    /** The PIN pad's keys, 0 to 9. */
    public static final int[] PIN_KEYS = {R.id.number_key_0, R.id.number_key_1, R.id.number_key_2,
            R.id.number_key_3, R.id.number_key_4, R.id.number_key_5, R.id.number_key_6,
            R.id.number_key_7, R.id.number_key_8, R.id.number_key_9};

    /** Taps the PIN on the keypad under root, then waits past the 600 ms shake, before the 1.5 s text reset. */
    public static void typePin(View root, String pin) {
        for (char c : pin.toCharArray()) {
            // Digits only: '7' - '0' is 7, while any other character indexes outside PIN_KEYS and
            // throws.
            root.findViewById(PIN_KEYS[c - '0']).performClick();
        }
        // 700 ms clears the 600 ms shake and stays under the 1.5 s reset, so the caller still sees
        // the typed text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
    }

    public static void typePin(Activity activity, String pin) {
        typePin(activity.getWindow().getDecorView(), pin);
    }

    /** The first view of the type in the tree under view (the view itself included), or null. */
    public static <T> T find(View view, Class<T> type) {
        // Depth-first in child order, so the view itself wins, then its first matching descendant.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Draws through the given cells (row-major indices of the 3x3 grid), as a finger would. */
    public static void drawPattern(PatternLockView view, int... cells) {
        // The grid is a square on the shorter side, split into 20 units with cell centres at 3, 10
        // and 17. For a 600x800 view, unit is 30 and top is 100, so cell 5 (column 2, row 1) is
        // touched at x 510, y 400.
        float unit = Math.min(view.getWidth(), view.getHeight()) / 20f;
        float left = Math.max(0, view.getWidth() - view.getHeight()) / 2f;
        float top = Math.max(0, view.getHeight() - view.getWidth()) / 2f;
        // All events share one time; the view sees the gesture as one stroke of down, moves, and
        // up.
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            float x = (cells[i] % 3 * 7 + 3) * unit + left;
            float y = (cells[i] / 3 * 7 + 3) * unit + top;
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            // The up is sent at the last cell, so a single cell gives a down and then an up.
            if (i == cells.length - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }
}
