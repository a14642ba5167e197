/*
 * Reads the device's launcher apps off the main thread, then swaps the sorted list and its system
 * and category subsets in on the main thread and notifies listeners. loadApps starts a read at
 * most once per launch, unless setLaunchFlag(false) clears the flag. readApps keeps one row per
 * package and sorts by a lower-cased key in which Chinese characters become pinyin. It files each
 * app into categories by words in its package name and, on Android 8 and later, by the app's
 * declared category. The getters return the current lists themselves, and a separate
 * pending-selection field is set and cleared by callers.
 */
package app.lock.guard;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import app.executor.ExecutorPool;
import model.AppInfo;
import pinyin.PinyinConverter;
import util.AppContext;

/**
 * The launchable apps of the device (this app left out), sorted by label (Chinese labels by
 * pinyin), with the category lists the home tabs show: 1 system, 2 recommended, 3 social,
 * 4 players, 5 payment, 7 games. Also holds the app the user tapped to lock while permissions
 * were missing (the pending selection).
 */
public class AppManager {
    private static final AppManager INSTANCE = new AppManager();
    /**
     * These words are matched as substrings of the lower-cased package name, so a short word such
     * as "line" or "pay" hits any package that contains it.
     */
    private static final String[] RECOMMENDED = {"whatsapp", "facebook", "instagram", "messenger", "telegram",
            "wechat", "tencent.mm", "mms", "messaging", "gallery", "photos", "contacts", "email", "android.gm"};
    private static final String[] SOCIAL = {"whatsapp", "facebook", "instagram", "messenger", "telegram", "wechat",
            "tencent.mm", "twitter", "snapchat", "line", "viber", "skype", "tiktok", "musically", "weibo", "qq"};
    private static final String[] PLAYER = {"music", "video", "player", "youtube", "netflix", "spotify", "media"};
    private static final String[] PAYMENT = {"pay", "wallet", "bank", "alipay", "paypal", "finance"};

    /**
     * CopyOnWriteArrayList lets a listener add or remove listeners during a callback without
     * breaking the notify loops.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Results are posted through this main-looper handler, so the list fields and both flags are
     * assigned on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<AppInfo> allApps = new ArrayList<>();
    private List<AppInfo> systemApps = new ArrayList<>();
    private Map<Integer, List<AppInfo>> categories = new HashMap<>();
    /** False until the list has been read in this launch; setLaunchFlag(false) asks for a re-read. */
    private boolean loaded;
    /**
     * Set before the background read and cleared only when its result is posted, so a second
     * loadApps call during a read returns at once.
     */
    private boolean loading;
    private AppInfo selectedApp;

    public static AppManager getInstance() {
        return INSTANCE;
    }

    public void setLaunchFlag(boolean loaded) {
        this.loaded = loaded;
    }

    /** Reads the apps in the background unless already read (or being read) in this launch. */
    public void loadApps() {
        if (loaded || loading) {
            return;
        }
        loading = true;
        final Context context = AppContext.getInstance().getContext();
        ExecutorPool.getThreadPool().execute(() -> {
            final List<AppInfo> all = new ArrayList<>();
            final List<AppInfo> system = new ArrayList<>();
            final Map<Integer, List<AppInfo>> byCategory = new HashMap<>();
            // If readApps throws, the error is printed and whatever the lists held at that point
            // is still published, possibly empty. loaded becomes true regardless.
            try {
                readApps(context, all, system, byCategory);
            } catch (Exception e) {
                e.printStackTrace();
            }
            handler.post(() -> {
                // The callback depends on whether the previous list was empty. The first read
                // gives onAppsLoaded, and a re-read after setLaunchFlag(false) gives
                // onAppsUpdated. If the earlier read found nothing, the next one sends
                // onAppsLoaded again.
                boolean first = allApps.isEmpty();
                // Whole lists are replaced rather than edited, so a caller holding an earlier list
                // keeps an unchanged snapshot.
                allApps = all;
                systemApps = system;
                categories = byCategory;
                loading = false;
                loaded = true;
                for (Listener listener : listeners) {
                    if (first) {
                        listener.onAppsLoaded();
                    } else {
                        listener.onAppsUpdated();
                    }
                }
            });
        });
    }

