/*
 * Robolectric tests for two things: gallery queries made through ConfigManager against a
 * MediaStoreStub provider, and the hidden-item store in GroupDao. Before each test, setUp
 * registers the app context and the provider. The first test writes real PNG files with chosen
 * sizes, folders and modification times. It then checks buckets, image details, date sections,
 * favourites and deletion. The second test stores a hidden item and an empty album, then checks
 * that only the empty album is dropped, and that trashing, restoring and moving to the default
 * folder each change what the queries return.
 */
package data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;

import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;

import dao.GroupDao;
import database.ConfigManager;
import media.MediaStoreStub;
import util.AppContext;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaDataTest {

    @Before
    public void setUp() {
        // Done before each test so that code reaching the application through AppContext finds the
        // Robolectric application.
        AppContext.getInstance().init(RuntimeEnvironment.getApplication());
        // From here on, queries on the MediaStore authority are answered by MediaStoreStub.
        Robolectric.setupContentProvider(MediaStoreStub.class, MediaStore.AUTHORITY);
    }

    /**
     * Writes a 40 by 30 PNG into a folder under a public storage directory and stamps its
     * modification time, so the test controls the size, the bucket and the time the queries
     * report.
     */
    private static File png(String dir, String folder, String name, long time) throws Exception {
        File parent = new File(Environment.getExternalStoragePublicDirectory(dir), folder);
        parent.mkdirs();
        File file = new File(parent, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect; the 40 by 30 size is what the
            // test checks later.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        file.setLastModified(time);
        return file;
    }

    @Test
    public void listsImagesOfAFolderGroupedByBucket() throws Exception {
        File a = png(Environment.DIRECTORY_PICTURES, "Trip", "a.png", 1_700_000_000_000L);
        png(Environment.DIRECTORY_PICTURES, "Trip", "b.png", 1_700_100_000_000L);
        png(Environment.DIRECTORY_DCIM, "Camera", "c.png", 1_700_200_000_000L);

        // Two buckets are expected: Trip with a and b, and Camera with c. Their order is not
        // relied on, so Trip is picked by name next.
        List<GroupEntity> groups = ConfigManager.getInstance().queryGroups(0, 1);
        assertEquals(2, groups.size());
        GroupEntity trip = groups.get(0).getBucketName().equals("Trip") ? groups.get(0) : groups.get(1);
        assertEquals(2, trip.getCount());
        // The album path is the folder that holds the files, the parent of a.
        assertEquals(a.getParent(), trip.getAlbumPath());

        List<ImageEntity> images = ConfigManager.getInstance().getImages(trip, 1);
        assertEquals(2, images.size());
        ImageEntity first = images.get(0);
        assertEquals(40, first.getWidth());
        assertEquals(30, first.getHeight());
        assertEquals(trip.getBucketId(), first.getBucketId());

        List<ImageGroupEntity> sections = ConfigManager.getInstance().getImageGroups(trip.getBucketId(), 1);
        // a and b were stamped 100,000,000 ms apart, about 28 hours, and they come back as two
        // separate sections.
        assertEquals(2, sections.size());

        // Favourites are the app's own flag, kept across queries.
        assertEquals(1, ConfigManager.getInstance().setFavorite(Collections.singletonList(first), true));
        // Group id 2, named Favorites, lists exactly the one image just flagged.
        assertEquals(1, ConfigManager.getInstance().getImages(new GroupEntity(2, "Favorites"), 0).size());

        // Deleting removes the file from disk, and the folder's next query returns one image.
        ConfigManager.getInstance().deleteImage(first);
        assertFalse(new File(first.getPath()).exists());
        assertEquals(1, ConfigManager.getInstance().getImages(trip, 1).size());
    }

    @Test
    public void storesHiddenItemAndAlbumThenTrashesAndRestores() {
        // A hidden item holds its vault path, the original path to restore to, the time it was
        // hidden, and an album name stored as its path key.
        GroupDao dao = GroupDao.getInstance();
        ImageEntity item = new ImageEntity();
        item.setPath("/vault/x1");
        item.setOriginalPath("/sdcard/Pictures/x1.png");
        item.setPrivateTime(System.currentTimeMillis());
        item.setPathKey("Secret");
        dao.insertImage(item);
        dao.addGroup("Empty");

        assertEquals(1, dao.getBucketImages("Secret").size());
        assertEquals("/sdcard/Pictures/x1.png", dao.getBucketImages("Secret").get(0).getOriginalPath());
        List<GroupEntity> albums = dao.getGroups(false);
        // Two albums come back: Secret, created by the inserted item, and Empty, added by name.
        // Secret is first, holds one item and has an id above 100.
        assertEquals(2, albums.size());
        assertEquals("Secret", albums.get(0).getBucketName());
        assertEquals(1, albums.get(0).getCount());
        assertTrue(albums.get(0).getId() > 100);
        // Only an album that holds nothing is dropped.
        dao.removeGroups(albums);
        assertEquals(1, dao.getGroups(false).size());

        // A trashed item drops out of getImages(false) and appears in getTrashedImages with its
        // flag set. Restoring it empties the trash again.
        dao.setTrashed(Collections.singletonList(item), true);
        assertTrue(dao.getImages(false).isEmpty());
        assertTrue(dao.getTrashedImages().get(0).isTrashed());

        dao.setTrashed(Collections.singletonList(item), false);
        assertTrue(dao.getTrashedImages().isEmpty());
        // Moving to the empty album name succeeds and places the item where getImages(true)
        // returns it.
        assertTrue(dao.moveToAlbum(dao.getImages(false), ""));
        assertEquals(1, dao.getImages(true).size());
        // The default folder now comes first, before the album.
        assertEquals(100, dao.getGroups(true).get(0).getId());
    }
}
