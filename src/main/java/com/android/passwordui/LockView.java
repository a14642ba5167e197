/*
 * Provides a lock-screen view that either checks a pattern or number entry against a stored
 * password or takes a new one, entered twice to confirm. The pattern and number input views report
 * to this class through CompleteListener callbacks. Those callbacks compare the entry and then
 * notify the VerifyCompleteListener, show a shaking hint, or move to the confirmation step. The
 * texts, colors and visibility of the view are derived from three fields: lockState, lockStyle and
 * firstPassword. Any change to these must be followed by refreshViews or refreshTexts before it
 * shows on screen. A delayed handler message and the end of the shake animation put the screen
 * back to normal after each hint, while LockoutManager decides whether input stays disabled after
 * too many failures.
 */
package com.android.passwordui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;

import res.ColorRes;
import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;
import res.StyleableRes;

import listener.ClickOperationListener;
import listener.CompleteListener;
import listener.StyleOperationListener;
import listener.VerifyCompleteListener;
import listener.VibrateListener;

import style.NumberStyle;
import style.PasswordStyle;
import style.PatternStyle;

import manager.LockoutManager;

import java.lang.ref.WeakReference;

/**
 * The view is its own listener in three roles: it receives completed entries from both input
 * views, taps on its links, and the start and end of its shake animation.
 */
