/*
 * A row of password indicator images, one per expected digit, that fills in as digits are entered.
 * setNumberPasswordCount must come first: it inflates one layout for a count of 4 and another for
 * any other count, and collects the indicator views. setNumberStyle does nothing while the count
 * is 0; otherwise it stores the style and shows or hides the indicator-line views.
 * updateIndicators and reset then repaint the slots from that style.
 */
package com.android.passwordui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

import res.IdRes;
import res.LayoutRes;

import style.NumberStyle;

import java.util.ArrayList;

public class NumberPasswordView extends LinearLayout {
    /**
     * Holds four views, or six when the count is 6; any other count still collects only four.
     */
    private final ArrayList<AppCompatImageView> indicators = new ArrayList<>();
    private NumberStyle style;
    private int passwordLength = 0;

    public NumberPasswordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberPasswordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
    }

    private void setIndicatorLine(AppCompatImageView image) {
        // A style without a line drawable hides the view instead of leaving it blank.
        if (passwordLength == 0 || style == null) {
            return;
        }
        Drawable drawable = style.getIndicatorLineDrawable();
        if (drawable != null) {
            image.setVisibility(VISIBLE);
            image.setImageDrawable(drawable);
        } else {
            image.setVisibility(GONE);
        }
    }

    /**
     * The first filled indicators use the filled drawable and the rest the empty one. For example,
     * filled = 2 with six indicators gives two filled and four empty.
     */
    public void updateIndicators(int filled) {
        // This does nothing until both a count and a style have been set.
        if (passwordLength == 0 || style == null) {
            return;
        }
        for (int i = 0; i < indicators.size(); i++) {
            indicators.get(i).setImageDrawable(
                    i <= filled - 1 ? style.getFilledIndicatorDrawable() : style.getEmptyIndicatorDrawable()
            );
        }
    }

    public void reset() {
        updateIndicators(0);
    }

    public void setNumberPasswordCount(int count) {
        passwordLength = count;
        indicators.clear();
        // Existing children and indicators are cleared so that changing the count rebuilds the row
        // from scratch.
        removeAllViews();
        inflate(getContext(), passwordLength == 4 ? LayoutRes.d : LayoutRes.e, this);
        indicators.add(findViewById(IdRes.n));
        indicators.add(findViewById(IdRes.o));
        indicators.add(findViewById(IdRes.p));
        indicators.add(findViewById(IdRes.q));
        if (passwordLength != 6) {
            return;
        }
        indicators.add(findViewById(IdRes.r));
        indicators.add(findViewById(IdRes.s));
    }

    /**
     * This must follow setNumberPasswordCount; with a count of 0 the style is not stored at all.
     */
    public void setNumberStyle(NumberStyle style) {
        if (passwordLength == 0) {
            return;
        }
        this.style = style;
        setIndicatorLine(findViewById(IdRes.t));
        setIndicatorLine(findViewById(IdRes.u));
        setIndicatorLine(findViewById(IdRes.v));
        setIndicatorLine(findViewById(IdRes.w));
        if (passwordLength == 6) {
            setIndicatorLine(findViewById(IdRes.x));
            setIndicatorLine(findViewById(IdRes.y));
        }
    }
}
