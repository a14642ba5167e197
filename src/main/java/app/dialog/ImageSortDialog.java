/*
 * Bottom-style dialog that edits a sort type (0 to 7) and an order for one of three targets chosen
 * by type: 0 is photos, 2 is albums, and any other value is videos. A second constructor targets a
 * single group, which either carries its own sort override or follows the album setting. The
 * constructors load the pending sortType and sortDesc. createContentView adapts and wires the
 * layout, then calls updateSelection. onClick edits the pending fields until OK writes them to
 * SettingsManager or to the group and posts a refresh event; Cancel dismisses without writing.
 */
package app.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import base.BaseDialog;

import com.prisario.gallery.entity.GroupEntity;

import database.ConfigManager;

import event.EventBus;
import event.EventType;
import event.SortTypeChangeEvent;

import app.ids.LayoutIds;
import app.ids.ResourceIds;
import app.ids.StringIds;

import theme.ModuleManager;

import app.gallery.ops.SettingsManager;

public class ImageSortDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Target selector. It is fixed at construction and read by both the layout setup and the OK
     * switch.
     */
    private final int type;
    private boolean sortDesc;
    private int sortType;
    private View ascendingButton;
    private View descendingButton;
    private ImageView defaultSortIcon;
    private ImageView sortIcon4;
    private ImageView sortIcon1;
    private ImageView sortIcon5;
    private ImageView sortIcon2;
    private ImageView sortIcon7;
    private ImageView sortIcon3;
    private ImageView sortIcon6;
    private ImageView ascendingIcon;
    private ImageView descendingIcon;
    private ImageView groupSortIcon;
    /**
     * Null unless the dialog was built with the group constructor.
     */
    private GroupEntity group;
    /**
     * Whether OK writes to the group instead of the album setting. It starts true only when the
     * group already has an override.
     */
    private boolean useGroupSort;

    public ImageSortDialog(Context context, int type) {
        super(context);
        this.type = type;
        // Type 2 reads the album settings. Otherwise the ternaries read the photo settings for 0
        // and the video settings for any other value, matching the default branch of the OK
        // switch.
        if (type == 2) {
            sortType = SettingsManager.getInstance().getAlbumSortType();
            sortDesc = SettingsManager.getInstance().isAlbumSortDesc();
        } else {
            this.sortType = type == 0 ? SettingsManager.getInstance().getPhotoSortType() : SettingsManager.getInstance().getVideoSortType();
            this.sortDesc = type == 0 ? SettingsManager.getInstance().isPhotoSortDesc() : SettingsManager.getInstance().isVideoSortDesc();
        }
    }


    public ImageSortDialog(Context context, GroupEntity group) {
        super(context);
        this.type = 2;
        this.group = group;
        // A group sort type above 0 marks an override; 0 means the group follows the album
        // setting, so the dialog starts from that. Example: a group stored with type 5 descending
        // opens with type 5, descending, and the group toggle lit.
        if (group.getImageSortType() > 0) {
            useGroupSort = true;
            sortType = this.group.getImageSortType();
            sortDesc = this.group.isImageSortDesc();
        } else {
            sortType = SettingsManager.getInstance().getAlbumSortType();
            sortDesc = SettingsManager.getInstance().isAlbumSortDesc();
        }
    }

    @Override
    protected Drawable createBackground() {
        return DialogStyle.loadBackgroundDrawable(ModuleManager.getInstance().getTheme().isLightIcon());
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(this.context).inflate(LayoutIds.dialogImageSort, null);
        view.findViewById(ResourceIds.sortDefaultButton).setOnClickListener(this);
        // Only the photo target explicitly shows the default button; for other targets its
        // visibility comes from the layout. Albums hide the type 4 button and relabel types 1 and
        // 2.
        if (this.type == 0) {
            view.findViewById(ResourceIds.sortDefaultButton).setVisibility(View.VISIBLE);
        } else if (this.type == 2) {
            view.findViewById(ResourceIds.sortType4Button).setVisibility(View.GONE);
            ((TextView) view.findViewById(ResourceIds.sortType2Label)).setText(StringIds.albumSortType2Text);
            ((TextView) view.findViewById(ResourceIds.sortType1Label)).setText(StringIds.albumSortType1Text);
        }

        view.findViewById(ResourceIds.sortType4Button).setOnClickListener(this);
        view.findViewById(ResourceIds.sortType1Button).setOnClickListener(this);
        view.findViewById(ResourceIds.sortType5Button).setOnClickListener(this);
        view.findViewById(ResourceIds.sortType2Button).setOnClickListener(this);
        view.findViewById(ResourceIds.sortType7Button).setOnClickListener(this);
        view.findViewById(ResourceIds.sortType3Button).setOnClickListener(this);
        view.findViewById(ResourceIds.sortType6Button).setOnClickListener(this);
        ascendingButton = view.findViewById(ResourceIds.ascendingButton);
        ascendingButton.setOnClickListener(this);
        descendingButton = view.findViewById(ResourceIds.descendingButton);
        descendingButton.setOnClickListener(this);
        // The group-sort toggle and its divider are shown only for type 2 with a group.
        view.findViewById(ResourceIds.groupSortButton).setVisibility(type == 2 && group != null ? View.VISIBLE : View.GONE);
        view.findViewById(ResourceIds.groupSortButton).setOnClickListener(this);
        view.findViewById(ResourceIds.groupSortDivider).setVisibility(type == 2 && group != null ? View.VISIBLE : View.GONE);
        view.findViewById(ResourceIds.okButton).setOnClickListener(this);
        view.findViewById(ResourceIds.cancelButton).setOnClickListener(this);

        defaultSortIcon = view.findViewById(ResourceIds.sortDefaultIcon);
        sortIcon4 = view.findViewById(ResourceIds.sortType4Icon);
        sortIcon1 = view.findViewById(ResourceIds.sortType1Icon);
        sortIcon5 = view.findViewById(ResourceIds.sortType5Icon);
        sortIcon2 = view.findViewById(ResourceIds.sortType2Icon);
        sortIcon7 = view.findViewById(ResourceIds.sortType7Icon);
        sortIcon3 = view.findViewById(ResourceIds.sortType3Icon);
        sortIcon6 = view.findViewById(ResourceIds.sortType6Icon);
        ascendingIcon = view.findViewById(ResourceIds.ascendingIcon);
        descendingIcon = view.findViewById(ResourceIds.descendingIcon);
        groupSortIcon = view.findViewById(ResourceIds.groupSortIcon);
        updateSelection();
        return view;
    }

    /**
     * Redraws purely from sortType, sortDesc and useGroupSort. After all eight type icons are
     * cleared, exactly one is selected again.
     */
    private void updateSelection() {
        defaultSortIcon.setSelected(false);
        sortIcon4.setSelected(false);
        sortIcon1.setSelected(false);
        sortIcon5.setSelected(false);
        sortIcon2.setSelected(false);
        sortIcon7.setSelected(false);
        sortIcon3.setSelected(false);
        sortIcon6.setSelected(false);
        ascendingIcon.setSelected(!sortDesc);
        descendingIcon.setSelected(sortDesc);
        groupSortIcon.setSelected(useGroupSort);
        ImageView current;
        // Type 1 and any value outside 0 to 7 both light sortIcon1, so current is never null.
        switch (sortType) {
            case 0:
                current = defaultSortIcon;
                break;
            case 2:
                current = sortIcon2;
                break;
            case 3:
                current = sortIcon3;
                break;
            case 4:
                current = sortIcon4;
                break;
            case 5:
                current = sortIcon5;
                break;
            case 6:
                current = sortIcon6;
                break;
            case 7:
                current = sortIcon7;
                break;
            case 1:
            default:
                current = sortIcon1;
                break;
        }
        current.setSelected(true);
        // Types 0 and 4 disable both order buttons and dim them to 0.3 alpha. sortDesc keeps its
        // value and is still saved on OK.
        boolean enable = sortType != 0 && sortType != 4;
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

        int resId = view.getId();
        if (resId == ResourceIds.sortDefaultButton) {
            sortType = 0;
        } else if (resId == ResourceIds.sortType4Button) {
            sortType = 4;
        } else if (resId == ResourceIds.sortType1Button) {
            sortType = 1;
        } else if (resId == ResourceIds.sortType5Button) {
            sortType = 5;
        } else if (resId == ResourceIds.sortType2Button) {
            sortType = 2;
        } else if (resId == ResourceIds.sortType7Button) {
            sortType = 7;
        } else if (resId == ResourceIds.sortType3Button) {
            sortType = 3;
        } else if (resId == ResourceIds.sortType6Button) {
            sortType = 6;
        } else if (resId == ResourceIds.ascendingButton) {
            sortDesc = false;
        } else if (resId == ResourceIds.descendingButton) {
            sortDesc = true;
        } else if (resId == ResourceIds.groupSortButton) {
            // Flips only the pending flag; the group is not changed until OK. The button is shown
            // only when a group exists, so without one this flag stays false.
            useGroupSort = !useGroupSort;
        } else if (resId == ResourceIds.okButton) {
            // sort type 6 is applied again even when nothing changed
            switch (type) {
                case 0:
                    // Type and order are written together when either differs from the stored
                    // photo setting, followed by a single SortTypeChangeEvent.
                    if (sortType != SettingsManager.getInstance().getPhotoSortType() || sortDesc != SettingsManager.getInstance().isPhotoSortDesc() || sortType == 6) {
                        SettingsManager.getInstance().setPhotoSortType(sortType);
                        SettingsManager.getInstance().setPhotoSortDesc(sortDesc);
                        EventBus.getInstance().post(SortTypeChangeEvent.create());
                    }
                    break;
                // This label sits before case 2, but Java matches case labels by value, so it
                // catches only types other than 0 and 2. Those are the video target, as in the
                // constructor.
                default:
                    if (sortType != SettingsManager.getInstance().getVideoSortType() || sortDesc != SettingsManager.getInstance().isVideoSortDesc() || sortType == 6) {
                        SettingsManager.getInstance().setVideoSortType(sortType);
                        SettingsManager.getInstance().setVideoSortDesc(sortDesc);
                        EventBus.getInstance().post(SortTypeChangeEvent.create());
                    }
                    break;
                case 2:
                    // group is non-null here. useGroupSort can only become true through the group
                    // constructor or the group toggle, and the toggle is shown only when a group
                    // exists.
                    if (useGroupSort) {
                        // Example: the group is stored as type 3 descending, and OK is pressed on
                        // type 3 descending with the toggle on; nothing is written and no event is
                        // posted.
                        if (sortType != group.getImageSortType() || sortDesc != group.isImageSortDesc() || sortType == 6) {
                            group.setImageSortType(sortType);
                            group.setImageSortDesc(sortDesc);
                            // The edited group is persisted through ConfigManager before
                            // EventType.of(0) is posted.
                            ConfigManager.getInstance().updateGroup(group);
                            EventBus.getInstance().post(EventType.of(0));
                        }
                    } else {
                        // Turning group sort off resets the group to 0/false, so the next dialog
                        // falls back to the album setting. At most one event is posted, and only
                        // if the group override was cleared or the album setting changed. Without
                        // a group only the album setting is written.
                        boolean refreshAll = false;
                        if (group != null && group.getImageSortType() > 0) {
                            group.setImageSortType(0);
                            group.setImageSortDesc(false);
                            ConfigManager.getInstance().updateGroup(group);
                            refreshAll = true;
                        }
                        // Example for this branch: the group has an override of type 5, and the
                        // album setting already equals the pending values. The override is
                        // cleared, the album write is skipped, and one event is still posted
                        // because the reset set refreshAll.
                        if (sortType != SettingsManager.getInstance().getAlbumSortType() || sortDesc != SettingsManager.getInstance().isAlbumSortDesc() || sortType == 6) {
                            SettingsManager.getInstance().setAlbumSortType(sortType);
                            SettingsManager.getInstance().setAlbumSortDesc(sortDesc);
                            refreshAll = true;
                        }

                        if (refreshAll) {
                            EventBus.getInstance().post(EventType.of(0));
                        }
                    }
                    break;
            }
            dismiss();
            return;
        } else if (resId != ResourceIds.cancelButton) {
            return;
        } else {
            dismiss();
            return;
        }
        // Runs after every selection or toggle click, so the icons follow the pending state.
        updateSelection();
    }

}
