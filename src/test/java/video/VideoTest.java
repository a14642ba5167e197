/*
 * Drives the gallery's video player end to end under Robolectric, against a small file placed in
 * the public Movies folder and a local subtitle server. setUp builds both before each test, and
 * tearDown stops the server. openPlayer walks the screens a user would, from album grid to preview
 * to player, and each test starts from the activity it returns. The row, cell, textOf and click
 * helpers lay out lists and click views the way the screens need under Robolectric.
 */
package video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.download.SubtitleServer;
import app.gallery.ops.GalleryOps;
import app.ids.ResourceIds;
import app.ids.StringIds;
import app.lock.config.AppConfig;

import com.lb.country.Language;
import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.activity.PhotoPreviewActivity;
import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import database.ConfigManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import player.VideoPlayer;
import support.TestDevice;
import language.LanguageProvider;
import tool.app.safe.applocker.R;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    private File video;
    private SubtitleServer server;

    @Before
    public void setUp() throws Exception {
        TestDevice.init();
        // The parent folder "Clips" becomes the bucket that openPlayer looks for among the
        // gallery's groups.
        video = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "Clips/Big.Buck.Bunny.mp4");
        video.getParentFile().mkdirs();
        Files.write(video.toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // Robolectric's ShadowMediaPlayer only prepares data sources that are registered here;
        // this one gets a 60000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        File subtitles = Files.createTempDirectory("subs").toFile();
        // Each language gets its own sub-folder because SubtitleServer serves files by folder
        // name, so the search can find both files.
        write(new File(subtitles, "eng/Big.Buck.Bunny.1080p.srt"), "1\n00:00:01,000 --> 00:00:03,000\nHello bunny\n");
        write(new File(subtitles, "fre/Big.Buck.Bunny.srt"), "1\n00:00:01,000 --> 00:00:03,000\nBonjour\n");
        // Port 0 lets the OS pick a free port, and getUrl reports whichever port was picked.
        server = new SubtitleServer(subtitles, 0);
        AppConfig.getInstance().subtitleBaseUrl = server.getUrl();
    }

    @After
    public void tearDown() {
        // Stops the server's listener and its threads so later tests do not keep them.
        server.close();
    }

    @Test
    public void playsAVideoOfTheGalleryWithPauseAndResume() {
        VideoPlayActivity player = openPlayer();
        assertTrue(player.isPlaying());
        assertEquals("Big.Buck.Bunny.mp4", ((TextView) player.findViewById(R.id.video_title)).getText().toString());
        click(player.findViewById(R.id.video_play_pause));
        assertFalse(player.isPlaying());
        click(player.findViewById(R.id.video_play_pause));
        assertTrue(player.isPlaying());
    }

    /** Closing the subtitle search without a download plays on, unless the user had paused. */
    @Test
    public void closingTheSubtitleSearchResumesPlayback() {
        VideoPlayActivity player = openPlayer();
        click(player.findViewById(R.id.video_subtitle));
        assertFalse(player.isPlaying());
        ShadowDialog.getLatestDialog().findViewById(ResourceIds.subtitle_cancel).performClick();
        // Runs the work the dismissal posted to the main looper before playback is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isPlaying());
        // This click pauses first. Cancelling the dialog the way a back press would must then
        // leave the video paused.
        click(player.findViewById(R.id.video_play_pause));
        click(player.findViewById(R.id.video_subtitle));
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(player.isPlaying());
    }

    @Test
    public void searchesDownloadsAndShowsASubtitle() throws Exception {
        VideoPlayActivity player = openPlayer();
        click(player.findViewById(R.id.video_subtitle));
        Dialog search = ShadowDialog.getLatestDialog();
        assertFalse(player.isPlaying());

        // Languages: add French to English; the choice is kept.
        TextView languages = search.findViewById(ResourceIds.subtitle_languages);
        Spanned text = (Spanned) languages.getText();
        // The first clickable span in the languages line opens the language picker dialog.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(languages);
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView available = picker.findViewById(ResourceIds.availableLanguageList);
        row(available, "French").performClick();
        picker.findViewById(ResourceIds.languageOkButton).performClick();
        List<Language> chosen = LanguageProvider.getSelectedLanguages();
        // The two entries are the English already set plus the French picked above.
        assertEquals(2, chosen.size());
        assertTrue(languages.getText().toString().contains("French"));

        // An empty name is refused; the video's name finds both files, listed for choosing.
        EditText name = search.findViewById(ResourceIds.subtitle_name_input);
        assertEquals("Big.Buck.Bunny.mp4", name.getText().toString());
        // A name of only whitespace counts as empty, so no search starts.
        name.setText(" ");
        search.findViewById(ResourceIds.subtitle_download).performClick();
        assertEquals(player.getString(StringIds.subtitle_name_empty), ShadowToast.getTextOfLatestToast());
        name.setText("Big.Buck.Bunny.mp4");
        search.findViewById(ResourceIds.subtitle_download).performClick();
        // The search runs against the HTTP server off the main thread, so the test waits until the
        // result dialog with its list is showing.
        TestDevice.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(ResourceIds.subtitleList) != null);
        Dialog list = ShadowDialog.getLatestDialog();
        RecyclerView results = list.findViewById(ResourceIds.subtitleList);
        // Both files match, one from each language folder.
        assertEquals(2, results.getAdapter().getItemCount());
        row(results, "1080p").performClick();
        list.findViewById(ResourceIds.subtitleDownload).performClick();

        // The file is expected under the video's base name, not the downloaded file's "1080p"
        // name.
        File saved = new File(GalleryOps.getSubtitleFolder(), "Big.Buck.Bunny.srt");
        TestDevice.idleUntil(() -> saved.exists());
        TestDevice.idleUntil(() -> saved.getPath().equals(VideoPlayer.getInstance().getCurrentVideo().getSubtitle()));
        assertTrue(new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8).contains("Hello bunny"));
        assertFalse("the download's progress dialog is left showing", ShadowDialog.getLatestDialog().isShowing());
        // Checks that the subtitle path is stored in the gallery database as well as on the
        // current video.
        ImageEntity stored = ConfigManager.getInstance().getImages(new GroupEntity(3, "Videos"), 3).get(0);
        assertEquals(saved.getPath(), stored.getSubtitle());
        // The player shows the cue at the playback position.
        MediaPlayer media = ReflectionHelpers.getField(VideoPlayer.getInstance(), "mediaPlayer");
        // 2000 ms lies inside the first cue's 00:00:01,000 to 00:00:03,000 window, so that cue's
        // text is expected.
        shadowOf(media).setCurrentPosition(2000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("Hello bunny", ((TextView) player.findViewById(R.id.video_subtitle_text)).getText().toString());

        // No result: the code's message.
        click(player.findViewById(R.id.video_subtitle));
        search = ShadowDialog.getLatestDialog();
        ((EditText) search.findViewById(ResourceIds.subtitle_name_input)).setText("Nothing.Like.It");
        search.findViewById(ResourceIds.subtitle_download).performClick();
        TestDevice.idleUntil(() -> player.getString(StringIds.subtitleNotFound).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Opens the video's album, the viewer on it, and its play button, as a user does. */
    private VideoPlayActivity openPlayer() {
        GroupEntity clips = null;
        // If no group is named "Clips", clips stays null and the intent carries no album. If
        // several match, the last one is used.
        for (GroupEntity group : ConfigManager.getInstance().queryGroups(0, 0)) {
            if ("Clips".equals(group.getBucketName())) {
                clips = group;
            }
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumImageActivity.class).putExtra("group_entity", clips);
        AlbumImageActivity album = Robolectric.buildActivity(AlbumImageActivity.class, intent).setup().get();
        RecyclerView grid = TestDevice.find(album.findViewById(ResourceIds.contentContainer), RecyclerView.class);
        TestDevice.idleUntil(() -> grid.getAdapter().getItemCount() > 0);
        // The grid's last cell is clicked, and under Robolectric that only records the started
        // intent.
        click(cell(grid, grid.getAdapter().getItemCount() - 1));
        // Robolectric does not start activities itself, so the recorded intent is used to build
        // the next screen by hand.
        PhotoPreviewActivity viewer = Robolectric.buildActivity(PhotoPreviewActivity.class, shadowOf(album).getNextStartedActivity()).setup().get();
        RecyclerView pages = TestDevice.find(viewer.findViewById(ResourceIds.viewPager), RecyclerView.class);
        click(cell(pages, 0).findViewById(R.id.preview_play));
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, shadowOf(viewer).getNextStartedActivity()).setup().get();
        SurfaceView surface = player.findViewById(R.id.video_surface);
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(surface)).getFakeSurfaceHolder();
        // Robolectric's fake surface holder never reports a created surface, so each registered
        // callback is called directly to let the player attach and start.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return player;
    }

    private static View row(RecyclerView list, String text) {
        // An unattached RecyclerView has no child views until measured and laid out. Only rows
        // that fit in 480 by 1600 pixels exist, so rows further down are not found.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (textOf(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        // If no laid-out row contains the text anywhere in its subtree, the test fails with this
        // message.
        throw new AssertionError("no row " + text);
    }

    private static View cell(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        // For a position outside the laid-out area this gives null, and reading itemView then
        // throws NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Concatenates texts depth-first with no separator, so a match may span two child views. An
     * EditText counts as a TextView, and views that are neither TextView nor ViewGroup add "".
     */
    private static String textOf(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(textOf(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    private static void click(View view) {
        // Moves the main looper's clock one second and runs due tasks before each click, so
        // earlier posted work finishes and time passes between clicks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
    }

    private static void write(File file, String text) throws Exception {
        // Creates the language folder first, since Files.write does not create parent directories.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
