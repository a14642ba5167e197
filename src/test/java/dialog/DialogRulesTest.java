/*
 * Robolectric tests that drive the gallery dialogs through their real views on a bare host
 * activity. They check what the dialogs save to settings, which events they post and which toasts
 * they show. For each test, setUp calls TestDevice.init, builds the host and registers the test on
 * the app's EventBus. Every delivered event is then appended in order to events, so the assertions
 * find events by their position. tearDown unregisters the test. Input rules are checked by typing
 * into or setting EditTexts and reading the latest toast from ShadowToast.
 */
package dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

import app.dialog.ColumnCountDialog;
import app.dialog.FileNameDialog;
import app.dialog.FolderCreateDialog;
import app.dialog.FolderSortDialog;
import app.dialog.ImageSortDialog;
import app.dialog.OrderDialog;
import app.dialog.SortDialog;
import app.dialog.TimerDialog;
import app.gallery.ops.AppConstants;
import app.gallery.ops.FileOperations;
import app.gallery.ops.SettingsManager;
import app.ids.ResourceIds;
import app.ids.StringIds;
import base.BaseDialog;
import event.AlbumColumnsChangeEvent;
import event.ColumnsChangeEvent;
import event.DateViewChangeEvent;
import event.EventBus;
import event.MediaUpdateEvent;
import event.SortTypeChangeEvent;
import helper.ImageListUtils;
import support.TestDevice;

/** The rules of the gallery dialogs, driven through their real views on an activity. */
@RunWith(RobolectricTestRunner.class)
public class DialogRulesTest {
    /**
     * An empty BaseActivity subclass that gives the dialogs a real activity to attach to.
     */
    public static class Host extends BaseActivity {
    }

    private Host activity;
    private final List<Object> events = new ArrayList<>();

    /**
     * Declared for Object so that it is not tied to one event class. Each event the bus delivers
     * is appended in the order it arrives.
     */
    @Subscribe
    public void onEvent(Object event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        TestDevice.init();
        activity = Robolectric.buildActivity(Host.class).setup().get();
        // Registered only after the activity is set up, so only events from the test's own clicks
        // are recorded.
        EventBus.getInstance().register(this);
    }

    @After
    public void tearDown() {
        // Unregistering stops this instance from collecting events posted by later tests.
        EventBus.getInstance().unregister(this);
    }

