/*
 * A single observer follows the adapter. setAdapter moves it from the old adapter to the new one,
 * and each change it hears re-checks whether the list or the empty view is shown. Until
 * setEmptyView is called, the visibility is never touched.
 */
package com.prisario.gallery.view.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView of the gallery grids: shows an empty view in its place while the adapter is empty.
 */
public class GalleryRecyclerView extends RecyclerView {
    private View emptyView;
    private boolean alwaysScrollToTop;

    /**
     * Only a full onChanged scrolls to the top when asked. Inserts and removals just re-check
     * emptiness, and range changes and moves, which keep the count, are not overridden.
     */
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            if (alwaysScrollToTop) {
                scrollToPosition(0);
            }
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };

    public GalleryRecyclerView(Context context) {
        this(context, null);
    }

    public GalleryRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        Adapter old = getAdapter();
        if (old != null) {
            // Without this, the replaced adapter would keep calling the observer and toggle the
            // views by its own item count.
            old.unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        // Also runs for a null adapter, which counts as empty.
        updateEmptyView();
    }

    /** From now on the list and the empty view take turns, by the adapter's item count. */
    public void setEmptyView(View view) {
        emptyView = view;
        updateEmptyView();
    }

    public void setFastScrollVisibility(boolean visible) {
        setVerticalScrollBarEnabled(visible);
    }

    /** A reloaded data set shows from its first item. */
    public void setAlwaysScrollToTop(boolean always) {
        alwaysScrollToTop = always;
    }

    private void updateEmptyView() {
        if (emptyView == null) {
            return;
        }
        boolean empty = getAdapter() == null || getAdapter().getItemCount() == 0;
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        // The list is set GONE while empty, so the list and the empty view are never visible
        // together.
        setVisibility(empty ? View.GONE : View.VISIBLE);
    }
}
