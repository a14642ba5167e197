package video;

/** The subtitle of the video being played changed. */
public class VideoSubtitleChangeEvent {
}
