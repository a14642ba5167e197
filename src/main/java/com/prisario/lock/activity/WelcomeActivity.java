/*
 * Entry screen that sends the user either to first-time password setup or to the main screen
 * behind the lock. If AppContext is already ready, onPreCreate navigates at once with no
 * transition animation and returns true instead of deferring to super. Otherwise initView sets up
 * a full-bleed splash, starts the ad setup, clears the launch flag and calls showSplashThenNext.
 * That method shows the start ad after 1500 ms, and the ad's completion callback performs the
 * navigation.
 */
package com.prisario.lock.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.lock.guard.AppManager;
import app.lock.guard.AppStartHelper;
import app.lock.prefs.AppLockerPreferences;
import app.lock.prefs.IntentHelper;
import util.AppContext;
import util.StatusBarHelper;
import app.lock.task.TaskScheduler;

import com.prisario.lock.activity.base.BaseLockActivity;
import com.lb.library.AndroidUtil;

import tool.app.safe.applocker.R;

import java.util.List;

public class WelcomeActivity extends BaseLockActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected boolean onPreCreate(Bundle savedInstanceState) {
        if (AppContext.getInstance().isReady()) {
            navigateToNextScreen();
            overridePendingTransition(0, 0);
            return true;
        }
        return super.onPreCreate(savedInstanceState);
    }

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        super.initView(contentView, savedInstanceState);
        StatusBarHelper.setStatusBar(this, true, 0);
        StatusBarHelper.setNavigationBar(this, 0, true);
        // These flags let the layout extend under the status and navigation bars and hide the
        // navigation bar, working with the helper calls above that pass 0.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        AppStartHelper.initStartAd(getApplicationContext());
        // The flag is cleared before the delayed ad and navigation are scheduled.
        AppManager.getInstance().setLaunchFlag(false);
        showSplashThenNext();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }

    private void showSplashThenNext() {
        // Preloading starts now, so the ad has the 1500 ms delay below to load before showStartAd
        // needs it.
        AppStartHelper.preloadStartAd(getApplicationContext());
        TaskScheduler.schedule(null, new Runnable() {
            @Override
            public void run() {
                AppStartHelper.showStartAd(WelcomeActivity.this, new Runnable() {
                    @Override
                    public void run() {
                        // Navigation happens only when showStartAd runs this callback, not
                        // directly when the timer fires.
                        navigateToNextScreen();
                    }
                });
            }
        }, 1500L);
    }

    private void navigateToNextScreen() {
        String savePatternPassword = AppLockerPreferences.getInstance().getSavePatternPassword();
        String saveNumberPassword = AppLockerPreferences.getInstance().getSaveNumberPassword();
        String saveNumberPassword6 = AppLockerPreferences.getInstance().getSaveNumberPassword6();
        boolean fromWelcome = true;
        // TextUtils.isEmpty treats null and "" alike, so one non-empty password of any of the
        // three kinds is enough to go to the main screen with fromWelcome set to true.
        if (TextUtils.isEmpty(savePatternPassword)
                && TextUtils.isEmpty(saveNumberPassword)
                && TextUtils.isEmpty(saveNumberPassword6)) {
            // 仅在尚未设置任何密码时才进入初始化密码流程
            ALPasswordActivity.start(this, "init_password");
        } else {
            IntentHelper.startMainWithLock(this, fromWelcome);
        }
        // Called in both branches after the next screen has been started.
        AndroidUtil.end(this);
    }
}
