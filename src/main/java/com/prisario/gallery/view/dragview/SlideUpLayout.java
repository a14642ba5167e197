/*
 * onInterceptTouchEvent watches each gesture and takes it over once the move is clearly vertical.
 * onTouchEvent then shifts dragContent down with the finger, fades the follow views and, on
 * release, picks finish or detail by distance. It always snaps everything back at the end.
 * setTargetViews must be called for anything to move; without a listener the drag still moves the
 * content but reports nothing.
 */
package com.prisario.gallery.view.dragview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical gestures of the viewer: a swipe up asks for the details, a drag down moves the content
 * with the finger (fading the follow views) and closes the viewer when let go far enough.
 */
public class SlideUpLayout extends FrameLayout {
    /**
     * The system's minimum travel before a move counts as a drag, in pixels for this screen.
     */
    private final int touchSlop;
    private final List<View> followViews = new ArrayList<>();
    private View dragContent;
    private View pager;
    private SlideUpListener listener;
    /**
     * Set on each ACTION_DOWN in onInterceptTouchEvent and read by onTouchEvent, which measures
     * every offset from this point.
     */
    private float downX, downY;
    private boolean dragging;

    public SlideUpLayout(Context context) {
        this(context, null);
    }

    public SlideUpLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSlideUpListener(SlideUpListener listener) {
        this.listener = listener;
    }

    public void setTargetViews(View dragContent, View pager) {
        this.dragContent = dragContent;
        this.pager = pager;
    }

    public void addFollowView(View view) {
        followViews.add(view);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Example with slop 24px: dy 30 and dx 10 gives 30 > 24 and 30 > 20, so the
                // gesture is taken. dy 30 and dx 20 fails the 2:1 test and stays with the
                // children.
                float dx = Math.abs(ev.getX() - downX);
                float dy = Math.abs(ev.getY() - downY);
                // Only a clearly vertical move, and only when the pager is not mid-swipe.
                if (dy > touchSlop && dy > dx * 2 && (pager == null || pager.getTranslationX() == 0f)) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        // Returning true steals the rest of the stream from the children and sends it to
        // onTouchEvent. The flag then stays true until the gesture ends or a new down clears it.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Signed distance from the down point: positive below it, negative above it.
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Claiming the down makes the following events of this gesture come here when no
                // child took it.
                return true;
            case MotionEvent.ACTION_MOVE:
                dragging = true;
                // Upward moves are clamped to 0, so the content only ever follows the finger
                // downward. An upward swipe still counts on release.
                moveContent(Math.max(dy, 0f));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging && listener != null && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    // On a 2000px-high layout, releasing more than 500px below the start closes,
                    // and more than 250px above it asks for details. Anything in between just
                    // springs back, and a CANCEL never calls the listener.
                    if (dy > getHeight() / 4f) {
                        listener.onSlideUpFinish();
                    } else if (-dy > getHeight() / 8f) {
                        listener.onSlideUpDetail();
                    }
                }
                dragging = false;
                // The content and follow views are reset at once, without animation, in every
                // case, even after onSlideUpFinish.
                moveContent(0f);
                return true;
            default:
                return true;
        }
    }

    private void moveContent(float offset) {
        if (dragContent != null) {
            dragContent.setTranslationY(offset);
        }
        // Alpha falls linearly to 0 at half the height: an offset of 500 on 2000px gives 1 -
        // 1000/2000 = 0.5. A height of 0, before layout, keeps the views opaque instead of
        // dividing by zero.
        float alpha = getHeight() == 0 ? 1f : Math.max(0f, 1f - offset * 2 / getHeight());
        for (View view : followViews) {
            view.setAlpha(alpha);
        }
    }

    public interface SlideUpListener {
        void onSlideUpDetail();

        void onSlideUpFinish();
    }
}
