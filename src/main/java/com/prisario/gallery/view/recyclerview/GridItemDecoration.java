/*
 * Adds bottom space to the items of the final row. With a GridLayoutManager the row is found by
 * span group, so every cell in the last item's group gets the space. With any other layout manager
 * only the very last item does.
 */
package com.prisario.gallery.view.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Free space below the last row of a list, so floating buttons do not cover its items.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {
    private static final float DEFAULT_PADDING_DP = 64f;
    private final int padding;

    public GridItemDecoration() {
        // -1 selects the 64dp default, converted with the list's density each time offsets are
        // computed.
        this(-1);
    }

    public GridItemDecoration(int paddingPx) {
        this.padding = paddingPx;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        // A view being removed has no adapter position (-1), and an empty data set has no last
        // row, so both get no offset.
        if (position < 0 || count == 0) {
            return;
        }
        boolean lastRow;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager manager = (GridLayoutManager) parent.getLayoutManager();
            GridLayoutManager.SpanSizeLookup lookup = manager.getSpanSizeLookup();
            int spanCount = manager.getSpanCount();
            // Example: 3 spans, 8 items of span size 1. The groups are position / 3, and the last
            // item, 7, is in group 2, so positions 6 and 7 get the space.
            lastRow = lookup.getSpanGroupIndex(position, spanCount) == lookup.getSpanGroupIndex(count - 1, spanCount);
        } else {
            lastRow = position == count - 1;
        }
        if (lastRow) {
            // Any value of 0 or more is used as pixels as given, so 0 switches the extra space
            // off.
            outRect.bottom += padding >= 0 ? padding
                    : (int) (DEFAULT_PADDING_DP * parent.getResources().getDisplayMetrics().density);
        }
    }
}
