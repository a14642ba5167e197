/*
 * Robolectric tests that drive the gallery screens through their own views. Each test seeds
 * pictures or videos on shared storage with TestDevice and opens a screen by building the activity
 * from the intent the previous screen started. It then clicks popup-menu entries and dialog
 * buttons, and waits with idleUntil until background work shows on disk, in ConfigManager or
 * GroupDao, or on screen. The helpers share one pattern: menu and headerMenu find a popup entry by
 * its title, dialog clicks ids in the latest dialog, and started or open take the next started
 * intent. Each started intent is taken once, so a test must read them in the order the screens
 * start them.
 */
package gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import adapter.BaseImageAdapter;

import app.gallery.ops.AppConstants;
import app.gallery.ops.SettingsManager;
import app.lock.prefs.AppLockerPreferences;
import app.ids.ResourceIds;
import app.ids.StringIds;
import app.privacy.album.AlbumImagePage;
import app.privacy.album.AlbumPage;
import app.privacy.album.DateGroupPage;

import com.prisario.gallery.activity.AddSelectPictureActivity;
import com.prisario.gallery.activity.AddressAlbumActivity;
import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.activity.DetailAlbumActivity;
import com.prisario.gallery.activity.DetailActivity;
import com.prisario.gallery.activity.DetailPreviewActivity;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.activity.MoveToAlbumActivity;
import com.prisario.gallery.activity.PhotoPreviewActivity;
import com.prisario.gallery.activity.SetWallpaperActivity;
import com.prisario.gallery.activity.ShareActivity;
import com.prisario.gallery.activity.VideoAlbumActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import dao.GroupDao;

import database.ConfigManager;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import support.TestDevice;

import tool.app.safe.applocker.R;

