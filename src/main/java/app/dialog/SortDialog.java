/*
 * Lets the user pick one of six sort types, an ascending or descending order and, when a group is
 * given, whether that group keeps its own sort instead of the global one. createContentView loads
 * the starting values from settings or the group, then onClick updates the fields while
 * updateSelection mirrors them onto the check views. Nothing is stored until OK, which writes to
 * settings or saves the group through its DAO and posts a single media update event when something
 * changed. Scope 0 is a narrower mode that stores only a separate privacy sort type.
 */
package app.dialog;

import base.BaseDialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.prisario.gallery.entity.GroupEntity;

import event.EventBus;
import event.MediaUpdateEvent;
import dao.GroupDao;
import app.gallery.ops.SettingsManager;
import theme.ModuleManager;
import app.ids.LayoutIds;
import app.ids.ResourceIds;

public class SortDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Sort type from 1 to 6; each value maps to one row and its check view.
     */
    private int sortType;
    private boolean sortDesc;
    /**
     * 0 selects the privacy mode with two sort types; any other value uses the image sort
     * settings.
     */
    private final int scope;
    /**
     * True while the group's own sort is being edited. It is set at load when the group already
     * has a type above 0, and flipped by the group row.
     */
    private boolean groupSort;
    private GroupEntity group;
    private ImageView groupSortView;
    private ImageView ascendingView;
    private ImageView descendingView;
    private ImageView sortTypeView1;
    private ImageView sortTypeView2;
    private ImageView sortTypeView3;
    private ImageView sortTypeView4;
    private ImageView sortTypeView5;
    private ImageView sortTypeView6;

    public SortDialog(Context context, int scope) {
        super(context);
        this.scope = scope;
    }

    /**
     * The group may be null, which behaves like the plain constructor and hides the group-sort
     * row.
     */
    public SortDialog(Context context, GroupEntity group, int scope) {
        this(context, scope);
        this.group = group;
    }

    /**
     * Clears all six type checks before setting one, so a sortType outside 1 to 6, such as 0,
     * leaves no type checked.
     */
    private void updateSelection() {
        sortTypeView1.setSelected(false);
        sortTypeView2.setSelected(false);
        sortTypeView3.setSelected(false);
        sortTypeView4.setSelected(false);
        sortTypeView5.setSelected(false);
        sortTypeView6.setSelected(false);
        ascendingView.setSelected(!sortDesc);
        descendingView.setSelected(sortDesc);
        groupSortView.setSelected(groupSort);
        switch (sortType) {
            case 1:
                sortTypeView1.setSelected(true);
                break;
            case 2:
                sortTypeView2.setSelected(true);
                break;
            case 3:
                sortTypeView3.setSelected(true);
                break;
            case 4:
                sortTypeView4.setSelected(true);
                break;
            case 5:
                sortTypeView5.setSelected(true);
                break;
            case 6:
                sortTypeView6.setSelected(true);
                break;
        }
    }

    @Override
    protected Drawable createBackground() {
        return DialogStyle.loadBackgroundDrawable(ModuleManager.getInstance().getTheme().isLightIcon());
    }

    @Override
    protected boolean isFullWidth() {
        return true;
    }

    @Override
    protected int getDialogWidth() {
        return DialogStyle.getMaxHeight();
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(LayoutIds.dialog_sort, null);
        if (scope == 0) {
            // Scope 0 offers only the first two sort types, without order or group options.
            sortType = SettingsManager.getInstance().getPrivacySortType();
            view.findViewById(ResourceIds.sort_type_3).setVisibility(View.GONE);
            view.findViewById(ResourceIds.sort_type_4).setVisibility(View.GONE);
            view.findViewById(ResourceIds.sort_type_5).setVisibility(View.GONE);
            view.findViewById(ResourceIds.sort_type_6).setVisibility(View.GONE);
            view.findViewById(ResourceIds.sort_order_header).setVisibility(View.GONE);
            view.findViewById(ResourceIds.sort_ascending).setVisibility(View.GONE);
            view.findViewById(ResourceIds.sort_descending).setVisibility(View.GONE);
            view.findViewById(ResourceIds.group_sort_header).setVisibility(View.GONE);
            view.findViewById(ResourceIds.group_sort).setVisibility(View.GONE);
        } else {
            // Without a group the group-sort row is hidden, so groupSort cannot turn on and OK
            // does not reach the group branch.
            if (group == null) {
                view.findViewById(ResourceIds.group_sort_header).setVisibility(View.GONE);
                view.findViewById(ResourceIds.group_sort).setVisibility(View.GONE);
            }
            // A type above 0 marks that the group has its own sort. For example, a group stored
            // with type 4 and descending opens with group sort checked, type 4 and descending
            // shown; a type of 0 falls back to the global settings.
            if (group != null && group.getImageSortType() > 0) {
                groupSort = true;
                sortType = group.getImageSortType();
                sortDesc = group.isImageSortDesc();
            } else {
                sortType = SettingsManager.getInstance().getImageSortType();
                sortDesc = SettingsManager.getInstance().isImageSortDesc();
            }
        }
        // Listeners are set on hidden rows too; rows with visibility GONE receive no clicks.
        view.findViewById(ResourceIds.sort_type_1).setOnClickListener(this);
        view.findViewById(ResourceIds.sort_type_2).setOnClickListener(this);
        view.findViewById(ResourceIds.sort_type_3).setOnClickListener(this);
        view.findViewById(ResourceIds.sort_type_4).setOnClickListener(this);
        view.findViewById(ResourceIds.sort_type_5).setOnClickListener(this);
        view.findViewById(ResourceIds.sort_type_6).setOnClickListener(this);
        view.findViewById(ResourceIds.sort_ascending).setOnClickListener(this);
        view.findViewById(ResourceIds.sort_descending).setOnClickListener(this);
        view.findViewById(ResourceIds.group_sort).setOnClickListener(this);
        view.findViewById(ResourceIds.dialog_ok).setOnClickListener(this);
        view.findViewById(ResourceIds.dialog_cancel).setOnClickListener(this);
        sortTypeView1 = view.findViewById(ResourceIds.sort_type_1_check);
        sortTypeView2 = view.findViewById(ResourceIds.sort_type_2_check);
        sortTypeView3 = view.findViewById(ResourceIds.sort_type_3_check);
        sortTypeView4 = view.findViewById(ResourceIds.sort_type_4_check);
        sortTypeView5 = view.findViewById(ResourceIds.sort_type_5_check);
        sortTypeView6 = view.findViewById(ResourceIds.sort_type_6_check);
        ascendingView = view.findViewById(ResourceIds.sort_ascending_check);
        descendingView = view.findViewById(ResourceIds.sort_descending_check);
        groupSortView = view.findViewById(ResourceIds.group_sort_check);
        // Runs only after every check view is bound above.
        updateSelection();
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.sort_type_1) {
            sortType = 1;
            updateSelection();
        } else if (id == ResourceIds.sort_type_2) {
            sortType = 2;
            updateSelection();
        } else if (id == ResourceIds.sort_type_3) {
            sortType = 3;
            updateSelection();
        } else if (id == ResourceIds.sort_type_4) {
            sortType = 4;
            updateSelection();
        } else if (id == ResourceIds.sort_type_5) {
            sortType = 5;
            updateSelection();
        } else if (id == ResourceIds.sort_type_6) {
            sortType = 6;
            updateSelection();
        } else if (id == ResourceIds.sort_ascending) {
            sortDesc = false;
            updateSelection();
        } else if (id == ResourceIds.sort_descending) {
            sortDesc = true;
            updateSelection();
        } else if (id == ResourceIds.group_sort) {
            groupSort = !groupSort;
            updateSelection();
        } else if (id == ResourceIds.dialog_ok) {
            // The privacy mode saves only the sort type, and it posts the event only when that
            // type differs from the stored one.
            if (scope == 0) {
                if (SettingsManager.getInstance().getPrivacySortType() != sortType) {
                    SettingsManager.getInstance().setPrivacySortType(sortType);
                    EventBus.getInstance().post(MediaUpdateEvent.create());
                }
            } else {
                // Group sort writes the type and order onto the group and saves it; nothing
                // happens when both match what the group already holds.
                if (groupSort) {
                    if (sortType != group.getImageSortType() || sortDesc != group.isImageSortDesc()) {
                        group.setImageSortType(sortType);
                        group.setImageSortDesc(sortDesc);
                        GroupDao.getInstance().update(group);
                        EventBus.getInstance().post(MediaUpdateEvent.create());
                    }
                } else {
                    // Turning group sort off resets the group to type 0 and ascending, so later
                    // openings fall back to the global settings, then brings those settings in
                    // line. Example: the group is stored as type 3 descending and the global
                    // setting is type 2 descending. The user unticks group sort and picks type 2
                    // ascending: the group is reset, the order is toggled, the type is left alone,
                    // and one event is posted.
                    boolean hasChanged = false;
                    if (group != null && group.getImageSortType() > 0) {
                        group.setImageSortType(0);
                        group.setImageSortDesc(false);
                        GroupDao.getInstance().update(group);
                        hasChanged = true;
                    }
                    // The stored order can only be flipped, so it is compared first and toggled
                    // only when it differs.
                    if (SettingsManager.getInstance().isImageSortDesc() != sortDesc) {
                        SettingsManager.getInstance().toggleImageSortDesc();
                        hasChanged = true;
                    }
                    if (SettingsManager.getInstance().getImageSortType() != sortType) {
                        SettingsManager.getInstance().setImageSortType(sortType);
                        hasChanged = true;
                    }
                    if (hasChanged) EventBus.getInstance().post(MediaUpdateEvent.create());
                }
            }
            // OK always closes the dialog, whether or not anything was stored.
            dismiss();
        } else if (id == ResourceIds.dialog_cancel) {
            dismiss();
        }
    }
}
