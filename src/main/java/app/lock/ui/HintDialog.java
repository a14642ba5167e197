package app.lock.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.lock.activity.MainActivity;

import base.BaseDialog;
import model.AppInfo;
import tool.app.safe.applocker.R;

/**
 * Tells that the intruder camera now watches an app: whoever fails to unlock it is photographed.
 */
public class HintDialog extends BaseDialog {
    private AppInfo app;

    public HintDialog(MainActivity activity) {
        super(activity);
    }

    /** The watched app; null shows the message without an app name or icon. */
    public void setApp(AppInfo app) {
        this.app = app;
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_intruder_hint, null);
        ImageView icon = view.findViewById(R.id.hint_icon);
        TextView message = view.findViewById(R.id.hint_message);
        if (app != null) {
            icon.setImageDrawable(app.getIcon());
            // The app's name fills the format argument of the message.
            message.setText(context.getString(R.string.intruder_hint_message, app.getName()));
        } else {
            // Without an app the icon view is removed from the layout, not left as an empty gap.
            icon.setVisibility(View.GONE);
            message.setText(R.string.intruder_hint_message_any);
        }
        view.findViewById(R.id.hint_ok).setOnClickListener(v -> dismiss());
        return view;
    }
}
