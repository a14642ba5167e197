package feedback;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import util.AppContext;

/**
 * Keeps every screen in the app's chosen language: English when the "use English" setting is on,
 * else the system's. Lock screens run these hooks from both BaseLockActivity and BaseActivity, so
 * each is safe to run twice.
 */
public class LanguageHelper {
    // The file of AppLockerPreferences and the key of SettingsFragment's "use English" switch.
    private static final String PREFS_NAME = "ShardPreference_AppLocker";
    private static final String KEY_USE_ENGLISH = "save_use_english";

    /** The language each live activity was created in. */
    private static final Map<Activity, Locale> createdLocales = new WeakHashMap<>();

    public static Locale getLocale() {
        return getLocale(AppContext.getInstance().getContext());
    }

    private static Locale getLocale(Context context) {
        boolean english = context != null && context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean(KEY_USE_ENGLISH, false);
        return english ? Locale.ENGLISH : Resources.getSystem().getConfiguration().getLocales().get(0);
    }

    /** The context to attach to an activity: the base one, in the chosen language. */
    public static Context attachLocale(Context base) {
        Locale locale = getLocale(base);
        Configuration config = base.getResources().getConfiguration();
        if (locale.equals(config.getLocales().get(0))) {
            return base;
        }
        Configuration localized = new Configuration(config);
        localized.setLocale(locale);
        return base.createConfigurationContext(localized);
    }

    public static void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        Locale locale = getLocale(activity);
        createdLocales.put(activity, locale);
        // Strings read through the application context (toasts, dialogs) follow the same language.
        setLocale(activity.getApplicationContext().getResources(), locale);
    }

    /** A configuration change handled by the activity itself must not bring back the system language. */
    public static void applyConfiguration(Activity activity, Configuration newConfig) {
        Locale locale = getLocale(activity);
        if (!locale.equals(newConfig.getLocales().get(0))) {
            setLocale(activity.getResources(), locale);
        }
    }

    /** An activity created in another language than the chosen one is recreated. */
    public static void resume(Activity activity) {
        Locale created = createdLocales.get(activity);
        Locale locale = getLocale(activity);
        if (created != null && !created.equals(locale)) {
            createdLocales.put(activity, locale);
            activity.recreate();
        }
    }

    public static void release(Activity activity) {
        createdLocales.remove(activity);
    }

    /** Applies a changed "use English" setting to the screen that changed it. */
    public static void applyLanguageChange(Context context) {
        if (context instanceof Activity) {
            resume((Activity) context);
        }
    }

    private static void setLocale(Resources resources, Locale locale) {
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
