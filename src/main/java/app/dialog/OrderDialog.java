/*
 * Shows a two-choice dialog for ascending or descending order, with both choices and the OK and
 * cancel buttons handled by one click handler. The current order is read from the listener when
 * the content is built and held in a field while the user toggles. It is passed back through the
 * listener only when OK is pressed and the choice differs; cancel drops it.
 */
package app.dialog;

import base.BaseDialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ids.LayoutIds;
import app.ids.ResourceIds;
import app.ids.StringIds;
import theme.ModuleManager;

public class OrderDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Pending choice. It starts from the listener's value, and updateSelection shows it by keeping
     * exactly one of the two check views selected.
     */
    private boolean ascending;
    private ImageView ascendingView;
    private ImageView descendingView;
    private final int titleMode;
    private final OnOrderChangeListener listener;

    public OrderDialog(Context context, int titleMode, OnOrderChangeListener listener) {
        super(context);
        this.titleMode = titleMode;
        this.listener = listener;
    }

    /**
     * Needs createContentView to have run first, since the two check views are only found there.
     */
    private void updateSelection() {
        ascendingView.setSelected(ascending);
        descendingView.setSelected(!ascending);
    }

    @Override
    protected Drawable createBackground() {
        return DialogStyle.loadBackgroundDrawable(ModuleManager.getInstance().getTheme().isLightIcon());
    }

    @Override
    protected boolean isFullWidth() {
        return true;
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(LayoutIds.dialog_order, null);
        view.findViewById(ResourceIds.order_first).setOnClickListener(this);
        view.findViewById(ResourceIds.order_second).setOnClickListener(this);
        view.findViewById(ResourceIds.dialog_ok).setOnClickListener(this);
        view.findViewById(ResourceIds.dialog_cancel).setOnClickListener(this);
        ascendingView = view.findViewById(ResourceIds.order_first_check);
        descendingView = view.findViewById(ResourceIds.order_second_check);
        TextView firstLabel = view.findViewById(ResourceIds.order_first_label);
        TextView secondLabel = view.findViewById(ResourceIds.order_second_label);
        // Modes 1 and 2 each swap one label for its alternative string; any other mode, 0
        // included, uses the two plain labels.
        switch (titleMode) {
            case 1:
                firstLabel.setText(context.getString(StringIds.order_label_first_alt));
                secondLabel.setText(context.getString(StringIds.order_label_second));
                break;
            case 2:
                firstLabel.setText(context.getString(StringIds.order_label_first));
                secondLabel.setText(context.getString(StringIds.order_label_second_alt));
                break;
            default:
                firstLabel.setText(context.getString(StringIds.order_label_first));
                secondLabel.setText(context.getString(StringIds.order_label_second));
        }
        // Read after the views are bound, so updateSelection has both check views to mark.
        ascending = listener.isAscending();
        updateSelection();
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.order_first) {
            ascending = true;
            updateSelection();
        } else if (id == ResourceIds.order_second) {
            ascending = false;
            updateSelection();
        } else if (id == ResourceIds.dialog_ok) {
            // Comparing with the listener's current value skips the callback when the user toggles
            // back. For example, starting ascending, tapping second, then first, then OK sends
            // nothing.
            if (ascending != listener.isAscending()) {
                listener.onOrderChanged(ascending);
            }
            dismiss();
        } else if (id == ResourceIds.dialog_cancel) {
            dismiss();
        }
    }


    /**
     * Supplies the starting order and receives the new one; onOrderChanged is only called after
     * OK, with a value that differs from isAscending.
     */
    public interface OnOrderChangeListener {
        boolean isAscending();

        void onOrderChanged(boolean ascending);
    }
}
