package com.prisario.gallery.view.recyclerview;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Sets the date/section header rows of a grouped grid apart from the section above them.
 */
public class GroupDecoration extends RecyclerView.ItemDecoration {
    private final HeaderAdapter adapter;
    private final int sectionSpace;

    public GroupDecoration(Context context, HeaderAdapter adapter) {
        this.adapter = adapter;
        // 8 dp in pixels, truncated. At density 2.75 this is 22.
        this.sectionSpace = (int) (8 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Position 0 gets no gap because nothing is above it. NO_POSITION (-1) is skipped as well.
        if (position <= 0 || !adapter.isHeader(position)) {
            return;
        }
        // Only headers across the whole row start a section (album tiles are headers of one column).
        if (view.getLayoutParams() instanceof GridLayoutManager.LayoutParams
                && parent.getLayoutManager() instanceof GridLayoutManager
                && ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanSize()
                != ((GridLayoutManager) parent.getLayoutManager()).getSpanCount()) {
            return;
        }
        // Only the top grows; header rows keep every other offset.
        outRect.top += sectionSpace;
    }

    public interface HeaderAdapter {
        boolean isHeader(int position);
    }
}
