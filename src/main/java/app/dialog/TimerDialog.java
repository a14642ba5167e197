/*
 * Shows a picker for the trash retention period and reports the chosen number of days to a
 * listener when OK is pressed. The starting value comes from the app constants. The fixed rows set
 * days directly, while the custom row and any typing in the day field only mark the custom row;
 * the number is parsed at OK time. updateSelection and selectCustom both clear every check view
 * first, so only one row at a time looks chosen.
 */
package app.dialog;

import base.BaseDialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.prisario.gallery.module.theme.view.ColorImageView;

import app.gallery.ops.AppConstants;
import app.ids.ColorIds;
import app.ids.LayoutIds;
import app.ids.ResourceIds;
import app.ids.StringIds;
import theme.ModuleManager;
import util.ToastUtil;

/**
 * Picker for how long deleted items stay in the trash. The value -1 means until the trash is
 * emptied, 0 means off, and any other value is a custom number of days.
 */
public class TimerDialog extends BaseDialog implements View.OnClickListener, TextWatcher {

    /**
     * Current value; 30 and 60 map to their own rows, and any value other than -1, 0, 30 or 60
     * maps to the custom row.
     */
    private int days;
    private ColorImageView offView;
    private EditText dayInput;
    private ColorImageView thirtyView;
    private ColorImageView sixtyView;
    private final OnPeriodSetListener listener;
    private ColorImageView customView;
    private ColorImageView keepView;

    public TimerDialog(Context context, OnPeriodSetListener listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * Marks the custom row without touching days. The typed value is only read when OK is
     * pressed.
     */
    private void selectCustom() {
        clearSelection();
        customView.setSelected(true);
    }

    private void updateSelection() {
        clearSelection();
        ColorImageView imageView;
        // Example: a stored period of 45 matches no case and falls to the custom row.
        switch (days) {
            case -1:
                imageView = keepView;
                break;
            case 0:
                imageView = offView;
                break;
            case 30:
                imageView = thirtyView;
                break;
            case 60:
                imageView = sixtyView;
                break;
            default:
                imageView = customView;
        }
        imageView.setSelected(true);
    }

    private void clearSelection() {
        offView.setSelected(false);
        thirtyView.setSelected(false);
        sixtyView.setSelected(false);
        customView.setSelected(false);
        keepView.setSelected(false);
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(LayoutIds.dialog_timer, null);
        view.findViewById(ResourceIds.timer_off).setOnClickListener(this);
        view.findViewById(ResourceIds.timer_30).setOnClickListener(this);
        view.findViewById(ResourceIds.timer_60).setOnClickListener(this);
        view.findViewById(ResourceIds.timer_end).setOnClickListener(this);
        view.findViewById(ResourceIds.timer_custom).setOnClickListener(this);
        view.findViewById(ResourceIds.dialog_ok).setOnClickListener(this);
        view.findViewById(ResourceIds.dialog_cancel).setOnClickListener(this);
        offView = view.findViewById(ResourceIds.timer_off_check);
        thirtyView = view.findViewById(ResourceIds.timer_30_check);
        sixtyView = view.findViewById(ResourceIds.timer_60_check);
        keepView = view.findViewById(ResourceIds.timer_end_check);
        customView = view.findViewById(ResourceIds.timer_custom_check);
        dayInput = view.findViewById(ResourceIds.timer_custom_input);
        dayInput.setHighlightColor(ModuleManager.getInstance().getTheme().isDarkTheme() ? dayInput.getResources().getColor(ColorIds.text_highlight_dark) : dayInput.getResources().getColor(ColorIds.text_highlight_light));
        dayInput.addTextChangedListener(this);
        // Loaded after all check views are bound, since updateSelection marks one of them.
        days = AppConstants.autoDeletePeriod;
        updateSelection();
        // Only a custom value is copied into the field, so 45 shows as its digits. That setText
        // also fires afterTextChanged, which marks the custom row again.
        if (customView.isSelected()) {
            dayInput.setText(String.valueOf(days));
            dayInput.setSelectAllOnFocus(true);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.timer_off) {
            days = 0;
            updateSelection();
        } else if (id == ResourceIds.timer_30) {
            days = 30;
            updateSelection();
        } else if (id == ResourceIds.timer_60) {
            days = 60;
            updateSelection();
        } else if (id == ResourceIds.timer_end) {
            days = -1;
            updateSelection();
        } else if (id == ResourceIds.timer_custom) {
            selectCustom();
        } else if (id == ResourceIds.dialog_ok) {
            // With the custom row marked, the field decides the value. Text that does not parse,
            // such as empty text or letters, leaves 0, and like a typed 0 it shows a message and
            // keeps the dialog open. Choosing a fixed row after typing clears the custom mark, so
            // the typed text is then ignored.
            if (customView.isSelected()) {
                int days = 0;
                try {
                    days = Integer.parseInt(dayInput.getText().toString());
                } catch (Exception ignored) {
                }
                if (days == 0) {
                    ToastUtil.show(context, StringIds.timer_invalid_input);
                    return;
                }
                this.days = days;
            }
            // Closes before notifying. The listener gets the field, which here holds either the
            // fixed choice or the parsed custom value.
            dismiss();
            if (listener != null) {
                listener.onPeriodSet(days);
            }
        } else if (id == ResourceIds.dialog_cancel) {
            dismiss();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Any edit, including one made by code, moves the mark to the custom row.
     */
    @Override
    public void afterTextChanged(Editable s) {
        selectCustom();
    }


    /**
     * Receives the chosen days only after OK, with the same meaning of -1 and 0 as the class.
     */
    public interface OnPeriodSetListener {
        void onPeriodSet(int days);
    }
}
