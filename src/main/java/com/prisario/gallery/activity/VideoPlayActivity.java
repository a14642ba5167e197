/*
 * Full-screen video screen that attaches the shared VideoPlayer to its surface, mirrors the
 * player's current video and state in the title and play/pause button, and draws SubRip subtitle
 * cues over the picture. Surface callbacks hand the display to the player and take it back.
 * Between onResume and onPause a 250 ms ticker reloads the cues whenever the current video's
 * subtitle path changes and shows the cue at the playback position plus the video's offset.
 * userPaused holds the user's choice and decides whether a new surface starts playback. onDestroy
 * releases the player only when the screen is finishing.
 */
package com.prisario.gallery.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;

import app.dialog.SubtitleDialog;
import player.VideoPlayer;
import tool.app.safe.applocker.R;

/**
 * Plays the VideoPlayer's play list full screen, with play/pause, the subtitle download and the
 * video's subtitle shown over it.
 */
public class VideoPlayActivity extends BaseActivity implements VideoPlayer.Listener, SurfaceHolder.Callback {
    /**
     * When this extra is absent, initView treats it as true, so the screen auto-plays.
     */
    private static final String EXTRA_AUTO_PLAY = "auto_play";
    private TextView titleView;
    private ImageView playPauseView;
    private boolean resumed;
    /**
     * True after the user paused or when opened without auto play; surfaceCreated starts playback
     * only while it is false.
     */
    private boolean userPaused;
    /**
     * Matches a timing line such as "00:01:02,500 --> 00:01:05,000": groups 1-4 are the start, 5-8
     * the end, with a comma or dot before the fraction.
     */
    private static final Pattern CUE_TIME = Pattern.compile(
            "(\\d+):(\\d+):(\\d+)[,.](\\d+)\\s*-->\\s*(\\d+):(\\d+):(\\d+)[,.](\\d+)");
    /**
     * Bound to the main looper so the ticker updates subtitleView on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Re-posts itself, so the subtitle trails the playback position by at most about a quarter
     * second.
     */
    private final Runnable subtitleTicker = new Runnable() {
        @Override
        public void run() {
            showSubtitle();
            handler.postDelayed(this, 250);
        }
    };
    private TextView subtitleView;
    /**
     * Path whose cues are in cues; null means none loaded.
     */
    private String cuesPath;
    /** The loaded SubRip cues: start ms, end ms, text. */
    private final List<Object[]> cues = new ArrayList<>();

    public static void open(Activity activity, boolean autoPlay) {
        Intent intent = new Intent(activity, VideoPlayActivity.class);
        intent.putExtra(EXTRA_AUTO_PLAY, autoPlay);
        activity.startActivity(intent);
    }

    public boolean isPlaying() {
        return VideoPlayer.getInstance().isPlaying();
    }

