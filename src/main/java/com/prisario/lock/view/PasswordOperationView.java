/*
 * Wraps a LockView that checks input against the stored password of the current mode and forwards
 * its events. refreshStyle is the one place that copies the password, digit count, path,
 * fingerprint, shuffle and skin settings from preferences into the LockView and decides which
 * toolbar buttons show. The flag setters only store values, so callers set them before show, reset
 * or setPasswordType applies them. Verification results go to the OperationCallback and raw input
 * events go to the CompleteListener. LockoutManager's countdown and unlock reach this view between
 * show and release.
 */
package com.prisario.lock.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.android.passwordui.LockView;

import app.lock.guard.VibratorHelper;
import app.lock.prefs.AppLockerPreferences;
import app.lock.prefs.LockBackgroundHelper;
import fingerprint.FingerprintHelper;
import listener.ClickOperationListener;
import listener.CompleteListener;
import listener.VerifyCompleteListener;
import manager.LockoutManager;
import tool.app.safe.applocker.R;

/**
 * The lock-screen password widget: a LockView that verifies the stored password of one mode
 * (1000 four-digit PIN, 2000 pattern, 3000 six-digit PIN) over the skin background, with a toolbar
 * of style-switch, fingerprint, skin and relock buttons whose clicks go to the OperationCallback.
 */
