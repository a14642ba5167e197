/*
 * Builds a confirm dialog from the shared confirm layout with the given title and message. The OK
 * button always reads the ok string.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.ids.LayoutIds;
import app.ids.ResourceIds;
import base.BaseDialog;
import tool.app.safe.applocker.R;

/**
 * Yes/no question about the recycle bin: restore the chosen items (the short constructor) or a
 * given title and message (e.g. empty the bin). The listener runs on confirm only.
 */
public class ChoiceDialog extends BaseDialog {
    private final String title;
    private final String message;
    private final View.OnClickListener confirmListener;

    public ChoiceDialog(Context context, View.OnClickListener confirmListener) {
        // Fills in the restore title and message, so callers of the short form get the restore
        // question.
        this(context, context.getString(R.string.restore_title), context.getString(R.string.restore_message), confirmListener);
    }

    public ChoiceDialog(Context context, String title, String message, View.OnClickListener confirmListener) {
        super(context);
        this.title = title;
        this.message = message;
        this.confirmListener = confirmListener;
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(LayoutIds.dialog_confirm, null);
        ((TextView) view.findViewById(ResourceIds.confirm_title)).setText(title);
        ((TextView) view.findViewById(ResourceIds.confirm_message)).setText(message);
        ((TextView) view.findViewById(ResourceIds.confirm_ok)).setText(R.string.ok);
        // OK dismisses first, then passes the clicked OK button view to the listener; a null
        // listener makes OK a plain close.
        view.findViewById(ResourceIds.confirm_ok).setOnClickListener(v -> {
            dismiss();
            if (confirmListener != null) {
                confirmListener.onClick(v);
            }
        });
        // Cancel only dismisses, so the listener never runs on that path.
        view.findViewById(ResourceIds.confirm_cancel).setOnClickListener(v -> dismiss());
        return view;
    }
}
