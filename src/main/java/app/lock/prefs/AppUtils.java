/*
 * Static helpers for the locker's screens and system checks. They turn drawables and bitmaps into
 * PNG bytes, read installed apps' labels and icons through PackageManager, test
 * notification-listener and background-start access, format elapsed times and folder sizes, and
 * show the unlock confirmation dialog and unlock animation. The class keeps no state of its own.
 * The methods that build UI read singletons such as AppManager, LockManager, AppLockerPreferences
 * and AppContext. Several lookups catch their failures and return null, false or a partial total
 * rather than throwing, so callers must check what comes back.
 */
package app.lock.prefs;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Process;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import app.lock.guard.AppManager;
import app.lock.guard.LockManager;

import dialogs.BaseDialog;
import dialogs.PopupDialog;

import pinyin.PinyinConverter;

import com.prisario.lock.view.PasswordOperationView;


import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Method;

import model.AppInfo;

import tool.app.safe.applocker.R;

import util.AppContext;
import common.BuildUtils;
import util.DensityUtils;
import util.StringUtils;

public class AppUtils {

  /**
   * PNG is lossless, so the quality argument of 100 has no effect, and the whole encoded image is
   * held in memory.
   */
  public static byte[] bitmapToPng(Bitmap bitmap) {
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
    return stream.toByteArray();
  }

  /**
   * Below Marshmallow no check is made and true is returned. Otherwise the op mode is read by
   * reflection. Any failure to find or call the method gives false. A null result maps to -1, so
   * it also gives false. Only a mode of 0, AppOpsManager.MODE_ALLOWED, gives true.
   */
  public static boolean isBackgroundStartAllowed(Context context) {
    if (BuildUtils.isMarshmallowOrLater()) {
      int mode = -1;
      AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
      try {
        // checkOpNoThrow is looked up by reflection to query app op 10021
        Class<?> appOpsManagerClass = appOpsManager.getClass();
        Method method = appOpsManagerClass.getMethod("checkOpNoThrow", int.class, int.class, String.class);
        Integer result = (Integer) method.invoke(appOpsManager, 10021, Process.myUid(), context.getPackageName());
        mode = result != null ? result.intValue() : -1;
      } catch (Exception e) {
        return false;
      }
      return mode == 0;
    }
    return true;
  }

  /**
   * Only the first character picks the branch. A CJK first character yields the first pinyin
   * reading of that one character. Otherwise the whole string is lower-cased, so "Maps" yields
   * "maps".
   */
  public static String getInitialLetter(String str) {
    if (StringUtils.isEmpty(str)) {
      return "";
    }
    char firstLetter = str.toCharArray()[0];
    // Characters outside the CJK range are returned lower-cased, CJK ones as pinyin
    if (firstLetter < 19968 || firstLetter > 40869) {
      return str.toLowerCase();
    }
    return PinyinConverter.toPinyinArray(firstLetter)[0];
  }

  /**
   * A BitmapDrawable returns its own backing bitmap. Any other drawable is rendered into a new
   * square ARGB_8888 bitmap whose side is the intrinsic width; the height is not used. A drawable
   * with no intrinsic size reports -1 and falls back to 196, which gives a 196x196 bitmap.
   */
  public static Bitmap drawableToBitmap(Drawable drawable) {
    if (drawable == null) {
      return null;
    }
    if (drawable instanceof BitmapDrawable) {
      return ((BitmapDrawable) drawable).getBitmap();
    }
    int size = drawable.getIntrinsicWidth();
    if (size <= 0) {
      size = 196;
    }
    Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    drawable.setBounds(0, 0, size, size);
    drawable.draw(canvas);
    canvas.setBitmap(null);
    return bitmap;
  }

