/*
 * bind supplies the list and the listener, and startSlide arms a slide for the gesture in
 * progress. From then on every move is intercepted from the children and handled here until the
 * finger lifts. Each move scrolls the list when the finger is in its top or bottom eighth. It then
 * reports the adapter position under the finger, often many times for the same cell.
 */
package com.prisario.gallery.view.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Container of a grid that, once a drag-select was started (by a long press on a cell), takes the
 * touch stream and reports the cell under the finger, scrolling the list near its edges.
 */
public class SlidingSelectLayout extends FrameLayout {
    private RecyclerView recyclerView;
    private SlideListener listener;
    private boolean sliding;

    public SlidingSelectLayout(Context context) {
        this(context, null);
    }

    public SlidingSelectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(RecyclerView recyclerView, SlideListener listener) {
        this.recyclerView = recyclerView;
        this.listener = listener;
    }

    public void startSlide() {
        // Arms only after bind gave both a list and a listener, so onTouchEvent can use them
        // without checks.
        sliding = recyclerView != null && listener != null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (sliding && ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Intercepting a move sends a cancel to the child that had the stream, and the
            // following moves arrive at onTouchEvent.
            return true;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            // Every gesture end disarms, so the next gesture starts as a normal touch.
            sliding = false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!sliding) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Moves the point into the list's own coordinates, which findChildViewUnder
                // expects.
                float y = ev.getY() - recyclerView.getTop();
                // Example: a list 800px high gives an edge of 100px. Each move within its top
                // 100px scrolls up 25px, and within its bottom 100px scrolls down 25px.
                int edge = recyclerView.getHeight() / 8;
                if (y < edge) {
                    recyclerView.scrollBy(0, -edge / 4);
                } else if (y > recyclerView.getHeight() - edge) {
                    recyclerView.scrollBy(0, edge / 4);
                }
                View child = recyclerView.findChildViewUnder(ev.getX() - recyclerView.getLeft(), y);
                if (child != null) {
                    int position = recyclerView.getChildAdapterPosition(child);
                    // A view being animated out has NO_POSITION and is skipped.
                    if (position != RecyclerView.NO_POSITION) {
                        listener.onSlideTo(position);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                sliding = false;
                break;
            default:
                break;
        }
        // While sliding, every event is consumed, including ones nothing is done with.
        return true;
    }

    public interface SlideListener {
        /** The finger is over the cell at position (since the slide started). */
        void onSlideTo(int position);
    }
}
