package dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Dialog from a PopupBuilder: title, message or custom view, then negative and positive buttons.
 * The content is built in the constructor, so the custom view already sits in a LinearLayout.
 */
public class PopupDialog extends BaseDialog {

    public PopupDialog(Context context, PopupBuilder builder) {
        super(context, builder);
    }

    public static void show(Activity activity, PopupBuilder builder) {
        // No dialog is started over an activity that is already closing.
        if (activity.isFinishing()) return;
        new PopupDialog(activity, builder).show();
    }

    @Override
    protected View createContentView(Context context, DialogConfig config) {
        PopupBuilder b = (PopupBuilder) config;
        float density = context.getResources().getDisplayMetrics().density;
        // titleSize is already in pixels, since create turns 18 sp into px through applyDimension.
        // At a scaled density of 2 that gives 36 px, so it must not be scaled a second time.
        LinearLayout root = titledColumn(context, b, b.title, b.titleColor, TypedValue.COMPLEX_UNIT_PX, b.titleSize);
        if (b.message != null) {
            TextView message = new TextView(context);
            message.setText(b.message);
            message.setTextColor(b.contentColor);
            message.setPadding(0, (int) (12 * density), 0, 0);
            root.addView(message);
        }
        if (b.customView != null) {
            // A view can have only one parent, and addView throws if the view is still attached.
            // Detaching it first lets a builder's custom view be shown again in a later dialog.
            if (b.customView.getParent() instanceof ViewGroup) {
                ((ViewGroup) b.customView.getParent()).removeView(b.customView);
            }
            root.addView(b.customView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // With neither button text set, no button row is added.
        if (b.positiveText != null || b.negativeText != null) {
            LinearLayout buttons = new LinearLayout(context);
            buttons.setGravity(Gravity.END);
            buttons.setPadding(0, (int) (16 * density), 0, 0);
            // Negative is added before positive. With END gravity the positive button therefore
            // ends up last in the row.
            addButton(buttons, b, b.negativeText, b.negativeBackground, b.negativeRadius, b.negativeListener, BUTTON_NEGATIVE);
            addButton(buttons, b, b.positiveText, b.positiveBackground, b.positiveRadius, b.positiveListener, BUTTON_POSITIVE);
            root.addView(buttons);
        }
        // Set here because the dialog has the builder only while its content is being built.
        if (b.dismissListener != null) setOnDismissListener(b.dismissListener);
        return root;
    }

    private void addButton(LinearLayout row, PopupBuilder b, String text, Drawable background, int radius,
                           DialogInterface.OnClickListener listener, int which) {
        if (text == null) return;
        TextView button = new TextView(row.getContext());
        // At density 2, pad is 24 px, so each button has 24 px above and below and 48 px at each
        // side.
        int pad = (int) (12 * row.getResources().getDisplayMetrics().density);
        button.setPadding(pad * 2, pad, pad * 2, pad);
        button.setText(text);
        button.setTextColor(b.accentColor);
        // Only a GradientDrawable takes the radius, which is in pixels; any other drawable is used
        // unchanged. The drawable object from the builder is changed in place.
        if (background instanceof GradientDrawable) ((GradientDrawable) background).setCornerRadius(radius);
        button.setBackground(background);
        button.setOnClickListener(v -> {
            if (listener != null) {
                // The listener gets this dialog and BUTTON_NEGATIVE or BUTTON_POSITIVE. Without a
                // listener, the click just closes the dialog.
                listener.onClick(this, which);
            } else {
                dismiss();
            }
            // autoDismiss also closes the dialog after a listener ran.
            if (b.autoDismiss) dismiss();
        });
        row.addView(button);
    }

    @Override
    protected Drawable createBackground(DialogConfig config) {
        PopupBuilder b = (PopupBuilder) config;
        // A background drawable on the builder takes the place of backgroundColor and the radius.
        if (b.background != null) return b.background;
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(b.backgroundColor);
        // The corner radius is the size part of sizeSpec. From create that is 8 dp, for example 16
        // px at density 2.
        drawable.setCornerRadius(View.MeasureSpec.getSize(b.sizeSpec));
        return drawable;
    }

    public static class PopupBuilder extends BaseDialog.DialogConfig {
        public Drawable background;
        public int backgroundColor = Color.WHITE;
        public int titleColor = Color.BLACK;
        public int accentColor = 0xff1e88e5;
        public int contentColor = 0xff616161;
        public float titleSize;
        public boolean autoDismiss;
        public String title;
        public String message;
        public String positiveText;
        public String negativeText;
        public DialogInterface.OnClickListener positiveListener;
        public DialogInterface.OnClickListener negativeListener;
        public int positiveRadius, negativeRadius, neutralRadius;
        public Drawable positiveBackground, negativeBackground, neutralBackground;
        public DialogInterface.OnDismissListener dismissListener;
        public View customView;

        /** 85% of the screen width, 20 dp padding, 8 dp corners, 18 sp title. */
        public static PopupBuilder create(Context context) {
            PopupBuilder builder = new PopupBuilder();
            float density = context.getResources().getDisplayMetrics().density;
            // 85% of the screen width, for example 918 px on a 1080 px wide screen.
            builder.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85f);
            int padding = (int) (20 * density);
            builder.paddingLeft = builder.paddingRight = builder.paddingTop = builder.paddingBottom = padding;
            builder.sizeSpec = View.MeasureSpec.makeMeasureSpec((int) (8 * density), View.MeasureSpec.EXACTLY);
            builder.titleSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                    context.getResources().getDisplayMetrics());
            return builder;
        }

        /** Each builder is its own dialog, whatever its field values. */
        @Override
        public int hashCode() {
            return System.identityHashCode(this);
        }
    }
}
