package app.gallery.ops;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.gallery.entity.GroupEntity;

import tool.app.safe.applocker.R;

/** Small view helpers of the gallery screens. */
public class ViewUtils {
    private static final long FAST_CLICK_MS = 500;
    /**
     * Shared by every caller, so a tap anywhere counts against a tap on any other view.
     */
    private static long lastClickTime;

    /** Puts a "no items in <group>" line at the top of an empty view (once). */
    public static void setupEmptyView(View emptyView, GroupEntity group) {
        if (!(emptyView instanceof ViewGroup)) return;
        ViewGroup parent = (ViewGroup) emptyView;
        // Found by tag, so repeated calls reuse one TextView instead of stacking lines.
        TextView text = parent.findViewWithTag("empty_text");
        if (text == null) {
            text = new TextView(parent.getContext());
            text.setTag("empty_text");
            text.setGravity(Gravity.CENTER);
            // 16 dp under the text: at density 2.0 that is 32 px.
            text.setPadding(0, 0, 0, (int) (16 * parent.getResources().getDisplayMetrics().density));
            // Index 0 puts the text above the view's existing children.
            parent.addView(text, 0);
        }
        text.setText(parent.getContext().getString(R.string.empty_group_format, group.getBucketName()));
    }

    /** True when called again within half a second of the previous call (a double tap to ignore). */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        // elapsedRealtime counts from boot, so the first call is practically never fast.
        boolean fast = now - lastClickTime < FAST_CLICK_MS;
        // Updated even on a fast call, so taps every 400 ms keep counting as fast.
        lastClickTime = now;
        return fast;
    }

    /** Track and bar of a horizontal ProgressBar. */
    public static Drawable createProgressDrawable(Context context) {
        float radius = 4 * context.getResources().getDisplayMetrics().density;
        GradientDrawable track = new GradientDrawable();
        track.setColor(Color.LTGRAY);
        track.setCornerRadius(radius);
        GradientDrawable bar = new GradientDrawable();
        bar.setColor(Color.rgb(0x21, 0x96, 0xF3));
        bar.setCornerRadius(radius);
        // The bar is clipped horizontally by its level, which grows with the progress.
        LayerDrawable layers = new LayerDrawable(new Drawable[]{track, new ClipDrawable(bar, Gravity.START, ClipDrawable.HORIZONTAL)});
        // ProgressBar finds its track and bar layers by these ids.
        layers.setId(0, android.R.id.background);
        layers.setId(1, android.R.id.progress);
        return layers;
    }
}
