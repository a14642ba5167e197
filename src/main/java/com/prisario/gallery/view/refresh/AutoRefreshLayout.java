package com.prisario.gallery.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import event.EventBus;
import event.EventType;

/**
 * Pull-to-refresh around a gallery list: a pull posts a data-change event, and the pages listening
 * reload and stop the spinner. The list may sit deeper than the direct child, hence setTargetView.
 */
public class AutoRefreshLayout extends SwipeRefreshLayout implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * When set, it decides whether the list can still scroll up, in place of the direct child.
     */
    private View target;

    public AutoRefreshLayout(Context context) {
        this(context, null);
    }

    public AutoRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnRefreshListener(this);
    }

    public void setTargetView(View view) {
        target = view;
    }

    /** No pull while selecting. */
    public void setSelectModel(boolean selecting) {
        // A disabled SwipeRefreshLayout does not react to the pull gesture.
        setEnabled(!selecting);
    }

    @Override
    public boolean canChildScrollUp() {
        // A pull starts only once the target cannot scroll further up.
        return target != null ? target.canScrollVertically(-1) : super.canChildScrollUp();
    }

    @Override
    public void onRefresh() {
        // The spinner is not stopped here; the pages receiving the event stop it.
        EventBus.getInstance().post(EventType.of(0));
    }
}
