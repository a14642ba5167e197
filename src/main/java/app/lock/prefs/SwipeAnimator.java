/*
 * Plays a 300 ms exit animation on one view and then hides it, either moving the view off by its
 * own width or height or fading it out. The instance listens to its own ValueAnimator: the start
 * makes the view visible, each update applies the chosen effect at progress 0 to 1, and the end
 * hides the view and calls the optional OnEndListener. Random is resolved to a concrete effect
 * once, in the constructor.
 */
package app.lock.prefs;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;

public class SwipeAnimator implements ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener {
	private final ValueAnimator animator;
	private final View view;
	private final float viewWidth;
	private final float viewHeight;
	private final SwipeEffect effect;
	private OnEndListener listener;

	public SwipeAnimator(View view, SwipeEffect effect) {
		this.view = view;
		if (effect == SwipeEffect.Random) {
			// Math.random()*100 lies in [0,100), and % 5 with the int cast gives 0 to 4; 0 falls
			// to the default, SwipeTop. Example: 0.37 gives 37.0 % 5 = 2.0, so the effect is
			// SwipeRight.
			switch ((int) ((Math.random() * 100) % 5)) {
				case 1:
					effect = SwipeEffect.SwipeDown;
					break;
				case 2:
					effect = SwipeEffect.SwipeRight;
					break;
				case 3:
					effect = SwipeEffect.SwipeLeft;
					break;
				case 4:
					effect = SwipeEffect.FadeOut;
					break;
				default:
					effect = SwipeEffect.SwipeTop;
					break;
			}
		}
		this.effect = effect;
		animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(300);
		animator.addUpdateListener(this);
		animator.addListener(this);
		// Size is read once here, so the view should already be laid out. An unmeasured view has
		// size 0, and then only FadeOut has a visible effect.
		viewWidth = view.getWidth();
		viewHeight = view.getHeight();
	}

	public void setOnEndListener(OnEndListener listener) {
		this.listener = listener;
	}

	public void start() {
		// Cancelling first fires onAnimationCancel and then onAnimationEnd, which hides the view and
		// calls the end listener before the restart.
		if (animator.isRunning()) {
			animator.cancel();
		}
		animator.start();
	}

	// Top, Down, Right, Left, FadeOut, Random
	public enum SwipeEffect {
		SwipeTop, SwipeDown, SwipeRight, SwipeLeft, FadeOut, Random
	}

	public interface OnEndListener {
		void onAnimationEnd(Animator animation);
	}

	@Override
	public void onAnimationCancel(Animator animation) {
		// A cancel is followed by onAnimationEnd, which calls the listener once.
		view.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		view.setVisibility(View.GONE);
		if (listener != null) {
			listener.onAnimationEnd(animation);
		}
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}

	@Override
	public void onAnimationStart(Animator animation) {
		view.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		final float progress = (Float) animation.getAnimatedValue();
		switch (effect) {
			case SwipeTop:
				// Example: height 800 at progress 0.5 gives translationY -400, halfway up.
				view.setTranslationY(-viewHeight * progress);
				break;
			case SwipeDown:
				view.setTranslationY(viewHeight * progress);
				break;
			case SwipeRight:
				view.setTranslationX(viewWidth * progress);
				break;
			case SwipeLeft:
				view.setTranslationX(-viewWidth * progress);
				break;
			case FadeOut:
				this.view.setAlpha(1 - progress);
				break;
			default:
				break;
		}
	}
}
