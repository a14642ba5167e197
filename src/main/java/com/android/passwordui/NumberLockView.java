/*
 * A numeric keypad that collects typed digits into a buffer and reports the entry once it reaches
 * the configured password length. setNumberStyle loads ten digit drawables, inflates the style's
 * layout, binds ten key background views and ten overlay views, and paints each overlay through
 * digitOrder. Each press maps the pressed key position through the same digitOrder, so the digit
 * appended always matches the drawable shown, even when shuffled. On reaching passwordCount,
 * clicks are disabled and onComplete runs 100 ms later, followed by a reshuffle. Input stays off
 * until reset or setClickEnable turns it back on.
 */
package com.android.passwordui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import res.IdRes;

import listener.CompleteListener;
import listener.VibrateListener;

import style.NumberStyle;

import manager.LockoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NumberLockView extends LinearLayout implements View.OnClickListener {
    /**
     * Null until setNumberStyle runs; most methods return early while it is null.
     */
    private NumberStyle numberStyle;
    /**
     * Target length: the press that brings the buffer to this length triggers completion.
     */
    private int passwordCount;
    /**
     * Set false after a complete entry; reset or setClickEnable turns it back on.
     */
    private boolean clickEnabled = true;
    private boolean shuffleDigits = false;
    /**
     * Digits typed so far, one character per digit, in press order.
     */
    private final StringBuilder inputBuffer = new StringBuilder();
    /**
     * Key position i shows and enters digit digitOrder.get(i); it starts as 0 through 9 in order,
     * so the keypad starts unshuffled.
     */
    private final List<Integer> digitOrder = new ArrayList<>(10);
    /**
     * Indexed by key position; these views are made clickable only in the background click mode.
     */
    private final AppCompatImageView[] digitImages = new AppCompatImageView[10];
    private final AppCompatImageView[] digitOverlays = new AppCompatImageView[10];
    /**
     * Indexed by digit value, not key position, so a shuffle only changes which slot each drawable
     * is drawn into.
     */
    private final Drawable[] digitDrawables = new Drawable[10];
    private CompleteListener completeListener;
    private VibrateListener vibrateListener;
    private AppCompatImageView hintImage;
    private TextView hintText;

    public NumberLockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberLockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        for (int i = 0; i < 10; i++) {
            digitOrder.add(i);
        }
    }

    private void setupViews() {
        if (numberStyle == null) {
            return;
        }
        // Clearing the old children first keeps a second setNumberStyle call from stacking a
        // second copy of the layout.
        removeAllViews();
        inflate(getContext(), numberStyle.getLayoutId(), this);
        digitImages[0] = findViewById(IdRes.J);
        digitImages[1] = findViewById(IdRes.K);
        digitImages[2] = findViewById(IdRes.L);
        digitImages[3] = findViewById(IdRes.M);
        digitImages[4] = findViewById(IdRes.N);
        digitImages[5] = findViewById(IdRes.O);
        digitImages[6] = findViewById(IdRes.P);
        digitImages[7] = findViewById(IdRes.Q);
        digitImages[8] = findViewById(IdRes.R);
        digitImages[9] = findViewById(IdRes.S);
        digitOverlays[0] = findViewById(IdRes.z);
        digitOverlays[1] = findViewById(IdRes.A);
        digitOverlays[2] = findViewById(IdRes.B);
        digitOverlays[3] = findViewById(IdRes.C);
        digitOverlays[4] = findViewById(IdRes.D);
        digitOverlays[5] = findViewById(IdRes.E);
        digitOverlays[6] = findViewById(IdRes.F);
        digitOverlays[7] = findViewById(IdRes.G);
        digitOverlays[8] = findViewById(IdRes.H);
        digitOverlays[9] = findViewById(IdRes.I);
        AppCompatImageView deleteImage = findViewById(IdRes.T);
        View extraClickView = deleteImage;
        deleteImage.setImageDrawable(numberStyle.getDeleteDrawable());
        hintImage = findViewById(IdRes.U);
        hintText = findViewById(IdRes.V);
        // Without a hint drawable, the hint text is shown instead of the image.
        if (numberStyle.getHintDrawable() == null) {
            hintImage.setVisibility(GONE);
            hintText.setVisibility(VISIBLE);
        } else {
            hintImage.setImageDrawable(numberStyle.getHintDrawable());
            hintImage.setVisibility(VISIBLE);
            hintText.setVisibility(GONE);
        }
        // A colour of -1 means no tint, so any earlier filter is removed.
        if (numberStyle.getNumberColor() == -1) {
            clearNumberColorFilter();
        } else {
            setNumberColorFilter(numberStyle.getNumberColor());
        }
        // The click mode decides which views receive the key presses
        switch (numberStyle.getClickMode()) {
            // In these modes the overlays and hint image take presses, and the hint text replaces
            // the delete image as the extra clickable view.
            case "alpha":
            case "image":
                for (AppCompatImageView imageView : digitOverlays) {
                    imageView.setOnClickListener(this);
                }
                hintImage.setOnClickListener(this);
                extraClickView = hintText;
                break;
            case "background":
                for (AppCompatImageView imageView : digitImages) {
                    imageView.setOnClickListener(this);
                }
                break;
            default:
                // An unknown mode returns before any listener is set, so no key reacts to presses.
                return;
        }
        // This is the delete image in background mode and the hint text in alpha or image mode.
        extraClickView.setOnClickListener(this);
    }

    /**
     * Sorting restores ascending order because the list always holds 0 through 9 once each;
     * without redraw only the mapping changes, not the visible keys.
     */
    private void reshuffle(boolean redraw) {
        if (numberStyle == null) {
            return;
        }
        if (shuffleDigits) {
            Collections.shuffle(digitOrder);
        } else {
            Collections.sort(digitOrder); // the random keyboard switched off: keys back in order
        }
        if (redraw) {
            refreshDigitImages();
        }
    }

    private void vibrate() {
        if (vibrateListener != null) {
            vibrateListener.onVibrate();
        }
    }

    @Override
    protected void attachViewToParent(View view, int i, ViewGroup.LayoutParams layoutParams) {
        super.attachViewToParent(view, i, layoutParams);
    }

    @Override
    protected void detachAllViewsFromParent() {
        super.detachAllViewsFromParent();
    }

    public void clearNumberColorFilter() {
        if (numberStyle == null) {
            return;
        }
        for (AppCompatImageView imageView : digitOverlays) {
            imageView.clearColorFilter();
        }
        hintImage.clearColorFilter();
    }

    public int getNumberPasswordCount() {
        return passwordCount;
    }

    public NumberStyle getNumberStyle() {
        return numberStyle;
    }

    /**
     * Example: if digitOrder.get(0) is 7, the first key's overlay gets digit 7's drawable. The
     * loop stops at the first unbound view, such as before setupViews has run.
     */
    public void refreshDigitImages() {
        if (numberStyle == null) {
            return;
        }
        for (int i = 0; i < 10; i++) {
            AppCompatImageView digitImage = digitImages[i];
            AppCompatImageView digitOverlay = digitOverlays[i];
            if (digitImage == null || digitOverlay == null) {
                return;
            }
            if (numberStyle != null) {
                Drawable background = numberStyle.getDigitBackground();
                if (background != null) {
                    digitImage.setImageDrawable(background);
                }
            }
            digitOverlay.setImageDrawable(digitDrawables[digitOrder.get(i)]);
        }
    }

    /**
     * Clears the buffer and re-enables input unless LockoutManager reports a lockout.
     */
    public void reset() {
        setClickEnable(!LockoutManager.getInstance().isLocked());
        if (inputBuffer != null && inputBuffer.length() != 0) {
            inputBuffer.delete(0, inputBuffer.length());
        }
    }

    /**
     * The new flag applies at once and again after each completed entry, since the completion
     * callback reshuffles with it.
     */
    public void configureShuffle(boolean shuffle, boolean redraw) {
        shuffleDigits = shuffle;
        reshuffle(redraw);
    }

    @Override
    public void onClick(View view) {
        int length;
        if (clickEnabled) {
            // A buffer still full from the last entry is cleared here, so the next press starts a
            // new entry.
            if (inputBuffer.length() >= passwordCount) {
                inputBuffer.delete(0, inputBuffer.length());
            }
            int id = view.getId();
            boolean handled = true;
            // Each key position maps to a digit through the possibly shuffled order
            if (id == IdRes.J || id == IdRes.z) {
                inputBuffer.append(digitOrder.get(0));
            } else if (id == IdRes.K || id == IdRes.A) {
                inputBuffer.append(digitOrder.get(1));
            } else if (id == IdRes.L || id == IdRes.B) {
                inputBuffer.append(digitOrder.get(2));
            } else if (id == IdRes.M || id == IdRes.C) {
                inputBuffer.append(digitOrder.get(3));
            } else if (id == IdRes.N || id == IdRes.D) {
                inputBuffer.append(digitOrder.get(4));
            } else if (id == IdRes.O || id == IdRes.E) {
                inputBuffer.append(digitOrder.get(5));
            } else if (id == IdRes.P || id == IdRes.F) {
                inputBuffer.append(digitOrder.get(6));
            } else if (id == IdRes.Q || id == IdRes.G) {
                inputBuffer.append(digitOrder.get(7));
            } else if (id == IdRes.R || id == IdRes.H) {
                inputBuffer.append(digitOrder.get(8));
            } else if (id != IdRes.S && id != IdRes.I) {
                // Ids T, U and V (the delete image, hint image and hint text) remove the last
                // digit. On an empty buffer nothing is removed, but the press still counts as
                // handled and vibrates.
                if (id == IdRes.T || id == IdRes.U || id == IdRes.V) {
                    if ((length = inputBuffer.length()) >= 1) {
                        inputBuffer.deleteCharAt(length - 1);
                    }
                } else {
                    // Other views give no vibration, but the listener below is still told the
                    // current length.
                    handled = false;
                }
            } else {
                inputBuffer.append(digitOrder.get(9));
            }
            if (handled) {
                vibrate();
            }
            if (completeListener != null) {
                if (inputBuffer.length() <= passwordCount) {
                    completeListener.onInputChanged(inputBuffer.length());
                    // This also fires again when a delete brings the buffer back down to one
                    // digit.
                    if (inputBuffer.length() == 1) {
                        this.completeListener.onInputBegin();
                    }
                    // Example: with passwordCount 4, the fourth digit disables clicks and
                    // onComplete receives "1234" 100 ms later. Passing shuffleDigits as redraw
                    // repaints the keys only when shuffling is on.
                    if (inputBuffer.length() == passwordCount) {
                        clickEnabled = false;
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                NumberLockView.this.completeListener.onComplete(NumberLockView.this.inputBuffer.toString());
                                reshuffle(NumberLockView.this.shuffleDigits);
                            }
                        }, 100L);
                        return;
                    }
                    return;
                }
                // A buffer longer than passwordCount is emptied without notifying the listener.
                inputBuffer.delete(0, inputBuffer.length());
            }
        }
    }

    public void setClickEnable(boolean enable) {
        this.clickEnabled = enable;
    }

    /**
     * SRC_IN replaces the colour of every opaque pixel, so digit and hint shapes keep their
     * outline but take this colour.
     */
    public void setNumberColorFilter(int color) {
        if (numberStyle == null) {
            return;
        }
        for (AppCompatImageView imageView : digitOverlays) {
            imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        hintImage.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        hintText.setTextColor(color);
    }

    public void setNumberPasswordCount(int count) {
        this.passwordCount = count;
    }

    /**
     * The style must be non-null, since getDigitDrawable is called on it before any check.
     * Drawables are loaded first because refreshDigitImages reads them.
     */
    public void setNumberStyle(NumberStyle numberStyle) {
        this.numberStyle = numberStyle;
        for (int i = 0; i <= 9; i++) {
            digitDrawables[i] = this.numberStyle.getDigitDrawable(i);
        }
        setupViews();
        refreshDigitImages();
    }

    public void setOnCompleteListener(CompleteListener completeListener) {
        this.completeListener = completeListener;
    }

    public void setOnVibrateListener(VibrateListener vibrateListener) {
        this.vibrateListener = vibrateListener;
    }
}
