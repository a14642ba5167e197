/*
 * Builds a new popup on every show(): a vertical column of radio buttons, one per option string in
 * list order, with the row at the provider's index checked. The popup is focusable and
 * outside-touchable, so a tap elsewhere closes it without a selection. A tap on a row dismisses
 * the popup first and then reports that row's position. The provider and the listener are both
 * optional.
 */
package app.lock.picker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import java.util.List;

/**
 * A single-choice list that drops down from an anchor view (it works over the lock screen, whose
 * context is not an activity). Picking a row closes it and reports the index.
 */
public class OptionListDialog {
    private final Context context;
    private final List<String> options;
    private CheckedProvider checkedProvider;
    private ItemSelectListener itemSelectListener;

    public interface CheckedProvider {
        int getCheckedIndex();
    }

    public interface ItemSelectListener {
        void onItemSelected(int index);
    }

    public OptionListDialog(Context context, List<String> options) {
        this.context = context;
        this.options = options;
    }

    public void setCheckedProvider(CheckedProvider checkedProvider) {
        this.checkedProvider = checkedProvider;
    }

    public void setItemSelectListener(ItemSelectListener itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
    }

    public void show(View anchor) {
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        // 12dp sides and half that top and bottom, in pixels; at density 2.0 this is 24 px and 12
        // px.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        list.setPadding(padding, padding / 2, padding, padding / 2);
        PopupWindow popup = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Without a provider, -1 matches no row; an index outside the list likewise leaves every
        // row unchecked.
        int checked = checkedProvider != null ? checkedProvider.getCheckedIndex() : -1;
        for (int i = 0; i < options.size(); i++) {
            // A final copy of the loop index, so each click lambda reports its own row.
            final int index = i;
            RadioButton row = new RadioButton(context);
            row.setText(options.get(i));
            row.setTextColor(Color.BLACK);
            row.setChecked(i == checked);
            row.setOnClickListener(v -> {
                popup.dismiss();
                if (itemSelectListener != null) {
                    itemSelectListener.onItemSelected(index);
                }
            });
            list.addView(row);
        }
        popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popup.setOutsideTouchable(true);
        popup.showAsDropDown(anchor);
    }
}
