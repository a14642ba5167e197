/*
 * Shows a confirmation layout after hiding items. Both buttons dismiss the dialog. The cancel
 * button also opens the vault through ConfirmActions, and the confirm button only closes.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import base.BaseDialog;
import app.confirm.ConfirmActions;
import app.ids.LayoutIds;
import app.ids.ResourceIds;

public class HideDoneDialog extends BaseDialog {
    public HideDoneDialog(Context context) {
        super(context);
    }

    @Override
    protected View createContentView() {
        View inflate = LayoutInflater.from(this.context).inflate(LayoutIds.dialogConfirm, null);
        inflate.findViewById(ResourceIds.dialogCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses before opening the vault, so the dialog does not stay over the screen
                // it opens.
                HideDoneDialog.this.dismiss();
                ConfirmActions.openVault(HideDoneDialog.this.context);
            }
        });
        inflate.findViewById(ResourceIds.dialogConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HideDoneDialog.this.dismiss();
            }
        });
        return inflate;
    }
}
