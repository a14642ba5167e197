/*
 * Tests the vault page and the screens it opens: creating albums, hiding pictures through
 * AddPrivacyActivity, renaming, security settings, item and album details, importing files left in
 * the hidden folder, and the same page as a tab of the lock home. setUp builds a VaultActivity on
 * an empty device, waits for the empty state, and moves the clock on so that earlier taps do not
 * trip the page's fast-click guard. photos and layout are static so AlbumTest and TrashTest can
 * share them. refresh reloads the page and waits until its cells, each read as "name count", match
 * the expected list in order.
 */
package vault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.executor.ExecutorPool;
import app.ids.ResourceIds;
import app.lock.fragment.VaultFragment;
import app.lock.prefs.AppLockerPreferences;

import com.prisario.gallery.activity.AddPrivacyActivity;
import path.OutputPathHelper;
import com.prisario.gallery.activity.DetailAlbumActivity;
import com.prisario.gallery.activity.DetailPrivacyActivity;
import com.prisario.gallery.entity.GroupEntity;
import android.text.format.Formatter;
import com.prisario.gallery.activity.SecuritySettingActivity;
import com.prisario.lock.activity.ALPasswordActivity;
import app.gallery.ops.SettingsManager;
import androidx.appcompat.widget.SwitchCompat;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.lock.activity.VaultActivity;

import dao.GroupDao;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import menu.MenuItem2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import support.TestDevice;
import tool.app.safe.applocker.R;

/** The vault page: folders with counts, hiding from the add button, new albums. */
@RunWith(RobolectricTestRunner.class)
public class VaultTest {
    private Application app;
    private VaultActivity vault;
    /**
     * The vault page's folder list; the lock-home test points it at the home's list instead.
     */
    private RecyclerView list;

