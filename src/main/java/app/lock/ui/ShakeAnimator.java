package app.lock.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

import util.ToastUtil;

/**
 * Error feedback on the lock screen: shakes the view and shows a message.
 */
public class ShakeAnimator {
    private final Context context;
    private int messageId;

    public ShakeAnimator(Context context) {
        this.context = context;
    }

    /**
     * The string resource shown with the next shake (0 = none).
     */
    public void setMessage(int messageId) {
        this.messageId = messageId;
    }

    public void play(View view) {
        float d = 12 * view.getResources().getDisplayMetrics().density;
        // Offsets swing ±12 dp, then ±6 dp, and end at 0 so the view comes back to its place; the
        // whole swing takes 400 ms.
        ObjectAnimator.ofFloat(view, "translationX", 0, d, -d, d, -d, d / 2, -d / 2, 0).setDuration(400).start();
        // With 0 the view shakes without a message.
        if (messageId != 0) {
            ToastUtil.show(context, messageId);
        }
    }
}
