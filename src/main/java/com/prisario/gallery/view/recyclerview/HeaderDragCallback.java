/*
 * ItemTouchHelper calls getMovementFlags when a long press starts. Only header positions get drag
 * flags, in all four directions, and swiping stays off. Each hop is passed through onMove to the
 * adapter, which must implement MoveAdapter and reorder its own data. The Callback decides which
 * positions count as headers.
 */
package com.prisario.gallery.view.recyclerview;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Drag-to-reorder of the header cells (album tiles) of a grid; other cells never move.
 */
public class HeaderDragCallback extends ItemTouchHelper.Callback {
    private final Callback callback;
    /**
     * Starts enabled. Turning it off both stops long-press drags from starting and gives every
     * cell zero movement flags.
     */
    private boolean dragEnabled = true;

    public HeaderDragCallback(Callback callback) {
        this.callback = callback;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return dragEnabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
        if (!dragEnabled || !callback.isHeaderPosition(holder.getAdapterPosition())) {
            return 0;
        }
        int drag = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        // No swipe directions, matching isItemViewSwipeEnabled.
        return makeMovementFlags(drag, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder holder, RecyclerView.ViewHolder target) {
        int to = target.getAdapterPosition();
        // A target that is not a header, or an adapter that cannot move headers, refuses the hop.
        // Returning false leaves the data and the dragged view's place unchanged.
        if (!callback.isHeaderPosition(to) || !(recyclerView.getAdapter() instanceof MoveAdapter)) {
            return false;
        }
        ((MoveAdapter) recyclerView.getAdapter()).onHeaderMoved(holder.getAdapterPosition(), to);
        // Returning true tells ItemTouchHelper the move was applied, so the dragged view keeps
        // following the finger from its new position.
        return true;
    }

    /**
     * Never called, since no swipe direction is ever allowed.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
    }

    public interface Callback {
        boolean isHeaderPosition(int position);
    }

    /** An adapter whose header cells can be reordered. */
    public interface MoveAdapter {
        void onHeaderMoved(int from, int to);
    }
}