    @Before
    public void setUp() {
        app = TestDevice.init();
        TestDevice.grantStorage(app);
        AppLockerPreferences.getInstance().setSaveNumberPassword("1234");
        vault = Robolectric.buildActivity(VaultActivity.class).setup().get();
        list = vault.findViewById(R.id.recyclerview);
        // Waiting for both the adapter and the empty view means each test starts with the folder
        // list loaded and empty.
        TestDevice.idleUntil(() -> list.getAdapter() != null && vault.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        // The clock restarts with each test while the page's fast-click guard keeps the last tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    /** Gallery entries of the given picture files, as the camera folder lists them. */
    static List<ImageEntity> photos(File... files) {
        // Only the path, media type and bucket are set; the rest of the entity keeps its defaults.
        // Every shown caller passes pictures made in the Cam folder.
        List<ImageEntity> images = new ArrayList<>();
        for (File file : files) {
            ImageEntity image = new ImageEntity();
            image.setPath(file.getAbsolutePath());
            image.setMediaType(1);
            image.setBucketName("Cam");
            images.add(image);
        }
        return images;
    }

    /** A new album named from the vault menu, then the add button into a new and an existing one. */
    @Test
    public void hideIntoNewAndExistingAlbums() throws Exception {
        // setUp left the folder list empty.
        assertEquals(0, list.getAdapter().getItemCount());
        File a = TestDevice.picture("Cam", "a.jpg"), b = TestDevice.picture("Cam", "b.jpg");
        File c = TestDevice.picture("Beach", "c.jpg"), d = TestDevice.picture("Beach", "d.jpg");

        // Vault menu: new folder; an empty or taken name keeps the dialog open.
        fragment().onMenuClick(MenuItem2.create(R.string.new_privacy_folder), null);
        // A blank name is refused with a toast and the dialog stays open, so the next name goes
        // into the same dialog.
        nameDialog(" ");
        assertEquals(app.getString(R.string.album_name_hint), ShadowToast.getTextOfLatestToast());
        // A valid name opens the add screen next, to fill the new album.
        nameDialog("Trip");
        AddPrivacyActivity add = open();
        add.findViewById(R.id.iv_confirm).performClick();  // nothing selected: stays
        assertEquals(app.getString(R.string.str_noselect), ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.tv_select).performClick();   // photos tab: select all
        add.findViewById(R.id.iv_confirm).performClick();
        // All four pictures from both folders go into Trip; a's file leaving its folder shows the
        // move has run.
        TestDevice.idleUntil(() -> !a.exists() && GroupDao.getInstance().getBucketImages("Trip").size() == 4);
        // The gallery no longer lists any of them.
        assertEquals(0, galleryCount());
        // Lets the add screen's delayed finish run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(add.isFinishing());
        refresh("Trip 4");

        // Add button, album tab: open "Sea", pick all, new album in the picker ("trip" is taken).
        File e = TestDevice.picture("Sea", "e.jpg"), f = TestDevice.picture("Cam", "f.jpg");
        vault.findViewById(R.id.add_privacy_view).performClick();
        add = open();
        ((androidx.viewpager.widget.ViewPager) add.findViewById(R.id.view_pager)).setCurrentItem(1);
        // The pager's second child is taken as the album tab's list.
        RecyclerView albums = (RecyclerView) ((ViewGroup) add.findViewById(R.id.view_pager)).getChildAt(1);
        layout(albums);
        // Matching the shown name, rather than a position, makes the step independent of the
        // folders' order.
        for (int i = 0; i < albums.getAdapter().getItemCount(); i++) {
            View item = albums.findViewHolderForAdapterPosition(i).itemView;
            if ("Sea".equals(((TextView) item.findViewById(R.id.album_name)).getText().toString())) {
                item.performClick();
            }
        }
        // After the click, the same list switches to an ImageGridAdapter; the wait looks for two
        // items.
        TestDevice.idleUntil(() -> albums.getAdapter() instanceof adapter.ImageGridAdapter && albums.getAdapter().getItemCount() == 2);
        add.findViewById(R.id.tv_select).performClick();
        add.findViewById(R.id.iv_confirm).performClick();
        // With an album already in the vault, confirming opens a group picker dialog.
        RecyclerView groups = ShadowDialog.getLatestDialog().findViewById(ResourceIds.groupList);
        layout(groups);
        groups.findViewHolderForAdapterPosition(0).itemView.performClick();    // "new album" row
        // Names are compared ignoring case, so trip is refused as taken by Trip.
        nameDialog("trip");
        assertEquals(app.getString(R.string.album_name_exists), ShadowToast.getTextOfLatestToast());
        // Sea is free as a vault album, even though a gallery folder has that name.
        nameDialog("Sea");
        TestDevice.idleUntil(() -> !e.exists() && GroupDao.getInstance().getBucketImages("Sea").size() == 1);
        // Only the picked folder moved: f, in Cam, stays where it is.
        assertTrue(f.exists());

        // Photos tab, existing album chosen in the picker.
        refresh("Trip 4", "Sea 1");
        vault.findViewById(R.id.add_privacy_view).performClick();
        add = open();
        add.findViewById(R.id.tv_select).performClick();
        add.findViewById(R.id.iv_confirm).performClick();
        groups = ShadowDialog.getLatestDialog().findViewById(ResourceIds.groupList);
        layout(groups);
        groups.findViewHolderForAdapterPosition(1).itemView.performClick();    // Trip
        // Choosing an existing album asks for confirmation.
        ShadowDialog.getLatestDialog().findViewById(ResourceIds.dialogConfirm).performClick();
        // f was the only picture left in the gallery, so Trip grows from 4 items to 5.
        TestDevice.idleUntil(() -> !f.exists() && GroupDao.getInstance().getBucketImages("Trip").size() == 5);
        // Every stored item's file exists at its vault path.
        for (ImageEntity image : GroupDao.getInstance().getStoredImages()) {
            assertTrue(new File(image.getPath()).exists());
        }
        refresh("Trip 5", "Sea 1");
    }

    /** The default folder holds the items hidden without an album. */
    @Test
    public void defaultFolderCountsItemsWithoutAlbum() throws Exception {
        File a = TestDevice.picture("Cam", "a.jpg");
        vault.findViewById(R.id.import_privacy_button).performClick();   // the empty state's button
        AddPrivacyActivity add = open();
        add.findViewById(R.id.tv_select).performClick();
        add.findViewById(R.id.iv_confirm).performClick();                // no album yet: no picker
        TestDevice.idleUntil(() -> !a.exists());
        refresh("Default Folder 1");
        // The empty state hides once a folder exists.
        assertEquals(View.GONE, vault.findViewById(R.id.empty_view).getVisibility());
    }

    /** Rename a private album from the vault's select mode; empty or taken names are refused. */
    @Test
    public void renameAlbum() throws Exception {
        File a = TestDevice.picture("Cam", "a.jpg");
        File b = TestDevice.picture("Cam", "b.jpg");
        fragment().onMenuClick(MenuItem2.create(R.string.new_privacy_folder), null);
        nameDialog("Trip");
        AddPrivacyActivity add = open();
        add.findViewById(R.id.tv_select).performClick();
        add.findViewById(R.id.iv_confirm).performClick();
        TestDevice.idleUntil(() -> !a.exists() && !b.exists());
        // Sea is added directly through GroupDao with no items, so it is listed with 0.
        GroupDao.getInstance().addGroup("Sea");
        refresh("Trip 2", "Sea 0");

        // Select mode, then a tap on the first cell, Trip, then rename.
        fragment().onMenuClick(MenuItem2.create(R.string.select), null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        fragment().onMenuClick(MenuItem2.create(R.string.main_rename), null);
        // A blank name is refused with one message, and a case-insensitive match of Sea with
        // another.
        nameDialog("  ");
        assertEquals(app.getString(R.string.new_folder_name), ShadowToast.getTextOfLatestToast());
        nameDialog("sea");
        assertEquals(app.getString(R.string.already_exists), ShadowToast.getTextOfLatestToast());
        // Spaces around the name are trimmed: the cell reads Holiday, and Trip's two items stay in
        // it.
        nameDialog(" Holiday ");
        refresh("Holiday 2", "Sea 0");
        assertEquals(2, GroupDao.getInstance().getBucketImages("Holiday").size());
    }

    /** The vault menu opens its security settings, which set the vault lock through the app lock's screens. */
    @Test
    public void securitySettingsFromVaultMenu() {
        MenuItem2 security = null;
        // The security entry is found by its title among the vault's menu items.
        for (MenuItem2 item : vault.getMenuItems()) {
            if (item.getTitleId() == R.string.security_settings) {
                security = item;
            }
        }
        fragment().onMenuClick(security, null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SecuritySettingActivity.class.getName(), intent.getComponent().getClassName());
        SecuritySettingActivity screen = Robolectric.buildActivity(SecuritySettingActivity.class, intent).setup().get();
        SwitchCompat password = screen.findViewById(R.id.security_password_switch);
        SwitchCompat fingerprint = screen.findViewById(R.id.security_fingerprint_switch);
        // The vault password starts switched on.
        assertTrue(password.isChecked());
        password.performClick();
        assertFalse(SettingsManager.getInstance().isPasswordEnabled());
        fingerprint.performClick();    // no fingerprint hardware here
        assertEquals(app.getString(R.string.not_support_finger_remind), ShadowToast.getTextOfLatestToast());
        assertFalse(fingerprint.isChecked());
        assertFalse(SettingsManager.getInstance().isFingerprintEnabled());
        screen.findViewById(R.id.security_change_password).performClick();
        // Change password starts a screen whose key_operation is modify_password.
        assertEquals("modify_password", shadowOf(app).getNextStartedActivity().getStringExtra("key_operation"));
        screen.findViewById(R.id.security_question).performClick();
        Intent question = shadowOf(app).getNextStartedActivity();
        assertEquals(ALPasswordActivity.class.getName(), question.getComponent().getClassName());
        assertEquals("setting_secret_guard", question.getStringExtra("key_operation"));
    }

    /** The details of a vault item and of a private album. */
    @Test
    public void itemAndAlbumDetails() throws Exception {
        File a = TestDevice.picture("Cam", "a.jpg"), b = TestDevice.picture("Cam", "b.jpg");
        // The album size expected later is the sum of both pictures' bytes.
        long size = a.length() + b.length();
        fragment().onMenuClick(MenuItem2.create(R.string.new_privacy_folder), null);
        nameDialog("Trip");
        AddPrivacyActivity add = open();
        add.findViewById(R.id.tv_select).performClick();
        add.findViewById(R.id.iv_confirm).performClick();
        TestDevice.idleUntil(() -> GroupDao.getInstance().getBucketImages("Trip").size() == 2);
        ImageEntity item = GroupDao.getInstance().getBucketImages("Trip").get(0);
        DetailPrivacyActivity.launch(vault, item);
        DetailPrivacyActivity detail = Robolectric.buildActivity(DetailPrivacyActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals(new File(item.getPath()).getName(), text(detail, ResourceIds.detailName));
        // The size text is Formatter.formatFileSize of the vault file's length, in upper case.
        assertEquals(Formatter.formatFileSize(app, new File(item.getPath()).length()).toUpperCase(), text(detail, ResourceIds.detailSize));

        // Trip is the only album, so it is at index 0.
        GroupEntity trip = GroupDao.getInstance().getGroups(false).get(0);
        DetailAlbumActivity.launch(vault, trip, true);
        DetailAlbumActivity album = Robolectric.buildActivity(DetailAlbumActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("Trip", text(album, ResourceIds.detailName));
        assertEquals(app.getString(R.string.selected_count, 2), text(album, ResourceIds.detailCount));
        assertEquals(Formatter.formatFileSize(app, size), text(album, ResourceIds.detailSize));
        // The album's path is the folder that holds its items' vault files.
        assertEquals(new File(item.getPath()).getParent(), text(album, ResourceIds.detailPath));
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Hidden files left from an earlier install show the retrieve tip, and are imported from it. */
    @Test
    public void retrieveHiddenFilesAfterReinstall() throws Exception {
        // The pictures are renamed into the primary hidden folder with no database row, the state
        // the retrieve tip looks for.
        File dir = new File(OutputPathHelper.getPrimaryHiddenDir(app));
        dir.mkdirs();
        assertTrue(TestDevice.picture("Cam", "x.jpg").renameTo(new File(dir, "ijoy_hf_i_jpg_1700000000000")));
        // A name whose time is not a number is skipped; the scan goes on to the others.
        assertTrue(TestDevice.picture("Cam", "y.jpg").renameTo(new File(dir, "ijoy_hf_i_jpg_copy")));
        View tip = vault.findViewById(R.id.retrieve_tip_layout);
        // The tip stays hidden until a refresh scans the folder.
        assertEquals(View.GONE, tip.getVisibility());
        fragment().refreshData();
        TestDevice.idleUntil(() -> tip.getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // past the fast-click guard
        // The import waits its turn on the app's pool threads, held busy here, not on the main thread.
        CountDownLatch busy = new CountDownLatch(1);
        for (int i = 0; i < 5; i++) {
            // Each task waits on the latch for at most ten seconds, so a stuck run still ends.
            ExecutorPool.getThreadPool().execute(() -> {
                try {
                    busy.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
            });
        }
        vault.findViewById(R.id.retrieve_button).performClick();
        // While the pool is held, the progress dialog is showing and nothing has been stored yet.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, GroupDao.getInstance().getStoredImages().size());
        // Releasing the latch lets the queued import run.
        busy.countDown();
        // Only x is imported; y's name is skipped.
        TestDevice.idleUntil(() -> GroupDao.getInstance().getStoredImages().size() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // the progress dialog's close
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // After the import, the tip hides and the single item appears under the default folder.
        assertEquals(View.GONE, tip.getVisibility());
        refresh("Default Folder 1");
        assertTrue(new File(GroupDao.getInstance().getStoredImages().get(0).getPath()).exists());
    }

    /** The same page is the lock home's vault tab. */
    @Test
    public void vaultTabOfLockHome() {
        // One empty album is enough to show a single cell.
        GroupDao.getInstance().addGroup("Sea");
        com.prisario.lock.activity.MainActivity home = Robolectric.buildActivity(com.prisario.lock.activity.MainActivity.class).setup().get();
        home.findViewById(R.id.main_tab_vault).performClick();
        // list now points at the home's RecyclerView, so cell reads from it.
        list = home.findViewById(R.id.recyclerview);
        TestDevice.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        layout(list);
        assertEquals("Sea 0", cell(0));
    }

    private VaultFragment fragment() {
        return (VaultFragment) vault.findVaultFragment();
    }

    /**
     * Types into the newest dialog's field and confirms. A refused name leaves that dialog open,
     * so the next call fills the same one.
     */
    private void nameDialog(String name) {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(ResourceIds.dialogEditText)).setText(name);
        ShadowDialog.getLatestDialog().findViewById(ResourceIds.dialogConfirm).performClick();
    }

    /**
     * Waits until the loading view is hidden, so the lists are filled before the test selects
     * anything.
     */
    private AddPrivacyActivity open() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(AddPrivacyActivity.class.getName(), intent.getComponent().getClassName());
        AddPrivacyActivity add = Robolectric.buildActivity(AddPrivacyActivity.class, intent).setup().get();
        TestDevice.idleUntil(() -> add.findViewById(R.id.iv_loading).getVisibility() == View.GONE);
        return add;
    }

    private int galleryCount() {
        // Counts every image row in MediaStore; try-with-resources closes the cursor.
        try (Cursor cursor = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    /** Reloads the vault page until it shows these cells ("name count"). */
    private void refresh(String... cells) {
        fragment().refreshData();
        // layout runs again on each poll, so new cells get view holders before they are read.
        TestDevice.idleUntil(() -> {
            layout(list);
            List<String> shown = new ArrayList<>();
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                shown.add(cell(i));
            }
            return shown.equals(java.util.Arrays.asList(cells));
        });
    }

    /**
     * Measures and lays out the list at exactly 1080 by 1920, so it binds view holders for the
     * visible positions that findViewHolderForAdapterPosition returns.
     */
    static void layout(RecyclerView view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /**
     * Joins the album name and count with a space, so Trip and 4 give "Trip 4". The position must
     * have been laid out, or the holder is null.
     */
    private String cell(int position) {
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) item.findViewById(R.id.album_name)).getText() + " "
                + ((TextView) item.findViewById(R.id.album_count)).getText();
    }
}