public class PasswordOperationView extends FrameLayout implements View.OnClickListener,
        VerifyCompleteListener, CompleteListener, LockoutManager.LockListener {

    /**
     * Of its methods, this view itself calls only onVerified, onVerifyError, onAttemptFailed and
     * onOperationClick.
     */
    public interface OperationCallback {
        void onInputChanged(String input, String tip);

        void onVerifyError(int error, String message);

        void onCancel();

        void onVerified();

        void onAttemptFailed(int failedAttempts);

        void finish();

        /** Ids style_switch, skin, re_lock_settings and fingerprint. */
        void onOperationClick(View view);
    }

    private final LockView lockView;
    private final AppCompatImageView backgroundView;
    private final View toolbarImageLayout;
    private final View toolbarTitle;
    private final View styleSwitchView;
    private final View fingerprintView;
    private final View skinView;
    private final View relockView;

    /**
     * Starts at the main password model. The style switch and setPasswordType change it for this
     * view only, without writing preferences.
     */
    private int passwordType = AppLockerPreferences.getInstance().getPasswordModel();
    private boolean needStyle;
    private boolean lockScreenMode;
    private boolean showFingerprint;
    /**
     * Only "verify_password" selects LockView operation code 1000; any other value gives 2000.
     */
    private String operation = "verify_password";
    /**
     * The number of points or digits entered so far, read by hasInput. Each verify result,
     * incomplete input and refresh sets it back to 0.
     */
    private int inputCount;
    private OperationCallback callback;
    private CompleteListener inputListener;

    public PasswordOperationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.layout_password_operation, this);
        backgroundView = findViewById(R.id.password_background);
        toolbarImageLayout = findViewById(R.id.password_toolbar_image_layout);
        toolbarTitle = findViewById(R.id.password_toolbar_title);
        styleSwitchView = findViewById(R.id.style_switch);
        fingerprintView = findViewById(R.id.fingerprint);
        skinView = findViewById(R.id.skin);
        relockView = findViewById(R.id.re_lock_settings);
        // All four toolbar buttons share onClick, which tells them apart by reference.
        for (View v : new View[]{styleSwitchView, fingerprintView, skinView, relockView}) {
            v.setOnClickListener(this);
        }
        lockView = findViewById(R.id.password_lock_view);
        lockView.setOnVerifyCompleteListener(this);
        lockView.setOnInputPasswordListener(this);
        // Input feedback vibrates for 30 ms unless "save_open_vibration" is off (default on).
        lockView.setOnVibrateListener(() -> {
            if (AppLockerPreferences.getInstance().getBoolean("save_open_vibration", true)) {
                VibratorHelper.getInstance().vibrate(30L);
            }
        });
        // Applies the stored settings once with the default flags. Callers that change the flags
        // must refresh again through show, reset or setPasswordType.
        refreshStyle();
    }

    /** Re-reads the stored password of the current mode and applies its skin; input is cleared. */
    public void refreshStyle() {
        AppLockerPreferences prefs = AppLockerPreferences.getInstance();
        String password;
        // Any mode other than 2000 or 3000 falls back to the four-digit PIN.
        switch (passwordType) {
            case 2000:
                password = prefs.getSavePatternPassword();
                break;
            case 3000:
                password = prefs.getSaveNumberPassword6();
                break;
            default:
                password = prefs.getSaveNumberPassword();
                break;
        }
        inputCount = 0;
        lockView.setNumberPasswordCount(passwordType == 3000 ? 6 : 4);
        lockView.setHidePath(prefs.getBoolean("save_hide_line", false));
        lockView.setFingerprintMode(showFingerprint && FingerprintHelper.getInstance().isEnabled());
        // The second argument is 100 for the pattern and 200 for either PIN.
        lockView.setLockConfig(password, passwordType == 2000 ? 100 : 200,
                "verify_password".equals(operation) ? 1000 : 2000,
                LockBackgroundHelper.createPatternStyle(getContext(), needStyle),
                LockBackgroundHelper.createNumberStyle(needStyle));
        lockView.configureShuffle(prefs.getBoolean("random_keyboard", false), true);
        // The skin background is painted only when needStyle is set; otherwise the background view
        // keeps whatever it had.
        if (needStyle) {
            LockBackgroundHelper.applyBackground(passwordType, getContext(), backgroundView);
        }
        // The switch toggles between the main and the secondary password, so it needs both.
        styleSwitchView.setVisibility(lockScreenMode && prefs.getPasswordModelSub() != 0 ? VISIBLE : GONE);
        // The switch is disabled during a lockout. onUnlocked turns it back on.
        styleSwitchView.setEnabled(!LockoutManager.getInstance().isLocked());
        relockView.setVisibility(lockScreenMode ? VISIBLE : GONE);
        // The button needs fingerprint hardware support. The LockView's fingerprint mode above
        // also needs the fingerprint to be enabled.
        fingerprintView.setVisibility(lockScreenMode && showFingerprint
                && FingerprintHelper.getInstance().isSupported() ? VISIBLE : GONE);
        // This only ever disables input; refreshStyle never re-enables it.
        if (LockoutManager.getInstance().isLocked()) {
            lockView.setEnabledExtra(false);
        }
    }

    /** Called once the view is in its window. */
    public void show() {
        // Becomes the lockout listener so the countdown and unlock reach this view, then applies
        // the flags set so far.
        LockoutManager.getInstance().setLockListener(this);
        refreshStyle();
    }

    public void release() {
        // Sets the listener to null unconditionally, even if another view registered after this
        // one.
        LockoutManager.getInstance().setLockListener(null);
    }

    /** A reused view starts again from a clean input. */
    public void reset() {
        // During a lockout the LockView state is kept so the countdown stays visible, but the
        // settings are still refreshed.
        if (!LockoutManager.getInstance().isLocked()) {
            lockView.resetState();
        }
        refreshStyle();
    }

    public void clear() {
        // Unlike reset, leaves the LockView's state alone and only reapplies the settings and
        // zeroes the input count.
        refreshStyle();
    }

    /** Fingerprint unlock succeeded. */
    public void onUnlock() {
        inputCount = 0;
        lockView.resetState();
    }

    public boolean hasInput() {
        return inputCount > 0;
    }

    public boolean isFingerprintListening() {
        // The same test that decides the LockView's fingerprint mode in refreshStyle.
        return showFingerprint && FingerprintHelper.getInstance().isEnabled();
    }

    @Override
    public void onClick(View v) {
        if (v == styleSwitchView) {
            AppLockerPreferences prefs = AppLockerPreferences.getInstance();
            // Toggles between the main and sub models. For example, with main 1000 and sub 2000, a
            // current 1000 becomes 2000 and anything else becomes 1000. refreshStyle is not called
            // here, so the new type applies at the next refresh.
            passwordType = passwordType == prefs.getPasswordModel() ? prefs.getPasswordModelSub() : prefs.getPasswordModel();
        }
        if (callback != null) {
            callback.onOperationClick(v);
        }
    }

    @Override
    public void onVerifySuccess() {
        inputCount = 0;
        if (callback != null) {
            callback.onVerified();
        }
    }

    @Override
    public void onSetComplete(int lockStyle, String password) {
    }

    @Override
    public void onVerifyError(int errorCount) {
        inputCount = 0;
        if (callback != null) {
            // Both callbacks get the same error count; onVerifyError also gets the generic error
            // text.
            callback.onVerifyError(errorCount, getResources().getString(R.string.text_password_error));
            callback.onAttemptFailed(errorCount);
        }
    }

    @Override
    public void onInputChanged(int count) {
        inputCount = count;
        if (inputListener != null) {
            inputListener.onInputChanged(count);
        }
    }

    @Override
    public void onInputBegin() {
        // Marks input as started before the first count arrives, without lowering a count that is
        // already higher.
        inputCount = Math.max(inputCount, 1);
        if (inputListener != null) {
            inputListener.onInputBegin();
        }
    }

    @Override
    public void onInputIncomplete(int count) {
        // Input too short to check is dropped, so hasInput turns false.
        inputCount = 0;
        if (inputListener != null) {
            inputListener.onInputIncomplete(count);
        }
    }

    @Override
    public void onComplete(String password) {
        // Completion is only passed on. Verification results reach this view separately, through
        // onVerifySuccess and onVerifyError.
        if (inputListener != null) {
            inputListener.onComplete(password);
        }
    }

    @Override
    public void onCountdown(long seconds) {
        lockView.showCountdown(seconds);
    }

    @Override
    public void onUnlocked() {
        // When the lockout ends, input starts clean and the style switch is enabled again.
        lockView.resetState();
        styleSwitchView.setEnabled(true);
    }

    public void setAppIcon(Drawable drawable) {
        lockView.setAppIcon(drawable);
    }

    public int getPasswordType() {
        return passwordType;
    }

    public void setPasswordType(int passwordType) {
        this.passwordType = passwordType;
        // Unlike the flag setters, this applies at once through refreshStyle.
        refreshStyle();
    }

    public void setNeedStyle(boolean needStyle) {
        // This setter and the next three only store a flag, which takes effect at the next
        // refreshStyle.
        this.needStyle = needStyle;
    }

    public void setLockScreenMode(boolean lockScreenMode) {
        this.lockScreenMode = lockScreenMode;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public void setShowFingerprint(boolean showFingerprint) {
        this.showFingerprint = showFingerprint;
    }

    public int getMaxErrorCount() {
        return lockView.getMaxErrorCount();
    }

    public void setMaxErrorCount(int maxErrorCount) {
        lockView.setMaxErrorCount(maxErrorCount);
    }

    public void setOperationCallback(OperationCallback callback) {
        this.callback = callback;
    }

    public void setOnInputPasswordListener(CompleteListener listener) {
        this.inputListener = listener;
    }

    public void setOnForgetPasswordListener(ClickOperationListener listener) {
        lockView.setOnClickOperationListener(listener);
        // The forgot-password link shows only when a listener is given; null hides it.
        lockView.setForgotLayoutVisibility(listener != null ? VISIBLE : GONE);
    }

    public View getToolbarImageLayout() {
        return toolbarImageLayout;
    }

    public View getToolbarTitle() {
        return toolbarTitle;
    }

    public void setSkinVisibility(int visibility) {
        skinView.setVisibility(visibility);
    }
}
