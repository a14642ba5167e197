package base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.gallery.base.BaseActivity;

/**
 * Base of the app's dialogs. The content and background hooks run in onCreate (reached from the
 * first show()), so subclass fields set after super(context) are ready. While showing, the dialog
 * is registered with its host BaseActivity so dismissDialogs() closes it.
 */
public abstract class BaseDialog extends Dialog {
    protected Context context;

    public BaseDialog(Context context) {
        super(context);
        this.context = context;
    }

    protected abstract View createContentView();

    /** A column padded by the given size, headed by the title. */
    protected LinearLayout titledColumn(int titleId, int pad) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(pad, pad, pad, pad / 2);
        TextView title = new TextView(context);
        title.setText(titleId);
        title.setTextSize(18);
        title.setPadding(0, 0, 0, pad / 2);
        layout.addView(title);
        return layout;
    }

    protected Drawable createBackground() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.WHITE);
        drawable.setCornerRadius(8 * context.getResources().getDisplayMetrics().density);
        return drawable;
    }

    /** Leaves room above the content for the icon drawn by the background. */
    protected boolean hasIcon() {
        return false;
    }

    protected boolean isFullWidth() {
        return false;
    }

    /** Full width and anchored to the bottom of the screen. */
    protected boolean isBottomStyle() {
        return false;
    }

    /** 0 means no limit. */
    protected int getDialogMaxHeight() {
        return 0;
    }

    /** 0 means the default width; otherwise the width is capped at this value. */
    protected int getDialogWidth() {
        return 0;
    }

    protected boolean showsSoftInput() {
        return false;
    }

    /** Whether a touch outside the dialog closes it. */
    protected boolean canDismiss() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which follows below; requesting a feature after content
        // is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        MaxHeightLayout root = new MaxHeightLayout(context, getDialogMaxHeight());
        // Runs here on the first show, not in the constructor, so fields a subclass sets after
        // super(context) are already assigned.
        View content = createContentView();
        if (hasIcon()) {
            // 24 dp of top padding leaves room for the icon the background draws.
            root.setPadding(0, (int) (24 * context.getResources().getDisplayMetrics().density), 0, 0);
        }
        root.addView(content);
        setContentView(root);
        setCanceledOnTouchOutside(canDismiss());
        Window window = getWindow();
        // Replaces the window's default frame with the rounded white shape, or a subclass's own
        // drawable.
        window.setBackgroundDrawable(createBackground());
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // On a 1080 px wide screen the default width is 918 px; full-width and bottom style take
        // all 1080.
        int width = isFullWidth() || isBottomStyle() ? metrics.widthPixels : (int) (metrics.widthPixels * 0.85f);
        // The cap can only narrow the dialog, never widen it.
        if (getDialogWidth() > 0) width = Math.min(width, getDialogWidth());
        window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(isBottomStyle() ? Gravity.BOTTOM : Gravity.CENTER);
        if (showsSoftInput()) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Only BaseActivity hosts track their dialogs. Dialogs on other contexts, such as the lock
        // screen, are never closed by dismissDialogs().
        if (context instanceof BaseActivity) ((BaseActivity) context).addDialog(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Posted: BaseActivity.dismissDialogs() may be iterating the list right now.
        if (context instanceof BaseActivity) {
            new Handler(Looper.getMainLooper()).post(() -> ((BaseActivity) context).removeDialog(this));
        }
    }

    /** Caps the content height at maxHeight (when above 0). */
    private static class MaxHeightLayout extends FrameLayout {
        private final int maxHeight;

        MaxHeightLayout(Context context, int maxHeight) {
            super(context);
            this.maxHeight = maxHeight;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            if (maxHeight > 0) {
                // An unspecified parent imposes no bound, so maxHeight alone applies. AT_MOST lets
                // shorter content stay short; for example, with max 600 and a parent offering 400,
                // the content gets at most 400.
                int size = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                        ? maxHeight : Math.min(maxHeight, MeasureSpec.getSize(heightMeasureSpec));
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.AT_MOST);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
