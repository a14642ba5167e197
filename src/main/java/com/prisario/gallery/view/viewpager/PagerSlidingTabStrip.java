/*
 * setViewPager builds one equal-width TextView tab per adapter page, each jumping to its page on
 * click, and registers the strip as the pager's page listener. During paging, onPageScrolled
 * stores the page and the fraction moved and asks for a redraw. onDraw then slides the indicator
 * from the current tab toward the next one. onPageSelected recolours the tabs and scrolls the
 * strip so the chosen tab is centred.
 */
package com.prisario.gallery.view.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Row of tab titles for a ViewPager (its adapter's page titles), with an indicator line under the
 * current tab that follows the paging.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int indicatorHeight;
    private ViewPager pager;
    private int selectedColor = Color.BLACK;
    private int normalColor = Color.GRAY;
    private int currentPosition;
    private float currentOffset;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the tab row to the strip's width, so the weighted tabs share it when they fit.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // A scroll view normally skips onDraw; clearing this flag lets the indicator be painted.
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // 2dp of height, e.g. 6px at density 3.
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        // The indicator starts in the default selected colour. setTextColors does not change it
        // later; only setIndicatorColor does.
        indicatorPaint.setColor(selectedColor);
    }

    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        // Removing first keeps a repeated call with the same pager from registering twice and
        // getting every callback twice.
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);
        tabsContainer.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        // A pager without an adapter gives a count of 0, so no tabs are built and the adapter is
        // never read.
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setOnClickListener(v -> pager.setCurrentItem(position));
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        // Makes the indicator start under the pager's current page before any scroll callback
        // arrives.
        currentPosition = viewPager.getCurrentItem();
        updateTabColors();
    }

    public void setTextColors(int selected, int normal) {
        selectedColor = selected;
        normalColor = normal;
        updateTabColors();
    }

    public void setIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    private void updateTabColors() {
        // Without a pager, tab 0 is coloured as the selected one.
        int selected = pager == null ? 0 : pager.getCurrentItem();
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ((TextView) tabsContainer.getChildAt(i)).setTextColor(i == selected ? selectedColor : normalColor);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // getChildAt gives null for an index outside the tabs, e.g. before any tabs exist, and
        // then nothing is drawn.
        View tab = tabsContainer.getChildAt(currentPosition);
        if (tab == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = tabsContainer.getChildAt(currentPosition + 1);
        if (next != null && currentOffset > 0f) {
            // Linear interpolation: a tab at 0–200 and the next at 200–400 with offset 0.25 draws
            // the indicator at 50–250.
            left += (next.getLeft() - left) * currentOffset;
            right += (next.getRight() - right) * currentOffset;
        }
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the left one of the two pages visible mid-swipe, so the offset runs from 0
        // to 1 toward the next tab.
        currentPosition = position;
        currentOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        updateTabColors();
        View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            // Puts the tab's centre on the strip's centre: tab left 600, tab width 200 and strip
            // width 400 give scroll x 600 - 100 = 500. HorizontalScrollView keeps the value within
            // its scroll range.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    /**
     * Scroll state changes need nothing, because the indicator follows onPageScrolled alone.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
