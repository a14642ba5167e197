/*
 * Inflates the notice layout and fills its message with the new-photo count from
 * AppLockerPreferences. Cancel only dismisses; the view button dismisses and then starts
 * AnonymousAccessActivity with true.
 */
package app.lock.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.prisario.lock.activity.AnonymousAccessActivity;
import com.prisario.lock.activity.MainActivity;

import app.lock.prefs.AppLockerPreferences;
import base.BaseDialog;
import tool.app.safe.applocker.R;

/**
 * Tells how many new intruder photos were taken; "view" opens them, which marks them seen.
 */
public class NoticeDialog extends BaseDialog {
    private final MainActivity activity;

    public NoticeDialog(MainActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_intruder_notice, null);
        // Read once, when BaseDialog's onCreate builds the content, so showing the same instance
        // again keeps the old number.
        int count = AppLockerPreferences.getInstance().getAnonymousAccessNewCount();
        ((TextView) view.findViewById(R.id.notice_message)).setText(context.getString(R.string.intruder_notice_message, count));
        view.findViewById(R.id.notice_cancel).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.notice_view).setOnClickListener(v -> {
            dismiss();
            AnonymousAccessActivity.start(activity, true);
        });
        return view;
    }
}
