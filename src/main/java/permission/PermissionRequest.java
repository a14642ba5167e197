/*
 * Request data built with Builder: the activity, request code and permissions are fixed in the
 * Builder's constructor, the rationale dialog is optional, and PermissionUtil reads these
 * package-private fields directly.
 */
package permission;

import android.app.Activity;

import dialogs.PopupDialog;

/** A runtime permission request: the activity, its request code, the permissions and the rationale dialog. */
public class PermissionRequest {
    final Activity activity;
    final int requestCode;
    final String[] permissions;
    final PopupDialog.PopupBuilder dialog;

    private PermissionRequest(Builder builder) {
        this.activity = builder.activity;
        this.requestCode = builder.requestCode;
        this.permissions = builder.permissions;
        this.dialog = builder.dialog;
    }

    public static class Builder {
        private final Activity activity;
        private final int requestCode;
        private final String[] permissions;
        /**
         * Null unless setDialog is called; PermissionUtil.requestPermissions then asks the system
         * at once, with no rationale.
         */
        private PopupDialog.PopupBuilder dialog;

        public Builder(Activity activity, int requestCode, String... permissions) {
            this.activity = activity;
            this.requestCode = requestCode;
            this.permissions = permissions;
        }

        public Builder setDialog(PopupDialog.PopupBuilder dialog) {
            this.dialog = dialog;
            return this;
        }

        public PermissionRequest build() {
            return new PermissionRequest(this);
        }
    }
}
