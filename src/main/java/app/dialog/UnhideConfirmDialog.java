/*
 * Asks the user to confirm an action. The confirm button closes the dialog and then passes its own
 * view to the given listener, while cancel only closes it. The title and the confirm button show
 * the same string, and a null listener just makes confirm close the dialog.
 */
package app.dialog;

import base.BaseDialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.ids.LayoutIds;
import app.ids.ResourceIds;
import app.ids.StringIds;

public class UnhideConfirmDialog extends BaseDialog {

    private final View.OnClickListener confirmListener;

    public UnhideConfirmDialog(Context context, View.OnClickListener confirmListener) {
        super(context);
        this.confirmListener = confirmListener;
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(LayoutIds.dialog_confirm, null);
        ((TextView) view.findViewById(ResourceIds.confirm_title)).setText(StringIds.confirm_action);
        ((TextView) view.findViewById(ResourceIds.confirm_message)).setText(context.getString(StringIds.confirm_message));
        TextView confirm = view.findViewById(ResourceIds.confirm_ok);
        confirm.setText(StringIds.confirm_action);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before calling out, so the listener runs with this dialog already
                // closed.
                dismiss();
                if (confirmListener != null) confirmListener.onClick(v);
            }
        });
        view.findViewById(ResourceIds.confirm_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