    private static void readApps(Context context, List<AppInfo> all, List<AppInfo> system, Map<Integer, List<AppInfo>> byCategory) {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Set<String> seen = new HashSet<>();
        // Each row: the app, its ApplicationInfo and its sort key.
        List<Object[]> rows = new ArrayList<>();
        for (ResolveInfo resolveInfo : pm.queryIntentActivities(intent, 0)) {
            ApplicationInfo info = resolveInfo.activityInfo.applicationInfo;
            // This app's own package is skipped. seen.add returns false for a package already
            // taken, so an app with two launcher activities appears once, under its first resolved
            // activity.
            if (info.packageName.equals(context.getPackageName()) || !seen.add(info.packageName)) {
                continue;
            }
            CharSequence label = pm.getApplicationLabel(info);
            // A null label falls back to the package name, which is then also the sort key source.
            String name = label == null ? info.packageName : label.toString();
            rows.add(new Object[]{new AppInfo(name, info.packageName, pm.getApplicationIcon(info)), info, sortKey(name)});
        }
        // String.compareTo orders the keys by UTF-16 code, so digits sort before letters ("2048"
        // before "abc") and pinyin keys interleave with Latin ones.
        Collections.sort(rows, (a, b) -> ((String) a[2]).compareTo((String) b[2]));
        for (Object[] row : rows) {
            AppInfo app = (AppInfo) row[0];
            ApplicationInfo info = (ApplicationInfo) row[1];
            all.add(app);
            // System apps go only to systemApps, tab 1. Tab 1 never gets a byCategory entry, so
            // getAppsByCategory(1) returns an empty list.
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                system.add(app);
            }
            String pkg = info.packageName.toLowerCase(Locale.ROOT);
            // Before Android 8 the category stays undefined, so tabs 3 and 4 rely on package words
            // alone and tab 7 on FLAG_IS_GAME.
            int category = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? info.category : ApplicationInfo.CATEGORY_UNDEFINED;
            // Each check is independent, so one app can land in several lists; for example,
            // com.example.videowallet goes to 4 through "video" and to 5 through "wallet".
            if (matches(pkg, RECOMMENDED)) {
                add(byCategory, 2, app);
            }
            if (category == ApplicationInfo.CATEGORY_SOCIAL || matches(pkg, SOCIAL)) {
                add(byCategory, 3, app);
            }
            if (category == ApplicationInfo.CATEGORY_AUDIO || category == ApplicationInfo.CATEGORY_VIDEO || matches(pkg, PLAYER)) {
                add(byCategory, 4, app);
            }
            if (matches(pkg, PAYMENT)) {
                add(byCategory, 5, app);
            }
            // Either the declared game category or the FLAG_IS_GAME flag puts an app in tab 7.
            if (category == ApplicationInfo.CATEGORY_GAME || (info.flags & ApplicationInfo.FLAG_IS_GAME) != 0) {
                add(byCategory, 7, app);
            }
        }
    }

    private static boolean matches(String pkg, String[] words) {
        for (String word : words) {
            if (pkg.contains(word)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Lists are created on first use, so the map holds only categories that got at least one app.
     */
    private static void add(Map<Integer, List<AppInfo>> map, int category, AppInfo app) {
        List<AppInfo> list = map.get(category);
        if (list == null) {
            list = new ArrayList<>();
            map.put(category, list);
        }
        list.add(app);
    }

    /** Lower-case label with each Chinese character replaced by its first pinyin reading. */
    private static String sortKey(String label) {
        StringBuilder key = new StringBuilder();
        for (char c : label.toCharArray()) {
            // 19968 to 40869 is U+4E00 to U+9FA5; each such character becomes its first reading
            // from PinyinConverter. Every other character is lower-cased on its own, for example
            // "A" becomes "a".
            key.append(c >= 19968 && c <= 40869 ? PinyinConverter.toPinyinArray(c)[0] : String.valueOf(c).toLowerCase(Locale.ROOT));
        }
        return key.toString();
    }

    public List<AppInfo> getAllApps() {
        return allApps;
    }

    public List<AppInfo> getSystemApps() {
        return systemApps;
    }

    public List<AppInfo> getAppsByCategory(int category) {
        List<AppInfo> list = categories.get(category);
        // A category with no entry yields a fresh empty list on each call, and adding to it
        // changes nothing here. Otherwise the live stored list is returned.
        return list == null ? new ArrayList<>() : list;
    }

    /** The app tapped to lock while permissions were missing; null when none. */
    public AppInfo getSelectedApp() {
        return selectedApp;
    }

    public void setSelectedApp(AppInfo app) {
        // Only the field changes here; no listener is told.
        selectedApp = app;
    }

    /** Drops the pending selection. */
    public void resetSelection() {
        selectedApp = null;
    }

    /** Tells the lists that any selection they show is gone. */
    public void cancelSelection() {
        // selectedApp is left as it is; only the listeners hear onAppsCleared.
        for (Listener listener : listeners) {
            listener.onAppsCleared();
        }
    }

    public void addListener(Listener listener) {
        // contains uses equals, so a listener added twice is still called once per event.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public interface Listener {
        void onAppsUpdated();

        void onAppsLoaded();

        void onAppsCleared();
    }
}
