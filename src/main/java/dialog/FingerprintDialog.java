package dialog;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;

import app.lock.prefs.AppLockerPreferences;
import base.BaseDialog;
import tool.app.safe.applocker.R;

/**
 * Shown when fingerprint unlock is turned on but no fingerprint is enrolled: "Settings" keeps the
 * choice and opens the system security settings to add one; the switch follows once one exists.
 */
public class FingerprintDialog extends BaseDialog {

    public FingerprintDialog(Context context) {
        super(context);
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_fingerprint, null);
        view.findViewById(R.id.fingerprint_cancel).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.fingerprint_settings).setOnClickListener(v -> {
            AppLockerPreferences.getInstance().putBoolean("save_fingerprint_model", true);
            try {
                context.startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS));
            } catch (Exception e) {
                dismiss();
            }
        });
        return view;
    }
}
