package dialog;

import android.view.LayoutInflater;
import android.view.View;

import com.prisario.lock.activity.base.BaseLockActivity;

import app.lock.prefs.AutoStartPermissionHelper;
import app.lock.prefs.BatteryOptimizationHelper;
import app.lock.ui.PermissionDialog;
import tool.app.safe.applocker.R;

/**
 * Guide to the device settings that keep the lock running in the background: the vendor's
 * autostart page and the exemption from battery optimization.
 */
public class SpecialPermissionPopup extends PermissionDialog {
    private static final int REQUEST_BATTERY = 4001;
    private View contentView;

    public SpecialPermissionPopup(BaseLockActivity activity) {
        super(activity);
    }

    @Override
    protected View createContentView() {
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_special_permission, null);
        contentView.findViewById(R.id.special_autostart).setOnClickListener(v ->
                AutoStartPermissionHelper.openAutoStartSettings(activity));
        contentView.findViewById(R.id.special_battery).setOnClickListener(v ->
                BatteryOptimizationHelper.requestIgnoreBatteryOptimization(activity, REQUEST_BATTERY));
        contentView.findViewById(R.id.special_close).setOnClickListener(v -> dismiss());
        refresh();
        return contentView;
    }

    @Override
    public void refresh() {
        if (contentView == null) {
            return;
        }
        contentView.findViewById(R.id.special_guide).setVisibility(shouldShowGuide() ? View.VISIBLE : View.GONE);
        contentView.findViewById(R.id.special_autostart).setVisibility(
                AutoStartPermissionHelper.isAutoStartSupported() ? View.VISIBLE : View.GONE);
        contentView.findViewById(R.id.special_battery).setVisibility(
                BatteryOptimizationHelper.isIgnoringBatteryOptimizations(context) ? View.GONE : View.VISIBLE);
    }
}
