/*
 * Every item first gets half the spacing on all four sides, so two neighbours together leave one
 * full spacing between them. The outer side of the first and last grid column, or of the first and
 * last item of a horizontal linear list, is then replaced by edge. Vertical linear lists keep half
 * the spacing on every side.
 */
package com.prisario.gallery.view.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even spacing between the cells of a grid (or the items of a horizontal list); the outer edge of
 * the first and last column gets {@code edge} instead.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int edge;
    private final int spacing;

    public GridSpacingDecoration(int spacing) {
        // With edge 0 the outer sides of the end columns get no space at all.
        this(0, spacing);
    }

    public GridSpacingDecoration(int edge, int spacing) {
        this.edge = edge;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Integer halving drops an odd pixel: spacing 9 gives 4 per side, so items end up 8px
        // apart.
        int half = spacing / 2;
        outRect.set(half, half, half, half);
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof GridLayoutManager && view.getLayoutParams() instanceof GridLayoutManager.LayoutParams) {
            GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
            if (params.getSpanIndex() == 0) {
                outRect.left = edge;
            }
            // A wide cell that reaches the last column also gets the edge, e.g. span index 1 with
            // span size 2 in a 3-span grid.
            if (params.getSpanIndex() + params.getSpanSize() == ((GridLayoutManager) manager).getSpanCount()) {
                outRect.right = edge;
            }
        } else if (manager instanceof LinearLayoutManager
                && ((LinearLayoutManager) manager).getOrientation() == RecyclerView.HORIZONTAL) {
            int position = parent.getChildAdapterPosition(view);
            if (position == 0) {
                outRect.left = edge;
            }
            // Compares with the item count of the current layout pass, so only the last item gets
            // the right edge.
            if (position == state.getItemCount() - 1) {
                outRect.right = edge;
            }
        }
    }
}