/**
 * Native graphics mode runs real Android rendering code for Bitmap and Canvas, not the default
 * shadows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@SuppressWarnings("unchecked")
public class GalleryTest {
    /**
     * Set again before every test; used for strings, the wallpaper and package managers and
     * permission shadows.
     */
    private Application app;

    @Before
    public void setUp() {
        // Runs before each test, so every test starts from what init and grantStorage set up.
        app = TestDevice.init();
        TestDevice.grantStorage(app);
    }

    @Test
    public void albumGridOrDateGroupsSortColumnsRenameInfoAndSelect() throws Exception {
        File a = TestDevice.picture("Trip", "a.jpg");
        TestDevice.picture("Trip", "b.jpg", Color.RED);
        AlbumImageActivity activity = openAlbum(album("Trip"));
        // Opens grouped by date; sort's second choice makes it a flat grid.
        assertTrue(page(activity) instanceof DateGroupPage);
        // The subtitle is the countFormat string filled with the album's picture count, here 2.
        assertEquals(activity.getString(StringIds.countFormat, 2), text(activity, ResourceIds.subtitle));
        menu(activity, ResourceIds.add, StringIds.sort);
        // The ids are clicked in order: first the choice, then the confirming button of the same
        // dialog.
        dialog(ResourceIds.order_second, ResourceIds.dialog_ok);
        assertTrue(page(activity) instanceof AlbumImagePage);
        // The flat page loads its images in the background, so the test waits for both.
        TestDevice.idleUntil(() -> page(activity).getImages().size() == 2);

        menu(activity, ResourceIds.add, StringIds.columns);
        dialog(ResourceIds.columnOption4, ResourceIds.dialogConfirm);
        // The chosen column count is kept in the static AppConstants.columnCount and also applied
        // as the grid's span count.
        assertEquals(4, AppConstants.columnCount);
        assertEquals(4, ((GridLayoutManager) recycler(activity).getLayoutManager()).getSpanCount());

        menu(activity, ResourceIds.add, StringIds.albumInfo);
        // textOf gathers the text of the whole dialog, which must name the album's folder path.
        assertTrue(textOf(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(a.getParent()));
        ShadowDialog.getLatestDialog().dismiss();

        // Select, then select all.
        menu(activity, ResourceIds.add, StringIds.select);
        // Child 1 of the flipper is the bar shown while selecting.
        assertEquals(1, ((ViewFlipper) activity.findViewById(ResourceIds.viewFlipper)).getDisplayedChild());
        click(activity.findViewById(ResourceIds.selectAll));
        assertEquals(2, page(activity).getSelectedList().size());
        assertTrue(activity.findViewById(ResourceIds.selectAll).isSelected());
        // Back leaves select mode, which empties the selection.
        activity.onBackPressed();
        assertEquals(0, page(activity).getSelectedList().size());

        // Rename: an empty name is refused, a new one renames the folder.
        menu(activity, ResourceIds.add, StringIds.rename);
        // Only a space is typed, so the name is blank; enter is then called again on the dialog
        // shown last.
        enter(" ");
        assertEquals(activity.getString(StringIds.nameEmpty), ShadowToast.getTextOfLatestToast());
        enter("Holiday");
        // The renamed folder sits beside the old one, under the same parent directory.
        File renamed = new File(a.getParentFile().getParentFile(), "Holiday");
        TestDevice.idleUntil(() -> new File(renamed, "a.jpg").exists());
        assertFalse(a.exists());
        assertEquals("Holiday", text(activity, ResourceIds.title));
    }

    @Test
    public void albumSelectionCopyMoveFavouriteWallpaperDetailsVaultAndTrash() throws Exception {
        File a = TestDevice.picture("Trip", "a.jpg");
        File b = TestDevice.picture("Trip", "b.jpg", Color.RED);
        File c = TestDevice.picture("Trip", "c.jpg", Color.GREEN);
        // Keeps the Other folder itself, the target of copy and move.
        File other = TestDevice.picture("Other", "x.jpg").getParentFile();
        // Without date grouping the page is a flat grid, so select can take a cell position equal
        // to the image's index.
        SettingsManager.getInstance().setGroupByDate(false);
        AlbumImageActivity activity = openAlbum(album("Trip"));

        // "Copy to" copies into the album chosen in MoveToAlbumActivity, "Move to" moves.
        select(activity, a);
        menu(activity, ResourceIds.more, StringIds.copyTo);
        pickAlbum(activity, "Other");
        TestDevice.idleUntil(() -> new File(other, "a.jpg").exists());
        // Copying leaves the source picture in Trip.
        assertTrue(a.exists());
        select(activity, b);
        menu(activity, ResourceIds.more, StringIds.moveTo);
        pickAlbum(activity, "Other");
        TestDevice.idleUntil(() -> new File(other, "b.jpg").exists() && !b.exists());
        // After b moves out, Trip shows a and c.
        TestDevice.idleUntil(() -> page(activity).getImages().size() == 2);

        select(activity, a);
        menu(activity, ResourceIds.more, StringIds.addFavorite);
        // Favourites are counted through a GroupEntity built with id 2.
        TestDevice.idleUntil(() -> ConfigManager.getInstance().getImages(new GroupEntity(2, "Favorites"), 0).size() == 1);

        // Set as wallpaper (lock screen), then details.
        select(activity, a);
        menu(activity, ResourceIds.more, StringIds.setAs);
        dialog(ResourceIds.firstOption);
        Intent set = started(activity, SetWallpaperActivity.class);
        // The wallpaper screen is built from the intent the album started, so it works on the
        // selected picture.
        SetWallpaperActivity wallpaper = Robolectric.buildActivity(SetWallpaperActivity.class, set).setup().get();
        click(wallpaper.findViewById(R.id.wallpaper_apply));
        TestDevice.idleUntil(wallpaper::isFinishing);
        assertEquals(app.getString(R.string.wallpaper_set_done), ShadowToast.getTextOfLatestToast());
        // Only the lock-screen wallpaper gets a bitmap; the home-screen one stays null.
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_LOCK));
        assertNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        select(activity, a);
        menu(activity, ResourceIds.more, StringIds.details);
        started(activity, DetailActivity.class);

        // Into the vault (a lock password is set) and into the trash.
        AppLockerPreferences.getInstance().setSaveNumberPassword("1234");
        select(activity, c);
        menu(activity, ResourceIds.more, StringIds.delete);
        // This delete entry puts c on the stored list and removes the file from the album folder.
        TestDevice.idleUntil(() -> GroupDao.getInstance().getStoredImages().size() == 1 && !c.exists());
        // With b moved and c stored, only a is left on the page.
        TestDevice.idleUntil(() -> page(activity).getImages().size() == 1);
        select(activity, a);
        click(activity.findViewById(ResourceIds.security));
        dialog(ResourceIds.dialogConfirm);
        // The security button, once confirmed, puts a on the trashed list and removes its file.
        TestDevice.idleUntil(() -> GroupDao.getInstance().getTrashedImages().size() == 1 && !a.exists());
    }

    @Test
    public void placesGroupedByLocationAndVideoAlbumsInGridAndList() throws Exception {
        // a and b lie a few hundred metres apart and c far from both, so the places list expects
        // two entries.
        located("Trip", "a.jpg", 48.8566, 2.3522);
        located("Trip", "b.jpg", 48.8570, 2.3530);
        located("Trip", "c.jpg", 41.9028, 12.4964);
        // This picture has no EXIF location, so it joins no place.
        TestDevice.picture("Trip", "nowhere.jpg");
        // MainActivity is built but never set up; it only serves as the context whose started
        // intents are recorded.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).get();
        // Places is opened from outside by its id.
        Intent outside = new Intent(app, AlbumImageActivity.class).putExtra("extra_data", "6");
        AlbumImageActivity entry = Robolectric.buildActivity(AlbumImageActivity.class, outside).setup().get();
        // The entry screen finishes right after it starts AddressAlbumActivity, whose intent open
        // then reads.
        assertTrue(entry.isFinishing());
        AddressAlbumActivity places = open(entry, AddressAlbumActivity.class);
        RecyclerView placeList = places.findViewById(ResourceIds.recyclerView);
        TestDevice.idleUntil(() -> placeList.getAdapter().getItemCount() == 2);
        assertEquals(places.getString(StringIds.countFormat, 2), text(places, ResourceIds.subtitle));
        // A long press selects the first place, so the more menu's details entry acts on it.
        cell(placeList, 0).performLongClick();
        menu(places, ResourceIds.more, StringIds.details);
        started(places, DetailAlbumActivity.class);

        // Videos: a grid of video albums, whose more menu acts on the selected album.
        for (String path : new String[] {"Clips/v1.mp4", "Clips/v2.mp4", "Family/v3.mp4"}) {
            // The empty files go into two folders under Movies, so the grid expects two video
            // albums: Clips and Family.
            File video = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), path);
            video.getParentFile().mkdirs();
            video.createNewFile();
        }
        VideoAlbumActivity.launchVideoAlbumChecked(main);
        VideoAlbumActivity videos = open(main, VideoAlbumActivity.class);
        // The list is searched inside pageContainer because the page shown there changes; list
        // mode later finds it again.
        RecyclerView albums = TestDevice.find(videos.findViewById(ResourceIds.pageContainer), RecyclerView.class);
        TestDevice.idleUntil(() -> albums.getAdapter().getItemCount() == 2);
        cell(albums, 0).performLongClick();
        menu(videos, ResourceIds.more_button, StringIds.details);
        started(videos, DetailAlbumActivity.class);
        // Back clears the album selection before the create-album menu is used.
        videos.onBackPressed();

        // Create album: the named folder is made, then the picker offers the videos to copy into it.
        menu(videos, ResourceIds.menu, StringIds.create_album);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(ResourceIds.folderNameInput)).setText("Holiday");
        dialog(ResourceIds.createConfirm);
        AddSelectPictureActivity picker = open(videos, AddSelectPictureActivity.class);
        // The picker gets the new album as a parcelable group_entity extra.
        GroupEntity created = picker.getIntent().getParcelableExtra("group_entity");
        assertEquals("Holiday", created.getBucketName());
        assertTrue(new File(created.getAlbumPath()).isDirectory());
        // The first page of the picker's pager holds the offered videos.
        RecyclerView offered = (RecyclerView) ((ViewGroup) picker.findViewById(ResourceIds.viewPager)).getChildAt(0);
        TestDevice.idleUntil(() -> offered.getVisibility() == View.VISIBLE);
        // All three videos, from both albums, are offered.
        assertEquals(3, ((BaseImageAdapter) offered.getAdapter()).getImages().size());

        // List mode lists the videos themselves.
        menu(videos, ResourceIds.menu, StringIds.displayMode);
        // The first order choice switches the display to list mode.
        dialog(ResourceIds.order_first, ResourceIds.dialog_ok);
        assertTrue(SettingsManager.getInstance().isListMode());
        RecyclerView list = TestDevice.find(videos.findViewById(ResourceIds.pageContainer), RecyclerView.class);
        // At least three rows, which also lets the list hold rows beside the three videos.
        TestDevice.idleUntil(() -> list.getAdapter().getItemCount() >= 3);
        assertEquals(videos.getString(StringIds.videoCountFormat, 3), text(videos, ResourceIds.albumCount));
    }

    @Test
    public void addPicturesFromPhotosTabAndAlbumsTab() throws Exception {
        File a = TestDevice.picture("Trip", "a.jpg");
        TestDevice.picture("Other", "x.jpg", Color.RED);
        File y = TestDevice.picture("Party", "y.jpg", Color.GREEN);
        // Trip holds only a; the pictures to add come from Other and Party.
        AlbumImageActivity album = openAlbum(album("Trip"));
        menu(album, ResourceIds.add, StringIds.add);
        AddSelectPictureActivity picker = open(album, AddSelectPictureActivity.class);

        // Photos tab: the pictures of the other albums; the chosen one is copied in.
        ViewPager pager = picker.findViewById(ResourceIds.viewPager);
        // The pager's first child is the Photos tab.
        RecyclerView photos = (RecyclerView) pager.getChildAt(0);
        TestDevice.idleUntil(() -> photos.getVisibility() == View.VISIBLE);
        List<ImageEntity> shown = ((BaseImageAdapter) photos.getAdapter()).getImages();
        // Only x and y are shown; the target album's own picture is left out.
        assertEquals(2, shown.size());
        // The last adapter position is paired with the last image in the list.
        int at = photos.getAdapter().getItemCount() - 1;
        String chosen = shown.get(shown.size() - 1).getPath();
        // The check box on the cell selects the picture without opening it.
        cell(photos, at).findViewById(R.id.image_check).performClick();
        click(picker.findViewById(ResourceIds.confirm));
        dialog(R.id.album_confirm_copy);
        // The copy keeps the picked file's name and lands in Trip's folder.
        File copied = new File(a.getParentFile(), new File(chosen).getName());
        TestDevice.idleUntil(() -> copied.exists() && picker.isFinishing());
        assertTrue(new File(chosen).exists());

        // Albums tab: open an album, select all of it, move it in.
        AddSelectPictureActivity picker2 = Robolectric.buildActivity(AddSelectPictureActivity.class, picker.getIntent()).setup().get();
        ViewPager pager2 = picker2.findViewById(ResourceIds.viewPager);
        // Page 1 is the Albums tab; false skips the scroll animation.
        pager2.setCurrentItem(1, false);
        RecyclerView albums = (RecyclerView) pager2.getChildAt(1);
        TestDevice.idleUntil(() -> albums.getAdapter().getItemCount() == 2);
        // Rows are matched by their text, since the order of the two albums is not fixed.
        for (int i = 0; i < 2; i++) {
            View row = cell(albums, i);
            if (textOf(row).contains("Party")) {
                row.performClick();
            }
        }
        // Opening an album swaps the tab's adapter for a BaseImageAdapter showing Party's one
        // picture.
        TestDevice.idleUntil(() -> albums.getAdapter() instanceof BaseImageAdapter && ((BaseImageAdapter) albums.getAdapter()).getImages().size() == 1);
        click(picker2.findViewById(ResourceIds.selectAll));
        click(picker2.findViewById(ResourceIds.confirm));
        dialog(R.id.album_confirm_move);
        // Moving puts y into Trip and removes it from Party.
        TestDevice.idleUntil(() -> new File(a.getParentFile(), "y.jpg").exists() && !y.exists());
    }

    @Test
    public void cameraButtonAsksPermissionThenOpensCamera() throws Exception {
        TestDevice.picture("Trip", "a.jpg");
        AlbumImageActivity activity = openAlbum(album("Trip"));
        // The edit button here opens the camera and asks for permission first.
        click(activity.findViewById(ResourceIds.edit));
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1999, asked.requestCode);
        assertTrue(java.util.Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.CAMERA));
        // Robolectric records a permission request as a started activity with this action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());

        shadowOf(app).grantPermissions(asked.requestedPermissions);
        // A new int array is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every
        // permission reads as granted.
        int[] granted = new int[asked.requestedPermissions.length];
        activity.onRequestPermissionsResult(1999, asked.requestedPermissions, granted);
        // Once granted, the album starts the still-image camera for a result.
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void albumOpenedFromOutsideByIntent() throws Exception {
        // The manifest must export the album screen so other apps can open it.
        assertTrue(app.getPackageManager().getActivityInfo(new ComponentName(app, AlbumImageActivity.class), 0).exported);
        // An album of its own: the files of the tests before stay on the shared storage.
        TestDevice.picture("Outing", "a.jpg");
        TestDevice.picture("Outing", "b.jpg");
        // Here extra_data carries an album name, not an id as in the Places test.
        Intent intent = new Intent(app, AlbumImageActivity.class).putExtra("extra_data", "Outing");
        AlbumImageActivity activity = Robolectric.buildActivity(AlbumImageActivity.class, intent).setup().get();
        assertEquals("Outing", text(activity, ResourceIds.title));
        TestDevice.idleUntil(() -> page(activity).getImages().size() == 2);

        // An album that is not there is told and the screen closes.
        intent.putExtra("extra_data", "Nowhere");
        AlbumImageActivity missing = Robolectric.buildActivity(AlbumImageActivity.class, intent).setup().get();
        assertTrue(missing.isFinishing());
        assertEquals(app.getString(StringIds.albumNotFound), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void photoViewerActionsAndClosesWhenAlbumEmpties() throws Exception {
        File a = TestDevice.picture("Trip", "a.jpg");
        File b = TestDevice.picture("Trip", "b.jpg", Color.RED);
        SettingsManager.getInstance().setGroupByDate(false);
        AlbumImageActivity album = openAlbum(album("Trip"));
        // The grid is flat because of the setting above, so cell 0 is a picture that opens the
        // viewer.
        click(cell(recycler(album), 0));
        PhotoPreviewActivity viewer = open(album, PhotoPreviewActivity.class);
        ViewPager2 pager = viewer.findViewById(ResourceIds.viewPager);
        String first = text(viewer, ResourceIds.name);
        pager.setCurrentItem(1, false);
        // Idling lets the page change post its update to the name view.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(first.equals(text(viewer, ResourceIds.name)));
        // The page now shown is index 1 of the viewer's list; the rotation check later reads this
        // same object.
        ImageEntity shown = ((List<ImageEntity>) ReflectionHelpers.getField(viewer, "imageList")).get(1);

        // A search-insert event leaves the viewer on its two pages.
        viewer.onSearchInsert(new events.SearchInsertEvent());
        assertEquals(2, pager.getAdapter().getItemCount());

        // Slideshow from the menu; back stops it.
        menu(viewer, ResourceIds.more, StringIds.menuSlideShow);
        // A running slideshow hides the top bar; back stops it without closing the viewer.
        assertEquals(View.GONE, viewer.findViewById(ResourceIds.topLayout).getVisibility());
        viewer.onBackPressed();
        assertFalse(viewer.isFinishing());

        // Rotate, rename, wallpaper, shortcut and open-with sit under "More".
        headerMenu(viewer, StringIds.menuRotateRight);
        // One right rotation adds 90 degrees to the image's rotation.
        assertEquals(90, shown.getRotation());
        headerMenu(viewer, StringIds.menuRename);
        enter("beach");
        // The rename keeps the .jpg extension and the same folder.
        File beach = new File(a.getParentFile(), "beach.jpg");
        TestDevice.idleUntil(beach::exists);
        headerMenu(viewer, StringIds.menuSetWallpaper);
        dialog(ResourceIds.secondOption);
        started(viewer, SetWallpaperActivity.class);
        headerMenu(viewer, StringIds.menuCreateShortcut);
        // The shortcut appears among the pinned shortcuts.
        TestDevice.idleUntil(() -> !ShortcutManagerCompat.getShortcuts(app, ShortcutManagerCompat.FLAG_MATCH_PINNED).isEmpty());
        headerMenu(viewer, StringIds.menuViewImage);
        // Open-with goes through the system chooser, which wraps a VIEW intent.
        assertEquals(Intent.ACTION_VIEW, chosen(viewer).getAction());
        headerMenu(viewer, StringIds.menuDetail);
        started(viewer, DetailPreviewActivity.class);

        // Bottom bar: share, edit and crop go to other apps.
        click(viewer.findViewById(ResourceIds.share));
        started(viewer, ShareActivity.class);
        click(viewer.findViewById(ResourceIds.edit));
        assertEquals(Intent.ACTION_EDIT, chosen(viewer).getAction());
        assertEquals(View.VISIBLE, viewer.findViewById(ResourceIds.crop).getVisibility());
        click(viewer.findViewById(ResourceIds.crop));
        // Crop starts the crop action directly, without a chooser.
        assertEquals("com.android.camera.action.CROP", shadowOf(viewer).getNextStartedActivity().getAction());

        click(viewer.findViewById(ResourceIds.favorite));
        TestDevice.idleUntil(() -> ConfigManager.getInstance().getImages(new GroupEntity(2, "Favorites"), 0).size() == 1);

        // Delete both into the trash: the viewer closes with its album.
        for (int i = 0; i < 2; i++) {
            // i = 0 leaves 1 picture with 1 trashed; i = 1 leaves 0 with 2 trashed.
            int left = 1 - i;
            click(viewer.findViewById(ResourceIds.actions));
            dialog(ResourceIds.dialogConfirm);
            // The next delete waits until the viewer has dropped the trashed page.
            TestDevice.idleUntil(() -> GroupDao.getInstance().getTrashedImages().size() == 2 - left
                    && ((List<?>) ReflectionHelpers.getField(viewer, "imageList")).size() == left);
        }
        TestDevice.idleUntil(viewer::isFinishing);
        // Both files have left Trip's folder once they are in the trash.
        assertEquals(0, a.getParentFile().list().length);
    }

    // ---- helpers ----

    /** Clicks as a user would, a while after the last click (the screens ignore fast repeats). */
    static void click(View view) {
        // One second of idle time passes on the main looper before the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
    }

    /**
     * Searches the groups ConfigManager returns for queryGroups(0, 0) by bucket name, and fails
     * the test if none matches.
     */
    static GroupEntity album(String name) {
        for (GroupEntity group : ConfigManager.getInstance().queryGroups(0, 0)) {
            if (name.equals(group.getBucketName())) {
                return group;
            }
        }
        throw new AssertionError("no album " + name);
    }

    /**
     * Goes through MainActivity as the launcher, then waits until the page holds as many images as
     * the group counts.
     */
    private AlbumImageActivity openAlbum(GroupEntity group) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).get();
        AlbumImageActivity.openWithType(main, group);
        AlbumImageActivity activity = open(main, AlbumImageActivity.class);
        TestDevice.idleUntil(() -> page(activity).getImages().size() == group.getCount());
        return activity;
    }

    /**
     * Reads the activity's private adapter field, which holds the page currently shown.
     */
    static AlbumPage page(AlbumImageActivity activity) {
        return ReflectionHelpers.getField(activity, "adapter");
    }

    /**
     * The grid is the first RecyclerView found under contentContainer.
     */
    static RecyclerView recycler(Activity activity) {
        return TestDevice.find(activity.findViewById(ResourceIds.contentContainer), RecyclerView.class);
    }

    static String text(Activity activity, int id) {
        return textOf(activity.findViewById(id));
    }

    /** The text of the view and all views inside it. */
    static String textOf(View view) {
        // A view that is not a TextView adds nothing of its own; a group holding TextViews "A" and
        // "B" gives "A\nB\n".
        StringBuilder out = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(textOf(((ViewGroup) view).getChildAt(i))).append('\n');
        }
        return out.toString();
    }

    /** Clicks the views of these ids in the dialog shown last. */
    static void dialog(int... ids) {
        // The latest dialog is looked up again for each id, so a click that opens a new dialog
        // sends the next ids there.
        for (int id : ids) {
            ShadowDialog.getLatestDialog().findViewById(id).performClick();
        }
    }

    /** Types the name into the name dialog and confirms. */
    static void enter(String name) {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(ResourceIds.dialogEditText)).setText(name);
        // Confirming goes through dialog, so the dialog is the one shown last at that moment.
        dialog(ResourceIds.dialogConfirm);
    }

    /** Builds the screen the activity started last. */
    static <T extends Activity> T open(Activity from, Class<T> screen) {
        // Takes the next started intent, checks its class, and builds and sets up that screen from
        // it.
        return Robolectric.buildActivity(screen, started(from, screen)).setup().get();
    }

    static Intent started(Activity activity, Class<?> screen) {
        // getNextStartedActivity removes the intent it returns, so each call takes one started
        // activity.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** A picture whose EXIF carries where it was taken. */
    static void located(String folder, String name, double latitude, double longitude) throws Exception {
        // The picture is written first, then its EXIF is updated and saved back into the same
        // file.
        ExifInterface exif = new ExifInterface(TestDevice.picture(folder, name).getAbsolutePath());
        exif.setLatLong(latitude, longitude);
        exif.saveAttributes();
    }

    /** Selects just this picture, as a long press on its cell does. */
    static void select(AlbumImageActivity activity, File file) {
        // A selection left over would add to this one, so select mode is left first.
        if (page(activity).getSelectionManager().isSelectMode()) {
            activity.onBackPressed();
        }
        List<ImageEntity> images = page(activity).getImages();
        for (int i = 0; i < images.size(); i++) {
            // Images are matched by absolute path, and the list index is used as the cell
            // position.
            if (images.get(i).getPath().equals(file.getAbsolutePath())) {
                cell(recycler(activity), i).performLongClick();
                // A long press starts select mode with just this picture.
                assertEquals(1, page(activity).getSelectedList().size());
                return;
            }
        }
        throw new AssertionError("not shown: " + file);
    }

    static View cell(RecyclerView list, int position) {
        // An exact 480 by 1600 measure and layout make the RecyclerView bind holders; a position
        // beyond that area has no holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Chooses the album in the MoveToAlbumActivity the activity started, and hands its result back. */
    static void pickAlbum(Activity activity, String name) {
        // The picker was started for a result, so its intent comes from the for-result record.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        ActivityController<MoveToAlbumActivity> picker = Robolectric.buildActivity(MoveToAlbumActivity.class, intent).setup();
        RecyclerView list = picker.get().findViewById(R.id.album_pick_list);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = cell(list, i);
            if (name.equals(((TextView) row.findViewById(R.id.album_pick_name)).getText().toString())) {
                row.performClick();
                // Clicking a row makes the picker finish.
                TestDevice.idleUntil(picker.get()::isFinishing);
                // The result is handed to the album by hand as RESULT_OK with no data, because the
                // built picker does not return it.
                shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, null);
                return;
            }
        }
        throw new AssertionError("no album " + name);
    }

    /** Opens the viewer's "More" entry, then the entry of that title in its popup. */
    static void headerMenu(Activity activity, int titleId) {
        menu(activity, ResourceIds.more, StringIds.menuMore);
        // The "More" entry opens a second popup, the latest one on the application shadow.
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        clickEntry(activity, popup, titleId);
    }

    /** The intent handed to the system's app chooser. */
    static Intent chosen(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser's own action is checked, then the wrapped intent is returned from
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** Opens the popup menu of the anchor button and clicks the entry of that title. */
    static void menu(Activity activity, int anchorId, int titleId) {
        click(activity.findViewById(anchorId));
        // The popup opened by the click is the latest popup the application shadow recorded.
        clickEntry(activity, shadowOf(activity.getApplication()).getLatestPopupWindow(), titleId);
    }

    static void clickEntry(Activity activity, PopupWindow popup, int titleId) {
        // When no popup appeared, the message shows the latest toast and whether the activity is
        // finishing.
        assertNotNull("no menu; toast " + ShadowToast.getTextOfLatestToast() + " finishing " + activity.isFinishing(), popup);
        String title = activity.getString(titleId);
        ViewGroup list = (ViewGroup) popup.getContentView();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Entries are matched by the start of their text, so an entry whose text goes on past
            // the title still matches.
            if (((TextView) list.getChildAt(i)).getText().toString().startsWith(title)) {
                list.getChildAt(i).performClick();
                // Idling runs the work the entry posts to the main thread before the test goes on.
                org.robolectric.shadows.ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no menu entry " + title);
    }
}
