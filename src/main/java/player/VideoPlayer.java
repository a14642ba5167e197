package player;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import com.prisario.gallery.entity.ImageEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The one video player of the app (android.media.MediaPlayer): a play list, the current video and
 * what happens when a video ends (the play mode).
 */
public class VideoPlayer {
    /**
     * One shared instance, so the play list set on one screen is what the video screen plays.
     */
    private static final VideoPlayer INSTANCE = new VideoPlayer();
    private final List<ImageEntity> playList = new ArrayList<>();
    /**
     * Always a valid index, except 0 on an empty list, which getCurrentVideo turns into null.
     */
    private int index;
    /**
     * Used only by the first prepare after setPlayList, then reset, so later videos start at 0 ms.
     */
    private int startPosition;
    private MediaPlayer mediaPlayer;
    private SurfaceHolder display;
    private Listener listener;
    private PlayMode playMode = PlayMode.LIST;

    /** LIST plays the next video at the end; REPEAT_ONE repeats; MANUAL never starts by itself (no auto play). */
    public enum PlayMode {
        LIST(0), REPEAT_ONE(1), MANUAL(2);

        private final int value;

        PlayMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** The player screen: told when the current video or the playing state changes. */
    public interface Listener {
        void onPlayerChanged(ImageEntity current, boolean playing);
    }

    public static VideoPlayer getInstance() {
        return INSTANCE;
    }

    public PlayMode getPlayMode() {
        return playMode;
    }

    /** The videos of list (images are skipped), starting at current from position ms. */
    public void setPlayList(List<ImageEntity> list, ImageEntity current, int position) {
        // The old player is released first, so its video cannot keep playing under the new list
        // and index.
        release();
        playList.clear();
        for (ImageEntity entity : list) {
            if (!entity.isImage()) {
                playList.add(entity);
            }
        }
        // indexOf gives -1 when current is no video in the list (an image, say), so playback
        // starts at the first video.
        index = Math.max(0, playList.indexOf(current));
        startPosition = position;
    }

    public ImageEntity getCurrentVideo() {
        return index < playList.size() ? playList.get(index) : null;
    }

    /** Puts the changed copy of a video (e.g. with a new subtitle) in the list. */
    public void updateMedia(ImageEntity entity) {
        // Matched by equals; an entity that is not in the list leaves the list unchanged.
        int i = playList.indexOf(entity);
        if (i >= 0) {
            playList.set(i, entity);
        }
    }

    public void setDisplay(SurfaceHolder display, Listener listener) {
        this.display = display;
        this.listener = listener;
        // A player that already exists moves to the new surface at once; otherwise play() applies
        // it when it creates one.
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(display);
        }
    }

    /** Playback position in ms, 0 when nothing is loaded. */
    public int getPosition() {
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public void play() {
        ImageEntity current = getCurrentVideo();
        if (current == null) {
            return;
        }
        try {
            // A player only exists after a successful prepare, so a paused video resumes where it
            // stopped instead of reloading.
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(current.getPath());
                mediaPlayer.setDisplay(display);
                mediaPlayer.setOnCompletionListener(mp -> onCompletion());
                mediaPlayer.prepare();
                // prepare() is synchronous, so the seek always runs on a prepared player.
                mediaPlayer.seekTo(startPosition);
                startPosition = 0;
            }
            mediaPlayer.start();
        } catch (Exception e) {
            // Any failure, such as a bad path or a prepare error, drops the player; the listener
            // is still told, with playing false.
            release();
        }
        notifyListener();
    }

    public void pause() {
        if (isPlaying()) {
            mediaPlayer.pause();
        }
        notifyListener();
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void onCompletion() {
        // REPEAT_ONE restarts the same player; LIST stops after the last video; MANUAL stays
        // stopped.
        if (playMode == PlayMode.REPEAT_ONE) {
            mediaPlayer.seekTo(0);
            mediaPlayer.start();
        } else if (playMode == PlayMode.LIST && index + 1 < playList.size()) {
            index++;
            // Released first because play() only creates and loads a player while mediaPlayer is
            // null.
            release();
            play();
        }
        notifyListener();
    }

    private void notifyListener() {
        if (listener != null) {
            listener.onPlayerChanged(getCurrentVideo(), isPlaying());
        }
    }
}
