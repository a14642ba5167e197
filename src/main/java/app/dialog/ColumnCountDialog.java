/*
 * Lets the user pick a grid column count, 2 to 5, and applies it only when confirmed. The content
 * view seeds the pending selection from the matching AppConstants field and wires the four option
 * rows plus Confirm and Cancel to onClick. Option clicks change the selection and call
 * refreshSelection, which moves the check mark. Confirm writes a changed value to AppConstants,
 * saves it through SettingsManager and posts an event on the EventBus before dismissing. Cancel
 * just dismisses.
 */
package app.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import base.BaseDialog;
import event.EventBus;
import event.ColumnsChangeEvent;
import event.AlbumColumnsChangeEvent;
import app.gallery.ops.AppConstants;
import app.gallery.ops.SettingsManager;
import app.ids.LayoutIds;
import app.ids.ResourceIds;
import app.ids.StringIds;
import theme.ModuleManager;

/**
 * Dialog for picking the column count of the album grid (type 0) or the image grid (any other
 * type). The choice takes effect only when Confirm is pressed.
 */
public class ColumnCountDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Check-mark views for the 2-, 3-, 4- and 5-column rows. They are assigned in
     * createContentView, so refreshSelection must not run before that.
     */
    private ImageView option2View;
    private ImageView option3View;
    private ImageView option4View;
    private ImageView option5View;
    /**
     * Pending column count. It differs from the stored value until Confirm copies it over.
     */
    private int selection;
    private final int type;

    public ColumnCountDialog(Context context, int type) {
        super(context);
        this.type = type;
    }

    /**
     * Clears all four marks first, so at most one stays selected after each change.
     */
    private void refreshSelection() {
        this.option2View.setSelected(false);
        this.option3View.setSelected(false);
        this.option4View.setSelected(false);
        this.option5View.setSelected(false);
        int i = this.selection;
        // Maps the selection to its row's check mark. Any value outside 2 to 5, such as 6, gives
        // null, and every mark stays cleared.
        ImageView imageView = i != 2 ? i != 3 ? i != 4 ? i != 5 ? null : this.option5View : this.option4View : this.option3View : this.option2View;
        if (imageView != null) {
            imageView.setSelected(true);
        }
    }

    @Override
    protected Drawable createBackground() {
        // The background drawable depends on the current theme's light-icon flag.
        return DialogStyle.loadBackgroundDrawable(ModuleManager.getInstance().getTheme().isLightIcon());
    }

    @Override
    protected View createContentView() {
        View inflate = LayoutInflater.from(this.context).inflate(LayoutIds.dialogColumnCount, null);
        if (this.type == 0) {
            this.selection = AppConstants.albumColumns;
            // The album grid hides the five-column option, so only 2 to 4 can be picked.
            inflate.findViewById(ResourceIds.columnOption5).setVisibility(View.GONE);
        } else {
            this.selection = AppConstants.columnCount;
        }
        inflate.findViewById(ResourceIds.columnOption2).setOnClickListener(this);
        inflate.findViewById(ResourceIds.columnOption3).setOnClickListener(this);
        inflate.findViewById(ResourceIds.columnOption4).setOnClickListener(this);
        inflate.findViewById(ResourceIds.columnOption5).setOnClickListener(this);
        inflate.findViewById(ResourceIds.dialogConfirm).setOnClickListener(this);
        inflate.findViewById(ResourceIds.dialogCancel).setOnClickListener(this);
        this.option2View = inflate.findViewById(ResourceIds.columnCheck2);
        this.option3View = inflate.findViewById(ResourceIds.columnCheck3);
        this.option4View = inflate.findViewById(ResourceIds.columnCheck4);
        this.option5View = inflate.findViewById(ResourceIds.columnCheck5);
        ((TextView) inflate.findViewById(ResourceIds.columnText2)).setText(this.context.getString(StringIds.columnCountFormat, String.valueOf(2)));
        ((TextView) inflate.findViewById(ResourceIds.columnText3)).setText(this.context.getString(StringIds.columnCountFormat, String.valueOf(3)));
        ((TextView) inflate.findViewById(ResourceIds.columnText4)).setText(this.context.getString(StringIds.columnCountFormat, String.valueOf(4)));
        ((TextView) inflate.findViewById(ResourceIds.columnText5)).setText(this.context.getString(StringIds.columnCountFormat, String.valueOf(5)));
        // Runs after the check-mark fields are assigned just above; earlier, refreshSelection
        // would dereference null views.
        refreshSelection();
        return inflate;
    }

    @Override
    public void onClick(View view) {
        // Option rows fall through to refreshSelection at the end. Confirm and Cancel dismiss and
        // return before it, and any other id returns without dismissing.
        int id = view.getId();
        if (id == ResourceIds.columnOption2) {
            this.selection = 2;
        } else if (id == ResourceIds.columnOption3) {
            this.selection = 3;
        } else if (id == ResourceIds.columnOption4) {
            this.selection = 4;
        } else if (id == ResourceIds.columnOption5) {
            this.selection = 5;
        } else {
            if (id == ResourceIds.dialogConfirm) {
                if (this.type == 0) {
                    // Skips saving and posting when nothing changed. For example, if the stored
                    // value is 3 and 3 is confirmed, the dialog only dismisses.
                    if (this.selection != AppConstants.albumColumns) {
                        // The in-memory value is set before the event is posted, so code reading
                        // AppConstants.albumColumns on that event sees the new count.
                        AppConstants.albumColumns = this.selection;
                        SettingsManager.getInstance().setAlbumColumns(this.selection);
                        EventBus.getInstance().post(new AlbumColumnsChangeEvent());
                    }
                } else if (this.selection != AppConstants.columnCount) {
                    AppConstants.columnCount = this.selection;
                    // For any non-zero type the count is saved through setLandscapeColumnCount and
                    // announced with ColumnsChangeEvent.
                    SettingsManager.getInstance().setLandscapeColumnCount(this.selection);
                    EventBus.getInstance().post(new ColumnsChangeEvent());
                }
            } else if (id != ResourceIds.dialogCancel) {
                return;
            }
            dismiss();
            return;
        }
        refreshSelection();
    }

    @Override
    protected boolean hasIcon() {
        return true;
    }
}