public class LockView extends LinearLayout implements View.OnClickListener,
        CompleteListener, Animation.AnimationListener {

    /**
     * Holds the view only weakly, so a reset message still queued does not keep a detached view
     * reachable through the handler.
     */
    private static class LockViewHandler extends Handler {
        private final WeakReference<LockView> lockViewRef;

        LockViewHandler(LockView lockView) {
            this.lockViewRef = new WeakReference<>(lockView);
        }

        @Override
        public void handleMessage(Message msg) {
            // Every message is treated the same and msg.what is not checked. All senders use what
            // 0, so removeMessages(0) followed by a new send leaves one pending reset, timed from
            // the latest hint.
            super.handleMessage(msg);
            LockView lockView = lockViewRef.get();
            if (lockView == null) {
                return;
            }
            lockView.refreshTexts();
            lockView.updateImageTextColors();
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the view, which is
     * normally the UI thread.
     */
    private final LockViewHandler handler = new LockViewHandler(this);
    // 100 = pattern, 200 = number
    private int lockStyle = 100;
    // 1000 = verify, 2000 / 3000 = setting a new password
    private int lockState = 2000;
    /**
     * Expected value in the verify state. It is compared with equals against the entry, so while
     * it is null no entry matches.
     */
    private String password = null;
    /**
     * First entry while setting a password. Both null and "" mean that no first entry exists yet,
     * because every check goes through TextUtils.isEmpty.
     */
    private String firstPassword;
    /**
     * errorCount counts failed verifies in showError. When it reaches maxErrorCount (default 5),
     * input is disabled and the lock starts.
     */
    private int errorCount, maxErrorCount = 5;

    private View mainLayout;
    private AppCompatImageView lockIcon;
    private AppCompatImageView appIconView;
    private TextView titleView;
    private TextView subTitleView;

    /**
     * Used as the theme when the current style has no PasswordStyle. When true, it also forces the
     * dark text color in getTextColor.
     */
    private boolean nightMode = false;
    /**
     * A null value means the state-specific texts are used. Any non-null value, even an empty one,
     * replaces them.
     */
    private String titleString, subTitleString;

    private TextView messageView;      //操作错误，密码不匹配提示等

    //定义密码视图的外层布局
    private PatternLockView patternLockView;
    private View numberContainer;
    private NumberPasswordView numberPasswordView;
    private NumberLockView numberLockView;

    //指纹识别图标
    private boolean fingerprintMode = false;
    /**
     * The visibility the caller asks for. It is applied only while fingerprintMode is true.
     */
    private int fingerprintVisibility = GONE;
    private View fingerprintLayout;
    private AppCompatImageView fingerprintIcon;
    private TextView fingerprintLabel;

    //切换锁屏样式链接
    private int styleLayoutVisibility = GONE;
    /**
     * Hidden during confirmation. Outside confirmation it takes styleLayoutVisibility.
     */
    private View styleSwitchLayout;
    private AppCompatImageView styleIcon;
    private TextView styleLabel;
    /**
     * Link shown only during confirmation. Tapping it discards the first entry.
     */
    private TextView startOverView;

    //忘记密码布局
    private View forgotLayout;
    private TextView forgotLinkView; //忘记密码链接

    private View bottomSpaceView;

    /**
     * Read from XML attributes, with color resources as defaults. themeColor and correctColor
     * reach the pattern view only through setColorConfig in initViews. errorColor is read again
     * each time a hint or countdown is shown.
     */
    private int themeColor, correctColor, errorColor;

    /**
     * Receives a verify success, the new count after each failed verify, and the style and value
     * when a new password is confirmed.
     */
    private VerifyCompleteListener verifyListener;

    /**
     * When set, it supplies the style-switch icon and label and handles the switch tap, in place
     * of the local toggle.
     */
    private StyleOperationListener styleListener;

    private ClickOperationListener clickListener;

    /**
     * Receives every input callback before this view acts on it.
     */
    private CompleteListener inputListener;

    /**
     * Shared by the message and subtitle views. Starting it disables input and ending it decides
     * whether input is enabled again.
     */
    private final TranslateAnimation shakeAnimation;

    public LockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LockView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The styled attributes must be read before initViews, because setColorConfig there uses
        // these three colors.
        TypedArray arr = context.obtainStyledAttributes(attrs, StyleableRes.LockView);
        themeColor = arr.getColor(StyleableRes.LockView_lockViewThemeColor,
                context.getResources().getColor(ColorRes.lock_view_theme_color));
        correctColor = arr.getColor(StyleableRes.LockView_lockViewCorrectColor,
                context.getResources().getColor(ColorRes.lock_view_correct_color));
        errorColor = arr.getColor(StyleableRes.LockView_lockViewErrorColor,
                context.getResources().getColor(ColorRes.lock_view_error_color));
        // The TypedArray is recycled as soon as the colors are read, since nothing else is taken
        // from it.
        arr.recycle();
        initViews();
        // Moves 3 px to each side horizontally. CycleInterpolator(3) runs three sine cycles within
        // the 600 ms, which gives the shake.
        shakeAnimation = new TranslateAnimation(-3, 3, 0, 0);
        shakeAnimation.setDuration(600);
        shakeAnimation.setRepeatMode(Animation.REVERSE);
        shakeAnimation.setInterpolator(new CycleInterpolator(3));
        shakeAnimation.setAnimationListener(this);
    }

    /**
     * Sets visibility by state first and by style second. In the verify state (1000), the subtitle
     * shows only when a non-empty custom subtitle exists. An unknown state or style leaves those
     * visibilities unchanged. Icons and labels are recolored last, after the texts have been set.
     */
    private void refreshViews() {
        if (lockState == 1000) {
            mainLayout.setVisibility(View.GONE);
            subTitleView.setVisibility(TextUtils.isEmpty(subTitleString) ? View.GONE : View.VISIBLE);
            messageView.setVisibility(View.VISIBLE);
        } else if (lockState == 2000 || lockState == 3000) {
            mainLayout.setVisibility(View.VISIBLE);
            subTitleView.setVisibility(View.VISIBLE);
            messageView.setVisibility(View.GONE);
        }
        updateLockIcon();
        refreshTexts();
        switch (lockStyle) {
            case 100:
                patternLockView.setVisibility(View.VISIBLE);
                // INVISIBLE, not GONE, so the hidden input area keeps its space in the layout.
                numberContainer.setVisibility(View.INVISIBLE);
                // Any partial entry is dropped whenever the view is refreshed, for example after a
                // style switch.
                clearInputs();
                // The default icon and label name the other style, because the link switches to
                // it: pattern shows the number icon, and number shows the pattern icon.
                styleIcon.setImageResource(styleListener != null ?
                        styleListener.getStyleIconRes() : DrawableRes.ic_number);
                styleLabel.setText(styleListener != null ?
                        styleListener.getStyleTextRes() : StringRes.text_number);
                // Wrapping the text in <u> through Html.fromHtml underlines the link text.
                forgotLinkView.setText(Html.fromHtml("<u>" + getResources()
                        .getString(StringRes.text_forget_pattern) + "</u>"));
                break;
            case 200:
                patternLockView.setVisibility(View.INVISIBLE);
                numberContainer.setVisibility(View.VISIBLE);
                clearInputs();
                styleIcon.setImageResource(styleListener != null ?
                        styleListener.getStyleIconRes() : DrawableRes.ic_pattern);
                styleLabel.setText(styleListener != null ?
                        styleListener.getStyleTextRes() : StringRes.text_pattern);
                forgotLinkView.setText(Html.fromHtml("<u>" + getResources()
                        .getString(StringRes.text_forget_number) + "</u>"));
                break;
        }
        updateImageTextColors();
    }

    /**
     * Inflates the layout into this LinearLayout and looks up each child by id. Both number views
     * start at length 4. The pattern view and the number keypad report to this class, while
     * numberPasswordView only shows indicators.
     */
    private void initViews() {
        inflate(getContext(), LayoutRes.luv_layout, this);
        mainLayout = findViewById(IdRes.lockViewMainLayout);
        lockIcon = findViewById(IdRes.lockViewLockIcon);
        appIconView = findViewById(IdRes.lockViewAppIcon);
        titleView = findViewById(IdRes.lockViewTitle);
        subTitleView = findViewById(IdRes.lockViewSubTitle);
        messageView = findViewById(IdRes.lockViewMessage);
        patternLockView = findViewById(IdRes.lockViewPatternLockView);
        patternLockView.setColorConfig(themeColor, correctColor, errorColor);
        patternLockView.setOnCompleteListener(this);
        numberContainer = findViewById(IdRes.lockViewNumberContainer);
        numberPasswordView = findViewById(IdRes.lockViewNumberPasswordView);
        // The default length is 4. setNumberPasswordCount changes both number views together.
        numberPasswordView.setNumberPasswordCount(4);
        numberLockView = findViewById(IdRes.lockViewNumberLockView);
        numberLockView.setNumberPasswordCount(4);
        numberLockView.setOnCompleteListener(this);
        fingerprintLayout = findViewById(IdRes.lockViewFingerprintLayout);
        fingerprintLayout.setOnClickListener(this);
        fingerprintIcon = findViewById(IdRes.lockViewFingerprintIcon);
        fingerprintLabel = findViewById(IdRes.lockViewFingerprintLabel);
        styleSwitchLayout = findViewById(IdRes.lockViewStyleSwitchLayout);
        styleSwitchLayout.setOnClickListener(this);
        styleIcon = findViewById(IdRes.lockViewStyleIcon);
        styleLabel = findViewById(IdRes.lockViewStyleLabel);
        startOverView=findViewById(IdRes.lockViewForgetView);
        startOverView.setOnClickListener(this);
        forgotLayout = findViewById(IdRes.lockViewForgetLayout);
        forgotLayout.setOnClickListener(this);
        forgotLinkView = findViewById(IdRes.lockViewStyleLinkView);
        bottomSpaceView = findViewById(IdRes.lockViewBottomSpaceView);
    }

    /**
     * Clears the drawn pattern and resets both number views together, so no view keeps a stale
     * entry.
     */
    private void clearInputs() {
        patternLockView.clearPattern();
        numberPasswordView.reset();
        numberLockView.reset();
    }

    private void setNumberStyle(NumberStyle style) {
        numberLockView.setNumberStyle(style);
        numberPasswordView.setNumberStyle(style);
    }

    /**
     * Makes the pattern view square, using the size from the style. patternStyle must not be null,
     * because getViewSize is called on it.
     */
    private void setPatternStyle(PatternStyle patternStyle) {
        ViewGroup.LayoutParams params = patternLockView.getLayoutParams();
        params.height = params.width = patternStyle.getViewSize(getContext());
        patternLockView.setLayoutParams(params);
        patternLockView.setPatternStyle(patternStyle);
    }

    @Override
    public void onInputChanged(int numberPasswordCount) {
        if (null != inputListener) {
            inputListener.onInputChanged(numberPasswordCount);
        }
        // The indicator count follows each change in the entry; for example, two digits typed
        // light two indicators.
        numberPasswordView.updateIndicators(numberPasswordCount);
    }

    @Override
    public void onInputIncomplete(int numberPasswordCount) {
        if (null != inputListener) {
            inputListener.onInputIncomplete(numberPasswordCount);
        }
        // The threshold is the literal 4: a count of 3 shows the hint, while 4 or more shows
        // nothing here.
        if (numberPasswordCount < 4) {
            showHint(getResources().getString(StringRes.text_password_incomplete));
            // Cancels any pending reset before scheduling a new one, so the texts come back 1.5 s
            // after this hint and not an earlier one.
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, 1500L);
        }
    }

    /**
     * In the verify state, a match clears the input and reports success; errorCount is not reset
     * here. In setting, for example, a first "1234" is stored and switches the title, icon and
     * links to confirmation. A second "1234" shows a toast and reports onSetComplete(lockStyle,
     * "1234"). A "5678" instead shows a hint and keeps "1234" for the next attempt.
     */
    @Override
    public void onComplete(String passwordStr) {
        if (null != inputListener) {
            inputListener.onComplete(passwordStr);
        }
        if (lockState == 1000) {
            if (passwordStr.equals(password)) {
                clearInputs();
                if (null != verifyListener) {
                    verifyListener.onVerifySuccess();
                }
            } else {
                showError(getResources().getString(StringRes.text_password_error));
            }
        } else if (lockState == 2000 || lockState == 3000) {
            if (TextUtils.isEmpty(firstPassword)) {
                firstPassword = passwordStr;
                clearInputs();
                refreshTexts();
                updateLinkVisibility();
                updateLockIcon();
            } else if (firstPassword.equals(passwordStr)) {
                clearInputs();
                switch (lockState) {
                    case 2000:
                        Toast.makeText(getContext(), StringRes.text_set_up, Toast.LENGTH_SHORT).show();
                        break;
                    case 3000:
                        Toast.makeText(getContext(), StringRes.text_lock_unchanged, Toast.LENGTH_SHORT).show();
                        break;
                }
                if (null != verifyListener) {
                    verifyListener.onSetComplete(lockStyle, passwordStr);
                }
            } else {
                switch (lockStyle) {
                    case 100:
                        showHint(getResources().getString(StringRes.text_try_again));
                        break;
                    case 200:
                        showHint(getResources().getString(StringRes.text_wrong_number));
                        break;
                }
                handler.removeMessages(0);
                handler.sendEmptyMessageDelayed(0, 1500L);
            }
        }
    }

    @Override
    public void onInputBegin() {
        if (null != inputListener) {
            inputListener.onInputBegin();
        }
        // Once the limit is reached, the lockout texts stay in place instead of being reset.
        if (errorCount >= maxErrorCount) {
            return;
        }
        // Starting a new entry ends the hint at once, without waiting for the 1.5 s reset.
        handler.removeMessages(0);
        refreshTexts();
    }

    /**
     * The order matters: the style and state are stored before applyStyles, because applyStyles
     * ends in refreshViews, which reads both.
     */
    public void setLockConfig(String password, int style, int state,
            PatternStyle patternStyle, NumberStyle numberStyle) {
        this.password = password;
        setStyle(style);
        lockState = state;
        applyStyles(patternStyle, numberStyle);
    }

    public int getCurrentErrorCount() {
        return errorCount;
    }

    public int getLockState() {
        return lockState;
    }

    public int getLockStyle() {
        return lockStyle;
    }

    public int getMaxErrorCount() {
        return maxErrorCount;
    }

    /**
     * Read from the keypad. setNumberPasswordCount keeps both number views on the same value.
     */
    public int getNumberPasswordCount() {
        return numberLockView.getNumberPasswordCount();
    }

    /**
     * A non-zero text color from the style of the current lockStyle takes priority, and 0 means it
     * is unset. Otherwise nightMode or a dark theme picks the dark resource color, and everything
     * else gets the default color.
     */
    public int getTextColor() {
        PasswordStyle passwordStyle = null;
        switch (lockStyle) {
            case 100:
                passwordStyle = patternLockView.getPatternStyle();
                if (passwordStyle != null && passwordStyle.getTextColor() != 0) {
                    return passwordStyle.getTextColor();
                }
                break;
            case 200:
                passwordStyle = numberLockView.getNumberStyle();
                if (passwordStyle != null && passwordStyle.getTextColor() != 0) {
                    return passwordStyle.getTextColor();
                }
                break;
        }
        int textColorRes = nightMode || isDarkTheme() ? ColorRes.lock_view_text_color_dark
                : ColorRes.lock_view_text_color_default;
        return getContext().getResources().getColor(textColorRes);
    }

    /**
     * Whenever the current style has a PasswordStyle, its theme name alone decides, and nightMode
     * is ignored. getThemeName must not be null, because equals is called on it.
     */
    public boolean isDarkTheme() {
        PasswordStyle passwordStyle = null;
        switch (lockStyle) {
            case 100:
                passwordStyle = patternLockView.getPatternStyle();
                break;
            case 200:
                passwordStyle = numberLockView.getNumberStyle();
                break;
        }
        if (null != passwordStyle) {
            return passwordStyle.getThemeName().equals("dark");
        } else {
            return nightMode;
        }
    }

    /**
     * Every failed verify counts, and the listener sees the new count. Below the limit the hint
     * shows and the texts reset after 1.5 s; at the limit input is disabled, the hint is emptied
     * and LockoutManager starts its lock.
     */
    public void showError(String message) {
        errorCount++;
        if (null != verifyListener) {
            verifyListener.onVerifyError(errorCount);
        }
        // With the default limit of 5, failures 1 to 4 show the hint, and the fifth gives 5 < 5
        // false and takes the lock branch.
        if (errorCount < maxErrorCount) {
            showHint(message);
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, 1500L);
        } else {
            setEnabledExtra(false);
            // The empty hint still starts the shake and marks the pattern error. onAnimationEnd
            // then reads the LockoutManager state to decide whether input is enabled again.
            showHint("");
            // No reset is scheduled here, so the texts are not restored while the view is locked.
            handler.removeMessages(0);
            LockoutManager.getInstance().startLock();
        }
    }

    /**
     * Clears errors and any first entry and re-enables input; it does not stop a lock
     * LockoutManager has already started.
     */
    public void resetState() {
        setEnabledExtra(true);
        errorCount = 0;
        // "" counts as no first entry, so the next completed entry in setting is treated as the
        // first one.
        firstPassword = "";
        refreshTexts();
        clearInputs();
    }

    /**
     * The handler calls this to end a hint: colors, title and subtitle are restored and the
     * message is emptied.
     */
    public void refreshTexts() {
        updateTextColors();
        updateTitle();
        updateSubTitle();
        messageView.setText("");
    }

    public void updateTextColors() {
        titleView.setTextColor(getTextColor());
        // The AND caps the alpha at 0x99 and keeps the RGB; for example, 0xFF333333 becomes
        // 0x99333333, a dimmer subtitle.
        subTitleView.setTextColor(getTextColor() & 0x99ffffff);
        messageView.setTextColor(errorColor);
    }

    /**
     * In verify a LockoutManager lock blanks the title; a custom title wins over every
     * state-specific text after that.
     */
    public void updateTitle() {
        if (lockState == 1000) {
            if (LockoutManager.getInstance().isLocked()) {
                titleView.setText("");
                return;
            }
            if (titleString != null) { //如果定义了标题，则优先显示
                titleView.setText(titleString);
                return;
            }
            // In fingerprint mode, the verify title uses the text variants that include
            // fingerprint.
            int titleRes;
            switch (lockStyle) {
                case 100:
                    titleRes = fingerprintMode ?
                            StringRes.text_verify_fingerprint_pattern :
                            StringRes.text_verify_pattern;
                    titleView.setText(titleRes);
                    break;
                case 200:
                    titleRes = fingerprintMode ?
                            StringRes.text_verify_fingerprint :
                            StringRes.text_verify_number;
                    titleView.setText(titleRes);
                    break;
            }
        } else if (lockState == 2000 || lockState == 3000) {
            if (titleString != null) { //如果定义了标题，则优先显示
                titleView.setText(titleString);
                return;
            }
            // Before a first entry, setting reuses the verify texts. After one, it shows the
            // re-entry texts.
            if (TextUtils.isEmpty(firstPassword)) {
                switch (lockStyle) {
                    case 100:
                        titleView.setText(StringRes.text_verify_pattern);
                        break;
                    case 200:
                        titleView.setText(StringRes.text_verify_number);
                        break;
                }
            } else {
                switch (lockStyle) {
                    case 100:
                        titleView.setText(StringRes.text_pattern_reinput);
                        break;
                    case 200:
                        titleView.setText(StringRes.text_number_reinput);
                        break;
                }
            }
        }
    }

    public void updateSubTitle() {
        // A custom subtitle takes priority in every state, including verify.
        if (subTitleString != null) { //如果定义了副标题，则优先显示
            subTitleView.setText(subTitleString);
            return;
        }
        if (lockState == 1000) {
            subTitleView.setText("");
        } else if (lockState == 2000 || lockState == 3000) {
            // While setting with a pattern, the incomplete-password text stands as a permanent
            // instruction. The number style leaves the subtitle empty.
            switch (lockStyle) {
                case 100:
                    subTitleView.setText(StringRes.text_password_incomplete);
                    break;
                case 200:
                    subTitleView.setText("");
                    break;
            }
        }
    }

    /**
     * Re-enables input unless verifying while LockoutManager reports locked, so a lockout set
     * in showError survives the end of the shake.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        boolean enabled = true;
        if (!LockoutManager.getInstance().isLocked() ||
                lockState != 1000) {
            enabled = true;
        } else {
            enabled = false;
        }
        patternLockView.setTouchEnable(enabled);
        // After every shake, the drawn pattern and the number indicators are cleared, so the
        // rejected entry disappears once the hint has played.
        patternLockView.clearPattern();
        numberLockView.setClickEnable(enabled);
        numberPasswordView.updateIndicators(0);
        styleSwitchLayout.setEnabled(enabled);
        startOverView.setEnabled(enabled);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Input and both links stay disabled for the 600 ms of the shake, so no new entry starts
        // while a hint is still moving.
        patternLockView.setTouchEnable(false);
        numberLockView.setClickEnable(false);
        styleSwitchLayout.setEnabled(false);
        startOverView.setEnabled(false);
    }

    /**
     * Switching style or tapping the start-over link throws away a first entry, so setting starts
     * again from the first input.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == IdRes.lockViewFingerprintLayout) {
            if (clickListener != null) {
                clickListener.onFingerprintClick();
            }
        } else if (id == IdRes.lockViewStyleSwitchLayout) {
            if (styleListener != null) {
                styleListener.onSwitchStyle();
            } else {
                // The local toggle swaps 100 and 200. When a styleListener exists, lockStyle
                // changes only if the listener changes it inside onSwitchStyle, because
                // refreshViews runs right after.
                int lockStyle = this.lockStyle == 100 ?
                        200 : 100;
                setStyle(lockStyle);
            }
            firstPassword = "";
            updateLinkVisibility();
            refreshViews();
        } else if (id == IdRes.lockViewForgetLayout) {
            // Only delegates the tap; the view itself does nothing for a forgotten password.
            if (clickListener != null) {
                clickListener.onForgetPasswordClick();
            }
        } else if (id == IdRes.lockViewForgetView) {
            firstPassword = "";
            updateLinkVisibility();
            refreshViews();
        }
    }

    /**
     * Turning fingerprint mode off forces GONE, whatever visibility was requested.
     */
    public void updateFingerprintVisibility() {
        fingerprintLayout.setVisibility(fingerprintMode ? fingerprintVisibility : GONE);
    }

    public void updateImageTextColors() {
        setImageTextColor(getTextColor());
    }

    public void applyStyles(PatternStyle patternStyle, NumberStyle numberStyle) {
        setPatternStyle(patternStyle);
        setNumberStyle(numberStyle);
        refreshViews();
    }

    public void configureShuffle(boolean shuffle, boolean redraw) {
        numberLockView.configureShuffle(shuffle, redraw);
    }

    public void setAppIcon(Bitmap bitmap) {
        // The app icon view is made visible each time an icon is set.
        appIconView.setVisibility(View.VISIBLE);
        appIconView.setImageBitmap(bitmap);
    }

    public void setAppIcon(Drawable drawable) {
        appIconView.setVisibility(View.VISIBLE);
        appIconView.setImageDrawable(drawable);
    }

    public void setBottomSpaceHeight(int heightPx) {
        // The height is in pixels and is applied directly to the bottom spacer's layout
        // parameters.
        ViewGroup.LayoutParams params = bottomSpaceView.getLayoutParams();
        params.height = heightPx;
        bottomSpaceView.setLayoutParams(params);
    }

    public void setCorrectColor(int correctColor) {
        this.correctColor = correctColor;
    }

    /**
     * showError continues from this value. With the limit at 5, setting it to 4 makes the next
     * failure lock the view.
     */
    public void setCurrentErrorCount(int currentErrorCount) {
        this.errorCount = currentErrorCount;
    }

    public void setEnabledExtra(boolean enabled) {
        // Disabling a ViewGroup does not disable its children, so touch and click on both input
        // views are set explicitly. The links are not changed here.
        setEnabled(enabled);
        patternLockView.setTouchEnable(enabled);
        numberLockView.setClickEnable(enabled);
    }

    public void setErrorColor(int errorColor) {
        this.errorColor = errorColor;
    }

    public void setFingerprintIconColor(int color) {
        // updateImageTextColors sets this filter again with the text color, for example on
        // refreshViews or on a handler reset.
        fingerprintIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    public void setFingerprintLayoutVisibility(int visibility) {
        this.fingerprintVisibility = visibility;
        updateFingerprintVisibility();
    }

    public void setFingerprintMode(boolean fingerprintMode) {
        this.fingerprintMode = fingerprintMode;
        // The title is refreshed because the verify title depends on fingerprint mode.
        refreshTexts();
        updateFingerprintVisibility();
    }

    public void setForgotLayoutVisibility(int visibility) {
        forgotLayout.setVisibility(visibility);
    }

    public void setHidePath(boolean hidePath) {
        patternLockView.setHidePath(hidePath);
    }

    public void setImageTextColor(int color) {
        // SRC_IN keeps the shape of each icon and fills it with one color shared by the icons and
        // link texts.
        fingerprintIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        fingerprintLabel.setTextColor(color);
        styleIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        styleLabel.setTextColor(color);
        startOverView.setTextColor(color);
        forgotLinkView.setTextColor(color);
    }

    public void setMaxErrorCount(int maxErrorCount) {
        // Checked only on the next showError. For example, with 3 failures so far and the limit
        // lowered to 2, the next failure gives 4 >= 2 and locks.
        this.maxErrorCount = maxErrorCount;
    }

    public void setNightMode(boolean nightMode) {
        // Recolors both texts and icons at once, because nightMode affects the text color even
        // when a style exists.
        this.nightMode = nightMode;
        updateTextColors();
        updateImageTextColors();
    }

    public void setNumberColorFilter(int color) {
        numberLockView.setNumberColorFilter(color);
    }

    public void setNumberPasswordCount(int numberPasswordCount) {
        // Sets both views together, so the indicator count and the keypad length stay in step.
        numberPasswordView.setNumberPasswordCount(numberPasswordCount);
        numberLockView.setNumberPasswordCount(numberPasswordCount);
    }

    public void setOnClickOperationListener(ClickOperationListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setOnInputPasswordListener(CompleteListener inputListener) {
        this.inputListener = inputListener;
    }

    public void setOnStyleOperationListener(StyleOperationListener styleListener) {
        // Read again on the next refreshViews and on the next style-switch tap.
        this.styleListener = styleListener;
    }

    public void setOnVerifyCompleteListener(VerifyCompleteListener verifyListener) {
        this.verifyListener = verifyListener;
    }

    public void setOnVibrateListener(VibrateListener vibrateListener) {
        // One listener is shared by the keypad and the pattern view.
        numberLockView.setOnVibrateListener(vibrateListener);
        patternLockView.setOnVibrateListener(vibrateListener);
    }

    public void setStyle(int style) {
        // Only stores the style. The screen changes after applyStyles, setLockConfig or a
        // style-switch tap calls refreshViews.
        this.lockStyle = style;
    }

    public void setStyleLayoutVisibility(int visibility) {
        this.styleLayoutVisibility = visibility;
        updateLinkVisibility();
    }

    public void setSubTitleString(String subTitleString) {
        // Takes effect on the next refreshTexts.
        this.subTitleString = subTitleString;
    }

    public void setThemeColor(int themeColor) {
        this.themeColor = themeColor;
    }

    public void setTitleString(String titleString) {
        // Takes effect on the next refreshTexts.
        this.titleString = titleString;
    }

    public void updateLockIcon() {
        // The open lock icon marks the confirmation step, after a first entry exists.
        if (TextUtils.isEmpty(firstPassword)) {
            lockIcon.setImageResource(DrawableRes.ic_lock_outline_black);
        } else {
            lockIcon.setImageResource(DrawableRes.ic_lock_open_black);
        }
    }

    /**
     * During confirmation the style switch is hidden and the start-over link shown in its place.
     */
    public void updateLinkVisibility() {
        if (TextUtils.isEmpty(firstPassword)) {
            styleSwitchLayout.setVisibility(styleLayoutVisibility);
            startOverView.setVisibility(View.GONE);
        } else {
            styleSwitchLayout.setVisibility(View.GONE);
            startOverView.setVisibility(View.VISIBLE);
        }
    }

    public void showHint(String hint) {
        // A verify hint goes into the message view, and a setting hint replaces the subtitle. In
        // an unknown state, only the pattern error mark is applied.
        switch (lockState) {
            case 1000:
                messageView.setTextColor(errorColor);
                messageView.setText(hint);
                messageView.startAnimation(shakeAnimation);
                break;
            case 2000:
            case 3000:
                subTitleView.setTextColor(errorColor);
                subTitleView.setText(hint);
                subTitleView.startAnimation(shakeAnimation);
                break;
        }
        // The pattern is marked as an error even while the number style is showing.
        patternLockView.markError();
    }

    public void showCountdown(long second) {
        // Has an effect only in the verify state, where it disables input and puts the count in
        // the title. Values above 1 use the plural text: 5 gives the plural and both 1 and 0 give
        // the singular. The error color stays until updateTextColors runs again.
        if (lockState == 1000) {
            setEnabledExtra(false);
            String string = second > 1
                    ? getResources().getString(StringRes.text_countdown_plural, second + "")
                    : getResources().getString(StringRes.text_countdown_singular, second + "");
            titleView.setTextColor(errorColor);
            titleView.setText(string);
        }
    }

}
