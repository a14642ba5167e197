/*
 * Exercises the gallery's ImageOperations on real JPEG files written under external storage, with
 * MediaStore queries answered by a stub provider. Each operation reports through a callback that
 * sets a one-element boolean array, and await() runs the main looper until that flag is true, so
 * results posted back from other threads are picked up. Besides the file system, GroupDao is
 * checked to see which images it holds as stored (private) or as trashed.
 */
package ops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import app.gallery.ops.AppConstants;
import app.gallery.ops.ImageOperations;
import app.gallery.ops.SettingsManager;
import app.ids.ResourceIds;
import app.lock.prefs.AppLockerPreferences;

import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import dao.GroupDao;

import media.MediaStoreStub;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import support.TestDevice;

import util.AppContext;

@RunWith(RobolectricTestRunner.class)
public class ImageOperationsTest {
    private Application app;
    private MainActivity activity;
    private File album;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Code that reads the application through AppContext needs it set before any operation
        // runs.
        AppContext.getInstance().init(app);
        // The stub is registered under the MediaStore authority, so the operations' media queries
        // and updates reach it.
        Robolectric.setupContentProvider(MediaStoreStub.class, MediaStore.AUTHORITY);
        // The activity is built but never created; it serves only as the host for operations and
        // their dialogs.
        activity = Robolectric.buildActivity(MainActivity.class).get();
        album = new File(Environment.getExternalStorageDirectory(), "Pictures/Trip");
        album.mkdirs();
    }

    @Test
    public void hideIntoVaultAndUnhide() throws Exception {
        List<ImageEntity> photos = photos("a.jpg", "b.jpg");
        // No lock password yet: nothing moves.
        assertFalse(ImageOperations.moveToPrivate(activity, photos, null, null));
        assertTrue(new File(album, "a.jpg").exists());

        AppLockerPreferences.getInstance().setSaveNumberPassword("1234");
        boolean[] result = new boolean[1];
        // A true return only means the move started; the outcome arrives through the callback.
        assertTrue(ImageOperations.moveToPrivate(activity, photos, null, ok -> result[0] = ok));
        await(result);
        assertFalse(new File(album, "a.jpg").exists());
        assertFalse(new File(album, "b.jpg").exists());
        List<ImageEntity> stored = new ArrayList<>(GroupDao.getInstance().getStoredImages());
        assertEquals(2, stored.size());
        for (ImageEntity image : stored) {
            assertTrue(image.isPrivate());
            assertTrue(new File(image.getPath()).exists());
        }

        result[0] = false;
        ImageOperations.restoreFromPrivate(app, stored, ok -> result[0] = ok);
        await(result);
        assertTrue(new File(album, "a.jpg").exists());
        assertTrue(new File(album, "b.jpg").exists());
        assertEquals(0, GroupDao.getInstance().getStoredImages().size());
    }

    @Test
    public void recycleBinRestoreDeleteAndExpiry() throws Exception {
        boolean[] result = new boolean[1];
        ImageOperations.moveToRecycleBin(activity, photos("a.jpg", "b.jpg", "c.jpg"), ok -> result[0] = ok);
        await(result);
        assertFalse(new File(album, "a.jpg").exists());
        List<ImageEntity> trashed = GroupDao.getInstance().getTrashedImages();
        assertEquals(3, trashed.size());
        // Trashed images are matched by their original path, since their files now live elsewhere.
        ImageEntity a = find(trashed, "a.jpg"), b = find(trashed, "b.jpg"), c = find(trashed, "c.jpg");

        // Restore (confirmed in the dialog) puts the file back where it was.
        result[0] = false;
        ImageOperations.showRestoreDialog(activity, Arrays.asList(a), ok -> result[0] = ok);
        // Restore waits for the dialog's confirm button before doing anything.
        ShadowDialog.getLatestDialog().findViewById(ResourceIds.confirm_ok).performClick();
        await(result);
        assertTrue(new File(album, "a.jpg").exists());

        // Delete for good.
        String bPath = b.getPath();
        result[0] = false;
        ImageOperations.deleteImages(app, Arrays.asList(b), ok -> result[0] = ok);
        await(result);
        assertFalse(new File(bPath).exists());
        assertEquals(1, GroupDao.getInstance().getTrashedImages().size());

        // Only items older than the keep period expire; a negative period keeps everything.
        c.setDeleteTime(System.currentTimeMillis() - 31L * 24 * 60 * 60 * 1000);
        // d.jpg is never trashed; only its delete time is set, to now, so its age is zero.
        ImageEntity fresh = photos("d.jpg").get(0);
        fresh.setDeleteTime(System.currentTimeMillis());
        // A period of -1 keeps every item, so c survives; a null callback is allowed here.
        SettingsManager.getInstance().setAutoDeletePeriod(-1);
        ImageOperations.removeExpiredImages(app, Arrays.asList(c), null);
        idle();
        assertTrue(new File(c.getPath()).exists());
        SettingsManager.getInstance().setAutoDeletePeriod(30);
        result[0] = false;
        // With a 30-day period, c expires and the zero-age item stays.
        ImageOperations.removeExpiredImages(app, Arrays.asList(c, fresh), ok -> result[0] = ok);
        await(result);
        assertFalse(new File(c.getPath()).exists());
        assertTrue(new File(fresh.getPath()).exists());
        assertEquals(0, GroupDao.getInstance().getTrashedImages().size());
        // Setting the period also updates the static AppConstants field.
        assertEquals(30, AppConstants.autoDeletePeriod);
    }

    @Test
    public void renameCopyAndMoveToAlbum() throws Exception {
        List<ImageEntity> photos = photos("a.jpg", "b.jpg");
        ImageEntity a = photos.get(0);
        // Renaming to "b" is refused at once, because b.jpg already exists in the album.
        assertFalse(ImageOperations.renameImage(app, a, "b", null));
        boolean[] result = new boolean[1];
        assertTrue(ImageOperations.renameImage(app, a, "beach", ok -> result[0] = ok));
        await(result);
        // The new name keeps the old extension, and the entity's path is updated in place.
        assertEquals(new File(album, "beach.jpg").getAbsolutePath(), a.getPath());
        assertTrue(new File(album, "beach.jpg").exists());
        assertFalse(new File(album, "a.jpg").exists());

        File other = new File(Environment.getExternalStorageDirectory(), "Pictures/Other");
        other.mkdirs();
        GroupEntity target = new GroupEntity(0, "Other");
        target.setAlbumPath(other.getAbsolutePath());
        // Copy: the source stays.
        result[0] = false;
        ImageOperations.copyToAlbum(app, Arrays.asList(a), target, ok -> result[0] = ok);
        await(result);
        assertTrue(new File(album, "beach.jpg").exists());
        assertTrue(new File(other, "beach.jpg").exists());
        // Move: the source goes, and a taken name gets a free one.
        result[0] = false;
        ImageOperations.moveToAlbum(app, Arrays.asList(a), target, ok -> result[0] = ok);
        await(result);
        assertFalse(new File(album, "beach.jpg").exists());
        // The copy above already took beach.jpg, so the move falls back to the numbered name.
        assertTrue(new File(other, "beach (1).jpg").exists());
        assertEquals(new File(other, "beach (1).jpg").getAbsolutePath(), a.getPath());
    }

    private List<ImageEntity> photos(String... names) throws Exception {
        List<ImageEntity> list = new ArrayList<>();
        // One 4x4 bitmap is compressed to a JPEG at quality 90 for each file, so every photo is a
        // real, readable image.
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        for (String name : names) {
            File file = new File(album, name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            ImageEntity image = new ImageEntity();
            image.setPath(file.getAbsolutePath());
            // Each entity is given media type 1 and the album folder name as its bucket.
            image.setMediaType(1);
            image.setBucketName(album.getName());
            list.add(image);
        }
        return list;
    }

    private static ImageEntity find(List<ImageEntity> images, String name) {
        for (ImageEntity image : images) {
            if (image.getOriginalPath().endsWith(name)) {
                return image;
            }
        }
        // The error names the file that was not found.
        throw new AssertionError(name);
    }

    /** Runs the main looper until the operation's result arrived. */
    private static void await(boolean[] done) {
        TestDevice.idleUntil(() -> done[0]);
    }

    private static void idle() throws InterruptedException {
        // No callback exists to wait for here, so a short sleep gives background work time to
        // finish before the looper is drained.
        Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
