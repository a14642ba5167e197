package popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prisario.gallery.base.BaseActivity;

import java.util.List;

import menu.MenuItem2;

/**
 * Base of the anchored menu popups: lists the entries of one of the host's menu hooks and hands
 * a click to the listener, with the anchor the popup was shown at. onDismiss() closes the popup;
 * while shown it is tracked by the host so dismissDialogs() closes it too.
 */
public abstract class BaseMenuPopup implements ManagedDialog, PopupWindow.OnDismissListener {
    protected final BaseActivity activity;
    protected final MenuClickListener listener;
    private PopupWindow window;

    protected BaseMenuPopup(BaseActivity activity, MenuClickListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /** The entries to list, usually one of the host's menu hooks; null or empty shows nothing. */
    protected abstract List<MenuItem2> getItems();

    /**
     * With no entries nothing is shown and nothing is registered with the host.
     */
    public void show(View anchor) {
        List<MenuItem2> items = getItems();
        if (items == null || items.isEmpty()) return;
        // Sizes are dp times density: at density 2, 160 dp is 320 px and 16 dp is 32 px.
        float density = activity.getResources().getDisplayMetrics().density;
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        for (MenuItem2 item : items) {
            TextView row = new TextView(activity);
            row.setMinWidth((int) (160 * density));
            row.setPadding((int) (16 * density), (int) (12 * density), (int) (16 * density), (int) (12 * density));
            row.setTextColor(Color.BLACK);
            row.setText(getTitle(activity, item) + (item.isExpandable() ? "  \u203a" : ""));
            row.setEnabled(item.isEnabled());
            // Disabled rows are drawn at 40% alpha, and because they are disabled a tap does not
            // run the click listener.
            row.setAlpha(item.isEnabled() ? 1f : 0.4f);
            row.setOnClickListener(v -> {
                // The popup closes before the listener runs, and the listener gets the same anchor
                // the popup was shown at.
                dismiss();
                if (listener != null) listener.onMenuClick(item, anchor);
            });
            list.addView(row);
        }
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(4 * density);
        // Focusable, so a touch outside or the back key closes it, and that goes through
        // onDismiss.
        window = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(background);
        window.setElevation(8 * density);
        window.setOnDismissListener(this);
        window.showAsDropDown(anchor);
        // Registered only once shown; removal happens in onDismiss.
        activity.addPopupDialog(this);
    }

    /** Column entries use the plain counts 2 to 5 as ids, which are no string resources. */
    private static String getTitle(Context context, MenuItem2 item) {
        int id = item.getTitleId();
        // Packaged resource ids have a nonzero top byte, so any value below 2^24 is shown as its
        // number: 3 gives "3".
        return (id >>> 24) == 0 ? String.valueOf(id) : context.getString(id);
    }

    @Override
    public void dismiss() {
        // Does nothing when already closed; onDismiss calls it again after the window has gone.
        if (window != null && window.isShowing()) window.dismiss();
    }

    @Override
    public void onDismiss() {
        dismiss();
        // Posted: BaseActivity.dismissDialogs() may be iterating its list right now.
        new Handler(Looper.getMainLooper()).post(() -> activity.removePopupDialog(this));
    }

    public interface MenuClickListener {
        void onMenuClick(MenuItem2 item, View anchor);
    }
}
