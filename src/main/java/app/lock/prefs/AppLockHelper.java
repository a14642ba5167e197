/*
 * Gathers small app-wide helpers: the two privacy policy URLs, launching the theme screen at a
 * given index, registering the module initializer with ModuleManager, and styling the status bar
 * white with dark icons.
 */
package app.lock.prefs;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;

import androidx.appcompat.app.AppCompatActivity;

import com.prisario.lock.activity.ThemeActivity;

import theme.ModuleManager;
import moduleinit.ModuleInitializer;
import util.StatusBarHelper;

public class AppLockHelper {

    public static String getPolicyUrlCn() {
        return "https://privacy.example/applocker/AppPrivacy_cn.html";
    }

    public static String getPolicyUrl() {
        return "https://privacy.example/applocker/AppPrivacy.html";
    }

    public static void startThemeActivity(Context activity, boolean flag, int index) {
        ThemeActivity.launch(activity, index);
    }

    public static void initModules(Application app) {
        ModuleManager.getInstance().register(new ModuleInitializer(), true);
    }

    public static void applyStatusBarStyle(AppCompatActivity activity) {
        // prepare runs first so the light-mode and color calls act on a prepared window.
        StatusBarHelper.prepare(activity);
        StatusBarHelper.setLightStatusBar(activity, true);
        // White, shown with dark status bar icons from the light-mode call
        // above.
        StatusBarHelper.setStatusBarColor(activity, Color.WHITE, true);
    }
}
