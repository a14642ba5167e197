/*
 * Supplies the menu and click handling shared by the privacy pages: the common and more menus, the
 * sort and column choices saved through SettingsManager, and the import entry point. Each settings
 * change is saved first and then announced on the EventBus, so that subscribed pages such as
 * AlbumGridFragment reload or resize. Subclasses supply the selections and the selected images
 * through getGroupSelection, getImageSelection and getSelectedImages.
 */
package app.privacy.album;

import android.view.View;

import com.prisario.gallery.activity.AddPrivacyActivity;
import com.prisario.gallery.activity.MoveToPrivacyAlbumActivity;
import com.prisario.gallery.activity.TrashActivityEx;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.lock.activity.MainActivity;

import app.gallery.ops.AppConstants;
import app.gallery.ops.SettingsManager;

import event.AlbumColumnsChangeEvent;
import event.EventBus;
import event.MediaUpdateEvent;

import menu.MenuItem2;

import java.util.ArrayList;
import java.util.List;

import tool.app.safe.applocker.R;

import util.ToastUtil;

public abstract class PrivacyFragmentBase extends PrivacyPage {

    public PrivacyFragmentBase(BaseGalleryActivity activity) {
        super(activity);
    }

    @Override
    public List<MenuItem2> getCommonMenus() {
        List<MenuItem2> menuItems = new ArrayList<>();
        menuItems.add(MenuItem2.create(R.string.new_privacy_folder));
        menuItems.add(MenuItem2.create(R.string.select));
        menuItems.add(MenuItem2.create(R.string.security_settings));
        return menuItems;
    }

    @Override
    public void onMenuClick(MenuItem2 menuItem, View view) {
        // Each setting branch posts only when the value actually changes, so picking the current
        // sort or column count causes no reload. The album sort is stored as 1 and the
        // privacy-time sort as 2.
        if (menuItem.getTitleId() == R.string.sort_by_album) {
            if (SettingsManager.getInstance().getPrivacySortType() != 1) {
                SettingsManager.getInstance().setPrivacySortType(1);
                EventBus.getInstance().post(MediaUpdateEvent.create());
            }
            return;
        } else if (menuItem.getTitleId() == R.string.sort_by_privacy_time) {
            if (SettingsManager.getInstance().getPrivacySortType() != 2) {
                SettingsManager.getInstance().setPrivacySortType(2);
                EventBus.getInstance().post(MediaUpdateEvent.create());
            }
            return;
        } else if (menuItem.getTitleId() == 2) {
            // Column menu items use the column count itself as their id
            if (AppConstants.albumColumns != 2) {
                SettingsManager.getInstance().setAlbumColumns(2);
                EventBus.getInstance().post(new AlbumColumnsChangeEvent());
            }
            return;
        } else if (menuItem.getTitleId() == 3) {
            if (AppConstants.albumColumns != 3) {
                SettingsManager.getInstance().setAlbumColumns(3);
                EventBus.getInstance().post(new AlbumColumnsChangeEvent());
            }
            return;
        } else if (menuItem.getTitleId() == 4) {
            if (AppConstants.albumColumns != 4) {
                SettingsManager.getInstance().setAlbumColumns(4);
                EventBus.getInstance().post(new AlbumColumnsChangeEvent());
            }
            return;
        } else if (menuItem.getTitleId() == 5) {
            if (AppConstants.albumColumns != 5) {
                SettingsManager.getInstance().setAlbumColumns(5);
                EventBus.getInstance().post(new AlbumColumnsChangeEvent());
            }
            return;
        } else if (menuItem.getTitleId() == R.string.move_to) {
            // Passes the individual images plus the contents of any selected folders, as assembled
            // by getSelectedImages.
            MoveToPrivacyAlbumActivity.start(activity, getSelectedImages());
            return;
        } else if (menuItem.getTitleId() == R.string.trash) {
            // This branch has no return, so super.onMenuClick also receives the trash item after
            // the activity starts, as do all items not matched above.
            TrashActivityEx.startTrashActivity(activity);
        }
        super.onMenuClick(menuItem, view);
    }

    @Override
    public List<MenuItem2> getMoreMenus() {
        List<MenuItem2> menuItems = new ArrayList<>();

        MenuItem2 menuItemRename = MenuItem2.create(R.string.main_rename);
        // The default privacy folder has the id 100 and cannot be renamed
        boolean isDefaultFolder = getGroupSelection().getSelected().size() == 1 && getGroupSelection().getSelected().get(0).getId() == 100;
        if (getGroupSelection().getSelected().size() > 1 || isDefaultFolder ||getImageSelection().getSelectedList().size() > 0) {
            menuItemRename.setEnabled(false);
        }
        menuItems.add(menuItemRename);
        menuItems.add(MenuItem2.create(R.string.move_to));
        menuItems.add(MenuItem2.create(R.string.main_share));

        return menuItems;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.add_privacy_view || id == R.id.import_privacy_button) {
            // When the permission check returns true, the click ends here and the import screen is
            // not opened.
            if (BaseGalleryActivity.checkMediaPermission(activity)) {
                return;
            }
            // In MainActivity a tab bar height below 1 shows a toast instead of opening the import
            // screen; VaultActivity has no tab bar.
            if (activity instanceof MainActivity && ((MainActivity) activity).getTabBarHeight() < 1) {
                ToastUtil.show(activity, R.string.not_play_slide);
                return;
            }
            AddPrivacyActivity.startForAlbumName(activity, "");
            return;
        }
        // Clicks on anything but the two import views go to the base page.
        super.onClick(view);
    }
}
