package com.prisario.gallery.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;

import app.dialog.SubtitleDialog;
import player.VideoPlayer;
import tool.app.safe.applocker.R;

/**
 * Plays the VideoPlayer's play list full screen, with play/pause and the subtitle download.
 */
public class VideoPlayActivity extends BaseActivity implements VideoPlayer.Listener, SurfaceHolder.Callback {
    private static final String EXTRA_AUTO_PLAY = "auto_play";
    private TextView titleView;
    private ImageView playPauseView;
    private boolean resumed;
    private boolean userPaused;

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
        SurfaceView surface = root.findViewById(R.id.video_surface);
        surface.getHolder().addCallback(this);
        userPaused = !getIntent().getBooleanExtra(EXTRA_AUTO_PLAY, true);
        playPauseView.setOnClickListener(v -> {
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
                VideoPlayer.getInstance().pause();
                new SubtitleDialog(this, current).show();
            }
        });
        onPlayerChanged(VideoPlayer.getInstance().getCurrentVideo(), isPlaying());
    }

    @Override
    public void onPlayerChanged(ImageEntity current, boolean playing) {
        titleView.setText(current != null ? current.getDisplayName() : null);
        playPauseView.setSelected(playing);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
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
        VideoPlayer.getInstance().setDisplay(null, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onPause() {
        resumed = false;
        VideoPlayer.getInstance().pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (isFinishing()) {
            VideoPlayer.getInstance().release();
        }
        super.onDestroy();
    }
}
