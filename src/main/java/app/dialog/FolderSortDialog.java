/*
 * Bottom-style dialog that lets the user pick one of four folder sort types (1 to 4) and an
 * ascending or descending order, then writes the choice to SettingsManager. createContentView
 * loads the stored values into sortType and sortDesc, wires each button to onClick, and calls
 * updateSelection so the icons show that state. Sort and order clicks only edit the two fields and
 * redraw. Nothing is saved until OK, which writes whichever values differ and posts one
 * MediaUpdateEvent if anything changed. Cancel dismisses and discards the edits.
 */
package app.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import base.BaseDialog;

import event.EventBus;
import event.MediaUpdateEvent;

import app.ids.LayoutIds;
import app.ids.ResourceIds;

import theme.ModuleManager;

import app.gallery.ops.SettingsManager;

public class FolderSortDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Pending sort type. Values 1 to 4 come from the buttons; a stored value outside that range
     * selects no icon and leaves the order buttons enabled.
     */
    private int sortType;
    /**
     * Pending order flag, true for descending. It keeps its value while the order buttons are
     * disabled.
     */
    private boolean sortDesc;
    private View ascendingButton;
    private View descendingButton;
    /**
     * Icon for sort type 3, which is wired first in createContentView, so the field names do not
     * follow the type numbers.
     */
    private ImageView firstIcon;
    private ImageView secondIcon;
    private ImageView thirdIcon;
    private ImageView fourthIcon;
    private ImageView ascendingIcon;
    private ImageView descendingIcon;

    public FolderSortDialog(Context context) {
        super(context);
    }

    @Override
    protected Drawable createBackground() {
        return DialogStyle.loadBackgroundDrawable(ModuleManager.getInstance().getTheme().isLightIcon());
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(this.context).inflate(LayoutIds.dialogFolderSort, null);
        // The settings are read here rather than in the constructor, so every inflation starts
        // from the stored choice.
        this.sortType = SettingsManager.getInstance().getFolderSortType();
        this.sortDesc = SettingsManager.getInstance().isFolderSortDesc();
        view.findViewById(ResourceIds.folderSortType3Button).setOnClickListener(this);
        view.findViewById(ResourceIds.sortType1Button).setOnClickListener(this);
        view.findViewById(ResourceIds.sortType2Button).setOnClickListener(this);
        view.findViewById(ResourceIds.sortType4Button).setOnClickListener(this);
        ascendingButton = view.findViewById(ResourceIds.ascendingButton);
        ascendingButton.setOnClickListener(this);
        descendingButton = view.findViewById(ResourceIds.descendingButton);
        descendingButton.setOnClickListener(this);
        view.findViewById(ResourceIds.okButton).setOnClickListener(this);
        view.findViewById(ResourceIds.cancelButton).setOnClickListener(this);
        firstIcon = view.findViewById(ResourceIds.folderSortType3Icon);
        secondIcon = view.findViewById(ResourceIds.sortType1Icon);
        thirdIcon = view.findViewById(ResourceIds.sortType2Icon);
        fourthIcon = view.findViewById(ResourceIds.sortType4Icon);
        ascendingIcon = view.findViewById(ResourceIds.ascendingIcon);
        descendingIcon = view.findViewById(ResourceIds.descendingIcon);
        updateSelection();
        return view;
    }

    /**
     * Redraws from sortType and sortDesc alone. It clears all four type icons and then selects the
     * one for sortType, so for types 1 to 4 exactly one is lit.
     */
    private void updateSelection() {
        firstIcon.setSelected(false);
        secondIcon.setSelected(false);
        thirdIcon.setSelected(false);
        fourthIcon.setSelected(false);
        ascendingIcon.setSelected(!sortDesc);
        descendingIcon.setSelected(sortDesc);
        switch (sortType) {
            case 1:
                secondIcon.setSelected(true);
                break;
            case 2:
                thirdIcon.setSelected(true);
                break;
            case 3:
                firstIcon.setSelected(true);
                break;
            case 4:
                fourthIcon.setSelected(true);
                break;
            default:
                break;
        }

        // For type 4 both order buttons are disabled and dimmed to 0.3 alpha. For example, picking
        // type 4 and then type 1 enables them again, with the earlier sortDesc unchanged.
        boolean enable = sortType != 4;
        ascendingButton.setEnabled(enable);
        ascendingButton.setAlpha(enable ? 1.0f : 0.3f);
        descendingButton.setEnabled(enable);
        descendingButton.setAlpha(enable ? 1.0f : 0.3f);
    }

    @Override
    protected int getDialogMaxHeight() {
        return DialogStyle.getMaxHeight();
    }


    @Override
    protected boolean isBottomStyle() {
        return true;
    }

    @Override
    public void onClick(View view) {

        // Set only when OK finds a stored value that differs, so pressing OK with no changes posts
        // no event.
        boolean refresh = false;
        int resId = view.getId();
        if (resId == ResourceIds.folderSortType3Button) {
            sortType = 3;
        } else if (resId == ResourceIds.sortType1Button) {
            sortType = 1;
        } else if (resId == ResourceIds.sortType2Button) {
            sortType = 2;
        } else if (resId == ResourceIds.sortType4Button) {
            sortType = 4;
        } else if (resId == ResourceIds.ascendingButton) {
            sortDesc = false;
        } else if (resId == ResourceIds.descendingButton) {
            sortDesc = true;
        } else if (resId == ResourceIds.okButton) {
            // Each value is compared with the stored one. For example, stored type 2 ascending and
            // pending type 2 descending changes only the order.
            if (sortType != SettingsManager.getInstance().getFolderSortType()) {
                SettingsManager.getInstance().setFolderSortType(sortType);
                refresh = true;
            }

            if (sortDesc != SettingsManager.getInstance().isFolderSortDesc()) {
                // A toggle is enough here because it runs only when the stored flag differs from
                // sortDesc, so one flip makes them equal.
                SettingsManager.getInstance().toggleFolderSortDesc();
                refresh = true;
            }

            if (refresh) {
                EventBus.getInstance().post(MediaUpdateEvent.create());
            }
            dismiss();
            return;
        } else if (resId != ResourceIds.cancelButton) {
            return;
        } else {
            dismiss();
            return;
        }
        // Reached only after a sort type or order click, so the icons follow the new pending
        // state.
        updateSelection();
    }


}
