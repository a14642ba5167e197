/*
 * Inflates a permission layout whose two rows launch the usage-access and overlay settings screens
 * through the host activity with startActivityForResult. Each row uses its own request code, so
 * the result of each screen can be told apart. refresh() rewrites both state labels from
 * PermissionHelper and can be called again when the user returns; it does nothing before the
 * content exists. A failed launch is only logged.
 */
package app.lock.ui;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.prisario.lock.activity.base.BaseLockActivity;

import app.lock.prefs.PermissionHelper;
import base.BaseDialog;
import tool.app.safe.applocker.R;

/**
 * Guide to the permissions the app lock needs: usage access (to see which app is in front) and
 * drawing over other apps (for the lock screen). Each row opens its system settings page.
 */
public class PermissionDialog extends BaseDialog {
    public static final int REQUEST_USAGE_ACCESS = 1101;
    public static final int REQUEST_OVERLAY = 1102;
    protected final BaseLockActivity activity;
    private View contentView;

    public PermissionDialog(BaseLockActivity activity) {
        super(activity);
        this.activity = activity;
    }

    /** Whether the how-to text above the rows is shown. */
    public boolean shouldShowGuide() {
        // Always false here, so the guide view is hidden; a subclass can override it to show the
        // guide.
        return false;
    }

    @Override
    protected View createContentView() {
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_lock_permission, null);
        contentView.findViewById(R.id.permission_usage).setOnClickListener(v ->
                open(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), REQUEST_USAGE_ACCESS));
        contentView.findViewById(R.id.permission_overlay).setOnClickListener(v ->
                open(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName())), REQUEST_OVERLAY));
        contentView.findViewById(R.id.permission_close).setOnClickListener(v -> dismiss());
        // Runs once at creation so the labels are right on first show.
        refresh();
        return contentView;
    }

    private void open(Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Shows each permission's current state. */
    public void refresh() {
        if (contentView == null) {
            return;
        }
        contentView.findViewById(R.id.permission_guide).setVisibility(shouldShowGuide() ? View.VISIBLE : View.GONE);
        setState(R.id.permission_usage_state, PermissionHelper.getInstance().hasUsageStatsPermission());
        setState(R.id.permission_overlay_state, PermissionHelper.getInstance().hasOverlayPermission());
    }

    private void setState(int id, boolean granted) {
        TextView state = contentView.findViewById(id);
        state.setText(granted ? R.string.permission_state_granted : R.string.permission_state_grant);
        // Besides the text, the selected state is set, so a selector on the label can give it the
        // granted look.
        state.setSelected(granted);
    }
}
