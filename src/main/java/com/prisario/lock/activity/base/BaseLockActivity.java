/*
 * Common base for the lock screens. It applies window flags, status-bar styling and a top spacer
 * sized to the status bar or the display cutout. It wraps the context with LocaleHelper and
 * forwards configuration, resume and destroy events to it. On every resume it starts LockActivity
 * when locking is enabled and a password is set. The cutout measurement is stored in a static
 * field, so every subclass shares it.
 */
package com.prisario.lock.activity.base;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import app.lock.guard.LockManager;
import app.lock.guard.LockScreenOverlay;
import feedback.LocaleHelper;
import app.lock.prefs.AppLockHelper;
import util.AppContext;
import util.DensityUtils;
import util.DisplayUtil;
import app.lock.task.TaskScheduler;
import util.WindowFlagHelper;

import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.lock.activity.LockActivity;

public abstract class BaseLockActivity extends BaseGalleryActivity {

    /**
     * Shared state of the cutout measurement: -1 means not measured yet, -2 means measured but no
     * taller than the status bar plus 3 dp, and a positive value is the measured safe inset in
     * pixels.
     */
    public static int cutoutInsetTop = -1;

    public static int getTopInsetHeight(Context context) {
        // Both -1 and -2 fall back to the status bar height; only a measured cutout replaces it.
        return cutoutInsetTop <= 0 ? DisplayUtil.getStatusBarHeight(context) : cutoutInsetTop;
    }

    private static void updateCutoutInset(View rootView, Context context) {
        WindowInsets insets = rootView.getRootWindowInsets();
        // Insets are null while the view is detached; the field stays -1, so the next
        // applyActionBarMargin call schedules another attempt.
        if (insets == null) return;
        DisplayCutout cutout = insets.getDisplayCutout();
        if (cutout == null) return;
        int safeInset = cutout.getSafeInsetTop();
        int threshold = DensityUtils.dpToPx(context, 3.0F);
        int statusBarHeight = DisplayUtil.getStatusBarHeight(context);
        // Example: a status bar of 72 px and 3 dp at density 3.0 (9 px) give a threshold of 81 px.
        // A safe inset of 90 is used and the spacer is resized; a safe inset of 80 stores -2.
        // Since the field is no longer -1, the call below schedules nothing more.
        if (safeInset > statusBarHeight + threshold) {
            cutoutInsetTop = safeInset;
            applyActionBarMargin(context, rootView);
        } else {
            cutoutInsetTop = -2;
        }
    }

    @Override
    protected boolean needsPermission() {
        return false;
    }

    public static void applyActionBarMargin(Context context, View rootView) {
        if (rootView == null) return;
        // The spacer is found by resource name at runtime; layouts without that id return 0 and
        // are left unchanged.
        int viewId = context.getResources().getIdentifier("action_bar_margin_top", "id", context.getPackageName());
        if (viewId > 0) {
            View barView = rootView.findViewById(viewId);
            if (barView != null) {
                ViewGroup.LayoutParams params = barView.getLayoutParams();
                if (params == null) {
                    // When the view has no params, new full-width ones are created; only the
                    // height is then set from the inset.
                    params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
                }
                params.height = getTopInsetHeight(context);
                barView.setLayoutParams(params);
            }
        }
        // DisplayCutout exists from API 28. The check runs 500 ms later, presumably once the
        // window has insets, and only while unmeasured; each call made before then schedules its
        // own attempt.
        if (Build.VERSION.SDK_INT >= 28 && cutoutInsetTop == -1) {
            TaskScheduler.schedule(null, () -> updateCutoutInset(rootView, context), 500L);
        }
    }

    @Override
    protected boolean onPreCreate(Bundle savedInstanceState) {
        return false;
    }

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        WindowFlagHelper.applyWindowFlags(this);
        AppLockHelper.applyStatusBarStyle(this);
        applyActionBarMargin(this, contentView);
    }

    @Override
    protected boolean supportsImmersive() {
        return false;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The locale-wrapped context is passed to super so the activity's resources resolve in the
        // locale LocaleHelper picks.
        super.attachBaseContext(LocaleHelper.attachLocale(newBase));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LocaleHelper.applyConfiguration(this, newConfig);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocaleHelper.release(this);
    }

    @Override
    protected void onResume() {
        // LocaleHelper resumes before super.onResume, and the lock check runs last.
        LocaleHelper.resume(this);
        super.onResume();
        launchLockScreenIfNeeded();
    }

    /** The vault pages (app.privacy.album) tell their host, MainActivity or VaultActivity, of select mode. */
    public void setAppsEditable(boolean editable) {
    }

    public void launchLockScreenIfNeeded() {
        // Skipping when LockActivity is already on top keeps repeated resumes from stacking lock
        // screens.
        if (AppContext.getInstance().getTopActivity() instanceof LockActivity) {
            return;
        }
        // Both conditions are required; an enabled lock with no saved password opens nothing.
        if (LockManager.getInstance().isLockEnabled() && LockScreenOverlay.isPasswordSet()) {
            LockActivity.start(this);
        }
    }
}
