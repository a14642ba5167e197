/*
 * Builds a two-button popup that sends the user to the app's details page in system settings. The
 * Builder collects the activity, an optional prepared PopupDialog.PopupBuilder and the request
 * code. show then fills every title, message or button text still left null with a default string,
 * attaches both listeners and shows the popup.
 */
package com.lb.library.permission;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import dialogs.PopupDialog;
import tool.app.safe.applocker.R;

/**
 * Shown after a permission was denied: its positive button opens the app's settings page, whose
 * return reaches the activity's onActivityResult with the request code.
 */
public class PermissionSettingsDialog {
    private final Activity activity;
    private final PopupDialog.PopupBuilder dialog;
    private final int requestCode;

    private PermissionSettingsDialog(Builder builder) {
        this.activity = builder.activity;
        // Without a prepared builder a fresh one is created, so all four default texts in show
        // apply.
        this.dialog = builder.dialog != null ? builder.dialog : PopupDialog.PopupBuilder.create(builder.activity);
        this.requestCode = builder.requestCode;
    }

    public void show() {
        // Only fields still null get defaults, so texts set on a builder passed to setDialog are
        // kept; both listeners, though, are always replaced.
        if (dialog.title == null) dialog.title = activity.getString(R.string.permission_settings_title);
        if (dialog.message == null) dialog.message = activity.getString(R.string.permission_settings_message);
        if (dialog.positiveText == null) dialog.positiveText = activity.getString(R.string.settings);
        if (dialog.negativeText == null) dialog.negativeText = activity.getString(R.string.cancel);
        dialog.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                d.dismiss();
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivityForResult(intent, requestCode);
            }
        };
        dialog.negativeListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                d.dismiss();
            }
        };
        PopupDialog.show(activity, dialog);
    }

    public static class Builder {
        private final Activity activity;
        private PopupDialog.PopupBuilder dialog;
        /**
         * Stays 0 when setRequestCode is never called, so the settings page returns with request
         * code 0.
         */
        private int requestCode;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setDialog(PopupDialog.PopupBuilder dialog) {
            this.dialog = dialog;
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public PermissionSettingsDialog build() {
            return new PermissionSettingsDialog(this);
        }
    }
}
