/*
 * Drives one long scenario through a private album's screen. It starts from a vault holding three
 * albums: Trip with pictures a, b and c, Sea with e, and the default folder with d, which was
 * hidden under an empty name. Each step acts through menu items, dialog buttons or long-presses,
 * then waits with TestDevice.idleUntil for the grid's adapter or the GroupDao store to reach a
 * count before the next step. The order matters: a is unhidden, b is trashed and c is moved to
 * Sea, which leaves Trip empty so its screen closes, and finally d is added to Sea. Helpers start
 * the activity named by the last intent, click dialog buttons in sequence and find a cell by the
 * file its item was hidden from.
 */
package vault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.ops.AppConstants;
import app.gallery.ops.ImageOperations;
import app.gallery.ops.SettingsManager;
import app.ids.ResourceIds;
import app.ids.StringIds;
import app.lock.fragment.VaultFragment;
import app.lock.prefs.AppLockerPreferences;

import com.prisario.gallery.activity.AddSelectPrivacyActivity;
import com.prisario.gallery.activity.AlbumPrivacyActivity;
import com.prisario.gallery.activity.MoveToPrivacyAlbumActivity;
import com.prisario.gallery.activity.ShareActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.lock.activity.VaultActivity;

import dao.GroupDao;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import menu.MenuItem2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import support.TestDevice;
import tool.app.safe.applocker.R;