    /**
     * Looks up the id inside the dialog and clicks it. If the id is missing, the lookup returns
     * null and the click throws, which fails the test.
     */
    private static void click(BaseDialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    private static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static void type(EditText input, String text) {
        // Inserts at the end through the Editable, so the field's input filters and watchers see
        // the change as they would for typing.
        input.setSelection(input.length());
        input.getText().insert(input.getSelectionStart(), text);
    }

    @Test
    public void fileNameRefusesDotIllegalCharactersAndOverlongNames() {
        List<String> confirmed = new ArrayList<>();
        // onInputReady fills the field with old when the dialog shows, and the next check confirms
        // it.
        FileNameDialog dialog = new FileNameDialog(activity, new FileNameDialog.InputListener() {
            @Override
            public void onInputReady(EditText editText) {
                editText.setText("old");
            }

            @Override
            public void onInputConfirmed(android.app.Dialog d, String name) {
                confirmed.add(name);
            }
        });
        dialog.show();
        EditText input = dialog.findViewById(ResourceIds.dialogEditText);
        assertEquals("old", input.getText().toString());

        // Typing a/b is refused as a whole: the text stays old, and the toast names the slash as
        // the invalid character.
        type(input, "a/b");
        assertEquals("old", input.getText().toString());
        assertEquals(activity.getString(StringIds.invalidCharactersFormat, "/"), lastToast());

        // A leading dot is caught when the user confirms: the listener receives nothing and a
        // toast explains why.
        input.setText(".hidden");
        click(dialog, ResourceIds.dialogConfirm);
        assertTrue(confirmed.isEmpty());
        assertEquals(activity.getString(StringIds.nameStartsWithDot), lastToast());

        // 119 x's plus yz would make 121 characters. The field stops at 120, so y fits, z is
        // dropped, and the too-long toast appears.
        input.setText(repeat('x', 119));
        type(input, "yz");
        assertEquals(120, input.length());
        assertEquals(activity.getString(StringIds.nameTooLong), lastToast());

        input.setText("holiday");
        click(dialog, ResourceIds.dialogConfirm);
        // A valid name reaches onInputConfirmed unchanged.
        assertEquals("holiday", confirmed.get(0));
    }

    @Test
    public void folderCreateRefusesEmptyDotAndExistingFolder() {
        List<String> created = new ArrayList<>();
        FolderCreateDialog dialog = new FolderCreateDialog(activity, new FolderCreateDialog.InputCallback() {
            @Override
            public void onFolderCreate(android.app.Dialog d, String path) {
                created.add(path);
            }

            @Override
            public void onInputReady(EditText input) {
            }
        });
        dialog.show();
        EditText input = dialog.findViewById(ResourceIds.folderNameInput);

        // A name of only spaces is reported as empty.
        input.setText("  ");
        click(dialog, ResourceIds.createConfirm);
        assertEquals(activity.getString(StringIds.nameEmpty), lastToast());
        input.setText(".x");
        click(dialog, ResourceIds.createConfirm);
        assertEquals(activity.getString(StringIds.nameStartsWithDot), lastToast());

        // Creates Trips where the dialog looks for folders, so the next confirm hits the
        // existing-folder rule. mkdirs must return true, which shows the folder was new.
        File existing = FileOperations.getFolderFile("Trips");
        assertTrue(existing.mkdirs());
        input.setText("Trips");
        click(dialog, ResourceIds.createConfirm);
        assertEquals(activity.getString(StringIds.folderExists), lastToast());
        assertTrue(created.isEmpty());

        input.setText("Pets");
        click(dialog, ResourceIds.createConfirm);
        // On success the callback receives the absolute path of the Pets folder, not the bare
        // name.
        assertEquals(FileOperations.getFolderFile("Pets").getAbsolutePath(), created.get(0));
    }

    @Test
    public void sortDialogsWriteSettingsAndPostEvents() {
        SettingsManager settings = SettingsManager.getInstance();
        SortDialog sort = new SortDialog(activity, 1);
        sort.show();
        click(sort, ResourceIds.sort_type_3);
        // Clicks whichever direction is not the current one, so the saved direction must flip
        // whatever it started as. desc holds the expected result.
        click(sort, settings.isImageSortDesc() ? ResourceIds.sort_ascending : ResourceIds.sort_descending);
        boolean desc = !settings.isImageSortDesc();
        // OK saves type 3 and the new direction, posts a MediaUpdateEvent as the first event, and
        // dismisses the dialog.
        click(sort, ResourceIds.dialog_ok);
        assertEquals(3, settings.getImageSortType());
        assertEquals(desc, settings.isImageSortDesc());
        assertTrue(events.get(0) instanceof MediaUpdateEvent);
        assertFalse(sort.isShowing());

        FolderSortDialog folders = new FolderSortDialog(activity);
        folders.show();
        click(folders, ResourceIds.sortType4Button);
        click(folders, ResourceIds.ascendingButton);
        // For folders, type 4 ascending is saved and the second MediaUpdateEvent is posted.
        click(folders, ResourceIds.okButton);
        assertEquals(4, settings.getFolderSortType());
        assertFalse(settings.isFolderSortDesc());
        assertTrue(events.get(1) instanceof MediaUpdateEvent);

        // Type 1 edits the video sort, which VideoAlbumFragment follows through SortTypeChangeEvent.
        ImageSortDialog videos = new ImageSortDialog(activity, 1);
        videos.show();
        click(videos, ResourceIds.sortType5Button);
        click(videos, ResourceIds.okButton);
        assertEquals(5, settings.getVideoSortType());
        assertTrue(events.get(2) instanceof SortTypeChangeEvent);

        // Cancel and an unchanged choice write and post nothing.
        ImageSortDialog again = new ImageSortDialog(activity, 1);
        again.show();
        click(again, ResourceIds.sortType2Button);
        // Cancel after choosing 2 saves nothing. The next dialog confirms the saved 5 unchanged.
        // Neither dialog posts, so the event count stays at 3.
        click(again, ResourceIds.cancelButton);
        ImageSortDialog same = new ImageSortDialog(activity, 1);
        same.show();
        click(same, ResourceIds.okButton);
        assertEquals(5, settings.getVideoSortType());
        assertEquals(3, events.size());

        // Type 2 without a group edits the album sort; there is no group's own sort to offer.
        ImageSortDialog albums = new ImageSortDialog(activity, 2);
        albums.show();
        // Picks whichever of 3 and 5 differs from the stored album sort, so OK has a real change
        // to save and to post as the fourth event.
        int albumType = settings.getAlbumSortType() == 3 ? 5 : 3;
        click(albums, albumType == 3 ? ResourceIds.sortType3Button : ResourceIds.sortType5Button);
        click(albums, ResourceIds.okButton);
        assertEquals(albumType, settings.getAlbumSortType());
        assertEquals(4, events.size());
        assertEquals(android.view.View.GONE, albums.findViewById(ResourceIds.groupSortButton).getVisibility());
    }

    @Test
    public void viewSettingDialogsReportTheChoice() {
        ColumnCountDialog albums = new ColumnCountDialog(activity, 0);
        albums.show();
        // Picks 4 if albums already show 2 columns and 2 otherwise, so confirming always changes
        // the value.
        int albumChoice = AppConstants.albumColumns == 2 ? 4 : 2;
        click(albums, albumChoice == 2 ? ResourceIds.columnOption2 : ResourceIds.columnOption4);
        click(albums, ResourceIds.dialogConfirm);
        assertEquals(albumChoice, AppConstants.albumColumns);
        assertTrue(events.get(0) instanceof AlbumColumnsChangeEvent);

        // Type 1 targets the image grid: choosing 5 sets columnCount and posts a
        // ColumnsChangeEvent instead.
        ColumnCountDialog images = new ColumnCountDialog(activity, 1);
        images.show();
        click(images, ResourceIds.columnOption5);
        click(images, ResourceIds.dialogConfirm);
        assertEquals(5, AppConstants.columnCount);
        assertTrue(events.get(1) instanceof ColumnsChangeEvent);

        // order[0] is the listener's current direction and starts as ascending. order[1] records
        // that onOrderChanged was called.
        boolean[] order = {true, false};
        OrderDialog orderDialog = new OrderDialog(activity, 1, new OrderDialog.OnOrderChangeListener() {
            @Override
            public boolean isAscending() {
                return order[0];
            }

            @Override
            public void onOrderChanged(boolean ascending) {
                order[0] = ascending;
                order[1] = true;
            }
        });
        orderDialog.show();
        // Choosing the second option and confirming reports descending through the listener.
        click(orderDialog, ResourceIds.order_second);
        click(orderDialog, ResourceIds.dialog_ok);
        assertFalse(order[0]);
        assertTrue(order[1]);

        List<Integer> periods = new ArrayList<>();
        // periods collects each value the timer dialog reports to its listener.
        TimerDialog timer = new TimerDialog(activity, periods::add);
        timer.show();
        click(timer, ResourceIds.timer_custom);
        ((EditText) timer.findViewById(ResourceIds.timer_custom_input)).setText("0");
        // Zero is refused: the invalid-input toast shows, and the dialog stays open for another
        // try.
        click(timer, ResourceIds.dialog_ok);
        assertEquals(activity.getString(StringIds.timer_invalid_input), lastToast());
        assertTrue(timer.isShowing());
        ((EditText) timer.findViewById(ResourceIds.timer_custom_input)).setText("14");
        // 14 is accepted and reported as 14.
        click(timer, ResourceIds.dialog_ok);
        TimerDialog preset = new TimerDialog(activity, periods::add);
        preset.show();
        // The end option reports -1, so periods ends up holding 14 and then -1.
        click(preset, ResourceIds.timer_end);
        click(preset, ResourceIds.dialog_ok);
        assertEquals(List.of(14, -1), periods);

        // The date view's detail setting: grouping by month is saved and the date pages are told.
        DetailDialog detail = new DetailDialog(activity);
        detail.show();
        // The month option is found by its view tag 1, not by an id.
        detail.getWindow().getDecorView().findViewWithTag(1).performClick();
        click(detail, ResourceIds.dialog_ok);
        // The choice is stored under the dialog's key as 1. The 0 passed here is only the default
        // for reading.
        assertEquals(1, SettingsManager.getInstance().getInt(DetailDialog.KEY_DATE_GROUP_MODE, 0));
        // It is the third event because the two column dialogs posted first, and the order and
        // timer dialogs posted nothing on the bus.
        assertTrue(events.get(2) instanceof DateViewChangeEvent);
        ImageEntity first = new ImageEntity(), fifth = new ImageEntity();
        // GregorianCalendar months start at 0, so 4 is May. The 1st and the 5th of that month fall
        // into one group under month grouping.
        first.setDateTaken(new GregorianCalendar(2024, 4, 1).getTimeInMillis());
        fifth.setDateTaken(new GregorianCalendar(2024, 4, 5).getTimeInMillis());
        assertEquals(1, ImageListUtils.buildImageGroups(List.of(first, fifth)).size());
    }

    private static String repeat(char c, int n) {
        return String.valueOf(c).repeat(n);
    }
}
