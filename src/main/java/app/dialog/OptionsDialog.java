/*
 * Full-width dialog offering four actions. Each click is forwarded to the matching OptionsListener
 * method and the dialog is then dismissed. Below API 24 the second option and the secondary action
 * are hidden, though their click listeners are still set.
 */
package app.dialog;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;

import app.ids.LayoutIds;
import app.ids.ResourceIds;
import base.BaseDialog;

public class OptionsDialog extends BaseDialog implements View.OnClickListener {

    private final OptionsListener listener;

    public OptionsDialog(Context context, OptionsListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(LayoutIds.dialogOptions, null);

        view.findViewById(ResourceIds.firstOption).setOnClickListener(this);

        View secondOption = view.findViewById(ResourceIds.secondOption);
        secondOption.setOnClickListener(this);

        View secondaryAction = view.findViewById(ResourceIds.secondaryAction);
        secondaryAction.setOnClickListener(this);

        // GONE views take no clicks, so on these versions only the first option and the primary
        // action can reach onClick.
        if (Build.VERSION.SDK_INT < 24) {
            secondOption.setVisibility(View.GONE);
            secondaryAction.setVisibility(View.GONE);
        }

        view.findViewById(ResourceIds.primaryAction).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // With a null listener the method returns before dismiss, so clicks do nothing and the
        // dialog stays open.
        if (listener == null) {
            return;
        }
        if (v.getId() == ResourceIds.firstOption) {
            listener.onFirstOption();
        } else if (v.getId() == ResourceIds.secondOption) {
            listener.onSecondOption();
        } else if (v.getId() == ResourceIds.secondaryAction) {
            listener.onSecondaryAction();
        } else if (v.getId() == ResourceIds.primaryAction) {
            listener.onPrimaryAction();
        }
        // Dismissal happens after the callback, and any exception it throws is swallowed.
        try {
            dismiss();
        } catch (Exception ex) {
        }
    }

    @Override
    protected boolean isFullWidth() {
        return true;
    }

    public interface OptionsListener {
        void onPrimaryAction();

        void onSecondaryAction();

        void onFirstOption();

        void onSecondOption();
    }
}
