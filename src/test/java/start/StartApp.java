package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import app.lock.config.AppConfig;
import app.lock.config.ThemeStoreServer;

import com.prisario.lock.activity.ALPasswordActivity;
import com.prisario.lock.activity.MainActivity;
import com.prisario.lock.activity.WelcomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import support.TestDevice;
import tool.app.safe.applocker.R;

/**
 * The app's start on this machine (README), not a test: Robolectric stands for the phone. It starts
 * WelcomeActivity as the launcher does, follows each activity the app starts, prints its name and
 * saves a PNG of each screen under target/screens/. Its input: a few installed apps and pictures, the
 * theme store's stand-in server with two skin pictures, and on the password setup screen the pattern
 * a person would draw twice; on the home it opens each page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * Relative to the working directory, so the screens land in the build's target folder wherever
     * the run starts.
     */
    private final File screens = new File("target/screens");
    /**
     * Counts saved screens; its two-digit value prefixes each file name so the files sort in the
     * order they were taken.
     */
    private int shots;

    @Test
    public void start() throws Exception {
        Application app = TestDevice.init();
        TestDevice.installApp("com.example.chat", "Chat");
        TestDevice.installApp("com.example.bank", "Bank");
        TestDevice.installApp("com.example.photos", "Photos");
        TestDevice.picture("Camera", "beach.jpg", Color.CYAN);
        TestDevice.picture("Camera", "forest.jpg", Color.GREEN);
        TestDevice.picture("Trip", "city.jpg", Color.MAGENTA);
        screens.mkdirs();
        // The theme store's stand-in server, serving two skin pictures from target/store.
        File store = new File("target/store/lockas/skin");
        store.mkdirs();
        TestDevice.jpeg(new File(store, "number_0003.jpg"), 40, 60, Color.YELLOW);
        TestDevice.jpeg(new File(store, "pattern_0003.jpg"), 40, 60, Color.MAGENTA);
        ThemeStoreServer server = new ThemeStoreServer(new File("target/store"), 0);
        // Points the app's store address at the local server, so skin pictures are fetched from
        // target/store.
        AppConfig.getInstance().getOssConfig().replacementPrefix = server.getUrl();
        Intent next = new Intent(app, WelcomeActivity.class);
        // Ends when no new activity was started, or after 10 screens if activities keep starting
        // one another.
        for (int step = 0; next != null && step < 10; step++) {
            // Only explicit intents can be followed: an intent without a component throws here.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, next).setup().get();
            idle();
            save(activity, "");
            // The password setup screen is recognised by its pattern view; other
            // ALPasswordActivity screens are only saved.
            if (activity instanceof ALPasswordActivity && activity.findViewById(R.id.lock_view_pattern_lock_view) != null) {
                for (int i = 0; i < 2; i++) {
                    // Cells 0, 1, 2, 5, 8 are the top row and then down the right column; drawn
                    // twice, to set and to confirm.
                    TestDevice.drawPattern(activity.findViewById(R.id.lock_view_pattern_lock_view), 0, 1, 2, 5, 8);
                    idle();
                }
            } else if (activity instanceof MainActivity) {
                // Page names and tab ids are parallel arrays and must stay in the same order.
                String[] pages = {"apps", "vault", "theme", "settings"};
                int[] tabs = {R.id.main_tab_apps, R.id.main_tab_vault, R.id.main_tab_theme, R.id.main_tab_settings};
                for (int i = 0; i < tabs.length; i++) {
                    activity.findViewById(tabs[i]).performClick();
                    idle();
                    save(activity, "-" + pages[i]);
                }
            }
            // Takes the started intent off the queue, so each start is followed once; null ends
            // the loop.
            next = shadowOf(app).getNextStartedActivity();
        }
        server.close();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private void save(Activity activity, String page) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Before a layout pass the decor view can measure 0, and createBitmap rejects a zero size,
        // hence the 480x800 fallback.
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // For example the third shot on the apps page is "03-MainActivity-apps.png".
        String name = String.format("%02d-%s%s.png", ++shots, activity.getClass().getSimpleName(), page);
        try (FileOutputStream out = new FileOutputStream(new File(screens, name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + activity.getClass().getName() + page + " -> target/screens/" + name);
    }
}
