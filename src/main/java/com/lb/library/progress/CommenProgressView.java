/*
 * Spins a drawable. A repeating animator runs from 0 to 360 while the view is attached. Each frame
 * stores the angle and invalidates, and onDraw rotates the canvas about the view's centre before
 * drawing. The drawable's bounds follow the view's size, set both when it is given and on every
 * size change.
 */
package com.lb.library.progress;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Interpolator;

/** Spinner: turns its progress drawable a full circle per animation duration while attached. */
public class CommenProgressView extends View {
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 360f);
    private Drawable progressDrawable;
    private float angle;

    public CommenProgressView(Context context) {
        super(context);
        // The animator repeats without end; only the cancel in onDetachedFromWindow stops it.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(animation -> {
            angle = (float) animation.getAnimatedValue();
            invalidate();
        });
    }

    public void setAnimationDuration(int duration) {
        animator.setDuration(duration);
    }

    public void setAnimationInterpolator(Interpolator interpolator) {
        animator.setInterpolator(interpolator);
    }

    /** ValueAnimator.RESTART (1) or REVERSE (2). */
    public void setAnimationRepeatMode(int repeatMode) {
        animator.setRepeatMode(repeatMode);
    }

    public void setProgressDrawable(Drawable drawable) {
        progressDrawable = drawable;
        // Before the first layout width and height are still 0; onSizeChanged sets the real bounds
        // once the view is measured.
        if (drawable != null) drawable.setBounds(0, 0, getWidth(), getHeight());
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (progressDrawable != null) progressDrawable.setBounds(0, 0, w, h);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling on detach stops the update listener from invalidating a view that is no
        // longer in a window.
        animator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (progressDrawable == null) return;
        // save and restore undo the rotation, so nothing drawn after this view on the same canvas
        // is turned.
        canvas.save();
        canvas.rotate(angle, getWidth() / 2f, getHeight() / 2f);
        progressDrawable.draw(canvas);
        canvas.restore();
    }
}