  /**
   * Returns null when the package is not installed or the lookup throws for any other reason, so
   * callers must handle a missing icon.
   */
  public static Drawable getAppIcon(Context context, String packageName) {
    try {
      PackageManager pm = context.getPackageManager();
      return pm.getApplicationIcon(pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA));
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * Adds up file lengths, recursing into each subdirectory. A null or missing path gives 0, a
   * plain file gives its own length, and a directory that listFiles cannot read gives 0. An
   * exception thrown during the walk is swallowed, and the total gathered so far is returned.
   */
  public static long getDirectorySize(File path) {

    long size = 0;
    if (path == null) {
      return 0;
    }
    if (!path.exists()) {
      return size;
    }
    if (path.isFile()) {
      return path.length();
    }
    try {
      File flist[] = path.listFiles();
      if (flist == null) {
        return 0;
      }
      for (int i = 0; i < flist.length; i++) {
        if (flist[i].isDirectory()) {
          size = size + getDirectorySize(flist[i]);
        } else {
          size = size + flist[i].length();
        }
      }
    } catch (Exception e) {
    }
    return size;
  }

  /**
   * Splits the elapsed milliseconds into whole days, leftover hours and leftover minutes, then
   * reports only the coarsest unit that applies, with the unit string appended directly. For
   * example, 26 hours ago gives 1 day, 75 days gives 75 / 30 = 2 months, 90 minutes gives 1 hour,
   * and under a minute gives the "moment" string. A time in the future makes the parts zero or
   * negative, so it lands in the last two branches.
   */
  public static String formatTimeAgo(long lastVisitTime) {
    Context context = AppContext.getInstance().getContext();
    long now = System.currentTimeMillis();
    long diff = now - lastVisitTime;
    long days = diff / (1000 * 60 * 60 * 24);
    long hours = (diff % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
    long minutes = (diff % (1000 * 60 * 60)) / (1000 * 60);

    if (days > 0 && days < 30) {
      return days + context.getResources().getString(R.string.day);
    } else if (days >= 30) {
      return days / 30 + context.getResources().getString(R.string.month);
    } else if (hours > 0) {
      return hours + context.getResources().getString(R.string.hour);
    } else if (minutes == 0) {
      return context.getResources().getString(R.string.moment);
    } else {
      return minutes + context.getResources().getString(R.string.minutes);
    }
  }

  /**
   * Builds an AppInfo from the installed package's label and icon. Returns null if the package is
   * not found or either lookup throws.
   */
  public static AppInfo getAppInfo(Context context, String packageName) {
    PackageManager packageManager = context.getPackageManager();
    try {
      ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
      String appName = packageManager.getApplicationLabel(applicationInfo).toString();
      Drawable appIcon = packageManager.getApplicationIcon(applicationInfo);
      return new AppInfo(appName, packageName, appIcon);
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * True only when this app's own package name is among the packages that hold
   * notification-listener access.
   */
  public static boolean isNotificationListenerEnabled(Context context) {
    String pkgName = context.getPackageName();
    return NotificationManagerCompat.getEnabledListenerPackages(context).contains(pkgName);
  }

  /**
   * The settings screen reports back through the activity's onActivityResult with the given
   * request code. If starting it throws, for example ActivityNotFoundException when no screen
   * handles the intent, nothing happens.
   */
  public static void openNotificationListenerSettings(Activity activity, int code) {
    try {
      Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
      activity.startActivityForResult(intent, code);
    } catch (Exception e) {
    }
  }

  /**
   * A null view is ignored. Three package names get bundled icons before any lookup: this app's
   * own package gets its launcher icon, a fixed recents name gets a recents icon, and
   * LockManager's prevent-uninstall entry gets its own icon.
   */
  public static void setViewAppIcon(PasswordOperationView view, String packageName) {
    if (view == null) {
      return;
    }
    Context context = view.getContext();
    if ("tool.app.safe.applocker".equals(packageName)) {
      view.setAppIcon(ResourcesCompat.getDrawable(context.getResources(), R.mipmap.ic_launcher_app_locker, context.getTheme()));
      return;
    }
    if ("com.prisario.alg.recent".equals(packageName)) {
      view.setAppIcon(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_recent, context.getTheme()));
      return;
    }
    if (LockManager.getInstance().getPreventUninstallPackage().equals(packageName)) {
      view.setAppIcon(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_prevent_uninstall, context.getTheme()));
      return;
    }
    // Otherwise the first app in AppManager's list with a matching package name supplies the icon.
    // With no match, the view keeps whatever icon it already had.
    for (AppInfo appInfo : AppManager.getInstance().getAllApps()) {
      if (appInfo.getPackageName().equals(packageName)) {
        view.setAppIcon(appInfo.getIcon());
        break;
      }
    }
  }

  /**
   * Shows a popup with the app's icon and name. Cancel dismisses every open BaseDialog, not only
   * this one. Confirm runs the caller's listener unwrapped, so any dismissal on confirm is up to
   * that listener.
   */
  public static void showUnlockConfirmDialog(Activity activity, final AppInfo appInfo, View.OnClickListener confirmClick) {
    PopupDialog.PopupBuilder builder = DialogHelper.createStyledBuilder(activity);
    builder.background = ContextCompat.getDrawable(activity, R.drawable.bg_popup_window_2);
    builder.customView = View.inflate(activity, R.layout.dialog_confirm_to_unlock, null);

    ((AppCompatImageView) builder.customView.findViewById(R.id.icon)).setImageDrawable(appInfo.getIcon());
    ((TextView) builder.customView.findViewById(R.id.title)).setText(appInfo.getName());
    builder.customView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        BaseDialog.dismissAll();
      }
    });
    builder.customView.findViewById(R.id.confirm).setOnClickListener(confirmClick);
    PopupDialog dialog = new PopupDialog(activity, builder);
    // The params are read only after the PopupDialog is built, because View.inflate with a null
    // parent leaves the view without any. A 12 dp bottom margin is applied only when they turn out
    // to be LinearLayout params.
    ViewGroup.LayoutParams layoutParams = builder.customView.getLayoutParams();
    if (layoutParams instanceof LinearLayout.LayoutParams) {
      LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) builder.customView.getLayoutParams();
      linearLayoutParams.bottomMargin = DensityUtils.dpToPx(activity, 12);
      builder.customView.setLayoutParams(linearLayoutParams);
    }
    dialog.show();
    // After show, the dialog's window is pinned to the bottom of the screen and stretched to full
    // width.
    Window dialogWindow = dialog.getWindow();
    if (dialogWindow != null) {
      WindowManager.LayoutParams lp = dialogWindow.getAttributes();
      lp.gravity = Gravity.BOTTOM;
      lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
      dialogWindow.setAttributes(lp);
    }
  }

  /**
   * When the animation preference is on, the stored index picks the effect, and 0 or any unlisted
   * value falls back to SwipeTop. When it is off, the listener is called at once with null, so the
   * caller's follow-up work still runs without an animation.
   */
  public static void playUnlockAnimation(View view, SwipeAnimator.OnEndListener listener) {
    if (AppLockerPreferences.getInstance().getBoolean("unlock_animation_style_enable", true)) {
      int index = AppLockerPreferences.getInstance().getInt("unlock_animation_style_index", 0);
      SwipeAnimator.SwipeEffect style;
      switch (index) {
        case 1:
          style = SwipeAnimator.SwipeEffect.SwipeDown;
          break;
        case 2:
          style = SwipeAnimator.SwipeEffect.SwipeRight;
          break;
        case 3:
          style = SwipeAnimator.SwipeEffect.SwipeLeft;
          break;
        case 4:
          style = SwipeAnimator.SwipeEffect.FadeOut;
          break;
        case 5:
          style = SwipeAnimator.SwipeEffect.Random;
          break;
        case 0:
        default:
          style = SwipeAnimator.SwipeEffect.SwipeTop;
          break;
      }
      SwipeAnimator animator = new SwipeAnimator(view, style);
      animator.setOnEndListener(listener);
      animator.start();
    } else {
      if (listener != null) {
        listener.onAnimationEnd(null);
      }
    }
  }

}
