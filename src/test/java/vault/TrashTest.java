/*
 * Moves camera pictures into the trash with ImageOperations.moveToRecycleBin, then drives the
 * trash screens through their selection buttons, confirmation dialogs and menu. The long test
 * restores one item and deletes one for good. It then sets another item's delete time back in the
 * hidden table of privacy.db so that a newly chosen period expires it, and finally empties the
 * trash. The second test checks that Settings on the plain trash screen opens the period dialog.
 * Both tests change the period, a static in AppConstants, so it is reset after each.
 */
package vault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.gallery.ops.AppConstants;
import app.gallery.ops.ImageOperations;
import app.ids.ResourceIds;
import app.ids.StringIds;

import com.prisario.gallery.activity.TrashActivity;
import com.prisario.gallery.activity.TrashActivityEx;
import com.prisario.gallery.entity.ImageEntity;

import dao.GroupDao;

import java.io.File;
import java.util.List;

import menu.MenuItem2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import support.TestDevice;

/** The trash lists deleted items, restores, deletes for good, empties, and expires by its period. */
@RunWith(RobolectricTestRunner.class)
public class TrashTest {

    /** The period is a static the next test would otherwise start from. */
    @After
    public void restoreDefaultPeriod() {
        // 30 is the period the first test's tip expects at the start.
        AppConstants.autoDeletePeriod = 30;
    }

    @Test
    public void restoreDeleteExpireAndEmpty() throws Exception {
        Application app = TestDevice.init();
        TestDevice.grantStorage(app);
        File a = TestDevice.picture("Cam", "a.jpg"), b = TestDevice.picture("Cam", "b.jpg"), c = TestDevice.picture("Cam", "c.jpg");
        TrashActivityEx trash = Robolectric.buildActivity(TrashActivityEx.class).setup().get();
        trashFiles(trash, a, b, c);
        RecyclerView list = trash.findViewById(ResourceIds.recyclerView);
        // A data-change event makes the screen reload after files were trashed without its
        // knowledge.
        trash.onDataChange(new event.DataChangeEvent());
        TestDevice.idleUntil(() -> list.getAdapter().getItemCount() == 3);
        // The tip shows the current period, 30 at the start.
        assertEquals(app.getString(StringIds.autoDeleteTip, 30), ((TextView) trash.findViewById(ResourceIds.autoDeleteTip)).getText().toString());

        // Restore a: it goes back to where it was.
        pick(list, a);
        // Restore asks for confirmation; the wait sees a's file back at its path and two items
        // left.
        trash.findViewById(ResourceIds.selectRestore).performClick();
        ShadowDialog.getLatestDialog().findViewById(ResourceIds.confirm_ok).performClick();
        TestDevice.idleUntil(() -> a.exists() && list.getAdapter().getItemCount() == 2);

        // Delete b for good.
        String bPath = pick(list, b);
        trash.findViewById(ResourceIds.selectDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(ResourceIds.dialogConfirm).performClick();
        TestDevice.idleUntil(() -> list.getAdapter().getItemCount() == 1);
        // Neither the trash copy nor a file at the original path is left.
        assertFalse(new File(bPath).exists());
        assertFalse(b.exists());

        // c was deleted 61 days ago: a 60-day period set in the settings removes it, d stays.
        File d = TestDevice.picture("Cam", "d.jpg");
        // d is trashed now, so its delete time is recent and stays within the new period.
        trashFiles(trash, d);
        ContentValues old = new ContentValues();
        // 61 days in milliseconds: 61 × 24 × 3600 × 1000 = 5,270,400,000, one day past a 60-day
        // period. The L keeps the product in long arithmetic, since it is larger than the int
        // range allows.
        old.put("delete_time", System.currentTimeMillis() - 61L * 24 * 3600 * 1000);
        SQLiteDatabase db = app.openOrCreateDatabase("privacy.db", 0, null);
        // The database is written directly, matching c's row by its original path; the screen is
        // not told about the change.
        db.update("hidden", old, "original_path=?", new String[]{c.getAbsolutePath()});
        trash.onMenuClick(MenuItem2.create(StringIds.settings), null);
        // Choosing the 60-day timer and OK applies the period; the wait below shows it also
        // removes items older than that.
        ShadowDialog.getLatestDialog().findViewById(ResourceIds.timer_60).performClick();
        ShadowDialog.getLatestDialog().findViewById(ResourceIds.dialog_ok).performClick();
        TestDevice.idleUntil(() -> GroupDao.getInstance().getTrashedImages().size() == 1);
        // The one item left is d, so c is the one removed.
        assertEquals(d.getAbsolutePath(), GroupDao.getInstance().getTrashedImages().get(0).getOriginalPath());
        assertEquals(app.getString(StringIds.autoDeleteTip, 60), ((TextView) trash.findViewById(ResourceIds.autoDeleteTip)).getText().toString());

        // Empty the trash.
        TestDevice.idleUntil(() -> list.getAdapter().getItemCount() == 1);
        trash.onMenuClick(MenuItem2.create(StringIds.emptyTrash), null);
        ShadowDialog.getLatestDialog().findViewById(ResourceIds.dialogConfirm).performClick();
        TestDevice.idleUntil(() -> list.getAdapter().getItemCount() == 0);
        assertTrue(GroupDao.getInstance().getTrashedImages().isEmpty());
        // Emptying removes d's trash copy as well, and nothing comes back to its first path.
        assertFalse(d.exists());
    }

    /** The plain trash screen's Settings opens the auto-delete period, not the app's share sheet. */
    @Test
    public void settingsOfThePlainTrashSetThePeriod() {
        Application app = TestDevice.init();
        TrashActivity trash = Robolectric.buildActivity(TrashActivity.class).setup().get();
        trash.onMenuClick(MenuItem2.create(StringIds.settings), null);
        // No activity starts: Settings on this screen opens a dialog within it.
        assertNull(shadowOf(trash).getNextStartedActivity());
        ShadowDialog.getLatestDialog().findViewById(ResourceIds.timer_60).performClick();
        ShadowDialog.getLatestDialog().findViewById(ResourceIds.dialog_ok).performClick();
        // The dialog's choice lands in the static field that the @After method resets.
        assertEquals(60, AppConstants.autoDeletePeriod);
        assertEquals(app.getString(StringIds.autoDeleteTip, 60), ((TextView) trash.findViewById(ResourceIds.autoDeleteTip)).getText().toString());
    }

    /**
     * The one-element array carries the callback's result to the wait, so the wait only ends on
     * success.
     */
    private static void trashFiles(TrashActivityEx trash, File... files) {
        List<ImageEntity> images = VaultTest.photos(files);
        boolean[] done = new boolean[1];
        ImageOperations.moveToRecycleBin(trash, images, ok -> done[0] = ok);
        TestDevice.idleUntil(() -> done[0]);
    }

    /** Long-presses the cell of the item that came from this file; returns its path in the trash. */
    private static String pick(RecyclerView list, File original) {
        VaultTest.layout(list);
        // The index in getImages is used as the adapter position.
        List<ImageEntity> shown = ((adapter.TrashAdapter) list.getAdapter()).getImages();
        for (int i = 0; i < shown.size(); i++) {
            if (original.getAbsolutePath().equals(shown.get(i).getOriginalPath())) {
                list.findViewHolderForAdapterPosition(i).itemView.performLongClick();
                return shown.get(i).getPath();
            }
        }
        // No trashed item came from that file; the error names it.
        throw new AssertionError(original);
    }
}
