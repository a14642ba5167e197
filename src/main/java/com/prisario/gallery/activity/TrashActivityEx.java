/*
 * Extends the trash screen so the menu offers select and empty-trash only while the trash holds
 * images, and choosing auto-delete period 0 on a non-empty trash asks for confirmation first. Each
 * reload also runs a second trash query, and its result goes to
 * ImageOperations.removeExpiredImages on the UI thread.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;

import event.DataChangeEvent;
import event.EventType;

import dao.GroupDao;

import menu.MenuItem2;

import app.gallery.ops.AppConstants;
import app.gallery.ops.ImageOperations;
import app.gallery.ops.SettingsManager;

import app.executor.ExecutorPool;

import java.util.ArrayList;
import java.util.List;

import app.ids.ResourceIds;
import app.ids.StringIds;

import util.ListUtil;

import app.dialog.ChoiceDialog;
import app.dialog.TimerDialog;

public class TrashActivityEx extends TrashActivity {

    /**
     * These shadow the parent's private fields of the same names; initView looks them up again
     * after super.initView so this class can reach the same views.
     */
    private ImageView menuButton;
    private TextView autoDeleteTipText;

    @Override
    public List<MenuItem2> getMenuItems() {
        // The trash is queried synchronously each time the menu is built, so the items follow the
        // current trash contents.
        List<ImageEntity> trashedImages = GroupDao.getInstance().getTrashedImages();
        List<MenuItem2> items = new ArrayList<>();
        if (ListUtil.size(trashedImages) > 0) {
            items.add(MenuItem2.create(StringIds.select));
            items.add(MenuItem2.create(StringIds.emptyTrash));
        }
        items.add(MenuItem2.create(StringIds.settings));
        return items;
    }

    private void onPeriodChosen(int choice) {
        List<ImageEntity> items = GroupDao.getInstance().getTrashedImages();
        // Only choice 0 with a non-null, non-empty trash goes through the ChoiceDialog; any other
        // choice, or an empty or null trash, is applied at once.
        if (choice == 0 && items != null && !items.isEmpty()) {
            ChoiceDialog dialog = new ChoiceDialog(this, getString(StringIds.emptyTrash), getString(StringIds.emptyTrashMessage),
                    v -> applyAutoDeletePeriod(choice, v));
            dialog.show();
        } else {
            setAutoDeletePeriod(choice);
        }
    }

    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        super.initView(root, savedInstanceState);
        menuButton = findViewById(ResourceIds.menu);
        autoDeleteTipText = findViewById(ResourceIds.autoDeleteTip);
    }

    @Override
    public void onMenuClick(MenuItem2 item, View anchor) {
        if (item.getTitleId() == StringIds.settings) {
            TimerDialog dialog = new TimerDialog(this,
                    this::onPeriodChosen);
            dialog.show();
            return;
        }

        super.onMenuClick(item, anchor);
    }

    /**
     * These forward to the base handlers. They carry no @Subscribe: greenrobot already delivers to
     * the inherited @Subscribe handlers, and a subscriber here under another name scheduled every
     * reload twice.
     */
    public void onDataChangeEx(EventType event) {
        super.onDataChange(event);
    }

    public void onDataChangeEx(DataChangeEvent event) {
        super.onDataChange(event);
    }

    @Override
    public void run() {
        // super.run posts showList before this posts onTrashReloaded, so on the UI thread the menu
        // button ends visible even when showList hid it for an empty trash.
        super.run();
        List<ImageEntity> groupList = GroupDao.getInstance().getTrashedImages();
        runOnUiThread(() -> onTrashReloaded(groupList));
    }

    private void onTrashReloaded(List<ImageEntity> groupList) {
        menuButton.setVisibility(View.VISIBLE);
        ImageOperations.removeExpiredImages(this, groupList, null);
    }

    public static void startTrashActivity(BaseActivity activity) {
        activity.startActivity(new Intent(activity, TrashActivityEx.class));
    }

    private void setAutoDeletePeriod(int period) {
        // The global is written here as well as the setting, so on the next resume the parent sees
        // a period that differs from its snapshot and reloads again.
        AppConstants.autoDeletePeriod = period;
        SettingsManager.getInstance().setAutoDeletePeriod(period);
        ExecutorPool.getThreadPool().execute(this);
        autoDeleteTipText.setText(getString(StringIds.autoDeleteTip, AppConstants.autoDeletePeriod));
        autoDeleteTipText.setVisibility(AppConstants.autoDeletePeriod == -1 ? View.GONE : View.VISIBLE);
    }

    private void applyAutoDeletePeriod(int period, View root) {
        // The dialog's view argument is ignored; only the period matters.
        setAutoDeletePeriod(period);
    }
}
