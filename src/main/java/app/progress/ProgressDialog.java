/*
 * Shows a loading dialog: a spinning indicator, optionally with a message below it. ProgressConfig
 * carries its sizes, colors, animation settings and modality, and createDefault fills these with
 * pixel values. showProgress reuses a dialog already registered in BaseDialog.dialogs under the
 * config's key, or creates a new one. hideProgress dismisses every ProgressDialog in that shared
 * registry. createContentView builds a vertical layout holding a CommenProgressView and, when a
 * message is set, a TextView. If no indicator is given, it uses a SweepProgressDrawable.
 */
package app.progress;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import dialogs.BaseDialog;

import com.lb.library.progress.CommenProgressView;

import util.DensityUtils;

public class ProgressDialog extends BaseDialog {

  public static class ProgressConfig extends DialogConfig {

    public String message;
    public int messageTopMargin;
    public int indicatorSize;
    public float textSize;
    public Interpolator interpolator;
    public int repeatMode;
    public int indicatorColor, textColor, animationDuration;
    /**
     * When null, createContentView creates a default sweep ring and stores it here.
     */
    public Drawable indicator;
    /**
     * When false, touches outside the dialog's window pass through to the windows behind it.
     */
    public boolean modal;

    /**
     * Converts each dimension once from dp or sp to pixels with the given context, so the fields
     * hold pixel values. The default dialog is modal, cannot be cancelled by back or an outside
     * touch, and dims the screen behind it by 0.35.
     */
    public static ProgressConfig createDefault(Context context) {
      ProgressConfig dialogConfig = new ProgressConfig();
      dialogConfig.indicatorSize = DensityUtils.dpToPx(context, 48);
      dialogConfig.width = DensityUtils.dpToPx(context, 168);
      dialogConfig.height = ViewGroup.LayoutParams.WRAP_CONTENT;
      dialogConfig.sizeSpec = MeasureSpec.makeMeasureSpec(DensityUtils.dpToPx(context, 8), MeasureSpec.EXACTLY);
      dialogConfig.modal = true;
      dialogConfig.textSize = DensityUtils.spToPx(context, 16);
      dialogConfig.dimAmount = 0.35f;
      int padding = DensityUtils.dpToPx(context, 16);
      int paddingTop = DensityUtils.dpToPx(context, 24);
      dialogConfig.paddingLeft = padding;
      dialogConfig.paddingRight = padding;
      dialogConfig.paddingTop = paddingTop;
      dialogConfig.paddingBottom = DensityUtils.dpToPx(context, 16);
      dialogConfig.messageTopMargin = DensityUtils.dpToPx(context, 16);
      dialogConfig.textColor = 0xccFFffff;
      dialogConfig.animationDuration = 800;
      dialogConfig.interpolator = new LinearInterpolator();
      dialogConfig.repeatMode = ValueAnimator.RESTART;
      dialogConfig.indicatorColor = 0xffFFffff;
      dialogConfig.cancelable = false;
      dialogConfig.canceledOnTouchOutside = false;
      return dialogConfig;
    }

    /**
     * Mixes the superclass hash with the message, message margin, indicator size and text size.
     * Colors, animation settings, the indicator drawable and the modal flag do not change the
     * result.
     */
    @Override
    public int hashCode() {
      final int prime = 31;
      int result = super.hashCode();
      result = prime * result + ((message == null) ? 0 : message.hashCode());
      result = prime * result + messageTopMargin;
      result = prime * result + indicatorSize;
      result = prime * result + Float.floatToIntBits(textSize);
      return result;
    }

  }

  private ProgressConfig config;

  public ProgressDialog(Context context, ProgressConfig config) {
    super(context, config);
  }

  /**
   * Nothing is shown for a finishing activity. Otherwise a dialog already registered under this
   * config's key is shown again instead of creating a second one.
   */
  public static void showProgress(Activity activity, ProgressConfig config) {
    if (activity.isFinishing()) {
      return;
    }
    BaseDialog dialog = BaseDialog.dialogs.get(config.getKey(activity));
    if (dialog == null) {
      new ProgressDialog(activity, config).show();
    } else {
      dialog.show();
    }
  }

  public static void showProgressWithMessage(Activity activity, String message) {
    ProgressConfig dialogConfig = ProgressConfig.createDefault(activity);
    dialogConfig.message = message;
    showProgress(activity, dialogConfig);
  }

  /** Dismisses the progress dialogs still showing, such as one opened by showProgressWithMessage (a static hide() would clash with Dialog.hide()). */
  public static void hideProgress() {
    // Loops over a copy of the shared registry so that dismiss can change the map without
    // disturbing the loop. Each ProgressDialog in it is dismissed, whatever its key.
    for (BaseDialog dialog : new ArrayList<>(BaseDialog.dialogs.values())) {
      if (dialog instanceof ProgressDialog) dialog.dismiss();
    }
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    return super.dispatchTouchEvent(event);
  }

  @Override
  protected View createContentView(Context context, DialogConfig config) {
    // The cast requires a ProgressConfig; a plain DialogConfig would throw ClassCastException.
    this.config = (ProgressConfig) config;
    if (!this.config.modal) {
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
    }

    LinearLayout linearLayout = new LinearLayout(context);
    linearLayout.setOrientation(LinearLayout.VERTICAL);
    linearLayout.setPadding(this.config.paddingLeft, this.config.paddingTop, this.config.paddingRight, this.config.paddingBottom);
    linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);

    CommenProgressView progressView = new CommenProgressView(context);
    progressView.setAnimationDuration(this.config.animationDuration);
    progressView.setAnimationInterpolator(this.config.interpolator);
    progressView.setAnimationRepeatMode(this.config.repeatMode);
    // The new drawable is stored back into the config. A config reused later therefore keeps this
    // drawable, and changes to its indicatorColor no longer apply.
    if (this.config.indicator == null) {
      SweepProgressDrawable progressDrawable = new SweepProgressDrawable(DensityUtils.dpToPx(context, 4));
      progressDrawable.setColor(this.config.indicatorColor);
      this.config.indicator = progressDrawable;
    }
    progressView.setProgressDrawable(this.config.indicator);
    linearLayout.addView(progressView, new LinearLayout.LayoutParams(this.config.indicatorSize, this.config.indicatorSize));

    // The message view is added only for a non-null message. An empty string still adds an empty
    // view with its top margin.
    if (this.config.message != null) {
      TextView messageTextView = new TextView(context);
      // textSize already holds pixels from spToPx in createDefault, so COMPLEX_UNIT_PX keeps it
      // from being scaled a second time.
      messageTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.config.textSize);
      messageTextView.setText(this.config.message);
      messageTextView.setTextColor(this.config.textColor);
      messageTextView.setGravity(Gravity.CENTER_HORIZONTAL);
      messageTextView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
      LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      lp.topMargin = this.config.messageTopMargin;
      linearLayout.addView(messageTextView, lp);
    }
    return linearLayout;

  }

}