/** A private album's screen. */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest {
    /**
     * Set by the test and read by the helpers.
     */
    private Application app;
    private AlbumPrivacyActivity album;
    /**
     * Reassigned whenever the order changes or the add screen opens, so shown and pick read
     * whichever list is on screen.
     */
    private RecyclerView grid;

    @Test
    public void viewSortSelectUnhideTrashAndMove() throws Exception {
        app = TestDevice.init();
        TestDevice.grantStorage(app);
        AppLockerPreferences.getInstance().setSaveNumberPassword("1234");
        VaultActivity vault = Robolectric.buildActivity(VaultActivity.class).setup().get();
        File a = TestDevice.picture("Cam", "a.jpg"), b = TestDevice.picture("Cam", "b.jpg"), c = TestDevice.picture("Cam", "c.jpg");
        // Albums are hidden in the order Trip, Sea, then the empty name, which the vault lists as
        // the default folder.
        hide(vault, "Trip", a, b, c);
        hide(vault, "Sea", TestDevice.picture("Cam", "e.jpg"));
        hide(vault, "", TestDevice.picture("Cam", "d.jpg"));

        // Open Trip from its cell on the vault page (default folder, Trip, Sea).
        RecyclerView folders = vault.findViewById(R.id.recyclerview);
        ((VaultFragment) vault.findVaultFragment()).refreshData();
        // refreshData loads in the background. The three cells are the default folder, Trip and
        // Sea, so position 1 is Trip.
        TestDevice.idleUntil(() -> folders.getAdapter().getItemCount() == 3);
        // layout gives the list a size, so view holders exist for the position clicked next.
        VaultTest.layout(folders);
        folders.findViewHolderForAdapterPosition(1).itemView.performClick();
        album = start(vault, AlbumPrivacyActivity.class);
        grid = album.findViewById(ResourceIds.recyclerView);
        // The adapter is set some time after the view appears, hence the null check before the
        // count.
        TestDevice.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 3);
        assertEquals(app.getString(StringIds.titleCountFormat, 3), text(ResourceIds.albumCount));

        // View as sections (a date row above the cells), then back to the list.
        menu(StringIds.menuOrder, ResourceIds.order_first, ResourceIds.dialog_ok);
        // The grid is looked up again after each order change. The sectioned view counts the date
        // row as a fourth item above the three pictures.
        grid = album.findViewById(ResourceIds.recyclerView);
        TestDevice.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 4);
        menu(StringIds.menuOrder, ResourceIds.order_second, ResourceIds.dialog_ok);
        grid = album.findViewById(ResourceIds.recyclerView);
        TestDevice.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 3);

        // Columns and sort by name (the name the file had before hiding), descending.
        menu(StringIds.menuColumns, ResourceIds.columnOption3, ResourceIds.dialogConfirm);
        // The column choice is kept in a static field, and the grid's span count follows it.
        assertEquals(3, AppConstants.columnCount);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        menu(StringIds.menuSort, ResourceIds.sort_type_3, ResourceIds.sort_descending, ResourceIds.dialog_ok);
        assertEquals(3, SettingsManager.getInstance().getImageSortType());
        // Descending order reverses the names, so c.jpg comes first; the wait compares the display
        // names in order.
        TestDevice.idleUntil(() -> Arrays.asList("c.jpg", "b.jpg", "a.jpg").equals(
                shown().stream().map(ImageEntity::getDisplayName).collect(Collectors.toList())));

        // Preview of the album's items, closed by Back.
        album.onMenuClick(MenuItem2.create(StringIds.menuPreview), null);
        assertEquals(View.VISIBLE, album.previewLayout.getVisibility());
        // Back first closes the preview and leaves the album screen running.
        album.onBackPressed();
        assertEquals(View.GONE, album.previewLayout.getVisibility());
        assertFalse(album.isFinishing());

        // Select all, then none.
        album.findViewById(ResourceIds.selectAll).performClick();
        // selectAll toggles: the first click selects all three items, the second clears them.
        assertEquals(app.getString(StringIds.selectedCountFormat, 3), text(ResourceIds.selectedCount));
        album.findViewById(ResourceIds.selectAll).performClick();
        assertEquals(app.getString(StringIds.selectedCountFormat, 0), text(ResourceIds.selectedCount));

        // Unhide a: back at its first path, out of the vault.
        pick(a);
        // The remove button unhides the picked item; the wait sees a's file back at its path and
        // two cells left.
        album.findViewById(ResourceIds.selectRemoveButton).performClick();
        TestDevice.idleUntil(() -> a.exists() && grid.getAdapter().getItemCount() == 2);

        // Delete b into the trash.
        pick(b);
        // The action button asks for confirmation before b is moved to the trash.
        album.findViewById(ResourceIds.selectActionButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(ResourceIds.dialogConfirm).performClick();
        // The trash count of 1 shows that b went to the trash rather than being erased.
        TestDevice.idleUntil(() -> GroupDao.getInstance().getTrashedImages().size() == 1 && grid.getAdapter().getItemCount() == 1);
        assertFalse(b.exists());

        // Share and set as wallpaper the selected c, then move it to Sea: Trip is empty and closes.
        pick(c);
        album.onMenuClick(MenuItem2.create(StringIds.menuShare), null);
        assertEquals(ShareActivity.class.getName(), shadowOf(album).getNextStartedActivity().getComponent().getClassName());
        // Wallpaper is looked for among the overflow items before it is clicked; its options
        // dialog is dismissed without a choice.
        assertTrue(album.getOverflowItems().stream().anyMatch(item -> item.getTitleId() == StringIds.menuWallpaper));
        album.onMenuClick(MenuItem2.create(StringIds.menuWallpaper), null);
        assertTrue(ShadowDialog.getLatestDialog() instanceof app.dialog.OptionsDialog);
        ShadowDialog.getLatestDialog().dismiss();
        album.onMenuClick(MenuItem2.create(StringIds.menuMove), null);
        MoveToPrivacyAlbumActivity move = start(album, MoveToPrivacyAlbumActivity.class);
        RecyclerView albums = move.findViewById(R.id.album_pick_list);
        VaultTest.layout(albums);
        albums.findViewHolderForAdapterPosition(2).itemView.performClick();   // default folder, Trip, Sea
        // Sea held e, so c makes two.
        assertEquals(2, GroupDao.getInstance().getBucketImages("Sea").size());
        // With c gone, Trip has no items left and its screen finishes itself.
        TestDevice.idleUntil(() -> album.isFinishing());

        // Add: the default folder's d is picked in AddSelectPrivacyActivity and moved into Sea.
        album = Robolectric.buildActivity(AlbumPrivacyActivity.class, new Intent(app, AlbumPrivacyActivity.class)
                .putExtra("group_entity", GroupDao.getInstance().getGroups(false).get(1))).setup().get();
        // The album reopened above is the group at index 1 of getGroups(false), which the final
        // counts show to be Sea. Add then starts the picker.
        album.onMenuClick(MenuItem2.create(StringIds.menuAdd), null);
        AddSelectPrivacyActivity add = start(album, AddSelectPrivacyActivity.class);
        grid = add.findViewById(ResourceIds.recyclerView);
        // The picker lists only d, the one item in the default folder.
        TestDevice.idleUntil(() -> shown().size() == 1);
        // notifyDataSetChanged followed by layout binds the cells before the long-press.
        grid.getAdapter().notifyDataSetChanged();
        VaultTest.layout(grid);
        grid.findViewHolderForAdapterPosition(1).itemView.performLongClick();   // below the date row
        add.findViewById(ResourceIds.confirm).performClick();
        // Sea now holds e, c and d.
        assertEquals(3, GroupDao.getInstance().getBucketImages("Sea").size());
        assertTrue(GroupDao.getInstance().getImages(true).isEmpty());
    }

    /**
     * Hides the given pictures into the named album and blocks until the callback reports success.
     * A false return from moveToPrivate fails at once. The one-element array lets the lambda set a
     * flag that the wait reads.
     */
    private void hide(VaultActivity vault, String name, File... files) {
        List<ImageEntity> images = VaultTest.photos(files);
        boolean[] done = new boolean[1];
        assertTrue(ImageOperations.moveToPrivate(vault, images, name, ok -> done[0] = ok));
        TestDevice.idleUntil(() -> done[0]);
    }

    /**
     * Takes the next intent that from started, checks its target class and builds that activity
     * from the same intent, so the extras carry over. A missing intent fails on assertNotNull
     * instead of a NullPointerException.
     */
    private <T extends android.app.Activity> T start(android.app.Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Clicks a menu item, then each id in turn on whichever dialog is newest at that moment. If a
     * click opens another dialog, the later ids are clicked on the new one.
     */
    private void menu(int item, int... clicks) {
        album.onMenuClick(MenuItem2.create(item), null);
        for (int id : clicks) {
            ShadowDialog.getLatestDialog().findViewById(id).performClick();
        }
    }

    private List<ImageEntity> shown() {
        // The items behind the cells, in display order.
        return ((adapter.BaseImageAdapter) grid.getAdapter()).getImages();
    }

    /** Long-presses the cell of the item hidden from this file. */
    private void pick(File original) {
        VaultTest.layout(grid);
        List<ImageEntity> images = shown();
        // The list index is used as the adapter position, which only holds in the plain view
        // without date rows; the order steps switch back to that view before any pick.
        for (int i = 0; i < images.size(); i++) {
            if (original.getAbsolutePath().equals(images.get(i).getOriginalPath())) {
                grid.findViewHolderForAdapterPosition(i).itemView.performLongClick();
                return;
            }
        }
        // No cell came from that file; the error names it.
        throw new AssertionError(original);
    }

    private String text(int id) {
        return ((TextView) album.findViewById(id)).getText().toString();
    }
}
