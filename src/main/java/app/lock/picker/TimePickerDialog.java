/*
 * A dialog with two 0–59 pickers, minutes starting at 1 and seconds at 0, that turns the chosen
 * pair into a total number of seconds for a TimeSetListener. Cancel only dismisses. When the
 * context is not an Activity, onCreate switches the window to an overlay type.
 */
package app.lock.picker;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.NumberPicker;

import base.BaseDialog;
import tool.app.safe.applocker.R;

/**
 * Picks a free relock delay in minutes and seconds; OK reports it in seconds (0 is not accepted).
 * Over the lock screen (no activity) it is shown as an overlay window.
 */
public class TimePickerDialog extends BaseDialog {
    private TimeSetListener timeSetListener;

    public interface TimeSetListener {
        void onTimeSet(long duration);
    }

    public TimePickerDialog(Context context) {
        super(context);
    }

    public void setTimeSetListener(TimeSetListener timeSetListener) {
        this.timeSetListener = timeSetListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!(context instanceof Activity)) {
            // The type must be set before the window is added on show; TYPE_APPLICATION_OVERLAY is
            // required from Android O, and older versions use TYPE_PHONE.
            getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE);
        }
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_time_picker, null);
        NumberPicker minutes = view.findViewById(R.id.time_minutes);
        NumberPicker seconds = view.findViewById(R.id.time_seconds);
        minutes.setMinValue(0);
        minutes.setMaxValue(59);
        seconds.setMinValue(0);
        seconds.setMaxValue(59);
        minutes.setValue(1);
        view.findViewById(R.id.time_cancel).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.time_ok).setOnClickListener(v -> {
            // Example: 2 minutes 30 seconds gives 2 * 60 + 30 = 150; the largest value is 59 * 60
            // + 59 = 3599.
            long duration = minutes.getValue() * 60L + seconds.getValue();
            // With both pickers at zero the dialog stays open and nothing is reported.
            if (duration <= 0) {
                return;
            }
            dismiss();
            // Without a listener, OK only closes the dialog.
            if (timeSetListener != null) {
                timeSetListener.onTimeSet(duration);
            }
        });
        return view;
    }
}
