/*
 * Draws a toggle: a rounded track colored by the checked state and a white thumb whose position
 * follows a progress from 0 to 1. setChecked sets the state at once, then either jumps progress to
 * its end or animates it there over 200 ms, redrawing on each frame.
 */
package com.prisario.view.button;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off toggle: a rounded track with a round thumb that slides (animated or not) to the new
 * state. A click toggles it while it is clickable.
 */
public class SwitchButton extends View {
    private static final int COLOR_OFF = 0xffcccccc;
    private static final int COLOR_ON = 0xff2f80ed;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean checked;
    // 0 = thumb at the off end, 1 = at the on end.
    private float progress;
    private ValueAnimator animator;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        // Each click flips the state with animation. Because the listener is set here, callers
        // block it with setClickable(false).
        setOnClickListener(v -> setChecked(!checked, true));
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked, boolean animate) {
        this.checked = checked;
        // Cancels a running animation so two animators never move progress at once.
        if (animator != null) {
            animator.cancel();
        }
        float target = checked ? 1f : 0f;
        if (animate) {
            // Starts from the current progress rather than 0 or 1, so reversing mid-slide
            // continues from where the thumb is.
            animator = ValueAnimator.ofFloat(progress, target).setDuration(200);
            animator.addUpdateListener(a -> {
                progress = (float) a.getAnimatedValue();
                invalidate();
            });
            animator.start();
        } else {
            progress = target;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // The preferred size is 44 by 24 dp, for example 88 by 48 pixels at density 2. resolveSize
        // keeps it unless the parent's spec caps or fixes another size.
        setMeasuredDimension(resolveSize((int) (44 * density), widthMeasureSpec),
                resolveSize((int) (24 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = getWidth();
        track.set(0, 0, w, h);
        // The track color follows checked immediately, even while the thumb is still sliding.
        paint.setColor(checked ? COLOR_ON : COLOR_OFF);
        canvas.drawRoundRect(track, h / 2, h / 2, paint);
        // The thumb radius is 2 px less than half the height, leaving a margin inside the track.
        float radius = h / 2 - 2;
        // The thumb center moves from h/2 to w - h/2. For example, w 88 and h 48 give 24 at
        // progress 0 and 64 at progress 1.
        float cx = h / 2 + (w - h) * progress;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, h / 2, radius, paint);
    }
}
