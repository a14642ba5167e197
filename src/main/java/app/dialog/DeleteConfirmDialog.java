/*
 * Builds a delete confirmation dialog. The constructor stores the item count and calls
 * deletesPermanently once to choose between two sets of message strings. createContentView fills
 * in the message with the count and wires the confirm and cancel buttons. Confirm dismisses the
 * dialog and then forwards the click to the caller's listener; cancel only dismisses.
 */
package app.dialog;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.prisario.gallery.entity.ImageEntity;

import java.util.List;

import app.gallery.ops.AppConstants;
import app.ids.LayoutIds;
import app.ids.ResourceIds;
import app.ids.StringIds;
import storage.ManageStorageHelper;
import base.BaseDialog;

/**
 * Confirmation dialog whose message wording depends on how many items are selected and on
 * deletesPermanently.
 */
public class DeleteConfirmDialog extends BaseDialog {

    private final boolean permanent;
    private final View.OnClickListener confirmListener;
    private final int itemCount;

    public DeleteConfirmDialog(Context context, List<ImageEntity> selected, View.OnClickListener listener) {
        super(context);
        this.confirmListener = listener;
        // selected must be non-null because size() is called on it here, even though
        // deletesPermanently itself accepts null.
        this.itemCount = selected.size();
        this.permanent = deletesPermanently(selected);
    }

    @Override
    protected View createContentView() {
        View root = LayoutInflater.from(context).inflate(LayoutIds.dialogImageConfirm, null);
        TextView title = root.findViewById(ResourceIds.dialogMessage);
        // Example: itemCount 1 picks the single string and 3 picks the multiple one; the count is
        // passed as a format argument in both cases.
        boolean multiple = itemCount > 1;
        title.setText(permanent
                ? context.getString(multiple ? StringIds.confirmMultiple : StringIds.confirmSingle, itemCount)
                : context.getString(multiple ? StringIds.confirmMultipleAlternate : StringIds.confirmSingleAlternate, itemCount));
        root.findViewById(ResourceIds.dialogConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before notifying, so the listener runs after the dialog has closed. A
                // null listener just closes the dialog.
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
            }
        });
        root.findViewById(ResourceIds.dialogCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return root;
    }

    public boolean deletesPermanently(List<ImageEntity> list) {
        // Returns false only when all of these hold: SDK below 30 or storage-manager access,
        // autoDeletePeriod nonzero, and the list is null, empty or its first item is not
        // deletable. Only the first item is checked. Example: SDK 33 without storage-manager
        // access skips the inner test and returns true whatever the list holds.
        if ((Build.VERSION.SDK_INT < 30 || ManageStorageHelper.isStorageManager()) && AppConstants.autoDeletePeriod != 0) {
            if (list == null || list.isEmpty() || !list.get(0).isDeletable()) {
                return false;
            }
        }
        return true;
    }
}
