package dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.gallery.ops.SettingsManager;
import base.BaseDialog;
import event.DateViewChangeEvent;
import event.EventBus;
import tool.app.safe.applocker.R;

/**
 * Detail setting of the date view: group the images by day, month or year. Saved as
 * "date_group_mode" (0 day, 1 month, 2 year); a change posts DateViewChangeEvent so the date pages
 * rebuild their groups.
 */
public class DetailDialog extends BaseDialog {
    public static final String KEY_DATE_GROUP_MODE = "date_group_mode";
    private static final int[] MODES = {R.string.group_by_day, R.string.group_by_month, R.string.group_by_year};
    private RadioGroup choices;

    public DetailDialog(Context context) {
        super(context);
    }

    @Override
    protected View createContentView() {
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = titledColumn(R.string.detail_setting, pad);
        choices = new RadioGroup(context);
        int current = SettingsManager.getInstance().getInt(KEY_DATE_GROUP_MODE, 0);
        for (int i = 0; i < MODES.length; i++) {
            RadioButton button = new RadioButton(context);
            button.setId(View.generateViewId());
            button.setTag(i);
            button.setText(MODES[i]);
            choices.addView(button);
            if (i == current) choices.check(button.getId());
        }
        layout.addView(choices);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(android.view.Gravity.END);
        buttons.addView(button(R.id.dialog_cancel, R.string.cancel, pad));
        buttons.addView(button(R.id.dialog_ok, R.string.ok, pad));
        layout.addView(buttons);
        return layout;
    }

    private TextView button(int id, int text, int pad) {
        TextView view = new TextView(context);
        view.setId(id);
        view.setText(text);
        view.setPadding(pad, pad / 2, 0, pad / 2);
        view.setOnClickListener(v -> {
            if (v.getId() == R.id.dialog_ok) save();
            dismiss();
        });
        return view;
    }

    private void save() {
        View checked = choices.findViewById(choices.getCheckedRadioButtonId());
        if (checked == null) return;
        int mode = (Integer) checked.getTag();
        if (mode != SettingsManager.getInstance().getInt(KEY_DATE_GROUP_MODE, 0)) {
            SettingsManager.getInstance().putInt(KEY_DATE_GROUP_MODE, mode);
            EventBus.getInstance().post(new DateViewChangeEvent());
        }
    }
}
