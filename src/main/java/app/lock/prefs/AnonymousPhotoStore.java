/*
 * Stores photos taken on anonymous access as timestamped JPEG files under the app's data directory
 * and lists them back. saveAnonymousPhoto writes each photo on a pool thread through writeFile. It
 * builds an AppEntry carrying the triggering package's label and icon path, saves it to
 * LockRepository, and then records the package, the file path and an incremented new-file count in
 * AppLockerPreferences. listAnonymousFiles reads the same directory that saveAnonymousPhoto writes
 * to. Both directory paths are fixed once when the class loads, so AppContext must already hold a
 * context before first use.
 */
package app.lock.prefs;

import util.AppContext;
import app.lock.data.LockRepository;
import feedback.LocaleHelper;
import app.lock.guard.LockManager;
import app.lock.model.AppEntry;
import model.AppInfo;
import app.executor.ExecutorPool;

import java.io.File;
import java.io.FileOutputStream;
import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AnonymousPhotoStore {

    public static final String anonymousDir;
    public static final String anonymousIconDir;

    static {
        // The parent of getFilesDir() is the app's private data directory, so both folders sit
        // beside files/ rather than inside it.
        String anonymousBasePath = AppContext.getInstance().getContext().getFilesDir().getParent() + File.separator;
        anonymousDir = anonymousBasePath + "anonymous";
        anonymousIconDir = AppContext.getInstance().getContext().getFilesDir().getParent() + File.separator + "anonymous_icon";
    }

    public static List<String> listAnonymousFiles() {
        List<String> paths = new ArrayList<>();
        File dir = new File(anonymousDir);
        if (dir.exists()) {
            File[] files = dir.listFiles();
            if (files != null) {
                // The walk order only affects insertion, because the list is sorted right after.
                for (int i = files.length - 1; i >= 0; i--) {
                    paths.add(files[i].getAbsolutePath());
                }
            }
        }
        // Integer.compare(0, x) negates the collator result, so paths sort in descending collation
        // order under the current app locale. For names of the form IMG_yyyy-MM-dd_HH-mm-ss this
        // puts later timestamps first. An absent or unreadable directory yields an empty list.
        Collections.sort(paths, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                Collator collator = Collator.getInstance(LocaleHelper.getLocale());
                return Integer.compare(0, collator.compare(lhs, rhs));
            }
        });
        return paths;
    }

    public static void saveAnonymousPhoto(final byte[] bytes, final String packageName) {
        ExecutorPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // The same stamp names both the photo and its icon file, so a photo and its icon
                // can be paired by timestamp. The stamp has one-second resolution.
                String date = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.getDefault()).format(new Date());
                final String filePath = anonymousDir + File.separator + "IMG_"
                        + date + ".jpg";
                if (writeFile(bytes, filePath)) {
                    // The entry is built and saved only after the photo write succeeds; if writing
                    // fails, no record or preference changes.
                    AppEntry appEntry = new AppEntry();
                    appEntry.setPath(filePath);
                    appEntry.setPackageName(packageName);
                    addAppIcon(appEntry, date);
                    LockRepository.getInstance().save(appEntry);
                    // The count is read before the other writes and stored as count + 1.
                    int count = AppLockerPreferences.getInstance().getAnonymousAccessNewCount();
                    AppLockerPreferences.getInstance().putString("anonymous_access_package", packageName);
                    AppLockerPreferences.getInstance().putString("anonymous_access_new_file", filePath);
                    AppLockerPreferences.getInstance().setAnonymousAccessNewCount(count + 1);
                }
            }

            // The null, prevent-uninstall and fixed-package cases return early and leave the entry
            // without a label or icon; ImageLoader.loadAppIcon shows built-in drawables for the
            // latter two.
            public void addAppIcon(AppEntry entry, String date) {
                if (packageName == null) return;
                if (packageName.equals(LockManager.getInstance().getPreventUninstallPackage())) return;
                if (packageName.equals("com.prisario.alg.recent")) return;
                AppInfo appInfo = AppUtils.getAppInfo(AppContext.getInstance().getContext(), packageName);
                if (appInfo == null) {
                    return;
                }
                try {
                    entry.setLabel(appInfo.getName());
                    String iconPath = anonymousIconDir + File.separator + "IMG_"
                            + date + "_icon.jpg";
                    // The label is set even when the icon write fails or throws; any exception
                    // here leaves the entry saved without an icon path.
                    if (writeFile(AppUtils.bitmapToPng(AppUtils.drawableToBitmap(appInfo.getIcon())), iconPath)) {
                        entry.setIconPath(iconPath);
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    public static boolean writeFile(byte[] bytes, String filePath) {
        FileOutputStream outputStream = null;
        try {
            File file = new File(filePath);
            String directory = file.getParent();
            if (directory == null) {
                return false;
            }
            File parent = new File(directory);
            // Missing parent directories are created first; an existing file at filePath is
            // overwritten.
            if (!parent.exists()) {
                if (!parent.mkdirs()) {
                    return false;
                }
            }
            outputStream = new FileOutputStream(file);
            outputStream.write(bytes);
            outputStream.close();
            return true;
        } catch (Exception e) {
            // A stream opened before the failure is closed here; false is returned.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception ignored) {
                }
            }
            return false;
        }
    }
}