    /** Playback goes on after a dialog only while this screen is in front and the user did not pause. */
    public boolean shouldResumePlayback() {
        return resumed && !userPaused;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_play;
    }

    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        super.initView(root, savedInstanceState);
        titleView = root.findViewById(R.id.video_title);
        playPauseView = root.findViewById(R.id.video_play_pause);
        subtitleView = root.findViewById(R.id.video_subtitle_text);
        SurfaceView surface = root.findViewById(R.id.video_surface);
        surface.getHolder().addCallback(this);
        // Opening without auto play starts in the paused state, so surfaceCreated won't call play.
        userPaused = !getIntent().getBooleanExtra(EXTRA_AUTO_PLAY, true);
        playPauseView.setOnClickListener(v -> {
            // isPlaying is read before the call, so a tap while playing records a user pause and a
            // tap while stopped clears it.
            userPaused = isPlaying();
            if (userPaused) {
                VideoPlayer.getInstance().pause();
            } else {
                VideoPlayer.getInstance().play();
            }
        });
        root.findViewById(R.id.video_subtitle).setOnClickListener(v -> {
            ImageEntity current = VideoPlayer.getInstance().getCurrentVideo();
            if (current != null) {
                // userPaused is left unchanged here, so shouldResumePlayback can still say whether
                // to resume after the dialog.
                VideoPlayer.getInstance().pause();
                new SubtitleDialog(this, current).show();
            }
        });
        // Syncs title and button with the player's state before any listener callback arrives.
        onPlayerChanged(VideoPlayer.getInstance().getCurrentVideo(), isPlaying());
    }

    @Override
    public void onPlayerChanged(ImageEntity current, boolean playing) {
        titleView.setText(current != null ? current.getDisplayName() : null);
        playPauseView.setSelected(playing);
    }

    /** Shows the cue of the video's subtitle file (SubRip) at the playback position, shifted by its offset. */
    private void showSubtitle() {
        ImageEntity current = VideoPlayer.getInstance().getCurrentVideo();
        String path = current != null ? current.getSubtitle() : null;
        // TextUtils.equals counts two nulls as equal, so a video without subtitles does not
        // trigger a reload on every tick.
        if (!TextUtils.equals(path, cuesPath)) {
            cuesPath = path;
            loadCues(path);
        }
        // A positive offset shows cues earlier: at position 10000 with offset 500, at is 10500, so
        // a cue starting at 10500 is already shown.
        long at = VideoPlayer.getInstance().getPosition() + (current != null ? current.getSubtitleOffset() : 0);
        String text = "";
        // Both bounds are inclusive; where cues overlap, the last matching one in file order wins,
        // and no match leaves the text empty.
        for (Object[] cue : cues) {
            if (at >= (Long) cue[0] && at <= (Long) cue[1]) {
                text = (String) cue[2];
            }
        }
        subtitleView.setText(text);
    }

    private void loadCues(String path) {
        // Cleared first so a missing or unreadable file shows no leftover subtitle from the
        // previous video.
        cues.clear();
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return;
        }
        try (InputStream in = new FileInputStream(path)) {
            byte[] data = new byte[(int) new File(path).length()];
            int read = 0;
            int n;
            // A single read may return fewer bytes than asked, so the loop continues until the
            // buffer is full or the stream ends.
            while (read < data.length && (n = in.read(data, read, data.length - read)) > 0) {
                read += n;
            }
            // Removing carriage returns lets CRLF files split like LF ones; blocks are separated
            // by a line that is blank or only whitespace, and the cue text is whatever follows the
            // timing line.
            for (String block : new String(data, "UTF-8").replace("\r", "").split("\n\\s*\n")) {
                Matcher m = CUE_TIME.matcher(block);
                if (m.find()) {
                    cues.add(new Object[]{toMs(m, 1), toMs(m, 5), block.substring(m.end()).trim()});
                }
            }
        } catch (Exception e) {
            // A read or parse error keeps the cues parsed so far and is only logged.
            e.printStackTrace();
        }
    }

    /**
     * Reads hours, minutes, seconds and fraction from four groups starting at group:
     * "00:01:02,500" gives ((0*60+1)*60+2)*1000+500 = 62500; the fraction digits are added as they
     * stand.
     */
    private static long toMs(Matcher m, int group) {
        return ((Long.parseLong(m.group(group)) * 60 + Long.parseLong(m.group(group + 1))) * 60
                + Long.parseLong(m.group(group + 2))) * 1000 + Long.parseLong(m.group(group + 3));
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Starts playback on the new surface unless the user paused.
        VideoPlayer.getInstance().setDisplay(holder, this);
        if (!userPaused) {
            VideoPlayer.getInstance().play();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clears the player's display and listener once the surface goes away.
        VideoPlayer.getInstance().setDisplay(null, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // Runs the ticker at once; onPause removes it again.
        handler.post(subtitleTicker);
    }

    @Override
    protected void onPause() {
        // Cleared before pausing so shouldResumePlayback answers false while the screen is away;
        // userPaused is kept, so the next surface resumes playback unless the user paused.
        resumed = false;
        handler.removeCallbacks(subtitleTicker);
        VideoPlayer.getInstance().pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // A destroy that is not finishing, such as a configuration change, keeps the shared
        // player.
        if (isFinishing()) {
            VideoPlayer.getInstance().release();
        }
        super.onDestroy();
    }
}
