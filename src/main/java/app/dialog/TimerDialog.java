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
 * Sleep-timer picker. The value -1 means end of track, 0 means off, and any other value is a
 * custom number of minutes.
 */
public class TimerDialog extends BaseDialog implements View.OnClickListener, TextWatcher {

    private int minutes;
    private ColorImageView offView;
    private EditText minuteInput;
    private ColorImageView thirtyView;
    private ColorImageView sixtyView;
    private final OnMinutesSetListener listener;
    private ColorImageView customView;
    private ColorImageView endOfTrackView;

    public TimerDialog(Context context, OnMinutesSetListener listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * Marks the custom row without touching minutes. The typed value is only read when OK is
     * pressed.
     */
    private void selectCustom() {
        clearSelection();
        customView.setSelected(true);
    }

    /**
     * Any value other than -1, 0, 30 or 60 selects the custom row. For example, a saved 45 shows
     * as custom.
     */
    private void updateSelection() {
        clearSelection();
        ColorImageView imageView;
        switch (minutes) {
            case -1:
                imageView = endOfTrackView;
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
        endOfTrackView.setSelected(false);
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
        endOfTrackView = view.findViewById(ResourceIds.timer_end_check);
        customView = view.findViewById(ResourceIds.timer_custom_check);
        minuteInput = view.findViewById(ResourceIds.timer_custom_input);
        minuteInput.setHighlightColor(ModuleManager.getInstance().getTheme().isDarkTheme() ? minuteInput.getResources().getColor(ColorIds.text_highlight_dark) : minuteInput.getResources().getColor(ColorIds.text_highlight_light));
        minuteInput.addTextChangedListener(this);
        // Reads the current timer value so the dialog opens on the active choice.
        minutes = AppConstants.autoDeletePeriod;
        updateSelection();
        // setText fires afterTextChanged, which reselects custom. This is harmless because custom
        // is already selected here.
        if (customView.isSelected()) {
            minuteInput.setText(String.valueOf(minutes));
            minuteInput.setSelectAllOnFocus(true);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.timer_off) {
            minutes = 0;
            updateSelection();
        } else if (id == ResourceIds.timer_30) {
            minutes = 30;
            updateSelection();
        } else if (id == ResourceIds.timer_60) {
            minutes = 60;
            updateSelection();
        } else if (id == ResourceIds.timer_end) {
            minutes = -1;
            updateSelection();
        } else if (id == ResourceIds.timer_custom) {
            selectCustom();
        } else if (id == ResourceIds.dialog_ok) {
            if (customView.isSelected()) {
                // Empty or non-numeric input falls back to 0. That rejects the input and keeps the
                // dialog open.
                int minutes = 0;
                try {
                    minutes = Integer.parseInt(minuteInput.getText().toString());
                } catch (Exception ignored) {
                }
                if (minutes == 0) {
                    ToastUtil.show(context, StringIds.timer_invalid_input);
                    return;
                }
                this.minutes = minutes;
            }
            // The dialog closes before the listener gets the value. For a preset choice the field
            // value is passed as set by the click.
            dismiss();
            if (listener != null) {
                listener.onMinutesSet(minutes);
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
     * Any edit to the field, including clearing it, switches the selection to custom.
     */
    @Override
    public void afterTextChanged(Editable s) {
        selectCustom();
    }


    public interface OnMinutesSetListener {
        void onMinutesSet(int minutes);
    }
}
