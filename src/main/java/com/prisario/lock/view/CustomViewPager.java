package com.prisario.lock.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The ViewPager of the lock home's tab pages.
 */
public class CustomViewPager extends ViewPager {
    /**
     * Adds no behaviour; both constructors pass straight through to ViewPager.
     */
    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
